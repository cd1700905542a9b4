/*
 * Builds a numeric keypad in code as a vertical stack of four horizontal rows, laid out from the
 * KEYS table, with equally wide TextView keys. Each key forwards its press to the single
 * registered listener as a digit, a delete or a cancel.
 */
package com.britezo.godoxflash.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A numeric keypad built in code: rows 1-2-3, 4-5-6, 7-8-9 and cancel-0-delete. Each key press
 * goes to the CustomerKeyboardClickListener.
 */
public class CustomerKeyboard extends LinearLayout {

    /**
     * A null cell is a function key, not a digit; the constructor turns the one in the first
     * column into cancel and any other into delete.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {null, "0", null}};

    private CustomerKeyboardClickListener mListener;

    public CustomerKeyboard(Context context) {
        this(context, null);
    }

    public CustomerKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int i = 0; i < row.length; i++) {
                TextView key;
                if (row[i] != null) {
                    // Copied to a final local so that each click listener keeps its own digit.
                    final String number = row[i];
                    key = createKey(number);
                    key.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Presses that come before a listener is set are dropped.
                            if (mListener != null) mListener.click(number);
                        }
                    });
                } else if (i == 0) {
                    key = createKey(context.getString(android.R.string.cancel));
                    // Set smaller than the 22sp digits because this key shows a word.
                    key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    key.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) mListener.cancel();
                        }
                    });
                } else {
                    key = createKey("\u232B");
                    key.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) mListener.delete();
                        }
                    });
                }
                // Zero width with weight 1 splits each row equally among its three keys, each 52dp
                // tall.
                line.addView(key, new LayoutParams(0, dp(52), 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView createKey(String text) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        key.setTextColor(Color.BLACK);
        key.setClickable(true);
        return key;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.75, 52dp is 143.0, plus 0.5 gives 143.5, which
        // truncates to 143.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnCustomerKeyboardClickListener(CustomerKeyboardClickListener listener) {
        // Replaces any earlier listener; passing null silences the keys.
        mListener = listener;
    }

    public interface CustomerKeyboardClickListener {
        /**
         * A digit key was pressed.
         */
        void click(String number);

        void delete();

        void cancel();
    }
}
