/*
 * Connects WebManagerActivity to its layout: looks up the WebView, the title text and the header
 * by id, stores them in the activity's fields, and routes clicks on the back icon to pressBack;
 * unbind undoes all of this.
 */
package com.britezo.godoxflash.activity.user;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.view.MyWebView;

public class WebManagerActivity_ViewBinding implements Unbinder {
  private WebManagerActivity target;

  private View view7f090127;

  public WebManagerActivity_ViewBinding(WebManagerActivity target) {
    // With only the activity given, the window's decor view is the root the ids are searched
    // under.
    this(target, target.getWindow().getDecorView());
  }

  public WebManagerActivity_ViewBinding(final WebManagerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so the layout must contain all these ids or binding fails.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'webView'", MyWebView.class);
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    target.rl_head = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rl_head'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
    view7f090127 = view;
    // The debouncing listener drops clicks that come too close together, so a quick double tap
    // calls pressBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
  }

  @Override
  public void unbind() {
    WebManagerActivity target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.tv_head_title = null;
    target.rl_head = null;

    view7f090127.setOnClickListener(null);
    view7f090127 = null;
  }
}
