package com.britezo.godoxflash.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The power scale of the flash screens. Its progress (0-100, tenths of a stop) marks the minimum
 * power the lights allow and is set by the code only; the power itself is changed with the +/-
 * buttons and by swiping the number, so the bar does not take touches.
 */
public class PowerSeekbar extends SeekBar {

    public PowerSeekbar(Context context) {
        super(context);
    }

    public PowerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false ignores every touch, so the user cannot move the bar; setProgress from
        // code still works.
        return false;
    }
}
