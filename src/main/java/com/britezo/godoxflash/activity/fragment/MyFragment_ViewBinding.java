/*
 * Connects a MyFragment to its layout. It fills fourteen view fields by id from the given root
 * view, each cast to the class its field declares, and clears them all again in unbind. Every
 * lookup is required: a missing id or a view of the wrong class makes construction throw, so the
 * layout must contain all fourteen ids. The binding holds the fragment until unbind, and unbind
 * can run only once.
 */
package com.britezo.godoxflash.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled on the first unbind; that null is what stops a second
   * unbind.
   */
  private MyFragment target;

  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // Fields are filled in the order of the fragment's declarations. The third argument names the
    // field only for the error message when the lookup fails.
    target.iv_user_avatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'iv_user_avatar'", ImageView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_user_sex = Utils.findRequiredViewAsType(source, R.id.tv_user_sex, "field 'tv_user_sex'", TextView.class);
    target.tv_user_edit = Utils.findRequiredViewAsType(source, R.id.tv_user_edit, "field 'tv_user_edit'", TextView.class);
    target.ly_user = Utils.findRequiredViewAsType(source, R.id.ly_user, "field 'ly_user'", LinearLayout.class);
    target.ly_auth_setting = Utils.findRequiredViewAsType(source, R.id.ly_auth_setting, "field 'ly_auth_setting'", LinearLayout.class);
    target.ly_data_reset = Utils.findRequiredViewAsType(source, R.id.ly_data_reset, "field 'ly_data_reset'", LinearLayout.class);
    target.ly_select_language = Utils.findRequiredViewAsType(source, R.id.ly_select_language, "field 'ly_select_language'", LinearLayout.class);
    target.ly_update = Utils.findRequiredViewAsType(source, R.id.ly_update, "field 'ly_update'", LinearLayout.class);
    target.ly_opatera_function = Utils.findRequiredViewAsType(source, R.id.ly_opatera_function, "field 'ly_opatera_function'", LinearLayout.class);
    target.ly_share = Utils.findRequiredViewAsType(source, R.id.ly_share, "field 'ly_share'", LinearLayout.class);
    // Cast to LinearLayout, the class this field is declared with in the fragment.
    target.iv_flash_setting = Utils.findRequiredViewAsType(source, R.id.iv_flash_setting, "field 'iv_flash_setting'", LinearLayout.class);
    target.tv_app_update = Utils.findRequiredViewAsType(source, R.id.tv_app_update, "field 'tv_app_update'", TextView.class);
    target.tv_new_app = Utils.findRequiredViewAsType(source, R.id.tv_new_app, "field 'tv_new_app'", TextView.class);
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // A second unbind throws instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment's view fields are null. Code that runs later, such as
    // the version reply in MyFragment, must check for null before using them.
    target.iv_user_avatar = null;
    target.tv_user_name = null;
    target.tv_user_sex = null;
    target.tv_user_edit = null;
    target.ly_user = null;
    target.ly_auth_setting = null;
    target.ly_data_reset = null;
    target.ly_select_language = null;
    target.ly_update = null;
    target.ly_opatera_function = null;
    target.ly_share = null;
    target.iv_flash_setting = null;
    target.tv_app_update = null;
    target.tv_new_app = null;
  }
}
