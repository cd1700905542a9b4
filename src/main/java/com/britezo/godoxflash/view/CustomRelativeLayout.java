package com.britezo.godoxflash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can be locked: while mIsIntercept is true it takes every touch for itself,
 * so none of its children get touched (used for the main screen in standby).
 */
public class CustomRelativeLayout extends RelativeLayout {
    private boolean mIsIntercept = false;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmIsIntercept(boolean mIsIntercept) {
        this.mIsIntercept = mIsIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked every event stops here, and a child in the middle of a gesture gets a
        // cancel.
        if (mIsIntercept) {
            return true;
        }
        // Unlocked, touches reach the children as in a plain RelativeLayout.
        return super.onInterceptTouchEvent(ev);
    }
}
