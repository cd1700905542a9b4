package com.britezo.godoxflash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can be locked: while mIsIntercept is true it takes every touch for itself,
 * so none of its children get touched (used for a group row or screen in standby).
 */
public class CustomLinearLayout extends LinearLayout {
    private boolean mIsIntercept = false;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmIsIntercept(boolean mIsIntercept) {
        this.mIsIntercept = mIsIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true also hands the ongoing gesture to this layout and sends a cancel to the
        // child that had it.
        if (mIsIntercept) {
            return true;
        }
        // Unlocked, children get touches as in a plain LinearLayout.
        return super.onInterceptTouchEvent(ev);
    }
}
