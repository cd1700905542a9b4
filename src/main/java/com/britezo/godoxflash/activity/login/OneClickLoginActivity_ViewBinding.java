/*
 * Injects the one-click login screen's three views into OneClickLoginActivity. Taps on the
 * other-login text go to otherMethodsLogin and taps on the one-click button go to oneClickLogin,
 * with clicks debounced. Those two views are kept here only so that unbind can detach their
 * listeners.
 */
package com.britezo.godoxflash.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class OneClickLoginActivity_ViewBinding implements Unbinder {
  private OneClickLoginActivity target;

  private View otherLoginView;

  private View oneClickView;

  public OneClickLoginActivity_ViewBinding(OneClickLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OneClickLoginActivity_ViewBinding(final OneClickLoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class.
    target.tv_phonenum = Utils.findRequiredViewAsType(source, R.id.tv_phonenum, "field 'tv_phonenum'", TextView.class);
    target.cb_protocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cb_protocol'", CheckBox.class);
    target.tv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tv_protocol'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_other_login, "method 'otherMethodsLogin'");
    otherLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherMethodsLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_one_click, "method 'oneClickLogin'");
    oneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oneClickLogin();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws. Otherwise the activity's fields are cleared
    // and both listeners, which capture the activity, are removed.
    OneClickLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_phonenum = null;
    target.cb_protocol = null;
    target.tv_protocol = null;

    otherLoginView.setOnClickListener(null);
    otherLoginView = null;
    oneClickView.setOnClickListener(null);
    oneClickView = null;
  }
}
