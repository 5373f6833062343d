/*
 * Builds, but does not show, a ProgressDialog with the given message; it is not cancelable, so the
 * caller must dismiss it.
 */
package com.cn.melnevel.layout;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求时显示的等待对话框
 */
public class DialogFactory {
	public static Dialog creatRequestDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		return dialog;
	}
}
