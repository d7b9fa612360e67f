package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the cocos2d-x engine's activity: no renderer and no GL thread. It loads the game's
 * native library and runs GL-thread tasks on the UI thread.
 */
public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onLoadNativeLibraries();
	}

	protected void onLoadNativeLibraries() {
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * UI thread here, unlike cocos2d-x's GL render thread.
	 */
	public void runOnGLThread(Runnable task) {
		runOnUiThread(task);
	}
}
