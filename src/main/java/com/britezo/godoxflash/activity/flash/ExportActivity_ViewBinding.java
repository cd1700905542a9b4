/*
 * Fills ExportActivity's nine view fields by id from a source view, failing if any id is absent or
 * has another type. It attaches no listeners, because ExportActivity registers its own click
 * handling in initEventAndData. unbind clears the same nine fields and may run only once.
 */
package com.britezo.godoxflash.activity.flash;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class ExportActivity_ViewBinding implements Unbinder {
  private ExportActivity target;

  public ExportActivity_ViewBinding(ExportActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public ExportActivity_ViewBinding(ExportActivity target, View source) {
    this.target = target;

    target.iv_activity_back = Utils.findRequiredViewAsType(source, R.id.iv_activity_back, "field 'iv_activity_back'", ImageView.class);
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    target.et_export_name = Utils.findRequiredViewAsType(source, R.id.et_export_name, "field 'et_export_name'", EditText.class);
    target.iv_take_picture = Utils.findRequiredViewAsType(source, R.id.iv_take_picture, "field 'iv_take_picture'", ImageView.class);
    target.fl_take_picture = Utils.findRequiredViewAsType(source, R.id.fl_take_picture, "field 'fl_take_picture'", FrameLayout.class);
    target.tv_export = Utils.findRequiredViewAsType(source, R.id.tv_export, "field 'tv_export'", TextView.class);
    target.iv_picture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'iv_picture'", ImageView.class);
    target.ly_tip = Utils.findRequiredViewAsType(source, R.id.ly_tip, "field 'ly_tip'", LinearLayout.class);
    // After this the activity's fields are usable. Code that reads them before the binding is
    // built will find null.
    target.tv_photo_tip = Utils.findRequiredViewAsType(source, R.id.tv_photo_tip, "field 'tv_photo_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    ExportActivity target = this.target;
    // A cleared target marks a finished unbind, so a repeated call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_activity_back = null;
    target.tv_head_title = null;
    target.et_export_name = null;
    target.iv_take_picture = null;
    target.fl_take_picture = null;
    target.tv_export = null;
    target.iv_picture = null;
    target.ly_tip = null;
    target.tv_photo_tip = null;
  }
}
