/*
 * Connects UserInfoEditActivity's annotated fields and click handlers to its layout. The
 * constructor looks up each required view and fails if one is missing. It keeps the four clickable
 * views and routes their clicks through DebouncingOnClickListener to pressBack, changeAvatar,
 * changeNickname and changeUserSex. unbind clears the fields and listeners again.
 */
package com.britezo.godoxflash.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class UserInfoEditActivity_ViewBinding implements Unbinder {
    private UserInfoEditActivity target;

    /**
     * The clickable views are kept here so unbind can remove their listeners.
     */
    private View view2131296551;
    private View view2131296626;
    private View view2131296656;
    private View view2131296673;

    public UserInfoEditActivity_ViewBinding(UserInfoEditActivity activity) {
        // Binds against the activity's whole decor view, so ids anywhere in its window resolve.
        this(activity, activity.getWindow().getDecorView());
    }

    public UserInfoEditActivity_ViewBinding(final UserInfoEditActivity target, View source) {
        this.target = target;

        View view;
        target.iv_user_avatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'iv_user_avatar'", ImageView.class);
        target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
        target.tv_user_sex = Utils.findRequiredViewAsType(source, R.id.tv_user_sex, "field 'tv_user_sex'", TextView.class);
        target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
        view2131296551 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pressBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_avatar, "method 'changeAvatar'");
        view2131296626 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeAvatar();
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_nickname, "method 'changeNickname'");
        view2131296656 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeNickname();
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_sex, "method 'changeUserSex'");
        view2131296673 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeUserSex();
            }
        });
    }

    @Override
    public void unbind() {
        UserInfoEditActivity target = this.target;
        // A second call throws instead of doing nothing. target is cleared before the fields, so
        // every later call reaches this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_user_avatar = null;
        target.tv_user_name = null;
        target.tv_user_sex = null;
        target.tv_head_title = null;

        // Removing the listeners means these views no longer reach the activity through the
        // anonymous click classes that capture target.
        view2131296551.setOnClickListener(null);
        view2131296551 = null;
        view2131296626.setOnClickListener(null);
        view2131296626 = null;
        view2131296656.setOnClickListener(null);
        view2131296656 = null;
        view2131296673.setOnClickListener(null);
        view2131296673 = null;
    }
}
