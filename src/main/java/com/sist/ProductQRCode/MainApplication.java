/*
 * Loads a native library and calls a helper once at class load; onCreate only defers to
 * Application.
 */
package com.sist.ProductQRCode;

import android.app.Application;

import com.secidea.helper.NativeHelper;

public class MainApplication extends Application {
	static {
		System.loadLibrary("secidea-native");
		NativeHelper.a(MainApplication.class, 1);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
