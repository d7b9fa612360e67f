/*
 * Builds the shared screen frame for plugin pages: a 56dp header strip with a scrollable body
 * below it, which subclasses fill through addBody. Two header variants are built once in the
 * constructor and kept in a list. generateUiTemplate picks one by index, assembles the root layout
 * and only then calls addBody, so the header and scroll container already exist when the body is
 * built. Tapping the back arrow in the first header returns the text set by setBack_data to the
 * calling activity and finishes it. A helper sets a ListView's height to the sum of its rows'
 * heights plus dividers.
 */
package com.bramelio.plugin.template.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.template.layout.impl.TemplateImpl;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.utils.ViewServer;

import java.util.ArrayList;

/**
 * <p>
 * Title:支付插件主界面框架
 * </p>
 */
public abstract class AbstractTempleUI implements TemplateImpl {

	/**
	 * Hosting activity: the Context for every view created here and the target of setResult and
	 * finish.
	 */
	public Activity visiter = null;
	/**
	 * Screen size in pixels from PluginTools.getScreenHW, with index 0 as width and index 1 as
	 * height.
	 */
	public int SCREEN_WIDTH = 0;
	public int SCREEN_HEIGHT = 0;
	/**
	 * Sent back as "pay_result" when the header back arrow is tapped; null until setBack_data is
	 * called.
	 */
	private String back_data = null;
	protected RelativeLayout root = null;
	protected LinearLayout root_header = null;
	protected RelativeLayout root_body = null;
	protected LinearLayout root_bottom = null;
	protected RelativeLayout root_foot = null;
	/**
	 * Header variants indexed in the order generateHeaders adds them: 0 is the back-arrow header,
	 * 1 the logo-only header.
	 */
	private ArrayList<HeaderView> headers = null;

	/**
	 * 设置参数
	 * 
	 * @param visiter
	 */
	public AbstractTempleUI(Activity visiter) {
		this.visiter = visiter;

		int[] size = PluginTools.getScreenHW(visiter);

		SCREEN_WIDTH = size[0];
		SCREEN_HEIGHT = size[1];
		headers = new ArrayList<HeaderView>();
		// generateHeaders runs inside the constructor, so a subclass override executes before that
		// subclass's own field initializers have run.
		this.generateHeaders();
	}

	/**
	 * 界面跳转封装回商户activity
	 * 
	 * @param pay_result
	 */
	private void jumpMerActivity(String pay_result) {
		// Result code 1 with pay_result in the extras goes to the activity that started visiter;
		// finishing visiter then returns control there.
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putString("pay_result", pay_result);
		intent.putExtras(bd);
		visiter.setResult(1, intent);
		visiter.finish();
	}

	/**
	 * 生成框架主体
	 * 
	 * @param root_body
	 * @param flag
	 */
	protected abstract void addBody(RelativeLayout root_body, boolean flag);

	/**
	 * 添加底部
	 * 
	 * @return
	 */
	protected LinearLayout addFoot() {
		// Returns a detached horizontal strip with the slogan centred at the bottom; the caller
		// chooses the params it is added with.
		LinearLayout foot_lout = new LinearLayout(visiter);
		foot_lout.setOrientation(LinearLayout.HORIZONTAL);
		foot_lout.setBackgroundColor(PluginConfig.color.white);
		foot_lout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);

