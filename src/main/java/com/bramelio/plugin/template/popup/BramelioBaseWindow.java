/*
 * Wraps a template's generated layout in a focusable PopupWindow that accepts outside touches. The
 * white background drawable lets PopupWindow dismiss itself on an outside touch.
 */
package com.bramelio.plugin.template.popup;

import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.template.popup.impl.PopupWindowTemplateImpl;

public class BramelioBaseWindow extends PopupWindow {

	public BramelioBaseWindow(PopupWindowTemplateImpl layout) {
		
		this.setContentView(layout.generateUiTemplate());

		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(PluginConfig.color.white));
		this.update();
	}
	
}
