/*
 * Fills the six view fields of a FlashSecondFragment by id from the given root view, and clears
 * them again in unbind. Each lookup goes through findRequiredViewAsType, which throws if the id is
 * absent from the layout or the view is not of the stated class. A binding serves one target and
 * can be unbound only once.
 */
package com.britezo.godoxflash.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class FlashSecondFragment_ViewBinding implements Unbinder {
  private FlashSecondFragment target;

  public FlashSecondFragment_ViewBinding(FlashSecondFragment target, View source) {
    this.target = target;

    target.export_box = Utils.findRequiredViewAsType(source, R.id.export_box, "field 'export_box'", LinearLayout.class);
    target.import_box = Utils.findRequiredViewAsType(source, R.id.import_box, "field 'import_box'", LinearLayout.class);
    target.standby = Utils.findRequiredViewAsType(source, R.id.standby, "field 'standby'", LinearLayout.class);
    target.standby_img = Utils.findRequiredViewAsType(source, R.id.standby_img, "field 'standby_img'", ImageView.class);
    target.standby_text = Utils.findRequiredViewAsType(source, R.id.standby_text, "field 'standby_text'", TextView.class);
    target.strobo = Utils.findRequiredViewAsType(source, R.id.strobo, "field 'strobo'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FlashSecondFragment target = this.target;
    // The target is cleared below, so a second call to unbind fails here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.export_box = null;
    target.import_box = null;
    target.standby = null;
    target.standby_img = null;
    target.standby_text = null;
    target.strobo = null;
  }
}
