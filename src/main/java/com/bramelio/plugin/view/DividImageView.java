/*
 * An ImageView used only as a divider: it shows no image, just PluginConfig's gray background, at
 * whatever size the caller's layout gives it.
 */
package com.bramelio.plugin.view;

import android.content.Context;
import android.widget.ImageView;

import com.bramelio.plugin.conf.PluginConfig;

/**
 * 灰色分割线
 */
public class DividImageView extends ImageView {

	public DividImageView(Context context) {
		super(context);
		setBackgroundColor(PluginConfig.color.gray);
	}
}
