/*
 * Connects the activity's annotated view fields to the views with matching ids, wires the back
 * button to pressBack, and clears all of this again in unbind.
 */
package com.britezo.godoxflash.activity.flash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class SelectFlashProductActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SelectFlashProductActivity target;

  /**
   * Holds the back button so unbind can detach its click listener.
   */
  private View view7f090127;

  /**
   * Uses the window's decor view as the root for every id lookup.
   */
  public SelectFlashProductActivity_ViewBinding(SelectFlashProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup fails with an exception naming the field or method when the id is not
   * found or has the wrong type.
   */
  public SelectFlashProductActivity_ViewBinding(final SelectFlashProductActivity target,
      View source) {
    this.target = target;

    View view;
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    target.rv_flash_type = Utils.findRequiredViewAsType(source, R.id.rv_flash_type, "field 'rv_flash_type'", RecyclerView.class);
    target.rv_flash_data = Utils.findRequiredViewAsType(source, R.id.rv_flash_data, "field 'rv_flash_data'", RecyclerView.class);
    target.selected_sum = Utils.findRequiredViewAsType(source, R.id.selected_sum, "field 'selected_sum'", TextView.class);
    target.tv_min_power = Utils.findRequiredViewAsType(source, R.id.tv_min_power, "field 'tv_min_power'", TextView.class);
    target.tv_apply_power = Utils.findRequiredViewAsType(source, R.id.tv_apply_power, "field 'tv_apply_power'", TextView.class);
    target.iv_add_box = Utils.findRequiredViewAsType(source, R.id.iv_add_box, "field 'iv_add_box'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
    view7f090127 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before pressBack runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pressBack();
      }
    });
  }

  @Override
  public void unbind() {
    SelectFlashProductActivity target = this.target;
    // A second call throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_head_title = null;
    target.rv_flash_type = null;
    target.rv_flash_data = null;
    target.selected_sum = null;
    target.tv_min_power = null;
    target.tv_apply_power = null;
    target.iv_add_box = null;

    // Detaching the listener drops the listener's reference to the activity.
    view7f090127.setOnClickListener(null);
    view7f090127 = null;
  }
}
