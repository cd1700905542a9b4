/*
 * Attaches ChangeEmailFirstActivity's two input fields, code button, next button and title to its
 * layout, and sends taps on the code button, next button and back icon to getVerCode, goNext and
 * pressBack. The code and next views are looked up once and used both as fields and as click
 * sources, so each is also kept here for unbind. unbind clears the five target fields first, then
 * detaches and drops the three kept views; calling it twice throws.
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

/**
 * Binds the views and click handlers of ChangeEmailFirstActivity and releases them in unbind, so
 * every field set here has a matching null in unbind.
 */
public class ChangeEmailFirstActivity_ViewBinding implements Unbinder {
  private ChangeEmailFirstActivity target;

  private View tvGetCodeView;

  private View btnNextView;

  private View ivActivityBackView;

  @UiThread
  public ChangeEmailFirstActivity_ViewBinding(ChangeEmailFirstActivity target) {
    // Looks the ids up in the window's decor view, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeEmailFirstActivity_ViewBinding(final ChangeEmailFirstActivity target, View source) {
    this.target = target;

    View view;
    target.et_user = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'et_user'", EditText.class);
    target.et_ver_code = Utils.findRequiredViewAsType(source, R.id.et_ver_code, "field 'et_ver_code'", EditText.class);
    // The activity disables tv_get_code during its countdown, and a disabled view gets no clicks,
    // so getVerCode is not reached again until the button is re-enabled.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tv_get_code' and method 'getVerCode'");
    target.tv_get_code = Utils.castView(view, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getVerCode();
      }
    });
    // Every goNext tap, in both steps of the email change, arrives through this listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'goNext'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", RTextView.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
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
    ChangeEmailFirstActivity target = this.target;
    // The first unbind nulled target, so any later call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_user = null;
    target.et_ver_code = null;
    target.tv_get_code = null;
    target.btn_next = null;
    target.tv_head_title = null;

    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ivActivityBackView.setOnClickListener(null);
    ivActivityBackView = null;
  }
}
