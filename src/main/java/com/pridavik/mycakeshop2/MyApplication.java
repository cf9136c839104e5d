/*
 * Application subclass whose onCreate only calls the framework default.
 */
package com.pridavik.mycakeshop2;

import android.app.Application;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
