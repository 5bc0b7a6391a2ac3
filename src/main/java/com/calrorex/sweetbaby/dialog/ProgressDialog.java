/*
 * Keeps the most recently shown waiting dialog so that WaitingDialogCancle can dismiss it later.
 */
package com.calrorex.sweetbaby.dialog;

import android.app.Dialog;
import android.content.Context;

import com.calrorex.sweetbaby.R;

/**
 * 网络请求时的等待框（WaitingProgress共用一个）
 */
public class ProgressDialog {

	private Dialog waitingDialog;

	/**
	 * 显示等待框（waiting_dialog_layout）
	 */
	public void ShowWaitingDialog(Context context) {
		waitingDialog = new Dialog(context, R.style.myDialogTheme);
		waitingDialog.setContentView(R.layout.waiting_dialog_layout);
		// Touches outside the dialog do not close it, though the Dialog still stays cancelable by
		// the back key.
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.show();
	}

	/**
	 * 关闭等待框（没有显示时什么也不做）
	 */
	public void WaitingDialogCancle() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		// Clearing the reference makes a repeated cancel call do nothing.
		waitingDialog = null;
	}
}
