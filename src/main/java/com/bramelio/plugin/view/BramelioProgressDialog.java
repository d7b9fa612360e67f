/*
 * An indeterminate progress dialog whose title, message, cancelability and theme are all fixed at
 * construction.
 */
package com.bramelio.plugin.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 插件加载栏
 */
public class BramelioProgressDialog extends ProgressDialog {

	public BramelioProgressDialog(Context context, String title, String message,
			boolean cancelable, int theme) {
		super(context, theme);
		setTitle(title);
		setMessage(message);
		setCancelable(cancelable);
		setIndeterminate(true);
	}
}
