/*
 * Renders each entry of a list of string maps as a fixed-height white row for a ListView. The
 * "title" value is pinned to the left and the "value" value to the right, both in grey 15dp text
 * inset 24dp from the edges. The list and the row height are given once at construction and read
 * on every getView call.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.HashMap;

public class PluginOrderDescShowAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> data;
    private Context context;
    private int line_height;
    private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * line_height is in dp and goes through PluginTools.dip2px for every row. The list is kept by
     * reference, not copied.
     */
    public PluginOrderDescShowAdapter(Context context, ArrayList<HashMap<String, String>> data, int line_height) {
        this.data = data;
        this.context = context;
        this.line_height = line_height;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on each call and convertView is not reused.
        RelativeLayout rl = new RelativeLayout(context);
        rl.setBackgroundColor(Color.WHITE);
        // The row is given AbsListView params because its parent is the list view, with a fixed
        // height rather than WRAP_CONTENT.
        AbsListView.LayoutParams rl_lp = new AbsListView.LayoutParams(MATCH_PARENT, PluginTools.dip2px(line_height));
        rl.setLayoutParams(rl_lp);

        TextView key_label = new TextView(context);
        key_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        key_label.setTextColor(Color.parseColor("#9e9e9e"));
        key_label.setText(data.get(position).get("title"));
        RelativeLayout.LayoutParams key_label_lp = new RelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        key_label_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        key_label_lp.leftMargin = PluginTools.dip2px(24);

        TextView key_value_label = new TextView(context);
        key_value_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        key_value_label.setTextColor(Color.parseColor("#9e9e9e"));
        // Every map must hold a "title" entry, since equals is called on it directly. A row titled
        // "失败原因" draws its value in red instead of grey.
        if (data.get(position).get("title").equals("失败原因")){
        	key_value_label.setTextColor(Color.RED);
        }
        key_value_label.setText(data.get(position).get("value"));
        RelativeLayout.LayoutParams key_value_label_lp = new RelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        key_value_label_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        key_value_label_lp.rightMargin = PluginTools.dip2px(24);

        rl.addView(key_label, key_label_lp);
        rl.addView(key_value_label, key_value_label_lp);
        return rl;
    }
}
