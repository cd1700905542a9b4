/*
 * Fills FlashGroupActivity's thirty-one view fields by id from a source view and wires the back
 * icon to call pressBack through a debouncing click listener. Each lookup checks the view's class,
 * including the custom PowerSeekbar and CustomLinearLayout types and a RecyclerView. A missing id
 * or mismatched class throws as soon as the binding is built. unbind nulls the same fields and
 * removes the back icon's listener, and it may run only once.
 */
package com.britezo.godoxflash.activity.flash;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.view.CustomLinearLayout;
import com.britezo.godoxflash.view.PowerSeekbar;

public class FlashGroupActivity_ViewBinding implements Unbinder {
  private FlashGroupActivity target;

  /**
   * Holds the back icon so unbind can remove its listener; the activity has no field for that
   * view.
   */
  private View view7f090127;

  public FlashGroupActivity_ViewBinding(FlashGroupActivity target) {
    // Searches the window's decor view, so setContentView must already have run on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public FlashGroupActivity_ViewBinding(final FlashGroupActivity target, View source) {
    this.target = target;

    View view;
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    target.tv_minpower_decimal = Utils.findRequiredViewAsType(source, R.id.tv_minpower_decimal, "field 'tv_minpower_decimal'", TextView.class);
    target.tv_model = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tv_model'", TextView.class);
    target.sub = Utils.findRequiredViewAsType(source, R.id.sub, "field 'sub'", ImageView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.denominator = Utils.findRequiredViewAsType(source, R.id.denominator, "field 'denominator'", TextView.class);
    target.extra = Utils.findRequiredViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
    target.fraction = Utils.findRequiredViewAsType(source, R.id.fraction, "field 'fraction'", LinearLayout.class);
    // The cast is checked against PowerSeekbar, so the layout must use that custom class for this
    // id, not a plain SeekBar.
    target.power_seekbar = Utils.findRequiredViewAsType(source, R.id.power_seekbar, "field 'power_seekbar'", PowerSeekbar.class);
    target.tv_min_power = Utils.findRequiredViewAsType(source, R.id.tv_min_power, "field 'tv_min_power'", TextView.class);
    target.ly_mipower_box = Utils.findRequiredViewAsType(source, R.id.ly_mipower_box, "field 'ly_mipower_box'", LinearLayout.class);
    target.iv_power_flag = Utils.findRequiredViewAsType(source, R.id.iv_power_flag, "field 'iv_power_flag'", ImageView.class);
    target.ly_flag = Utils.findRequiredViewAsType(source, R.id.ly_flag, "field 'ly_flag'", LinearLayout.class);
    target.tv_modify_flash = Utils.findRequiredViewAsType(source, R.id.tv_modify_flash, "field 'tv_modify_flash'", TextView.class);
    target.lamp_switch = Utils.findRequiredViewAsType(source, R.id.lamp_switch, "field 'lamp_switch'", ImageView.class);
    target.ly_on_status = Utils.findRequiredViewAsType(source, R.id.ly_on_status, "field 'ly_on_status'", LinearLayout.class);
    target.ly_free = Utils.findRequiredViewAsType(source, R.id.ly_free, "field 'ly_free'", LinearLayout.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.tv_power_num = Utils.findRequiredViewAsType(source, R.id.tv_power_num, "field 'tv_power_num'", TextView.class);
    target.rt_prop = Utils.findRequiredViewAsType(source, R.id.rt_prop, "field 'rt_prop'", TextView.class);
    target.rt_free = Utils.findRequiredViewAsType(source, R.id.rt_free, "field 'rt_free'", TextView.class);
    target.sound_switch = Utils.findRequiredViewAsType(source, R.id.sound_switch, "field 'sound_switch'", ImageView.class);
    target.standby_switch = Utils.findRequiredViewAsType(source, R.id.standby_switch, "field 'standby_switch'", ImageView.class);
    target.rt_manual = Utils.findRequiredViewAsType(source, R.id.rt_manual, "field 'rt_manual'", TextView.class);
    target.rt_auto = Utils.findRequiredViewAsType(source, R.id.rt_auto, "field 'rt_auto'", TextView.class);
    // Bound as CustomLinearLayout, so a plain LinearLayout under this id would fail the type
    // check.
    target.ly_group_status = Utils.findRequiredViewAsType(source, R.id.ly_group_status, "field 'ly_group_status'", CustomLinearLayout.class);
    target.ly_standby_group = Utils.findRequiredViewAsType(source, R.id.ly_standby_group, "field 'ly_standby_group'", LinearLayout.class);
    target.disable_voice = Utils.findRequiredViewAsType(source, R.id.disable_voice, "field 'disable_voice'", LinearLayout.class);
    target.disable_lamp = Utils.findRequiredViewAsType(source, R.id.disable_lamp, "field 'disable_lamp'", LinearLayout.class);
    // Because a RecyclerView is bound here, any adapter or layout manager must be set by the
    // activity after binding.
    target.rv_device = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rv_device'", RecyclerView.class);
    // The description string names pressBack only for the error text if the icon is missing.
    view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
    view7f090127 = view;
    // A second click that arrives before the main thread has handled the reset from the first is
    // dropped, so a quick double tap calls pressBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
  }

  @Override
  public void unbind() {
    FlashGroupActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated call throws instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_head_title = null;
    target.tv_minpower_decimal = null;
    target.tv_model = null;
    target.sub = null;
    target.num = null;
    target.add = null;
    target.denominator = null;
    target.extra = null;
    target.fraction = null;
    target.power_seekbar = null;
    target.tv_min_power = null;
    target.ly_mipower_box = null;
    target.iv_power_flag = null;
    target.ly_flag = null;
    target.tv_modify_flash = null;
    target.lamp_switch = null;
    target.ly_on_status = null;
    target.ly_free = null;
    target.seekbar = null;
    target.tv_power_num = null;
    target.rt_prop = null;
    target.rt_free = null;
    target.sound_switch = null;
    target.standby_switch = null;
    target.rt_manual = null;
    target.rt_auto = null;
    target.ly_group_status = null;
    target.ly_standby_group = null;
    target.disable_voice = null;
    target.disable_lamp = null;
    target.rv_device = null;

    // Detaching the listener releases the anonymous class's reference to the activity, which it
    // captured as target.
    view7f090127.setOnClickListener(null);
    view7f090127 = null;
  }
}
