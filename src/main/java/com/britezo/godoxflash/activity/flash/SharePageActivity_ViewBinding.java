/*
 * Fills each view field of SharePageActivity by finding its id under a root view and casting it to
 * the field's type, and nulls every one of those fields again on unbind. The single-argument
 * constructor uses the activity window's decor view as the root, so the layout must already be set
 * when binding runs. Fields are valid only between construction and unbind.
 */
package com.britezo.godoxflash.activity.flash;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class SharePageActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks that the bindings have already been cleared.
   */
  private SharePageActivity target;

  public SharePageActivity_ViewBinding(SharePageActivity target) {
    // Searches the whole window, so any id in the activity's content view can be found.
    this(target, target.getWindow().getDecorView());
  }

  public SharePageActivity_ViewBinding(SharePageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted field name
    // is used in that error message.
    target.iv_activity_back = Utils.findRequiredViewAsType(source, R.id.iv_activity_back, "field 'iv_activity_back'", ImageView.class);
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    target.iv_user_avatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'iv_user_avatar'", ImageView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_scene_name = Utils.findRequiredViewAsType(source, R.id.tv_scene_name, "field 'tv_scene_name'", TextView.class);
    target.tv_scene_time = Utils.findRequiredViewAsType(source, R.id.tv_scene_time, "field 'tv_scene_time'", TextView.class);
    target.tv_light_num = Utils.findRequiredViewAsType(source, R.id.tv_light_num, "field 'tv_light_num'", TextView.class);
    target.tv_group_num = Utils.findRequiredViewAsType(source, R.id.tv_group_num, "field 'tv_group_num'", TextView.class);
    target.iv_scan_code = Utils.findRequiredViewAsType(source, R.id.iv_scan_code, "field 'iv_scan_code'", ImageView.class);
    target.ly_share_weixin = Utils.findRequiredViewAsType(source, R.id.ly_share_weixin, "field 'ly_share_weixin'", LinearLayout.class);
    target.ly_share_qq = Utils.findRequiredViewAsType(source, R.id.ly_share_qq, "field 'ly_share_qq'", LinearLayout.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.ly_share_picture = Utils.findRequiredViewAsType(source, R.id.ly_share_picture, "field 'ly_share_picture'", LinearLayout.class);
    target.ly_save_to_photo = Utils.findRequiredViewAsType(source, R.id.ly_save_to_photo, "field 'ly_save_to_photo'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SharePageActivity target = this.target;
    // A second unbind fails instead of silently nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binder keeps no reference to the activity once unbind returns.
    this.target = null;

    // Nulling every view field lets the views be released after the activity is torn down.
    target.iv_activity_back = null;
    target.tv_head_title = null;
    target.iv_user_avatar = null;
    target.tv_user_name = null;
    target.tv_scene_name = null;
    target.tv_scene_time = null;
    target.tv_light_num = null;
    target.tv_group_num = null;
    target.iv_scan_code = null;
    target.ly_share_weixin = null;
    target.ly_share_qq = null;
    target.tv_cancel = null;
    target.ly_share_picture = null;
    target.ly_save_to_photo = null;
  }
}
