/*
 * Fills AuthorizeSetting's view fields and wires its back icon. The constructor looks up three
 * LinearLayout rows and the header title by id in the source view, stores them on the activity,
 * and attaches a debouncing listener that calls pressBack. unbind reverses this and may run only
 * once.
 */
package com.britezo.godoxflash.activity.flash;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class AuthorizeSetting_ViewBinding implements Unbinder {
  private AuthorizeSetting target;

  private View view7f090127;

  public AuthorizeSetting_ViewBinding(AuthorizeSetting target) {
    // This form searches the window's decor view, so the activity's content view must already be
    // set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  public AuthorizeSetting_ViewBinding(final AuthorizeSetting target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the id is missing from the layout or has a different
    // view type.
    target.ly_bluetooth = Utils.findRequiredViewAsType(source, R.id.ly_bluetooth, "field 'ly_bluetooth'", LinearLayout.class);
    target.ly_photo = Utils.findRequiredViewAsType(source, R.id.ly_photo, "field 'ly_photo'", LinearLayout.class);
    target.ly_camera = Utils.findRequiredViewAsType(source, R.id.ly_camera, "field 'ly_camera'", LinearLayout.class);
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
    view7f090127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
  }

  @Override
  public void unbind() {
    AuthorizeSetting target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ly_bluetooth = null;
    target.ly_photo = null;
    target.ly_camera = null;
    target.tv_head_title = null;

    // Removing the listener drops its hold on the activity, which the anonymous class captured as
    // target.
    view7f090127.setOnClickListener(null);
    view7f090127 = null;
  }
}
