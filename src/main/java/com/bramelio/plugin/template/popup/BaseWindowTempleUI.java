/*
 * Builds a popup's content as a scrolling grid of text buttons, two per row, one for each string
 * in data. Every button shares the click listener given at construction and a touch listener that
 * swaps between the two bordered backgrounds made there. Each button's tag holds its index in
 * data. Calling setData changes what the next generateUiTemplate call builds.
 */
package com.bramelio.plugin.template.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.template.popup.impl.PopupWindowTemplateImpl;
import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class BaseWindowTempleUI implements PopupWindowTemplateImpl {
	private ArrayList<String> data = null;
	/**
	 * Buttons per row, held as a double so that size / item_call_size is a floating division
	 * before the ceiling.
	 */
	private double item_call_size = 2;
	private Activity context = null;
	/**
	 * Reassigned for each button built; after generateUiTemplate it refers to the last one.
	 */
	private Button call_btn = null;
	private OnClickListener callBtnClickListener = null;
	/**
	 * The same two drawable instances are set on every button.
	 */
	private GradientDrawable btn_up_bg = null;
	private GradientDrawable btn_down_bg = null;

	public BaseWindowTempleUI(Activity context, ArrayList<String> data, OnClickListener listener) {
		this.data = data;
		this.context = context;
		this.callBtnClickListener = listener;
		
		btn_up_bg = PluginTools.drawBorder(2, PluginConfig.color.thin_blue, 10);
		btn_up_bg.setColor(PluginConfig.color.white);
		
		btn_down_bg = PluginTools.drawBorder(2, PluginConfig.color.white, 10);
		btn_down_bg.setColor(PluginConfig.color.thin_blue);
	}

	public ViewGroup generateUiTemplate() {
		int size = data.size();
		// For 5 strings, 5 / 2.0 = 2.5 rounds up to 3 rows; with no strings the loop adds no rows.
		float row = (float) Math.ceil((size / item_call_size));
		ScrollView base_scroll_view = new ScrollView(context);
		base_scroll_view.setId(PluginConfig.id.ROOT_BODY_SCROLL_ID);
		base_scroll_view.setBackgroundColor(PluginConfig.color.white);
		base_scroll_view.setBackground(PluginConfig.drawable.shadow2);
		base_scroll_view.setFillViewport(true);
		base_scroll_view.setPadding(PluginTools.dip2px(10), 0, PluginTools.dip2px(10), PluginTools.dip2px(10));
		FrameLayout.LayoutParams c_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		base_scroll_view.setLayoutParams(c_params);
		
		LinearLayout base_layout = new LinearLayout(context);
		base_layout.setGravity(Gravity.TOP);
		base_layout.setOrientation(LinearLayout.VERTICAL);
		base_layout.setBackgroundColor(PluginConfig.color.white);
		// Each row has weight 1, so the rows share the height equally within this sum.
		base_layout.setWeightSum(row);
		base_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < row; i++) {
			LinearLayout base_inner_layout = new LinearLayout(context);
			base_inner_layout.setGravity(Gravity.TOP);
			base_inner_layout.setOrientation(LinearLayout.HORIZONTAL);
			base_inner_layout.setWeightSum(2);
			
			LayoutParams params_0 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
			params_0.leftMargin = PluginTools.dip2px(10);
			params_0.rightMargin = PluginTools.dip2px(10);
			
			int start_index = (int) (i * item_call_size);
			// start_index advances with each button, so in a 5-item list the row at i = 1 shows
			// entries 2 and 3, and the last row shows only entry 4.
			for (int j = 0; j < item_call_size && start_index < size; j++) {
				call_btn = new Button(context);
				call_btn.setText(data.get(start_index));
				call_btn.setTag(start_index++);
				call_btn.setTextColor(PluginConfig.color.thin_blue);
				call_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12 );
				call_btn.setBackground(btn_up_bg);
				
				LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				params.setMargins(PluginTools.dip2px(20), PluginTools.dip2px(10), PluginTools.dip2px(20),
						PluginTools.dip2px(10));
				call_btn.setOnTouchListener(new CallBtnTouchListener());
				call_btn.setOnClickListener(callBtnClickListener);
				base_inner_layout.addView(call_btn, params);
			}
			// With an odd count, the last row gets a blank button with no listeners that fills the
			// empty half beside the single real button.
			if (size % 2 != 0 && i == row - 1) {
				call_btn = new Button(context);
				call_btn.setTextColor(PluginConfig.color.thin_blue);
				call_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12 );
				call_btn.setBackgroundColor(PluginConfig.color.white);
				LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				params.setMargins(PluginTools.dip2px(20), PluginTools.dip2px(10), PluginTools.dip2px(20),
						PluginTools.dip2px(10));
				base_inner_layout.addView(call_btn, params);
			}
			base_layout.addView(base_inner_layout, params_0);

		}
		base_scroll_view.addView(base_layout);
		return base_scroll_view;
	}
	
	public Activity getVisiter(){
		return this.context;
	}

	private class CallBtnTouchListener implements OnTouchListener {

		/**
		 * Returning false leaves the event unconsumed, so the button's click listener still fires.
		 * DOWN and MOVE show the pressed colours, and UP and CANCEL restore the normal ones.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			Button call = null;
			if (v instanceof Button) {
				call = (Button) v;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				call.setTextColor(PluginConfig.color.white);
				call.setBackground(btn_down_bg);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				call.setTextColor(PluginConfig.color.thin_blue);
				call.setBackground(btn_up_bg);
				break;
			}

			return false;
		}

	}

	/**
	 * Takes effect on the next generateUiTemplate call; views already built keep the old entries.
	 */
	public void setData(ArrayList<String> list) {
		this.data = list;
	}
}
