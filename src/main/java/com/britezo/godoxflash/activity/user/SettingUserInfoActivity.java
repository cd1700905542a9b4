/*
 * Screen that only shows the activity_set_userinfo layout; both setup hooks are empty, so it binds
 * no views or events.
 */
package com.britezo.godoxflash.activity.user;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;

public class SettingUserInfoActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_userinfo;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEventAndData() {

    }
}
