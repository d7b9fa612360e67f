/*
 * Adapter-like contract for list rows: count, item and id by position, and a method that builds a
 * row for a position, optionally reusing convertView.
 */
package com.bramelio.plugin.template.list.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表条目模版
 */
public interface ListItemTemplateImpl {
	int getCount();

	Object getItem(int position);

	long getItemId(int position);

	ViewGroup setListItemLayout(int position, View convertView, ViewGroup parent, Context cxt);
}
