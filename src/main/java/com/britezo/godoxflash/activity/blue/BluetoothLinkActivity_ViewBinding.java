/*
 * Binds BluetoothLinkActivity's views for ButterKnife. The constructor looks up five required
 * views in a source view, by default the window's decor view, and stores them in the activity's
 * fields. It also routes clicks on the back button to pressBack through a debouncing listener.
 * unbind nulls those fields and removes the click listener, and it can run only once per binding.
 */
package com.britezo.godoxflash.activity.blue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class BluetoothLinkActivity_ViewBinding implements Unbinder {
  private BluetoothLinkActivity target;

  /**
   * The back button is kept so that unbind can remove its click listener.
   */
  private View view7f090127;

  public BluetoothLinkActivity_ViewBinding(BluetoothLinkActivity target) {
    // Uses the decor view, which contains the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public BluetoothLinkActivity_ViewBinding(final BluetoothLinkActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is missing or has
    // another type.
    target.rv_bluetooth = Utils.findRequiredViewAsType(source, R.id.rv_bluetooth, "field 'rv_bluetooth'", ListView.class);
    target.switch_bluetooth = Utils.findRequiredViewAsType(source, R.id.switch_bluetooth, "field 'switch_bluetooth'", Switch.class);
    target.iv_cycle_rotate = Utils.findRequiredViewAsType(source, R.id.iv_cycle_rotate, "field 'iv_cycle_rotate'", ImageView.class);
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    target.iv_anim = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'iv_anim'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
    view7f090127 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap cannot call
    // pressBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
  }

  @Override
  public void unbind() {
    BluetoothLinkActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.rv_bluetooth = null;
    target.switch_bluetooth = null;
    target.iv_cycle_rotate = null;
    target.tv_head_title = null;
    target.iv_anim = null;

    view7f090127.setOnClickListener(null);
    view7f090127 = null;
  }
}
