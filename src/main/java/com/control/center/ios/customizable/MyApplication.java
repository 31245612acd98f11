/*
 * Application class that installs multidex support right after the base context is attached,
 * swallowing any exception that install throws.
 */
package com.control.center.ios.customizable;

import android.content.Context;

import androidx.multidex.MultiDexApplication;
import androidx.multidex.MultiDex;

public class MyApplication extends MultiDexApplication {

	@Override
	public final void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			MultiDex.install(this);
		} catch (Exception e) { }
	}
}
