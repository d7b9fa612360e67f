/*
 * A one-button alert built only through getInstance, which returns a new dialog on every call and
 * does not show it.
 */
package com.bramelio.plugin.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 只有一个确定按钮的提示框，按下即关闭
 */
public class PayNowAlertDialog extends AlertDialog {

	private PayNowAlertDialog(Activity activity, String title, String message) {
		super(activity);
		setTitle(title);
		setMessage(message);
		// The cast selects the OnClickListener overload. With a null listener, AlertDialog still
		// dismisses the dialog when the button is pressed.
		setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
	}

	public static PayNowAlertDialog getInstance(Activity activity, String title, String message) {
		return new PayNowAlertDialog(activity, title, message);
	}
}
