/*
 * Full-screen dialog with a transparent background and cancel and confirm buttons. Each button
 * reports to an optional registered listener and then closes the dialog. In onCreate, the window
 * is sized to fill its parent before the layout is set. Both buttons route through the single
 * onClick handler, which picks the action by view id.
 */
package com.britezo.godoxflash.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.britezo.godoxflash.R
import com.britezo.godoxflash.impl.OnClickEventListener

class AutoCheckDeviceAtFirstTimeDialog(context: Context) : Dialog(context), View.OnClickListener{

    private var mOnClickEventListener: OnClickEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window's attributes are edited and assigned back so that the match-parent size and
        // centring take effect before the content view is set.
        val params = window?.attributes
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        params?.gravity = Gravity.CENTER
        window?.attributes = params
        window?.setContentView(R.layout.dialog_auto_check_device_at_first_time)
        val tvCancel: TextView = findViewById(R.id.tv_cancel)
        val tvConfirm: TextView = findViewById(R.id.tv_confirm)
        val tvHint: TextView = findViewById(R.id.tv_hint)
        tvCancel.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The listener is called before dismiss. With no listener set, either button still just
        // dismisses the dialog; other view ids do nothing.
        when (v?.id) {
            R.id.tv_cancel -> {
                mOnClickEventListener?.onCancel()
                dismiss()
            }
            R.id.tv_confirm -> {
                mOnClickEventListener?.onConfirm()
                dismiss()
            }
        }
    }

    /**
     * Only the most recently set listener is kept.
     */
    fun setEventClickListener(mOnClickEventListener: OnClickEventListener) {
        this.mOnClickEventListener = mOnClickEventListener
    }
}
