/*
 * Connects UpgradeActivity's text fields and click handlers to its layout, in the form ButterKnife
 * generates. The constructor looks up each required view by id and throws if one is missing or has
 * the wrong type. It also keeps the three clickable views and gives them debouncing listeners that
 * call the activity's click methods. unbind reverses all of this and may run only once.
 */
package com.britezo.godoxflash.activity.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class UpgradeActivity_ViewBinding implements Unbinder {
  private UpgradeActivity target;

  /**
   * Kept only so that unbind can detach their listeners.
   */
  private View view132a;

  private View view132b;

  private View view1330;

  public UpgradeActivity_ViewBinding(UpgradeActivity target) {
    // Binds against the activity's decor view, so any view in its window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public UpgradeActivity_ViewBinding(final UpgradeActivity target, View source) {
    this.target = target;

    View view;
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    target.tv_firmware_update = Utils.findRequiredViewAsType(source, R.id.tv_firmware_update, "field 'tv_firmware_update'", TextView.class);
    target.tv_firmware_version = Utils.findRequiredViewAsType(source, R.id.tv_firmware_version, "field 'tv_firmware_version'", TextView.class);
    target.tv_app_update = Utils.findRequiredViewAsType(source, R.id.tv_app_update, "field 'tv_app_update'", TextView.class);
    target.tv_app_version = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tv_app_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_firmware_version, "method 'clickFirmwareVersion'");
    view132a = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFirmwareVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_app_version, "method 'clickAppVersion'");
    view132b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAppVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
    view1330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
  }

  @Override
  public void unbind() {
    UpgradeActivity target = this.target;
    // A second unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the activity's null checks, such as the one in getAppVersion, skip
    // replies that arrive after unbinding.
    target.tv_head_title = null;
    target.tv_firmware_update = null;
    target.tv_firmware_version = null;
    target.tv_app_update = null;
    target.tv_app_version = null;

    view132a.setOnClickListener(null);
    view132a = null;
    view132b.setOnClickListener(null);
    view132b = null;
    view1330.setOnClickListener(null);
    view1330 = null;
  }
}
