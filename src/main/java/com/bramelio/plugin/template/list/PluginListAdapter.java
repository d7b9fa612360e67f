/*
 * Adapts a ListItemTemplateImpl to Android's BaseAdapter so a ListView can show it. Count, item,
 * id and row views all come straight from the template, and the stored Context is passed along
 * when a row view is built. Every row reports as enabled.
 */
package com.bramelio.plugin.template.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bramelio.plugin.template.list.impl.ListItemTemplateImpl;

public class PluginListAdapter extends BaseAdapter {
	private ListItemTemplateImpl layout = null;
	private Context context = null;

	public PluginListAdapter(ListItemTemplateImpl layout,Context cxt) {
		this.layout = layout;
		this.context = cxt;
	}
	
	public boolean areAllItemsEnabled() {
		return true;
	}

	public int getCount() {
		return layout.getCount();
	}

	public Object getItem(int position) {
		return layout.getItem(position);
	}

	public long getItemId(int position) {
		return layout.getItemId(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return layout.setListItemLayout(position, convertView, parent, context);
	}

	public boolean isEnabled(int position) {
		return true;
	}

}