		TextView footView = new TextView(visiter);
		footView.setText("勇敢 · 简单 · 温暖");
		footView.setTextColor(PluginConfig.color.black);
		footView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PluginConfig.dimens.body_foot_slogan_22sp);// 文字大小
		footView.setGravity(Gravity.CENTER);
		foot_lout.addView(footView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		return foot_lout;
	}

	/**
	 * 生成抬头视图
	 * 
	 * @param which
	 * @param root_header
	 */
	protected void addHeader(int which, LinearLayout root_header) {
		// With the default generateHeaders, which must be 0 or 1, or get throws
		// IndexOutOfBoundsException. Each stored header is a single view that can have only one
		// parent, so this can attach it once per instance.
		HeaderView headerv = headers.get(which);
		root_header.addView(headerv.layout, headerv.lparams);
	}

	/**
	 * 抬头1(后退及logo)
	 * 
	 * @return
	 */
	protected HeaderView createHeader1() {

		RelativeLayout header_cont_rl = new RelativeLayout(visiter);
		header_cont_rl.setBackgroundColor(PluginConfig.color.thin_blue);
		// MATCH_PARENT height lets this header fill the 56dp root_header strip it is placed in.
		LinearLayout.LayoutParams header_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		ImageView header_back_img = new ImageView(visiter);
		header_back_img.setBackgroundColor(PluginConfig.color.thin_blue);
		header_back_img.setImageBitmap(PluginTools.scaleDrawable(
				visiter, "back.png", 30, 20 ));

		// ScaleType.CENTER centres the arrow inside the 60dp-wide touch area, and the 10dp right
		// padding moves it toward the left edge.
		header_back_img.setPadding(0, 0, PluginTools.dip2px(10), 0);
		header_back_img.setScaleType(ScaleType.CENTER);
		RelativeLayout.LayoutParams back_lp = new RelativeLayout.LayoutParams(
				PluginTools.dip2px(60), LayoutParams.MATCH_PARENT);

		back_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		back_lp.addRule(RelativeLayout.CENTER_VERTICAL);

		ImageView header_title_img = new ImageView(visiter);
		header_title_img.setImageBitmap(PluginTools.scaleDrawable(
				visiter, "logo.png", 150, 20));
		header_title_img.setScaleType(ScaleType.CENTER);
		RelativeLayout.LayoutParams ln_lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		ln_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ln_lp.addRule(RelativeLayout.CENTER_VERTICAL);

		header_cont_rl.addView(header_back_img, back_lp);
		header_cont_rl.addView(header_title_img, ln_lp);

		header_back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// back_data is read at click time, so a value set after the header was built is
				// still the one returned.
				jumpMerActivity(back_data);
			}
		});

		return new HeaderView(header_cont_rl, header_lp);
	}

	/**
	 * 抬头2(logo居中)
	 * 
	 * @return
	 */
	protected HeaderView createHeader2() {

		RelativeLayout header_cont_rl = new RelativeLayout(visiter);
		header_cont_rl.setBackgroundColor(PluginConfig.color.thin_blue);
		// Fixed 56dp height, matching the root_header strip this header is added to.
		LinearLayout.LayoutParams header_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PluginTools.dip2px(56));

		ImageView header_title_img = new ImageView(visiter);
		header_title_img.setImageBitmap(PluginTools.scaleDrawable(
				visiter, "logo.png", 150, 20));
		header_title_img.setScaleType(ScaleType.CENTER);
		RelativeLayout.LayoutParams ln_lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		ln_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ln_lp.addRule(RelativeLayout.CENTER_VERTICAL);

		header_cont_rl.addView(header_title_img, ln_lp);

		return new HeaderView(header_cont_rl, header_lp);
	}

	/**
	 * 生成抬头视图
	 */
	protected void generateHeaders() {
		headers.add(createHeader1());
		headers.add(createHeader2());
	}

	@Override
	public RelativeLayout generateUiTemplate(int which, boolean flag) {
		// Android accepts requestWindowFeature only before the activity's content is set, so this
		// method has to run before setContentView.
		visiter.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题

		root = new RelativeLayout(visiter);
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		root_header = new LinearLayout(visiter);
		// The id is what lets the body scroll view be placed BELOW the header inside the
		// RelativeLayout root.
		root_header.setId(PluginConfig.id.HEADER_TITLE_ID);
		RelativeLayout.LayoutParams rl_header_lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PluginTools.dip2px(56));

		ScrollView root_body_scroll = new ScrollView(visiter);
		root_body_scroll.setId(PluginConfig.id.ROOT_BODY_SCROLL_ID);
		root_body_scroll.setBackgroundColor(PluginConfig.color.white);
		// fillViewport stretches root_body to at least the visible height, so views aligned to
		// root_body's bottom reach the screen bottom when content is short.
		root_body_scroll.setFillViewport(true);
		root_body_scroll.setVerticalScrollBarEnabled(false);
		// Body height is the configured screen height minus the 56dp header, so header and body
		// together span that height.
		RelativeLayout.LayoutParams ll_body_lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,PluginConfig.dimens.screen_height
				- PluginTools.dip2px(56));
		ll_body_lp.addRule(RelativeLayout.BELOW, root_header.getId());
		root_body_scroll.setLayoutParams(ll_body_lp);

		root_body = new RelativeLayout(visiter);

		FrameLayout.LayoutParams body_rl_lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root_body_scroll.addView(root_body, body_rl_lp);

		root_foot = new RelativeLayout(visiter);
		root_foot.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		root_foot.setBackgroundColor(PluginConfig.color.white);
		root_foot.setFocusable(false);
		RelativeLayout.LayoutParams rl_foot_lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PluginTools.dip2px(30));
		rl_foot_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root_foot.setLayoutParams(rl_foot_lp);

		root.addView(root_header, rl_header_lp);
		root.addView(root_body_scroll);

		ViewServer.get(visiter).addWindow(visiter);
		// Header and body are filled only after root holds both containers. addBody is the
		// subclass hook and receives flag unchanged.
		addHeader(which, root_header);
		addBody(root_body, flag);
		return root;
	}

	protected LinearLayout getRoot_header() {
		return root_header;
	}

	public void setBack_data(String back_data) {
		this.back_data = back_data;
	}

	/**
	 * listview适配
	 */
	protected void setListViewHeightBasedOnChildren(ListView listView) {

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// Each row is built fresh with a null convertView and measured with measure(0, 0),
			// meaning unspecified width and height, so it reports its natural size. For a detached
			// row, getRootView returns the row itself.
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView).getRootView();
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			// The list must already have layout params, since they are edited in place. Example:
			// four 105px rows with a 2px divider give 420 + 2 * 3 = 426px; an empty adapter gives
			// minus one divider height.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Pairs a header view with the LinearLayout params it is added with; addHeader reads its
	 * private fields directly.
	 */
	protected static class HeaderView {
		private RelativeLayout layout = null;
		private LinearLayout.LayoutParams lparams = null;

		public HeaderView(RelativeLayout layout,
				LinearLayout.LayoutParams lparams) {
			this.layout = layout;
			this.lparams = lparams;
		}
	}
}
