/*
 * Wires the login screen's views to a LoginActivity. The constructor looks up each view by id in
 * the source hierarchy, stores it in the activity's fields and attaches click listeners that
 * forward to the activity's handler methods. Views that need only a click handler and no activity
 * field are kept in this object's own fields, so that unbind can detach their listeners later. The
 * binding must be created after the activity's content view exists. unbind may be called only
 * once, and afterwards the activity's view fields are null.
 */
package com.britezo.godoxflash.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;
import com.ruffian.library.widget.RTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null value marks the bindings as already cleared.
   */
  private LoginActivity target;

  /**
   * This field and the other View fields keep each clickable view only so that unbind can remove
   * its listener.
   */
  private View cbProtocolView;

  private View ivHideShowView;

  private View btnLoginView;

  private View tvLoginAccountView;

  private View tvChangeLoginView;

  private View enterDirectlyView;

  private View ivActivityBackView;

  private View registerView;

  private View forgotPasswordView;

  private View qqLoginView;

  private View weixinLoginView;

  private View googleLoginView;

  /**
   * Binds against the activity's whole window decor view, so every id is searched in the
   * activity's current layout. Calling this before the layout is set makes the required lookups
   * fail.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is absent, and the quoted description names the field or
   * method in the message. A layout missing any of these ids therefore fails here rather than with
   * a later null dereference.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.et_user = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'et_user'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    View view;
    // For a view that is both a field and a click target, the view is fetched once without a type
    // and then cast to the field type. A wrong widget type in the layout is then reported against
    // the field name.
    view = Utils.findRequiredView(source, R.id.cb_protocol, "field 'cb_protocol' and method 'checkProtocol'");
    target.cb_protocol = Utils.castView(view, R.id.cb_protocol, "field 'cb_protocol'", ImageView.class);
    cbProtocolView = view;
    // The debouncing listener drops clicks that arrive while a previous click is still pending, so
    // a quick double tap calls checkProtocol once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkProtocol();
      }
    });
    target.tv_protocol_short = Utils.findRequiredViewAsType(source, R.id.tv_protocol_short, "field 'tv_protocol_short'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_hide_show, "field 'iv_hide_show' and method 'controlPasswordHideOrShow'");
    target.iv_hide_show = Utils.castView(view, R.id.iv_hide_show, "field 'iv_hide_show'", ImageView.class);
    ivHideShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.controlPasswordHideOrShow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'login'");
    // The layout must declare this view as an RTextView for the cast to succeed.
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", RTextView.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    target.ly_oauth = Utils.findRequiredViewAsType(source, R.id.ly_oauth, "field 'ly_oauth'", LinearLayout.class);
    target.ly_oauth_en = Utils.findRequiredViewAsType(source, R.id.ly_oauth_en, "field 'ly_oauth_en'", LinearLayout.class);
    target.ly_protocol = Utils.findRequiredViewAsType(source, R.id.ly_protocol, "field 'ly_protocol'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_login_account, "field 'tv_login_account' and method 'changeRegion'");
    target.tv_login_account = Utils.castView(view, R.id.tv_login_account, "field 'tv_login_account'", TextView.class);
    tvLoginAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeRegion();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_login, "field 'tv_change_login' and method 'changeLogin'");
    target.tv_change_login = Utils.castView(view, R.id.tv_change_login, "field 'tv_change_login'", TextView.class);
    tvChangeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLogin();
      }
    });
    target.tv_login_account_email = Utils.findRequiredViewAsType(source, R.id.tv_login_account_email, "field 'tv_login_account_email'", TextView.class);
    // The view with id tv_save is stored in the enter_directly field, and its clicks call
    // gotoFlashDirectly. The id and the field name differ, so search by the id when editing the
    // layout.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'enter_directly' and method 'gotoFlashDirectly'");
    target.enter_directly = Utils.castView(view, R.id.tv_save, "field 'enter_directly'", TextView.class);
    enterDirectlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoFlashDirectly();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_activity_back, "field 'iv_activity_back' and method 'pressBack'");
    target.iv_activity_back = Utils.castView(view, R.id.iv_activity_back, "field 'iv_activity_back'", ImageView.class);
    ivActivityBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
    // From here on the views carry only a click handler, and the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'register'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_passward, "method 'forgotPassword'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'qqLogin'");
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qqLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weixin, "method 'weixinLogin'");
    weixinLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weixinLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_google, "method 'googleLogin'");
    googleLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleLogin();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local before clearing the field lets the rest of the method null the
    // activity's fields. A second call still sees null and throws.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields stops it from holding on to views of a destroyed layout.
    target.et_user = null;
    target.et_password = null;
    target.cb_protocol = null;
    target.tv_protocol_short = null;
    target.iv_hide_show = null;
    target.btn_login = null;
    target.ly_oauth = null;
    target.ly_oauth_en = null;
    target.ly_protocol = null;
    target.tv_login_account = null;
    target.tv_change_login = null;
    target.tv_login_account_email = null;
    target.enter_directly = null;
    target.iv_activity_back = null;

    // Each anonymous listener captures target, so removing the listeners means the views no longer
    // reference the activity. Each view field is nulled right after its listener is removed.
    cbProtocolView.setOnClickListener(null);
    cbProtocolView = null;
    ivHideShowView.setOnClickListener(null);
    ivHideShowView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvLoginAccountView.setOnClickListener(null);
    tvLoginAccountView = null;
    tvChangeLoginView.setOnClickListener(null);
    tvChangeLoginView = null;
    enterDirectlyView.setOnClickListener(null);
    enterDirectlyView = null;
    ivActivityBackView.setOnClickListener(null);
    ivActivityBackView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    weixinLoginView.setOnClickListener(null);
    weixinLoginView = null;
    googleLoginView.setOnClickListener(null);
    googleLoginView = null;
  }
}
