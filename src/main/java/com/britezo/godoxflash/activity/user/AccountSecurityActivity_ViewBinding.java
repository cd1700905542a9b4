/*
 * Connects AccountSecurityActivity's text rows and layouts to its layout and routes ten clickable
 * views to its handlers for binding and unbinding WeChat and QQ, changing password, phone and
 * email, going back, exitLogin and logout. Four views serve both as fields and as click sources,
 * so each is looked up once with findRequiredView, cast with castView and kept for unbind. The
 * other six are kept only for their listener. unbind clears the fourteen target fields, then
 * detaches and drops all ten kept views in the order they were bound.
 */
package com.britezo.godoxflash.activity.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

/**
 * Binds the views and click handlers of AccountSecurityActivity and releases them in unbind, so
 * every field set here has a matching null in unbind.
 */
public class AccountSecurityActivity_ViewBinding implements Unbinder {
  private AccountSecurityActivity target;

  private View tvBindWechatView;

  private View tvBindQqView;

  private View tvUnbindWechatView;

  private View tvUnbindQqView;

  private View rlyBackView;

  private View rlyChangePasswordView;

  private View tvExitLoginView;

  private View rlyChangePhoneView;

  private View rlyChangeEmailView;

  /**
   * Holds the ly_logoff row so unbind can detach the listener that calls logout.
   */
  private View view2131296651;

  @UiThread
  public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
    // Searches the whole window for the ids, so it must run after the activity has set its content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSecurityActivity_ViewBinding(final AccountSecurityActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView. A layout
    // change that drops any of these rows fails here at bind time, not later as a null field.
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
    target.tv_phone_text = Utils.findRequiredViewAsType(source, R.id.tv_phone_text, "field 'tv_phone_text'", TextView.class);
    target.tv_email_text = Utils.findRequiredViewAsType(source, R.id.tv_email_text, "field 'tv_email_text'", TextView.class);
    target.tv_other_account = Utils.findRequiredViewAsType(source, R.id.tv_other_account, "field 'tv_other_account'", TextView.class);
    // Looked up once and cast separately because this view is both the tv_bind_wechat field and
    // the bindWechat click source. The error text names both uses.
    view = Utils.findRequiredView(source, R.id.tv_bind_wechat, "field 'tv_bind_wechat' and method 'bindWechat'");
    target.tv_bind_wechat = Utils.castView(view, R.id.tv_bind_wechat, "field 'tv_bind_wechat'", TextView.class);
    // Kept apart from the target field, because unbind clears the target fields before it detaches
    // the listeners.
    tvBindWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_qq, "field 'tv_bind_qq' and method 'bindQQ'");
    target.tv_bind_qq = Utils.castView(view, R.id.tv_bind_qq, "field 'tv_bind_qq'", TextView.class);
    tvBindQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindQQ();
      }
    });
    // Bound as a field only; changePassword is reached through rly_change_password further down.
    target.tv_password = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tv_password'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_unbind_wechat, "field 'tv_unbind_wechat' and method 'unbindWechat'");
    target.tv_unbind_wechat = Utils.castView(view, R.id.tv_unbind_wechat, "field 'tv_unbind_wechat'", TextView.class);
    tvUnbindWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unbindWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unbind_qq, "field 'tv_unbind_qq' and method 'unbindQQ'");
    target.tv_unbind_qq = Utils.castView(view, R.id.tv_unbind_qq, "field 'tv_unbind_qq'", TextView.class);
    tvUnbindQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unbindQQ();
      }
    });
    // The three LinearLayouts are bound as fields only. The clickable rows for changing phone and
    // email use the separate rly_ ids below.
    target.ly_bind = Utils.findRequiredViewAsType(source, R.id.ly_bind, "field 'ly_bind'", LinearLayout.class);
    target.ly_change_phone = Utils.findRequiredViewAsType(source, R.id.ly_change_phone, "field 'ly_change_phone'", LinearLayout.class);
    target.ly_change_email = Utils.findRequiredViewAsType(source, R.id.ly_change_email, "field 'ly_change_email'", LinearLayout.class);
    // The rows below are bound only for their click handlers, so no target field is set and
    // unbind nulls only the kept views.
    view = Utils.findRequiredView(source, R.id.rly_back, "method 'pressBack'");
    rlyBackView = view;
    // Each handler calls straight into the activity through the constructor's final target
    // parameter. The listeners therefore still reach the activity after unbind clears this.target,
    // until unbind removes them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_change_password, "method 'changePassword'");
    rlyChangePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit_login, "method 'exitLogin'");
    tvExitLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_change_phone, "method 'changePhone'");
    rlyChangePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_change_email, "method 'changeEmail'");
    rlyChangeEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeEmail();
      }
    });
    // The log-off row is bound by R.id.ly_logoff, the id the activity's @OnClick names.
    view = Utils.findRequiredView(source, R.id.ly_logoff, "method 'logout'");
    view2131296651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSecurityActivity target = this.target;
    // A second unbind throws here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fourteen fields are cleared in the order they were bound, and the activity must not use
    // them after this.
    target.tv_head_title = null;
    target.tv_phone = null;
    target.tv_email = null;
    target.tv_phone_text = null;
    target.tv_email_text = null;
    target.tv_other_account = null;
    target.tv_bind_wechat = null;
    target.tv_bind_qq = null;
    target.tv_password = null;
    target.tv_unbind_wechat = null;
    target.tv_unbind_qq = null;
    target.ly_bind = null;
    target.ly_change_phone = null;
    target.ly_change_email = null;

    // Each kept view loses its listener before its reference is dropped, so a tap after unbind no
    // longer reaches the activity.
    tvBindWechatView.setOnClickListener(null);
    tvBindWechatView = null;
    tvBindQqView.setOnClickListener(null);
    tvBindQqView = null;
    tvUnbindWechatView.setOnClickListener(null);
    tvUnbindWechatView = null;
    tvUnbindQqView.setOnClickListener(null);
    tvUnbindQqView = null;
    rlyBackView.setOnClickListener(null);
    rlyBackView = null;
    rlyChangePasswordView.setOnClickListener(null);
    rlyChangePasswordView = null;
    tvExitLoginView.setOnClickListener(null);
    tvExitLoginView = null;
    rlyChangePhoneView.setOnClickListener(null);
    rlyChangePhoneView = null;
    rlyChangeEmailView.setOnClickListener(null);
    rlyChangeEmailView = null;
    view2131296651.setOnClickListener(null);
    view2131296651 = null;
  }
}
