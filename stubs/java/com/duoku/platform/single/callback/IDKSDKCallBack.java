package com.duoku.platform.single.callback;

/**
 * Stand-in for the Baidu single-player SDK's callback: the SDK answers with a JSON string.
 */
public interface IDKSDKCallBack {
	void onResponse(String response);
}
