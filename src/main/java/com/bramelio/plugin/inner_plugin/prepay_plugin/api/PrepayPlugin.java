/*
 * Starts a prepaid-card payment. pay saves the calling activity and the order map in static
 * fields, shows a progress dialog and runs a background task that asks DevPlatTradeClient to
 * initialise the plugin. When the task finishes on the UI thread, it dismisses the dialog and
 * either shows an error toast or combines the saved order fields with the init response and opens
 * PrePayActivity for a result. Because this state is static, a second pay call before the first
 * task ends replaces the activity and order map that the first task will read.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bramelio.plugin.core.DevPlatTradeClient;
import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.PrePayActivity;
import com.bramelio.plugin.view.BramelioProgressDialog;

import java.util.HashMap;

/**
 * 点卡支付的插件入口
 * 
 */
public class PrepayPlugin {

	private static Activity activity = null;
	private static ProgressDialog progressDialog = null;
	private static HashMap<String, String> params = null;//支付订单信息

	/**
	 * 点卡支付插件启动方法
	 * 
	 * @param act
	 *            调用充值插件的Activity对象
	 */
	public static void pay(Activity act, String requestParams,
			HashMap<String,String> payInfo,String payChannelType) {
		activity = act;
		params = payInfo;
		// 加载栏
		progressDialog = new BramelioProgressDialog(activity, null, "点卡支付加载中",
				false, 0);
		// A null activity or null or empty request string ends the flow with a toast; the task
		// runs only when both are present.
		if (activity == null || requestParams == null
				|| requestParams.equals("")) {
			showMessageDialog("传入参数不能为空");
		} else {
			progressDialog.show();
			// doInBackground reads the arguments by position: the request string is index 0 and
			// the channel type is index 1.
			new PrePayPluginIniProgress().execute(requestParams,payChannelType);
		}
	}

	/**
	 * 初始化点卡支付插件，并在完成后跳转到点卡支付页面
	 * 
	 */
	private static class PrePayPluginIniProgress extends
			AsyncTask<String, Integer, HashMap<String, String>> {
		// 初始化插件
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			String payParam = params[0];
			String payChannelType = params[1];
			HashMap<String, String> initResponse = DevPlatTradeClient
					.initPrePayPlugin(payParam,payChannelType);
			if (initResponse != null) {
				// The channel type is copied into the response so that onPostExecute can pass it
				// to the next screen.
				initResponse.put("payChannelType", payChannelType);
			}
			
			return initResponse;
		}
		// 回调通知加载栏已经完成，并判断后续操作
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// There are three failure branches, and each dismisses the dialog first: a null
			// response, a missing responseCode, and any code other than A001, which shows the
			// server's responseMsg.
			if (result == null ) {
				progressDialog.dismiss();
				showMessageDialog("网络环境不通畅,请稍后重试");
			}else if(!result.containsKey("responseCode")){
				progressDialog.dismiss();
				showMessageDialog("支付失败,请稍后重试");
			}
			else {
				if(!result.get("responseCode").equals("A001")){
					progressDialog.dismiss();
					showMessageDialog(result.get("responseMsg"));
					return;
				}
				progressDialog.dismiss();
				
				// The merchant fields come from the static params saved by pay, not from the
				// doInBackground argument of the same name; appId, dotCardInfo and payChannelType
				// come from the init response.
				HashMap<String, String> prepayData = new HashMap<String, String>();
				prepayData.put("mhtOrderName", params.get("mhtOrderName"));  //接受商户传入的商品名称
				prepayData.put("mhtName", params.get("mhtName"));   //接受商户传入的商户名称
				prepayData.put("mhtOrderNo", params.get("mhtOrderNo"));  //接受商户传入的订单号
				prepayData.put("mhtOrderAmt", params.get("mhtOrderAmt"));  //接受商户传入的订单金额
				prepayData.put("nowPayOrderNo", params.get("nowPayOrderNo"));//接受商户传入的现在支付订单号
				prepayData.put("orderSysReserveSign", params.get("orderSysReserveSign"));  //接受商户传入的交易签名
				prepayData.put("appId",result.get("appId"));  //appId
				prepayData.put("dotCardInfo",result.get("dotCardInfo"));  //点卡信息
				prepayData.put("payChannelType",result.get("payChannelType"));  //支付渠道类型
				Intent intent = new Intent(activity, PrePayActivity.class);// 跳转到PrePayActivity执行点卡支付操作
				intent.putExtra("PREPAY_DATA", prepayData);
				// Request code 0 means the outcome is delivered to the caller's onActivityResult.
				activity.startActivityForResult(intent, 0);
			}
		}
	}
	
	/**
	 * 弹出消息框
	 * 
	 * @param msg
	 */
	private static void showMessageDialog(String msg) {
		// The toast uses the static activity as its context.
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

}
