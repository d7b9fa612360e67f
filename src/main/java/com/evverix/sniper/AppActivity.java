/*
 * Hosts the Cocos2d-x game and sets up platform services at launch. onCreate stores itself in a
 * static reference, starts DKPlatform initialisation, hands itself to AndroidHelper and
 * PurchaseHelper, then restarts the notification service. Initialisation runs in two stages:
 * bdgameInit runs only after the first callback reports function_code 5001.
 */
package com.evverix.sniper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
	
	/**
	 * Set in onCreate and returned by getContext, so it is null until the activity has been
	 * created.
	 */
	public static Context STATIC_REF = null;
	private ProgressDialog mProgressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		STATIC_REF = this;
		
		initSDK();
		
		AndroidHelper.init(this);
		PurchaseHelper.init(this);
		startNotificationService();		
	}
    
	private void startNotificationService(){
		Intent serviceIntent = new Intent();
        serviceIntent.setAction("notificationService");
        serviceIntent.setPackage(getPackageName());
        // Stopping first tears down any running instance, so the start below builds the service
        // again instead of sending another start command to the old one.
        this.stopService(serviceIntent);
        this.startService(serviceIntent);
	}
	
	public void showProgressDialog(){
		// The dialog is created once and then reused, so repeated calls never build a second
		// dialog or show it twice.
		if(mProgressDialog==null){
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("加载中...");
		}
		if(!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
	}
	public void dismissProgressDialog(){
		if(mProgressDialog!=null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
    private void initSDK(){
    	IDKSDKCallBack bdplatforminitcallBack = new IDKSDKCallBack(){
			@Override
			public void onResponse(String response) {
				// Parse failures are printed and swallowed, so a malformed response means initAds
				// never runs.
				try{
					// function_code == 5001 表示初始化成功
					JSONObject initJsonObj = new JSONObject(response);
					int bstatuscode = initJsonObj.getInt("function_code");
					if(bstatuscode == 5001) {
						AppActivity.this.initAds();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		DKPlatform.getInstance().init(this, true,
				DKPlatformSettings.SdkMode.SDK_PAY, null, null,
				bdplatforminitcallBack);
	}

	private void initAds() {
		IDKSDKCallBack initcompletelistener = new IDKSDKCallBack() {
			@Override
			public void onResponse(String response) {
			    Log.d("AppActivity", "bggameInit success");
			}
		};
		DKPlatform.getInstance().bdgameInit(AppActivity.this, initcompletelistener);
	}
    

	@Override
	protected void onLoadNativeLibraries()
	{
		super.onLoadNativeLibraries();
	}
	@Override
	protected void onPause() {
	    DKPlatform.getInstance().pauseBaiduMobileStatistic(this);
	    super.onPause();
	}
	
	@Override
	protected void onResume() {
	    DKPlatform.getInstance().resumeBaiduMobileStatistic(this);
	    super.onResume();
	}
	
	public static Context getContext(){
		return STATIC_REF;
	}
}
