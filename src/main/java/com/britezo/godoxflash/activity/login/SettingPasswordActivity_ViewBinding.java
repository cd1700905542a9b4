/*
 * Wires SettingPasswordActivity's two password fields, title and finish button to its layout, and
 * routes taps on the finish button and back icon to clickFinish and pressBack. The constructor
 * looks up each view and fails at once if one is missing. unbind clears the same fields and
 * detaches both listeners, after which the binding cannot be used again.
 */
package com.britezo.godoxflash.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;
import com.ruffian.library.widget.RTextView;

/**
 * Binds the views and click handlers of SettingPasswordActivity and releases them in unbind, so
 * every field set here has a matching null in unbind.
 */
public class SettingPasswordActivity_ViewBinding implements Unbinder {
  private SettingPasswordActivity target;

  private View btnFinishView;

  private View ivActivityBackView;

  @UiThread
  public SettingPasswordActivity_ViewBinding(SettingPasswordActivity target) {
    // With no view given, the lookups search the activity window's decor view, so the activity's
    // layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingPasswordActivity_ViewBinding(final SettingPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_password_confirm = Utils.findRequiredViewAsType(source, R.id.et_password_confirm, "field 'et_password_confirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btn_finish' and method 'clickFinish'");
    target.btn_finish = Utils.castView(view, R.id.btn_finish, "field 'btn_finish'", RTextView.class);
    // The view is kept here so unbind can still detach its listener after the target field has
    // been cleared.
    btnFinishView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap on the finish
    // button calls clickFinish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinish();
      }
    });
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    // Bound only for the click handler, so no target field is set and unbind nulls only the
    // kept view.
    view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
    ivActivityBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingPasswordActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_password = null;
    target.et_password_confirm = null;
    target.btn_finish = null;
    target.tv_head_title = null;

    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    ivActivityBackView.setOnClickListener(null);
    ivActivityBackView = null;
  }
}
