/*
 * Contract for building a payment page layout as a RelativeLayout from an int and a boolean.
 */
package com.bramelio.plugin.template.layout.impl;

import android.widget.RelativeLayout;

/**
 * 支付插件页面模版
 */
public interface TemplateImpl {
	RelativeLayout generateUiTemplate(int which, boolean flag);
}
