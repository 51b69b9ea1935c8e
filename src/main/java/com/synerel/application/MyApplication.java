/*
 * Saves the application context in a static field when the process starts, so code without a
 * Context can fetch it. getAppContext returns null until onCreate has run.
 */
package com.synerel.application;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this.getApplicationContext();
	}

	public static Context getAppContext() {
		return appContext;
	}
}
