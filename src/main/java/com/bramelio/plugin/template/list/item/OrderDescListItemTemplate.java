/*
 * Builds label/value rows for an order description list from OrderItem entries. Each row is a 35
 * dip horizontal LinearLayout with the title taking one share of the width and the value two
 * shares. The row at position 3 has its value reformatted as a coloured, enlarged two-decimal
 * amount followed by a unit suffix.
 */
package com.bramelio.plugin.template.list.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.template.list.impl.ListItemCall;
import com.bramelio.plugin.template.list.impl.ListItemTemplateImpl;
import com.bramelio.plugin.template.list.unity.OrderItem;
import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.Locale;

public class OrderDescListItemTemplate implements ListItemTemplateImpl {
	/**
	 * Set to the entry of the row being built, and overwritten by each setListItemLayout call.
	 */
	private OrderItem item_data = null;
	private ArrayList<ListItemCall> data = null;
	
	public OrderDescListItemTemplate(ArrayList<ListItemCall> data) {
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a fresh row on every call and does not reuse convertView. Every element of data must
	 * be an OrderItem, or the cast throws ClassCastException.
	 */
	public ViewGroup setListItemLayout(int position, View convertView,
			ViewGroup parent,Context cxt) {
		item_data = (OrderItem) data.get(position);
		LinearLayout item_layout = new LinearLayout(cxt);
		item_layout.setBackgroundColor(PluginConfig.color.white);
		item_layout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				PluginTools.dip2px(35)));

		TextView title = new TextView(cxt);
		title.setText(item_data.getTitle());
		title.setTextColor(PluginConfig.color.black);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, PluginConfig.dimens.order_desc_list_item_normal_15sp);
		title.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		
		// Width 0 with weight 1, against the value's weight 2, splits the row one third to two
		// thirds.
		LayoutParams title_params = new LayoutParams(
				0, LayoutParams.MATCH_PARENT, 1);
		title_params.rightMargin = PluginTools.dip2px(15);

		TextView value = new TextView(cxt);
		value.setText(item_data.getValue());
		value.setTextColor(PluginConfig.color.black);
		value.setTextSize(TypedValue.COMPLEX_UNIT_SP, PluginConfig.dimens.order_desc_list_item_normal_15sp);
		value.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		LayoutParams value_params = new LayoutParams(
				0, LayoutParams.MATCH_PARENT, 2);
		value_params.rightMargin = PluginTools.dip2px(15);
		
		item_layout.addView(title, title_params);
		item_layout.addView(value, value_params);
		// Float.valueOf throws NumberFormatException if the value is not numeric. For "12.5" the
		// text becomes "12.50" in thin blue at 25 dip, followed by the unit in black at 18 dip.
		if(position == 3){
			// Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
			String v = String.format(Locale.ENGLISH, "%.2f", Float.valueOf(item_data.getValue()));
			SpannableStringBuilder bulder = new SpannableStringBuilder();
			SpannableString price_num = new SpannableString(v);
			ForegroundColorSpan span_color_1 = new ForegroundColorSpan(PluginConfig.color.thin_blue);
			price_num.setSpan(span_color_1, 0, price_num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan span_num_size = new AbsoluteSizeSpan(25, true);
			price_num.setSpan(span_num_size, 0, price_num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			bulder.append(price_num);
			
			SpannableString place_unit = new SpannableString("元");
			ForegroundColorSpan span_color_2 = new ForegroundColorSpan(PluginConfig.color.black);
			place_unit.setSpan(span_color_2, 0, place_unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan span_place_size = new AbsoluteSizeSpan(18, true);
			place_unit.setSpan(span_place_size, 0, place_unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			bulder.append(place_unit);
			
			// Replaces the plain text set earlier with the styled amount.
			value.setText(bulder);
		}
		
		return item_layout;
	}
}
