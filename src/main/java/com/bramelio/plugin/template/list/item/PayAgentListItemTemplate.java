/*
 * Lays out rows of payment buttons, one PayAgentItem per row. Each call in the item is shown as a
 * 100 by 100 dip PayAgentButton, and all buttons share the listener passed in at construction. The
 * list data must hold only PayAgentItem elements, or the casts throw.
 */
package com.bramelio.plugin.template.list.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.template.list.impl.ListItemCall;
import com.bramelio.plugin.template.list.impl.ListItemTemplateImpl;
import com.bramelio.plugin.template.list.unity.PayAgentItem;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.view.PayAgentButton;

import java.util.ArrayList;

public class PayAgentListItemTemplate implements ListItemTemplateImpl {
	private PayAgentItem item_data = null;
	private ArrayList<ListItemCall> data = null;
	private OnClickListener payAgentClickListener = null;
	/**
	 * Size of data at construction; later changes to the list do not update it.
	 */
	private int ITEM_SIZE = 0;
	private int selected_call_id = 0;

	public PayAgentListItemTemplate(ArrayList<ListItemCall> data, OnClickListener listener) {
		this.data = data;
		this.ITEM_SIZE = data.size();
		this.payAgentClickListener = listener;

	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the call at selected_call_id within the row's item, not the row's item itself.
		return ((PayAgentItem) data.get(position)).getPayAgentCall(selected_call_id);
	}

	public long getItemId(int position) {
		long id;
		// With ITEM_SIZE 4 and position 2, a selected_call_id of 0 gives (2+1)*4 = 12, while a
		// selected_call_id of 1 gives 2*4+2 = 10.
		if (selected_call_id % 3 == 0) {
			id = (position + 1) * ITEM_SIZE;
		} else {
			id = position * ITEM_SIZE + (selected_call_id + 1);
		}
		return id;
	}

	@SuppressWarnings("deprecation")
	public ViewGroup setListItemLayout(int position, View convertView,
			ViewGroup parent, Context cxt) {
		item_data = (PayAgentItem) data.get(position);

		LinearLayout item_layout = new LinearLayout(cxt);
		item_layout.setWeightSum(3);
		item_layout.setFocusable(true);
		item_layout.setBackgroundColor(PluginConfig.color.white);
		item_layout.setGravity(Gravity.CENTER_VERTICAL);
		AbsListView.LayoutParams l_params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		item_layout.setLayoutParams(l_params);

		// The buttons have fixed sizes and no weights, so the weight sum of 3 does not change
		// their widths.
		for (int i = 0; i < item_data.getItemSize(); i++) {
			PayAgentItem.PayAgentCall call = item_data.getPayAgentCall(i);
			PayAgentButton item = new PayAgentButton(cxt, call);
			item.setFocusable(true);
			item.setOnClickListener(payAgentClickListener);
			LayoutParams call_param = new LayoutParams(
					PluginTools.dip2px(100),
					PluginTools.dip2px(100));
			item_layout.addView(item, call_param);
		}
		return item_layout;
	}
}
