package com.duoku.platform.single;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

/**
 * Stand-in for the Baidu single-player SDK (billing and statistics service), not rebuilt: init
 * succeeds (5001), statistics calls are logged, and the pay center answers unpaid (3011) unless a
 * test has called setPaid(true), when it answers paid (3010).
 */
public class DKPlatform {
	private static final String TAG = "DKPlatform";
	private static final DKPlatform instance = new DKPlatform();
	private boolean paid = false;

	public static DKPlatform getInstance() {
		return instance;
	}

	/** For tests only: what the pay center answers next. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode,
			Object gameInfo, Object extra, IDKSDKCallBack callback) {
		Log.d(TAG, "init " + mode);
		callback.onResponse("{\"function_code\":5001}");
	}

	public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
		Log.d(TAG, "bdgameInit");
		callback.onResponse("{}");
	}

	public void pauseBaiduMobileStatistic(Context context) {
		Log.d(TAG, "pauseBaiduMobileStatistic");
	}

	public void resumeBaiduMobileStatistic(Context context) {
		Log.d(TAG, "resumeBaiduMobileStatistic");
	}

	public void invokePayCenterActivity(Context context, GamePropsInfo props, Object arg2,
			Object arg3, Object arg4, Object arg5, IDKSDKCallBack callback) {
		Log.d(TAG, "pay center " + props);
		callback.onResponse("{\"function_status_code\":" + (paid ? 3010 : 3011) + "}");
	}
}
