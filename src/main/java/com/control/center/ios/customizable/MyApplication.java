package com.control.center.ios.customizable;

import android.content.Context;

import multidex.MultiDexApplication;
import multidex.MultiDexInstaller;

public class MyApplication extends MultiDexApplication {

	@Override
	public final void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			// Install failures are swallowed and startup carries on.
			MultiDexInstaller.install(this);
		} catch (Exception e) { }
	}
}
