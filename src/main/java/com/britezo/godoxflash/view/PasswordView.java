/*
 * Collects up to six typed digits in a buffer and draws them as a row of six outlined boxes,
 * filled from the left. append and delete change the buffer and request a redraw; onDraw reads the
 * buffer and the cipher flag to decide what each box shows. onMeasure makes the view one box tall
 * and as wide as the space offered.
 */
package com.britezo.godoxflash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the digits of a device password as it is typed on the CustomerKeyboard: one box per
 * digit, holding the digit or, in cipher mode, a dot. When the last box is filled the
 * OnInputCompleteListener gets the password.
 */
public class PasswordView extends View {

    /**
     * Number of digits of a device password.
     */
    private static final int PASSWORD_LENGTH = 6;

    /**
     * Holds the typed input; its length decides how many boxes are filled and when the listener
     * fires.
     */
    private final StringBuilder mPassword = new StringBuilder();
    private boolean mCipher = false;
    private OnInputCompleteListener mListener;

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(density);
        mBoxPaint.setColor(Color.GRAY);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param cipher true shows a dot for each digit instead of the digit
     */
    public void showPassword(boolean cipher) {
        mCipher = cipher;
        invalidate();
    }

    /**
     * Adds a digit; ignored once all boxes are filled.
     */
    public void append(String number) {
        // A seventh digit is ignored, so the listener is called once per fill; after a delete it
        // fires again when the sixth box is refilled.
        if (mPassword.length() >= PASSWORD_LENGTH) {
            return;
        }
        mPassword.append(number);
        invalidate();
        if (mPassword.length() == PASSWORD_LENGTH && mListener != null) {
            mListener.onInputComplete(mPassword.toString());
        }
    }

    /**
     * Removes the last digit.
     */
    public void delete() {
        if (mPassword.length() > 0) {
            mPassword.deleteCharAt(mPassword.length() - 1);
            invalidate();
        }
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height asked for is one 48dp box plus vertical padding, which a fixed height in the
        // layout overrides; the width takes all the space offered.
        int boxSize = (int) (48 * getResources().getDisplayMetrics().density);
        int height = resolveSize(boxSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // With an inner width of 300px, each of the six slots is 50px and the gap is 5px, so box 0
        // spans 2.5 to 47.5 past the left padding.
        float boxWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) PASSWORD_LENGTH;
        float boxHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float gap = boxWidth * 0.1f;
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            float l = left + i * boxWidth + gap / 2;
            float r = l + boxWidth - gap;
            canvas.drawRect(l, top, r, top + boxHeight, mBoxPaint);
            if (i < mPassword.length()) {
                float cx = (l + r) / 2;
                float cy = top + boxHeight / 2;
                if (mCipher) {
                    // The dot's radius is an eighth of the box height, so its diameter is a
                    // quarter of that height.
                    canvas.drawCircle(cx, cy, boxHeight / 8, mTextPaint);
                } else {
                    // Centres the digit vertically. Ascent is negative, so with ascent -20 and
                    // descent 6 the baseline sits 7px below the box centre.
                    float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
                    canvas.drawText(String.valueOf(mPassword.charAt(i)), cx, baseline, mTextPaint);
                }
            }
        }
    }

    public interface OnInputCompleteListener {
        void onInputComplete(String password);
    }
}
