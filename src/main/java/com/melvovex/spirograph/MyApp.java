/*
 * Application subclass that stores itself in a static field during onCreate. Static code can then
 * reach a Context and the screen's longer pixel side. Both static getters need onCreate to have
 * run first.
 */
package com.melvovex.spirograph;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

public class MyApp extends Application {
	private static MyApp app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public static Context getContext() {
		return app;
	}

	public static int getBigSize() {
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// For example, 1080x1920 gives 1920 in either orientation.
		return Math.max(dm.widthPixels, dm.heightPixels);
	}
}
