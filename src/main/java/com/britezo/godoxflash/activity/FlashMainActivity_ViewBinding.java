/*
 * Connects FlashMainActivity's view fields to views looked up by id under a root view, and wires
 * the three tab containers' clicks to switchHomePage, switchDevice and switchMyPage. The
 * one-argument constructor uses the window's decor view as the root, so it needs the content
 * layout to be set first. unbind clears the fields and removes the listeners, and it may run only
 * once.
 */
package com.britezo.godoxflash.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.view.CustomRelativeLayout;

public class FlashMainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private FlashMainActivity target;

  /**
   * These container references are kept only so unbind can detach their click listeners.
   */
  private View lyHomepageView;
  private View lyDeviceView;
  private View lyMyView;

  public FlashMainActivity_ViewBinding(FlashMainActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public FlashMainActivity_ViewBinding(final FlashMainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.iv_homepage = Utils.findRequiredViewAsType(source, R.id.iv_homepage, "field 'iv_homepage'", ImageView.class);
    target.tv_homepage = Utils.findRequiredViewAsType(source, R.id.tv_homepage, "field 'tv_homepage'", TextView.class);
    target.iv_device = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'iv_device'", ImageView.class);
    target.tv_device = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tv_device'", TextView.class);
    target.iv_user = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'iv_user'", ImageView.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", CustomRelativeLayout.class);
    target.ly_standby_all = Utils.findRequiredViewAsType(source, R.id.ly_standby_all, "field 'ly_standby_all'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ly_homepage, "method 'switchHomePage'");
    lyHomepageView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // does not call the switch method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchHomePage();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_device, "method 'switchDevice'");
    lyDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_my, "method 'switchMyPage'");
    lyMyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchMyPage();
      }
    });
  }

  @Override
  public void unbind() {
    FlashMainActivity target = this.target;
    // A second unbind fails here because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_homepage = null;
    target.tv_homepage = null;
    target.iv_device = null;
    target.tv_device = null;
    target.iv_user = null;
    target.tv_user = null;
    target.rl_main = null;
    target.ly_standby_all = null;

    // Listeners are removed before the references are dropped so the views no longer hold
    // callbacks into the activity.
    lyHomepageView.setOnClickListener(null);
    lyHomepageView = null;
    lyDeviceView.setOnClickListener(null);
    lyDeviceView = null;
    lyMyView.setOnClickListener(null);
    lyMyView = null;
  }
}
