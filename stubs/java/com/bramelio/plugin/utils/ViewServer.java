package com.bramelio.plugin.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the hierarchy-viewer debug server, not rebuilt: it keeps the windows added and
 * serves nothing.
 */
public class ViewServer {
	private static ViewServer server = null;
	private final ArrayList<Activity> windows = new ArrayList<Activity>();

	public static ViewServer get(Context context) {
		if (server == null) {
			server = new ViewServer();
		}
		return server;
	}

	public void addWindow(Activity activity) {
		windows.add(activity);
	}
}
