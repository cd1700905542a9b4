/*
 * Shows a full-screen, transparent-backed notice dialog from the dialog_firmwork_notice layout and
 * forwards taps on its cancel and confirm views to a listener set through setOnListener. The
 * listener must be set before the user taps, since onClick calls it without a null check.
 */
package com.britezo.godoxflash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.britezo.godoxflash.R;

public class FirmworkNoticeDialog extends Dialog implements View.OnClickListener {
   Context mContext;
    public FirmworkNoticeDialog(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Width and height are set to MATCH_PARENT over a transparent background, so the window
        // fills the screen and the layout alone decides what shows; the attributes are applied
        // before the content view is set.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_firmwork_notice);

        TextView tv_cancle=findViewById(R.id.tv_cancle);
        TextView tv_confirm=findViewById(R.id.tv_confirm);
        TextView tv_hint=findViewById(R.id.tv_hint);
        tv_cancle.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
          switch (v.getId()){
              case R.id.tv_cancle:
                    clicklistenser.cancle();
                  break;
              case R.id.tv_confirm:
                  clicklistenser.confirm();
                  break;
          }
    }

    /**
     * This field has type UserNoticeDialog.ClickListener, so an implementation of the
     * ClickListener interface declared in this class cannot be passed to setOnListener.
     */
    UserNoticeDialog.ClickListener clicklistenser;

    public void setOnListener(UserNoticeDialog.ClickListener clickListener) {
        this.clicklistenser = clickListener;
    }


    public interface ClickListener {
        void confirm();
        void cancle();
    }
}
