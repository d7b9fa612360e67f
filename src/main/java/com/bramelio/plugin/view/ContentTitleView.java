/*
 * A title TextView for a content area, colored and sized from PluginConfig, with 24 dp padding
 * left and right and none above or below.
 */
package com.bramelio.plugin.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.utils.PluginTools;

/**
 * 内容区的标题
 */
public class ContentTitleView extends TextView {

	public ContentTitleView(Context context, String title) {
		super(context);
		setText(title);
		setTextColor(PluginConfig.color.black);
		// The size is in sp, so it follows the user's font scale.
		setTextSize(TypedValue.COMPLEX_UNIT_SP, PluginConfig.dimens.content_title_22sp);
		setPadding(PluginTools.dip2px(24), 0, PluginTools.dip2px(24), 0);
	}
}
