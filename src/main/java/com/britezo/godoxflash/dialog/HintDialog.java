/*
 * Shows a full-screen prompt with a hint text, an optional input field and cancel and confirm
 * actions, built in onCreate from the dialog_hint layout. Constructor arguments are only stored
 * and take effect in onCreate. Taps go to the ClickListener from setOnListener, which must be set
 * before any tap, and a confirm handler can read the typed text through getInputName.
 */
package com.britezo.godoxflash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.britezo.godoxflash.R;

public class HintDialog extends Dialog  implements View.OnClickListener{


    String confirmStr,hint;
    boolean isShowInput;
    public HintDialog(Context context, String hint, boolean isShow) {
        super(context);
      this.hint=hint;
      this.isShowInput=isShow;
    }

    /**
     * The three-argument form leaves confirmStr null, so the confirm label keeps its layout text;
     * this form replaces that label unless the string is null or empty.
     */
    public HintDialog(Context context, String hint, boolean isShow, String confirm) {
        super(context);
        this.hint=hint;
        this.isShowInput=isShow;
        this.confirmStr=confirm;
    }

    private TextView tv_hint;
    private EditText et_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_hint);
        tv_hint=findViewById(R.id.tv_hint);
        et_input=findViewById(R.id.et_input);
        TextView tv_cancle=findViewById(R.id.tv_cancle);
        TextView tv_confirm=findViewById(R.id.tv_confirm);
        tv_cancle.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_hint.setText(hint);
        // The field is only ever made visible here; when isShowInput is false its visibility stays
        // whatever the layout declares.
        if(isShowInput)
        et_input.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(confirmStr)){
            tv_confirm.setText(confirmStr);
        }
    }

    /**
     * et_input is assigned in onCreate, so this works only after the dialog has been created; the
     * text is trimmed, so "  ab " yields "ab".
     */
    public String getInputName(){
       return  et_input.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancle
                    :
                clicklistenser.cancle();
                break;
            case R.id.tv_confirm:
                clicklistenser.confirm();
                break;

        }
    }

    private ClickListener clicklistenser;

    public void setOnListener(ClickListener clickListener) {
        this.clicklistenser = clickListener;
    }


    public interface ClickListener {
        void confirm();
        void cancle();
    }
}
