/*
 * Splash screen that colors the system bars and fades the logo in over 1.5 s. After 5 s it posts
 * DispatchRunnable with code 4 on the main thread. Back presses are ignored, so the splash cannot
 * be dismissed early.
 */
package com.control.center.ios.customizable.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.control.center.ios.customizable.R;

import app.control.settings.DispatchRunnable;
import base.BaseActivity;

public class SplashActivity extends BaseActivity {

	public static final int INITIAL_VALUE = 0;

	@Override
	public final void onBackPressed() { }

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Translucent status must be cleared and system bar backgrounds enabled, or the bar colors
		// set below have no effect.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		// Lets the layout extend under the status bar.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		getWindow().setStatusBarColor(Color.parseColor("#2ac792"));
		getWindow().setNavigationBarColor(Color.parseColor("#2ac792"));

		findViewById(R.id.logo).animate().alpha(1.0F).setDuration(1500).start();

		Handler handler = new Handler();
		// The 5 s delay outlasts the 1.5 s fade, so the animation finishes before the handoff.
		handler.postDelayed(new DispatchRunnable(4, this), 5000);
	}

}
