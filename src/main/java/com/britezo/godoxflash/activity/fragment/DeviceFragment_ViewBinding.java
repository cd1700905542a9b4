/*
 * Connects DeviceFragment's view fields to views found by id in the given layout, routes three
 * clicks to its methods, and undoes all of that in unbind. Each lookup goes through ButterKnife's
 * Utils, which throws if a required view is missing or of the wrong class, naming the field or
 * method in the message. Clicks use DebouncingOnClickListener, so taps in quick succession
 * collapse into one call. The three clickable views are kept in fields so that unbind can detach
 * their listeners. unbind may run once per binding; a second call throws IllegalStateException.
 */
package com.britezo.godoxflash.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;
import com.ruffian.library.widget.RRelativeLayout;

public class DeviceFragment_ViewBinding implements Unbinder {
  private DeviceFragment target;

  /**
   * Held only so unbind can remove their listeners; the iv_flash_setting view has no field in the
   * target, so flashSettingView is this binding's only reference to it.
   */
  private View rlConnectedDevView;
  private View rvSearchDeviceView;
  private View flashSettingView;

  public DeviceFragment_ViewBinding(final DeviceFragment target, View source) {
    this.target = target;

    View view;
    target.ly_device_num = Utils.findRequiredViewAsType(source, R.id.ly_device_num, "field 'ly_device_num'", LinearLayout.class);
    target.device_num = Utils.findRequiredViewAsType(source, R.id.device_num, "field 'device_num'", TextView.class);
    target.lv_bluetooth = Utils.findRequiredViewAsType(source, R.id.lv_bluetooth, "field 'lv_bluetooth'", ListView.class);
    // rl_connected_dev is both a field and a click target, so it is found once as a plain View,
    // cast for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.rl_connected_dev, "field 'rl_connected_dev' and method 'clickConnectedDev'");
    target.rl_connected_dev = Utils.castView(view, R.id.rl_connected_dev, "field 'rl_connected_dev'", RRelativeLayout.class);
    rlConnectedDevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConnectedDev();
      }
    });
    target.tv_connected_name = Utils.findRequiredViewAsType(source, R.id.tv_connected_name, "field 'tv_connected_name'", TextView.class);
    target.iv_search_circle = Utils.findRequiredViewAsType(source, R.id.iv_search_circle, "field 'iv_search_circle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rv_search_device, "field 'rv_search_device' and method 'scanBlueTooth'");
    target.rv_search_device = Utils.castView(view, R.id.rv_search_device, "field 'rv_search_device'", TextView.class);
    rvSearchDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanBlueTooth();
      }
    });
    target.iv_blue_connected = Utils.findRequiredViewAsType(source, R.id.iv_blue_connected, "field 'iv_blue_connected'", ImageView.class);
    target.tv_link_status = Utils.findRequiredViewAsType(source, R.id.tv_link_status, "field 'tv_link_status'", TextView.class);
    target.iv_blue_connected_set = Utils.findRequiredViewAsType(source, R.id.iv_blue_connected_set, "field 'iv_blue_connected_set'", ImageView.class);
    // iv_flash_setting is looked up only to attach its click; the target gets no reference to it.
    view = Utils.findRequiredView(source, R.id.iv_flash_setting, "method 'gotoFlashSetting'");
    flashSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoFlashSetting();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceFragment target = this.target;
    // A null target means unbind already ran; nulling this.target first makes any later call fail
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ly_device_num = null;
    target.device_num = null;
    target.lv_bluetooth = null;
    target.rl_connected_dev = null;
    target.tv_connected_name = null;
    target.iv_search_circle = null;
    target.rv_search_device = null;
    target.iv_blue_connected = null;
    target.tv_link_status = null;
    target.iv_blue_connected_set = null;

    // Removing the listeners stops the anonymous classes, which capture target, from keeping the
    // fragment reachable through these views.
    rlConnectedDevView.setOnClickListener(null);
    rlConnectedDevView = null;
    rvSearchDeviceView.setOnClickListener(null);
    rvSearchDeviceView = null;
    flashSettingView.setOnClickListener(null);
    flashSettingView = null;
  }
}
