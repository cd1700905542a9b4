/*
 * Shows a modal loading dialog with a looping spinner and a message, then closes it by itself
 * after a delay. Each showDialog overload cancels any pending timeout, builds a new dialog through
 * showRoundProcessDialog, and posts a Runnable on the Handler that dismisses it after the given
 * time. Depending on the overload, that Runnable also shows a timeout toast and calls a
 * TimeOutcallback. The dialog, the pending Runnable and the Handler are shared, so only the latest
 * call's timeout stays armed.
 */
package com.britezo.godoxflash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.coun.Coun;

public class RoundProcessDialog {
	private Context context;
	private Dialog mDialog;

	private Handler handler;
	private Runnable runnable;
	private AnimationDrawable mAnimation;
	private ImageView iv_route;
	private boolean cancelable=true;

	private TimeOutcallback timeOutcallback;

	public RoundProcessDialog(Context context) {
		super();
		this.context = context;
		// Handler() binds to the Looper of the thread that builds this object, so it must be built
		// on a Looper thread such as the main thread, and timeouts then run there.
		handler = new Handler();
	}

	/**
	 * Builds a new Dialog on every call; a previous one still showing is dismissed first.
	 */
	private void showRoundProcessDialog(String msg) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		View view = View.inflate(context, R.layout.loading_process_dialog, null);
		iv_route = view.findViewById(R.id.iv_route);
		// Twelve frames of 60 ms give one full spin every 720 ms, and setOneShot(false) keeps it
		// looping until the dialog goes.
		mAnimation = new AnimationDrawable();
		mAnimation.addFrame(context.getResources().getDrawable(R.drawable.load_01), 60);
		mAnimation.addFrame(context.getResources().getDrawable(R.drawable.load_02), 60);
		mAnimation.addFrame(context.getResources().getDrawable(R.drawable.load_03), 60);
		mAnimation.addFrame(context.getResources().getDrawable(R.drawable.load_04), 60);
		mAnimation.addFrame(context.getResources().getDrawable(R.drawable.load_05), 60);
		mAnimation.addFrame(context.getResources().getDrawable(R.drawable.load_06), 60);
		mAnimation.addFrame(context.getResources().getDrawable(R.drawable.load_07), 60);
		mAnimation.addFrame(context.getResources().getDrawable(R.drawable.load_08), 60);
		mAnimation.addFrame(context.getResources().getDrawable(R.drawable.load_09), 60);
		mAnimation.addFrame(context.getResources().getDrawable(R.drawable.load_10), 60);
		mAnimation.addFrame(context.getResources().getDrawable(R.drawable.load_11), 60);
		mAnimation.addFrame(context.getResources().getDrawable(R.drawable.load_12), 60);
		mAnimation.setOneShot(false);
		iv_route.setBackground(mAnimation);
		if (!mAnimation.isRunning()){
			mAnimation.start();
		}
		
		mDialog = new android.app.AlertDialog.Builder(context, R.style.Dialog_bocop).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		// The content-view tap listener dismisses only while cancelable is true, and this line
		// sets it false for every new dialog.
		cancelable = false;
		mDialog.show();
		// setContentView comes after show() because an AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier.
		mDialog.setContentView(view);
		TextView tv_msg = view.findViewById(R.id.tv_msg);
		tv_msg.setText(msg);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cancelable)
					mDialog.dismiss();
			}
		});
	}

	public void showDialog(int milliseconds, int resId, int resOutTimeId) {
		if(handler == null) return;
		// Removing the old Runnable means only the latest timeout fires: showDialog(5000, …) at
		// t=0 then showDialog(1000, …) at t=2 s gives one timeout at t=3 s and none at 5 s.
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		showRoundProcessDialog(context.getResources().getString(resId));
		runnable = new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				Coun.showToast(context, context.getResources().getString(resOutTimeId));
			}
		};

		handler.postDelayed(runnable, milliseconds);
	}

	public void showDialog(int milliseconds, int resId, int resOutTimeId, final TimeOutcallback timeOutcallback) {
		if(handler == null) return;
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		showRoundProcessDialog(context.getResources().getString(resId));
		runnable = new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				if(timeOutcallback!=null){
					timeOutcallback.timeOut();
				}
				Coun.showToast(context, context.getResources().getString(resOutTimeId));
			}
		};

		handler.postDelayed(runnable, milliseconds);
	}

	public void showDialog(int milliseconds, int resId) {
		if(handler == null) return;
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		showRoundProcessDialog(context.getResources().getString(resId));
		runnable = new Runnable() {
			@Override
			public void run() {
				dismissDialog(); 
			}
		};

		handler.postDelayed(runnable, milliseconds);
	}

	public void dismissDialog() {
		if(handler == null) return;
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
	}
	
	public boolean isShowing(){
		if (mDialog != null && mDialog.isShowing()) {
			return true;
		}
		return false;
	}

	/**
	 * Called from the four-argument showDialog's timeout on the Handler's thread, after the dialog
	 * is dismissed and before the toast.
	 */
	public interface TimeOutcallback{
		void timeOut();
	}
}
