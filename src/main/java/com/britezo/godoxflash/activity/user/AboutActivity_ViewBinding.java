/*
 * Connects AboutActivity's annotated fields and click methods to views found under a root view,
 * and undoes that in unbind. The constructor fetches each required view, which fails if the id is
 * absent, and stores it in the activity field. For clickable ids it also keeps the view in a
 * private field and sets a DebouncingOnClickListener that calls the matching activity method.
 * unbind nulls the fields, removes those listeners, and may succeed only once.
 */
package com.britezo.godoxflash.activity.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View view2131296669;

  private View view2131296674;

  private View view2131296687;

  private View view2131296688;

  private View view2131296551;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    // One lookup serves both the field and the click handler; the description string names both so
    // a missing view reports them together.
    view = Utils.findRequiredView(source, R.id.ly_user_protocol, "field 'ly_user_protocol' and method 'gotoProtocol'");
    target.ly_user_protocol = Utils.castView(view, R.id.ly_user_protocol, "field 'ly_user_protocol'", LinearLayout.class);
    view2131296688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoProtocol();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_user_privacy, "field 'ly_user_privacy' and method 'gotoPrivacy'");
    target.ly_user_privacy = Utils.castView(view, R.id.ly_user_privacy, "field 'ly_user_privacy'", LinearLayout.class);
    view2131296687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPrivacy();
      }
    });
    // These two views are bound as fields only and get no listener.
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
    view2131296551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_rate_us, "method 'gotoRateus'");
    view2131296669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRateus();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_share, "method 'shareApp'");
    view2131296674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareApp();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // target is cleared before anything else, so a second unbind throws instead of touching nulled
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_head_title = null;
    target.ly_user_protocol = null;
    target.ly_user_privacy = null;
    target.view1 = null;
    target.view2 = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the activity.
    view2131296688.setOnClickListener(null);
    view2131296688 = null;
    view2131296687.setOnClickListener(null);
    view2131296687 = null;
    view2131296551.setOnClickListener(null);
    view2131296551 = null;
    view2131296669.setOnClickListener(null);
    view2131296669 = null;
    view2131296674.setOnClickListener(null);
    view2131296674 = null;
  }
}
