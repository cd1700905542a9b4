/*
 * Binds FlashSettingActivity's annotated view fields by looking each id up in a root view, and
 * attaches a debouncing click listener that calls pressBack on the back icon. unbind clears those
 * fields and the listener, and can run only once per binding.
 */
package com.britezo.godoxflash.activity.flash;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;
import com.ruffian.library.widget.RTextView;

public class FlashSettingActivity_ViewBinding implements Unbinder {
    private FlashSettingActivity target;

    private View backView;

    @UiThread
    public FlashSettingActivity_ViewBinding(FlashSettingActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FlashSettingActivity_ViewBinding(final FlashSettingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted description names the field in that error.
        target.rt_step1 = Utils.findRequiredViewAsType(source, R.id.rt_step1, "field 'rt_step1'", RTextView.class);
        target.rt_step2 = Utils.findRequiredViewAsType(source, R.id.rt_step2, "field 'rt_step2'", RTextView.class);
        target.rt_groupnum1 = Utils.findRequiredViewAsType(source, R.id.rt_groupnum1, "field 'rt_groupnum1'", RTextView.class);
        target.rt_groupnum2 = Utils.findRequiredViewAsType(source, R.id.rt_groupnum2, "field 'rt_groupnum2'", RTextView.class);
        target.rt_freestyle1 = Utils.findRequiredViewAsType(source, R.id.rt_freestyle1, "field 'rt_freestyle1'", RTextView.class);
        target.rt_freestyle2 = Utils.findRequiredViewAsType(source, R.id.rt_freestyle2, "field 'rt_freestyle2'", RTextView.class);
        target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
        View view;
        // Kept in a field so unbind can detach the listener later.
        view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
        backView = view;
        // DebouncingOnClickListener ignores further clicks until the next frame, so a double tap
        // calls pressBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pressBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FlashSettingActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rt_step1 = null;
        target.rt_step2 = null;
        target.rt_groupnum1 = null;
        target.rt_groupnum2 = null;
        target.rt_freestyle1 = null;
        target.rt_freestyle2 = null;
        target.tv_head_title = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        backView.setOnClickListener(null);
        backView = null;

    }
}
