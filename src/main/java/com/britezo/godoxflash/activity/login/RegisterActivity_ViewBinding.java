/*
 * Connects RegisterActivity to its layout. The constructor looks up each required view under a
 * root view, stores it in the activity's fields, and attaches debounced click listeners that call
 * the activity's handler methods. Views that carry a click handler are also kept in this object's
 * own fields, because unbind must reach them again to detach their listeners. The binding has to
 * be created after the activity's content view is set, and unbind may run only once; a second call
 * throws.
 */
package com.britezo.godoxflash.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;
import com.ruffian.library.widget.RTextView;

/**
 * Binds the views and click handlers of RegisterActivity and releases them in unbind, so every
 * field set here has a matching null in unbind.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, and that null is what marks the
   * binding as already released.
   */
  private RegisterActivity target;

  /**
   * Each View field below holds one clicked view, so unbind can clear its listener even after the
   * activity's own field is nulled, or when the activity has no field for it at all.
   */
  private View tvGetCodeView;

  private View btnRegisterView;

  private View tvChangeLoginView;

  private View lyProtocolView;

  private View tvLoginAccountView;

  private View btnBackView;

  private View flEyeView;

  private View flEyeConfirmView;

  private View tvGotoLoginView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches from the window's decor view, so the whole window hierarchy is covered and the
    // activity's content must already be inflated when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, with the quoted field description in the message, when the id
    // is absent or the view has another type, so a layout mismatch surfaces when the screen opens
    // rather than as a later null.
    target.et_user = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'et_user'", EditText.class);
    target.et_ver_code = Utils.findRequiredViewAsType(source, R.id.et_ver_code, "field 'et_ver_code'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_password_confirm = Utils.findRequiredViewAsType(source, R.id.et_password_confirm, "field 'et_password_confirm'", EditText.class);
    target.iv_hide_show = Utils.findRequiredViewAsType(source, R.id.iv_hide_show, "field 'iv_hide_show'", ImageView.class);
    target.iv_hide_show_confirm = Utils.findRequiredViewAsType(source, R.id.iv_hide_show_confirm, "field 'iv_hide_show_confirm'", ImageView.class);
    // A view that needs both a field and a click handler is looked up once as a plain View and
    // then cast for the field, so the same instance gets the listener and is remembered for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tv_get_code' and method 'getCaptcha'");
    target.tv_get_code = Utils.castView(view, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    tvGetCodeView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has finished with the
    // current one, so a fast double tap yields a single getCaptcha call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCaptcha();
      }
    });
    // cb_protocol gets no click handler of its own; the only protocol handler here is
    // checkProtocol on ly_protocol.
    target.cb_protocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cb_protocol'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'register'");
    target.btn_register = Utils.castView(view, R.id.btn_register, "field 'btn_register'", RTextView.class);
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    target.tv_protocol_short = Utils.findRequiredViewAsType(source, R.id.tv_protocol_short, "field 'tv_protocol_short'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_change_login, "field 'tv_change_login' and method 'changeLogin'");
    target.tv_change_login = Utils.castView(view, R.id.tv_change_login, "field 'tv_change_login'", TextView.class);
    tvChangeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_protocol, "field 'ly_protocol' and method 'checkProtocol'");
    target.ly_protocol = Utils.castView(view, R.id.ly_protocol, "field 'ly_protocol'", LinearLayout.class);
    lyProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkProtocol();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_account, "field 'tv_login_account' and method 'changeRegion'");
    target.tv_login_account = Utils.castView(view, R.id.tv_login_account, "field 'tv_login_account'", TextView.class);
    tvLoginAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeRegion();
      }
    });
    target.tv_login_account_email = Utils.findRequiredViewAsType(source, R.id.tv_login_account_email, "field 'tv_login_account_email'", TextView.class);
    // The views below are bound only for their click handlers, so no target field is set and
    // unbind nulls only the kept views.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'pressBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_eye, "method 'controlPasswordHideOrShow'");
    flEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.controlPasswordHideOrShow();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_eye_confirm, "method 'controlPasswordConfirmHide'");
    flEyeConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.controlPasswordConfirmHide();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goto_login, "method 'gotoLogin'");
    tvGotoLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException, so a double release is
    // reported rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so the binding holds no reference to the activity
    // afterwards.
    this.target = null;

    // Nulls every view field the constructor set, in the same order, so the activity keeps no
    // reference to its views; activity code that reads these fields after unbind gets null.
    target.et_user = null;
    target.et_ver_code = null;
    target.et_password = null;
    target.et_password_confirm = null;
    target.iv_hide_show = null;
    target.iv_hide_show_confirm = null;
    target.tv_get_code = null;
    target.cb_protocol = null;
    target.btn_register = null;
    target.tv_protocol_short = null;
    target.tv_change_login = null;
    target.ly_protocol = null;
    target.tv_login_account = null;
    target.tv_login_account_email = null;

    // Each listener is removed before the view reference is dropped, since the anonymous listeners
    // capture target and would otherwise keep the activity reachable through the view.
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    tvChangeLoginView.setOnClickListener(null);
    tvChangeLoginView = null;
    lyProtocolView.setOnClickListener(null);
    lyProtocolView = null;
    tvLoginAccountView.setOnClickListener(null);
    tvLoginAccountView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    flEyeView.setOnClickListener(null);
    flEyeView = null;
    flEyeConfirmView.setOnClickListener(null);
    flEyeConfirmView = null;
    tvGotoLoginView.setOnClickListener(null);
    tvGotoLoginView = null;
  }
}
