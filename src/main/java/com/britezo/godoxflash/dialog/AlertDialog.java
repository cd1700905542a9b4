package com.britezo.godoxflash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.britezo.godoxflash.R;

/**
 * A dialog showing one layout, built with {@link Builder}: centred (style Dialog_bocop) or as a
 * sheet at the bottom of the screen (style BottomDialog), optionally full width, with a set size
 * or a gap under it. Views of the layout are found through its DialogViewHelper.
 */
public class AlertDialog extends Dialog {

    private DialogViewHelper mViewHelper;

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public <T extends View> T findViewById(int viewId) {
        // mViewHelper is set only in create, so this works only on a dialog made by the Builder.
        return mViewHelper.getView(viewId);
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutId;
        private boolean mCancelable = true;
        private boolean mFromBottom = false;
        /**
         * WRAP_CONTENT unless fullWidth or setWidthAndHeight changes it; the later of those calls
         * wins.
         */
        private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        /**
         * Gap in dp between the bottom of the screen and a bottom sheet.
         */
        private int mBottomMargin = 0;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        /**
         * false keeps the dialog open on back and on a touch outside it.
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * true shows the dialog as a sheet at the bottom of the screen.
         */
        public Builder fromBottom(boolean fromBottom) {
            mFromBottom = fromBottom;
            return this;
        }

        public Builder fullWidth() {
            mWidth = WindowManager.LayoutParams.MATCH_PARENT;
            return this;
        }

        /**
         * @param bottomMargin gap in dp kept free under a bottom sheet
         */
        public Builder setBottomMargin(int bottomMargin) {
            mBottomMargin = bottomMargin;
            return this;
        }

        /**
         * Sizes in pixels; 0 makes that side fill the screen.
         */
        public Builder setWidthAndHeight(int width, int height) {
            // Because 0 means fill, a size of 0 px cannot be set; MATCH_PARENT and WRAP_CONTENT,
            // being negative, pass through unchanged.
            mWidth = width == 0 ? WindowManager.LayoutParams.MATCH_PARENT : width;
            mHeight = height == 0 ? WindowManager.LayoutParams.MATCH_PARENT : height;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext, mFromBottom ? R.style.BottomDialog : R.style.Dialog_bocop);
            // The helper must exist before setContentView, since findViewById is routed through
            // it.
            dialog.mViewHelper = new DialogViewHelper(mContext, mLayoutId);
            dialog.setContentView(dialog.mViewHelper.getContentView());
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            // The bottom margin is used only for a bottom sheet; a centred dialog ignores it.
            if (mFromBottom) {
                params.gravity = Gravity.BOTTOM;
                // Converts dp to whole pixels, rounded: 10 dp at density 2.75 is 27.5, stored as
                // 28. With BOTTOM gravity, y is the gap above the screen's bottom.
                params.y = (int) (mBottomMargin * mContext.getResources().getDisplayMetrics().density + 0.5f);
            }
            window.setAttributes(params);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
