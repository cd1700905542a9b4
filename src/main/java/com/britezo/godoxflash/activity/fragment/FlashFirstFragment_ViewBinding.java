/*
 * Binds fourteen FlashFirstFragment view fields to views found by id in the source layout, and
 * nulls them again in unbind. Each lookup uses ButterKnife's Utils.findRequiredViewAsType, so a
 * missing id or a view of another class fails at bind time with a message naming the field. No
 * click listeners are attached here; the fragment sets its own in initEventAndData.
 */
package com.britezo.godoxflash.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class FlashFirstFragment_ViewBinding implements Unbinder {
  private FlashFirstFragment target;

  /**
   * The fragment's tile handlers use these fields directly, so they work only between this
   * constructor and unbind.
   */
  public FlashFirstFragment_ViewBinding(FlashFirstFragment target, View source) {
    this.target = target;

    target.ly_bluetooth = Utils.findRequiredViewAsType(source, R.id.ly_bluetooth, "field 'ly_bluetooth'", LinearLayout.class);
    target.iv_bluetooth = Utils.findRequiredViewAsType(source, R.id.iv_bluetooth, "field 'iv_bluetooth'", ImageView.class);
    target.tv_bluetooth = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth, "field 'tv_bluetooth'", TextView.class);
    target.lightBox = Utils.findRequiredViewAsType(source, R.id.lightBox, "field 'lightBox'", LinearLayout.class);
    target.modLight = Utils.findRequiredViewAsType(source, R.id.modLight, "field 'modLight'", ImageView.class);
    target.light_text = Utils.findRequiredViewAsType(source, R.id.light_text, "field 'light_text'", TextView.class);
    target.soundBox = Utils.findRequiredViewAsType(source, R.id.soundBox, "field 'soundBox'", LinearLayout.class);
    target.iv_sound = Utils.findRequiredViewAsType(source, R.id.iv_sound, "field 'iv_sound'", ImageView.class);
    target.sound_text = Utils.findRequiredViewAsType(source, R.id.sound_text, "field 'sound_text'", TextView.class);
    target.ly_channel = Utils.findRequiredViewAsType(source, R.id.ly_channel, "field 'ly_channel'", LinearLayout.class);
    target.channel_text = Utils.findRequiredViewAsType(source, R.id.channel_text, "field 'channel_text'", TextView.class);
    target.standby = Utils.findRequiredViewAsType(source, R.id.standby, "field 'standby'", LinearLayout.class);
    target.standby_img = Utils.findRequiredViewAsType(source, R.id.standby_img, "field 'standby_img'", ImageView.class);
    target.standby_text = Utils.findRequiredViewAsType(source, R.id.standby_text, "field 'standby_text'", TextView.class);
  }

  @Override
  public void unbind() {
    FlashFirstFragment target = this.target;
    // A null target means unbind already ran; nulling this.target before the fields makes a
    // repeated call throw instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, fragment methods that touch views, such as cancelStandby, would
    // throw NullPointerException if called.
    target.ly_bluetooth = null;
    target.iv_bluetooth = null;
    target.tv_bluetooth = null;
    target.lightBox = null;
    target.modLight = null;
    target.light_text = null;
    target.soundBox = null;
    target.iv_sound = null;
    target.sound_text = null;
    target.ly_channel = null;
    target.channel_text = null;
    target.standby = null;
    target.standby_img = null;
    target.standby_text = null;
  }
}
