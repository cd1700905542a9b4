/*
 * Links the layout of ChangePhoneSecondActivity to the activity: it fills six view fields and
 * routes four debounced clicks to getCaptcha, clickFinish, changeRegion and pressBack. Each
 * clickable view is also kept here so its listener can be removed later. unbind first clears the
 * target, then sets the activity's fields to null and detaches every listener, so a second call
 * throws IllegalStateException instead of working on cleared state.
 */
package com.britezo.godoxflash.activity.user;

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

public class ChangePhoneSecondActivity_ViewBinding implements Unbinder {
  private ChangePhoneSecondActivity target;

  private View tvGetCodeView;

  private View btnFinishView;

  private View tvLoginAccountView;

  private View ivActivityBackView;

  @UiThread
  public ChangePhoneSecondActivity_ViewBinding(ChangePhoneSecondActivity target) {
    // With no root given, the search covers the whole window, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePhoneSecondActivity_ViewBinding(final ChangePhoneSecondActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws with the quoted field name if the id is absent or the view is not an EditText.
    target.et_write_phone = Utils.findRequiredViewAsType(source, R.id.et_write_phone, "field 'et_write_phone'", EditText.class);
    target.et_ver_code = Utils.findRequiredViewAsType(source, R.id.et_ver_code, "field 'et_ver_code'", EditText.class);
    // One lookup serves both the tv_get_code field and the getCaptcha click, so the error text
    // names both.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tv_get_code' and method 'getCaptcha'");
    target.tv_get_code = Utils.castView(view, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCaptcha();
      }
    });
    // btn_finish is cast to RTextView, matching the field type that the activity uses to get its
    // helper.
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btn_finish' and method 'clickFinish'");
    target.btn_finish = Utils.castView(view, R.id.btn_finish, "field 'btn_finish'", RTextView.class);
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinish();
      }
    });
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_login_account, "field 'tv_login_account' and method 'changeRegion'");
    target.tv_login_account = Utils.castView(view, R.id.tv_login_account, "field 'tv_login_account'", TextView.class);
    tvLoginAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeRegion();
      }
    });
    // Only the click is bound here; the back arrow is never stored on the activity.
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
    ChangePhoneSecondActivity target = this.target;
    // A second unbind finds target null and stops here before touching any cleared field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_write_phone = null;
    target.et_ver_code = null;
    target.tv_get_code = null;
    target.btn_finish = null;
    target.tv_head_title = null;
    target.tv_login_account = null;

    // Detaching the listeners drops the captured activity reference from every click view.
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    tvLoginAccountView.setOnClickListener(null);
    tvLoginAccountView = null;
    ivActivityBackView.setOnClickListener(null);
    ivActivityBackView = null;
  }
}
