/*
 * Contract for building a pop-up window's content as a ViewGroup, with no inputs.
 */
package com.bramelio.plugin.template.popup.impl;

import android.view.ViewGroup;

/**
 * 弹出窗口模版
 */
public interface PopupWindowTemplateImpl {
	ViewGroup generateUiTemplate();
}
