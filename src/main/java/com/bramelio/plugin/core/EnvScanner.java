/*
 * Static checks for whether the host app and device can run the plugin: an active network
 * connection, whether the app's manifest declares every permission in a fixed list, whether the
 * caller runs on a thread named "main", and reading the device's line-1 phone number. The methods
 * share only the static permission list, which is filled once when the class loads. No method
 * depends on another's result, so callers may use them in any order.
 */
package com.bramelio.plugin.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * 用于扫描环境中是否满足插件运行条件
 */

public class EnvScanner {

	/**
	 * Required permissions, filled once by the static block below; checkPermissionOfApp succeeds
	 * only if every entry is declared.
	 */
	private static ArrayList<String> mustPermissions = new ArrayList<>();
	static {
		mustPermissions.add(Manifest.permission.INTERNET);
		mustPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
		mustPermissions.add(Manifest.permission.CHANGE_NETWORK_STATE);
		mustPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		mustPermissions.add(Manifest.permission.READ_PHONE_STATE);
		mustPermissions.add(Manifest.permission.ACCESS_WIFI_STATE);
	}
	/**
	 * 检查当前运行环境是否有联网
	 * 
	 * @param context
	 * @return true表示联网成功
	 */
	public static boolean checkNetStatus(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null
				&& connectivity.getActiveNetworkInfo() != null) {
			// A null ConnectivityManager or no active network yields false; otherwise the result
			// is the connected flag of the active network.
			return connectivity.getActiveNetworkInfo().isConnected();
		}
		return false;
	}

	/**
	 * 检查当前应用是否已声明全部所需权限
	 * 
	 * @param currentActivity
	 * @return true表示所需权限均已声明
	 */
	public static boolean checkPermissionOfApp(Activity currentActivity) {

		// Any exception, such as an unknown package name or a null requestedPermissions array when
		// the manifest declares none, falls through to return false.
		try {
			PackageManager packageManager = currentActivity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					currentActivity.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			String[] requestPermissions = packageInfo.requestedPermissions;
			// Counts required permissions found among the declared ones; the inner break counts
			// each required entry at most once. If five of the six are declared, the count is 5,
			// not 6, and the method returns false.
			int currentPermissionNum = 0;
			for (String mustPermission : mustPermissions) {
				for (String currentPermission : requestPermissions) {
					if (currentPermission.equalsIgnoreCase(mustPermission)) {
						currentPermissionNum++;
						break;
					}
				}
			}
			if (currentPermissionNum == mustPermissions.size()) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 检查当前运行的线程是否是主线程
	 */
	public static boolean checkThreadType() {
		// Decides by the thread's name, ignoring case, so any thread named "main" passes.
		if (Thread.currentThread().getName().equalsIgnoreCase("main")) {
			return true;
		}
		return false;
	}

	/**
	 * 获取当前设备中手机号
	 * 
	 * @param context
	 */
	public static String getNativePhoneNumber(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the telephony service's line-1 number unchanged, with no check for null or
		// empty.
		return telephonyManager.getLine1Number();
	}

}
