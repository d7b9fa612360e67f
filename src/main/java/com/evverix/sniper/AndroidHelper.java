/*
 * Keeps the AppActivity given to init in a static field, replacing any earlier one.
 */
package com.evverix.sniper;

public class AndroidHelper {

	private static AppActivity sContext = null;

	public static void init(AppActivity appContext){
		sContext = appContext;
	}
}
