/*
 * Fills the frame's body with a fixed-proportion order page. An upper section holds a title and
 * the order list, followed by a thin divider and an initially empty lower section, with the slogan
 * footer pinned to the bottom. When flag is true, an extra layout is laid over the bottom edge of
 * that upper block. The getters expose these containers once generateUiTemplate has run addBody;
 * before that they return null.
 */
package com.bramelio.plugin.template.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.template.list.PluginListAdapter;
import com.bramelio.plugin.template.list.impl.ListItemCall;
import com.bramelio.plugin.template.list.item.OrderDescListItemTemplate;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.view.ContentTitleView;
import com.bramelio.plugin.view.DividImageView;

import java.util.ArrayList;

/**
 * 预下单插件页面
 */
public class BaseTempleUI extends AbstractTempleUI {

	/**
	 * Items handed to OrderDescListItemTemplate to populate the order list.
	 */
	private ArrayList<ListItemCall> data = null;
	private LinearLayout body_top_lout = null;
	private LinearLayout body1_lout = null;
	private LinearLayout body2_lout = null;
	private LinearLayout body_bottom_lout = null;
	private LinearLayout body_foot_lout = null;
	/**
	 * Same height as the parent's body scroll view. This initializer runs only after
	 * super(visiter) returns, which is early enough for addBody since generateUiTemplate calls it
	 * later. Code run from the parent constructor would still see 0.
	 */
	private int body_height = PluginConfig.dimens.screen_height
			- PluginTools.dip2px(56);

	/**
	 * 获取展示的列表信息及父类界面参数
	 * 
	 * @param visiter
	 * @param data
	 */
	public BaseTempleUI(Activity visiter, ArrayList<ListItemCall> data) {
		super(visiter);
		this.data = data;
	}

	/**
	 * 为界面添加main_body的样式
	 * 
	 * @param root_body main_body需要添加的layout
	 * @param flag
	 */
	@Override
	protected void addBody(RelativeLayout root_body, boolean flag) {

		body_top_lout = new LinearLayout(visiter);
		body_top_lout.setId(PluginConfig.id.ROOT_BODY_TOP_ID);
		body_top_lout.setOrientation(LinearLayout.VERTICAL);
		body_top_lout.setBackgroundColor(PluginConfig.color.white);
		RelativeLayout.LayoutParams body_top_lout_lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		body_top_lout_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		body1_lout = new LinearLayout(visiter);
		body1_lout.setBackgroundColor(PluginConfig.color.white);
		body1_lout.setOrientation(LinearLayout.VERTICAL);
		// The upper section gets 40% of body_height and the lower one 60% minus 30dp, so with the
		// 4dp divider the block totals body_height minus 26dp. Example: body_height 1000px with
		// dip2px(30) = 90 gives sections of 400px and 510px.
		LinearLayout.LayoutParams body1_lout_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (body_height * 0.4));

		ContentTitleView order_title_tv = new ContentTitleView(visiter,
				"订单详情");
		LinearLayout.LayoutParams body1_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		body1_lp.topMargin = PluginTools.dip2px(8);

		ListView lstView1 = new ListView(visiter);
		// With no divider, getDividerHeight is 0 and rows sit directly against each other.
		lstView1.setDivider(null);
		OrderDescListItemTemplate template = new OrderDescListItemTemplate(data);
		lstView1.setAdapter(new PluginListAdapter(template, visiter));
		// Fixed height for four 35dp rows; extra items scroll inside the list, and fewer leave
		// blank space below.
		LinearLayout.LayoutParams list_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PluginTools.dip2px(35) * 4);
		list_lp.leftMargin = PluginTools.dip2px(24);
		list_lp.rightMargin = PluginTools.dip2px(24);
		list_lp.topMargin = PluginTools.dip2px(5);
		list_lp.bottomMargin=PluginTools.dip2px(20);
		body1_lout.addView(order_title_tv, body1_lp);
		body1_lout.addView(lstView1, list_lp);

		DividImageView divide_view = new DividImageView(visiter);
		LinearLayout.LayoutParams divide_view_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PluginTools.dip2px(4));

		body2_lout = new LinearLayout(visiter);
		body2_lout.setBackgroundColor(PluginConfig.color.white);
		body2_lout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams body2_lout_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (body_height * 0.6)
						- PluginTools.dip2px(30));

		body_top_lout.addView(body1_lout, body1_lout_lp);
		body_top_lout.addView(divide_view, divide_view_lp);
		body_top_lout.addView(body2_lout, body2_lout_lp);

		// body_bottom_lout is created and added only when flag is true, so getBodyBottomLayout
		// returns null for a page built with flag false.
		if (flag) {
			body_bottom_lout = new LinearLayout(visiter);
			body_bottom_lout.setBackgroundColor(PluginConfig.color.white);
			RelativeLayout.LayoutParams body_bottom_lout_lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Lines up with the bottom edge of body_top_lout and overlaps it instead of
			// stacking below it.
			body_bottom_lout_lp.addRule(RelativeLayout.ALIGN_BOTTOM,
					body_top_lout.getId());
			body_bottom_lout.setLayoutParams(body_bottom_lout_lp);
		}

		body_foot_lout = addFoot();
		RelativeLayout.LayoutParams foot_lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The footer sits on root_body's bottom edge, which fillViewport keeps at or below the
		// visible bottom.
		foot_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Children are added in this order, so the bottom layout and footer are drawn above
		// body_top_lout where they overlap.
		root_body.addView(body_top_lout, body_top_lout_lp);
		if (flag) {
			root_body.addView(body_bottom_lout);
		}
		root_body.addView(body_foot_lout, foot_lp);
	}

	public LinearLayout getBodyBottomLayout() {
		return body_bottom_lout;
	}

	public LinearLayout getBodyFoot() {
		return body_foot_lout;
	}

	public LinearLayout getBodyTopBottomLayout() {
		return body2_lout;
	}

	public LinearLayout getBodyTopLayout() {
		return body_top_lout;
	}

	public LinearLayout getBodyTopTopLayout() {
		return body1_lout;
	}

	public RelativeLayout getRootLayout() {
		return root;
	}

	/**
	 * listview适配
	 */
	@Override
	protected void setListViewHeightBasedOnChildren(ListView listView) {

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Same height sum and precondition as the parent version, except each row is measured
		// directly instead of through getRootView.
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}
}
