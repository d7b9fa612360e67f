/*
 * Shows a payment result screen built from a string map passed in the "PREPAY_NOTIFY" intent
 * extra. onCreate turns the numeric payChannelType into a label and stores the trade status, then
 * builds a list of title/value rows. It passes that list to generateUI, which builds the whole
 * view tree in code. The notify map and transStatus are set before any view is built, and every
 * builder reads them. The confirm button and the back key both end the activity with result code 1
 * and a "success" or "fail" extra, chosen by matching transStatus against two config constants.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.inner_plugin.prepay_plugin.view.adapter.PluginOrderDescShowAdapter;
import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 展示支付结果
 */

public class NotifyActivity extends Activity {

	/**
	 * Incoming result map; onCreate changes it in place by replacing payChannelType with a label,
	 * and later row and amount views read from it.
	 */
	private HashMap<String, String> notify = null;
	/**
	 * Taken from mhtTradeStatus; the result constants decide what is returned, and the literal
	 * "支付失败" decides failure styling.
	 */
	private String transStatus = null;

	private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

	@SuppressLint("NewApi")
	private void addBackMerchantButton(LinearLayout parentLayout) {

		RelativeLayout buttonShadeLayout = new RelativeLayout(this);//阴影
		buttonShadeLayout.setBackgroundColor(PluginConfig.color.white);
		buttonShadeLayout.setAlpha(1);
		// Height 0 with weight 3.5 gives this block 3.5 of the main layout's 10 weight units; the
		// title bar has a fixed height and no weight.
		LayoutParams shadeParams = new LayoutParams(MATCH_PARENT, 0, 3.5f);

		Button backMerchantButton = new Button(this);
		GradientDrawable backgroundGradient = PluginTools.drawBorder(PluginTools.dip2px(2), PluginConfig.color.thin_blue, 10);
		backgroundGradient.setColor(PluginConfig.color.thin_blue);
		backMerchantButton.setBackground(backgroundGradient);
		backMerchantButton.setText("知道了");
		backMerchantButton.setTextColor(Color.WHITE);
		backMerchantButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		backMerchantButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checks are independent; if the status matches neither constant, the click
				// does nothing and the screen stays open.
				if (transStatus.equals(PluginConfig.PLUGIN_TRADE_SUCCESS_RESULT)) jumpMerActivity("success");
				if (transStatus.equals(PluginConfig.PLUGIN_TRADE_FAIL_RESULT))    jumpMerActivity("fail");
			}
		});

		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		buttonParams.setMargins(PluginTools.dip2px(24), 0, PluginTools.dip2px(24), 0);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonShadeLayout.addView(backMerchantButton, buttonParams);
		parentLayout.addView(buttonShadeLayout, shadeParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The extra must be a HashMap of strings, and payChannelType must parse as an integer. It
		// is replaced before preOrderMessage runs, so the row shows the label, not the code.
		this.notify = (HashMap<String, String>) getIntent().getSerializableExtra("PREPAY_NOTIFY");
		this.notify.put("payChannelType", judgePayType(Integer.valueOf(notify.get("payChannelType"))));
		// Must be set before generateUI, because the status row, the failure-reason row and the
		// button handler all read it.
		this.transStatus = notify.get("mhtTradeStatus");
		generateUI(preOrderMessage(notify));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key event returns true and is consumed; back closes the screen only when the
		// status matches one of the two result constants.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (transStatus.equals(PluginConfig.PLUGIN_TRADE_SUCCESS_RESULT)) jumpMerActivity("success");
			if (transStatus.equals(PluginConfig.PLUGIN_TRADE_FAIL_RESULT))    jumpMerActivity("fail");
		}
		return true;
	}

	private void jumpMerActivity(String payResult) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("pay_result", payResult);
		intent.putExtras(bundle);
		// The launching activity receives result code 1 and reads the outcome from the
		// "pay_result" extra.
		setResult(1, intent);
		finish();
	}

	private void addData(ArrayList<HashMap<String, String>> orders, String order_str, String order_code){
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("title", order_str);
		// The value is looked up by key in the notify map; a missing key puts null in the row.
		order.put("value", notify.get(order_code));
		orders.add(order);
	}

	/**
	 * 16 maps to 点卡支付, 19 to 充值卡支付, and any other code to 其他支付方式; for example, "19" parsed in
	 * onCreate becomes 充值卡支付.
	 */
	private String judgePayType(int operator){
		String payResult = "";
		switch (operator){
			case 16: payResult = "点卡支付";break;
			case 19: payResult = "充值卡支付";break;
			default: payResult = "其他支付方式";break;
		}
		return payResult;
	}

	@SuppressLint("NewApi")
	private void addTransStatusShow(LinearLayout parentLayout){
		LinearLayout statusLayout = new LinearLayout(this);
		statusLayout.setOrientation(LinearLayout.HORIZONTAL);
		statusLayout.setGravity(Gravity.CENTER_VERTICAL);
		statusLayout.setBackgroundColor(PluginConfig.color.white);
		// Weight 1.5 of the main layout's 10 units.
		LayoutParams statusParams = new LayoutParams(MATCH_PARENT, 0, 1.5f);

		ImageView statusImage = new ImageView(this);
		// Only the exact text "支付失败" selects the error icon and orange text; every other status
		// shows ok.png with green text.
		if (this.transStatus.equals("支付失败")){
			statusImage.setImageBitmap(PluginTools.scaleDrawable(this, "error.png", 40, 40));
		} else {
			statusImage.setImageBitmap(PluginTools.scaleDrawable(this, "ok.png", 40, 40));
		}
		statusImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
		imageParams.setMargins(PluginTools.dip2px(24), 0, PluginTools.dip2px(20), 0);

		TextView statusText = new TextView(this);
		statusText.setGravity(Gravity.CENTER);
		statusText.setText(this.transStatus);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		if (this.transStatus.equals("支付失败")){
			statusText.setTextColor(Color.parseColor("#ff7043"));
		} else {
			statusText.setTextColor(Color.parseColor("#72d572"));
		}
		LinearLayout.LayoutParams statusTextParams = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);

		statusLayout.addView(statusImage, imageParams);
		statusLayout.addView(statusText, statusTextParams);
		parentLayout.addView(statusLayout, statusParams);
	}

	private void addOrderMessageShow(LinearLayout parentLayout, ArrayList<HashMap<String, String>> orders){
		LinearLayout showOrdersLayout = new LinearLayout(this);
		showOrdersLayout.setOrientation(LinearLayout.VERTICAL);
		showOrdersLayout.setBackgroundColor(Color.WHITE);
		// Inside this block, the amount area takes 4 of 10 weight units and the order list takes
		// 6, while the divider keeps a fixed 2dp height outside the weights.
		showOrdersLayout.setWeightSum(10.0F);
		// Weight 5 of the main layout, so the weights 1.5 + 5 + 3.5 fill the sum of 10 below the
		// title bar.
		LayoutParams layoutParams = new LayoutParams(MATCH_PARENT, 0, 5.0f);

		LinearLayout payMoneyLayout = new LinearLayout(this);
		payMoneyLayout.setOrientation(LinearLayout.VERTICAL);
		payMoneyLayout.setGravity(Gravity.CENTER);
		payMoneyLayout.setBackgroundColor(Color.WHITE);
		LayoutParams moneyLayoutParams = new LayoutParams(MATCH_PARENT, 0, 4.0F);

		TextView merchantNameText = new TextView(this);
		merchantNameText.setTextColor(Color.BLACK);
		merchantNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		merchantNameText.setText(this.notify.get("mhtName"));
		LayoutParams merchantNameTextParams = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		merchantNameTextParams.bottomMargin = PluginTools.dip2px(10);

		TextView payMoneyText = new TextView(this);
		payMoneyText.setTextColor(Color.BLACK);
		payMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		payMoneyText.getPaint().setFakeBoldText(true);
		// The converted amount is formatted with two decimals under an English locale, so the
		// decimal separator is a dot on any device.
		String payMoneyStr = String.format(Locale.ENGLISH, "%.2f", PluginTools.moneySwitch(this.notify.get("mhtOrderAmt")));
		payMoneyText.setText("￥" + payMoneyStr);

		LayoutParams payMoneyTextParams = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

		payMoneyLayout.addView(merchantNameText, merchantNameTextParams);
		payMoneyLayout.addView(payMoneyText, payMoneyTextParams);
		showOrdersLayout.addView(payMoneyLayout, moneyLayoutParams);

		ImageView splitLineImage = new ImageView(this);
		splitLineImage.setBackgroundColor(Color.parseColor("#e0e0e0"));
		LayoutParams splitLineParams = new LayoutParams(MATCH_PARENT, PluginTools.dip2px(2));
		splitLineParams.setMargins(PluginTools.dip2px(20), 0, PluginTools.dip2px(20), 0);
		showOrdersLayout.addView(splitLineImage, splitLineParams);

		LinearLayout orderListLayout = new LinearLayout(this);
		orderListLayout.setOrientation(LinearLayout.VERTICAL);
		orderListLayout.setGravity(Gravity.CENTER);
		LayoutParams orderListParams = new LayoutParams(MATCH_PARENT, 0, 6.0F);

		ListView orderLists = new ListView(this);
		// Removes the separator lines between rows; the adapter receives the rows built by
		// preOrderMessage.
		orderLists.setDivider(null);
		orderLists.setAdapter(new PluginOrderDescShowAdapter(this, orders, 25));
		LayoutParams movableOrdersParams = new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		orderListLayout.addView(orderLists, movableOrdersParams);
		showOrdersLayout.addView(orderListLayout, orderListParams);

		parentLayout.addView(showOrdersLayout, layoutParams);
	}

	private void addTitleBar(LinearLayout parentLayout){
		RelativeLayout titleBarLayout = new RelativeLayout(this);
		titleBarLayout.setBackgroundColor(PluginConfig.color.thin_blue);
		LayoutParams titleParams = new LayoutParams(MATCH_PARENT, PluginTools.dip2px(56));

		ImageView logoImage = new ImageView(this);
		logoImage.setImageBitmap(PluginTools.scaleDrawable(this, "logo.png", 150, 20));
		logoImage.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams logoImageParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		logoImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBarLayout.addView(logoImage, logoImageParams);

		parentLayout.addView(titleBarLayout, titleParams);
	}

	private void generateUI(ArrayList<HashMap<String, String>> orders){

		// Must come before setContentView, because Android rejects window feature requests after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setWeightSum(10.0F);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		mainLayout.setBackgroundColor(PluginConfig.color.white);
		setContentView(mainLayout);

		// The order of these calls sets the top-to-bottom order on screen: title, status, order
		// details, button.
		addTitleBar(mainLayout);
		addTransStatusShow(mainLayout);
		addOrderMessageShow(mainLayout, orders);
		addBackMerchantButton(mainLayout);
	}

	private ArrayList<HashMap<String, String>> preOrderMessage(HashMap<String, String> orderMessage){

		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

		addData(result, "商品名称", "mhtOrderName");
		addData(result, "交易订单号", "mhtOrderNo");
		addData(result, "处理时间", "responseTime");
		addData(result, "支付方式", "payChannelType");
		addData(result, "交易状态", "mhtTradeStatus");
		// orderMessage is the same map as notify, so a failure-reason row is added only when it
		// holds responseMsg and the status is exactly "支付失败"; otherwise there are five rows.
		if (orderMessage.containsKey("responseMsg") && this.transStatus.equals("支付失败")) addData(result, "失败原因", "responseMsg");
		return result;

	}

}
