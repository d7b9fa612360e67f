/*
 * Application subclass that adds nothing to the default startup.
 */
package com.evverix.sniper;

import android.app.Application;

public class MainApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
