/*
 * Connects in-game purchases between native code and the DKPlatform pay center. order records the
 * product id, and orderBySim reads its name, price and pay code through native getPayDataStr, then
 * opens the pay center on the UI thread. RechargeCallback reads function_status_code, shows a
 * toast, and reports 1 or 0 to native billingCallBack on the GL thread. init must run first,
 * because every static method uses sContext and helper.
 */
package com.evverix.sniper;

import android.util.Log;
import android.widget.Toast;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import org.json.JSONObject;

public class PurchaseHelper {

	private static PurchaseHelper helper;
	private static String TAG = PurchaseHelper.class.getName();
	private static AppActivity sContext = null;
	private static int currGid = 0;
	
	public PurchaseHelper(){
		
	}
	public static void init(AppActivity appContext){
		sContext = appContext;
		helper = new PurchaseHelper();
	}
	
	public static void order(int gid){
		currGid = gid;	
		orderBySim();
	}
	
	public native String getPayDataStr(int pid, String param); 
	
	public static void orderBySim(){
		// The three lookups run on the calling thread; only the pay center call is posted to the
		// UI thread.
		String productName = helper.getPayDataStr(currGid, "ProductName");
		String productPrice = helper.getPayDataStr(currGid, "Price");
		String baiduPaycode = helper.getPayDataStr(currGid, "Baidu");
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int tempProductPrice = Integer.parseInt(productPrice);
				// Integer division turns the native price into the amount passed on; for example
				// "650" becomes "6". A non-numeric price throws inside this runnable.
				tempProductPrice = tempProductPrice / 100;
					
				GamePropsInfo mGamePropsInfo = new GamePropsInfo( baiduPaycode,"" + tempProductPrice, productName, "");
				DKPlatform.getInstance().invokePayCenterActivity(sContext, mGamePropsInfo, null, null, null, null, helper.RechargeCallback);
			}
		});
	}
	IDKSDKCallBack RechargeCallback = new IDKSDKCallBack() {
		
		@Override
		public void onResponse(String paramString){
		    Log.d("Purchase Log", paramString);
			try {
				JSONObject levelJsonObj = new JSONObject(paramString);
				int mStatusCode = levelJsonObj.getInt("function_status_code");

				// 3010 is the only code treated as success. Every other code, listed or not, calls
				// payFailed before its toast.
				if (mStatusCode == 3010) {
					Toast.makeText(sContext, "道具购买成功!",
							Toast.LENGTH_LONG).show();
					paySuccess();
				} else {
					payFailed();
					if (mStatusCode == 3015) {
						Toast.makeText(sContext, "用户透传数据不合法",
								Toast.LENGTH_LONG).show();
					} else if (mStatusCode == 3014) {
						Toast.makeText(sContext, "玩家关闭支付中心",
								Toast.LENGTH_LONG).show();
					} else if (mStatusCode == 3011) {
						Toast.makeText(sContext, "购买失败",
								Toast.LENGTH_LONG).show();
					} else if (mStatusCode == 3013) {
						Toast.makeText(sContext, "购买出现异常",
								Toast.LENGTH_LONG).show();
					} else if (mStatusCode == 3012) {
						Toast.makeText(sContext, "玩家取消支付",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(sContext, "未知情况",
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e2) {
				// A response that is not JSON, or that lacks the field, reports neither success
				// nor failure to native code.
				e2.printStackTrace();
			}
		}
	};
	
	public static void paySuccess(){
		sContext.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				helper.billingCallBack(1);
			}
		});	
	}
	
	public static void payFailed(){
		sContext.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				helper.billingCallBack(0);
			}
		});	
	}
	public native void billingCallBack(int result);
}
