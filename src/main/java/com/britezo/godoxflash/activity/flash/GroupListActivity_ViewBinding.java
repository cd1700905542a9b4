/*
 * Butter Knife style binding for GroupListActivity. It finds the title and grid views in a root
 * view, then wires the back icon to pressBack and the OK text to clickOk through debouncing
 * listeners. unbind nulls the fields and detaches both listeners, and throws if it is called
 * twice.
 */
package com.britezo.godoxflash.activity.flash;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class GroupListActivity_ViewBinding implements Unbinder {
    private GroupListActivity target;

    private View backView;
    private View okView;

    @UiThread
    public GroupListActivity_ViewBinding(GroupListActivity target) {
        // Searches the window's decor view, which requires the activity's layout to already be in
        // place.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupListActivity_ViewBinding(final GroupListActivity target, View source) {
        this.target = target;

        // Throws if either view is missing or has another type; the description string names the
        // field in the message.
        target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
        target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
        View view;
        // The view is stored so unbind can clear its listener. The same local variable is reused
        // for the OK view below.
        view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pressBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_group_ok, "method 'clickOk'");
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOk();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupListActivity target = this.target;
        // target doubles as the "still bound" flag: after the first unbind it is null, and any
        // later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_head_title = null;
        target.gridview = null;

        // Clearing both listeners releases the anonymous classes that hold the activity.
        backView.setOnClickListener(null);
        backView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
