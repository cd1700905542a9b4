/*
 * Connects BindPhoneActivity's annotated fields to views found under a root view. It routes clicks
 * on four views to getCaptcha, finishSet, changeRegion and pressBack through debouncing listeners.
 * Each clicked view is kept in a field so that unbind can detach its listener. unbind clears the
 * target's view fields and the stored views, and a second call throws IllegalStateException.
 */
package com.britezo.godoxflash.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;
import com.ruffian.library.widget.RTextView;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  private View view2131297015;

  private View view2131296374;

  private View view2131296989;

  private View view2131296551;

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when a view is missing or has another type, and the description
    // string names the field in that error.
    target.et_write_phone = Utils.findRequiredViewAsType(source, R.id.et_write_phone, "field 'et_write_phone'", EditText.class);
    target.et_ver_code = Utils.findRequiredViewAsType(source, R.id.et_ver_code, "field 'et_ver_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tv_get_code' and method 'getCaptcha'");
    target.tv_get_code = Utils.castView(view, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    view2131297015 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCaptcha();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btn_finish' and method 'finishSet'");
    target.btn_finish = Utils.castView(view, R.id.btn_finish, "field 'btn_finish'", RTextView.class);
    view2131296374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishSet();
      }
    });
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_area_code, "field 'tv_area_code' and method 'changeRegion'");
    target.tv_area_code = Utils.castView(view, R.id.tv_area_code, "field 'tv_area_code'", TextView.class);
    view2131296989 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeRegion();
      }
    });
    // The back view is only wired for clicks; it is not assigned to any field of the target.
    view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
    view2131296551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // Throws on a second unbind, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_write_phone = null;
    target.et_ver_code = null;
    target.tv_get_code = null;
    target.btn_finish = null;
    target.tv_head_title = null;
    target.tv_area_code = null;

    // Removing each listener drops its reference to the target, since every listener calls back
    // into it.
    view2131297015.setOnClickListener(null);
    view2131297015 = null;
    view2131296374.setOnClickListener(null);
    view2131296374 = null;
    view2131296989.setOnClickListener(null);
    view2131296989 = null;
    view2131296551.setOnClickListener(null);
    view2131296551 = null;
  }
}
