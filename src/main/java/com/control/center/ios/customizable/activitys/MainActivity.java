/*
 * Settings screen that swaps one page fragment at a time into contentContainer, chosen by page
 * number. On creation it also stores the real display width, height and status bar height in
 * shared preferences. Page 1 is home: back from any other page returns to it, and back on home
 * leaves the activity.
 */
package com.control.center.ios.customizable.activitys;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;

import com.control.center.ios.customizable.R;

import base.BaseActivity;
import app.control.settings.MainFragment;
import app.control.settings.NotificationColorFragment;
import app.control.settings.NotificationFragment;
import app.control.settings.ShortcutFragment;
import app.control.settings.WallpaperFragment;

public class MainActivity extends BaseActivity {

	/**
	 * Page number of the fragment now shown. It starts at 1 (home), so onCreate opens
	 * MainFragment.
	 */
	public int currentPage = 1;

	public final void showPage(int i) {

		currentPage = i;

		// Every page fragment is a NotificationFragment subclass, so one variable can hold any of
		// them.
		NotificationFragment fragment;
		// Pages 2, 3 and 4 map to shortcut, wallpaper and notification color. Any other value,
		// including 1, falls to MainFragment.
		switch (i) {

			case 2 :
				fragment = new ShortcutFragment();
				break;

			case 3 :
				fragment = new WallpaperFragment();
				break;

			case 4 :
				fragment = new NotificationColorFragment();
				break;

			default :
				fragment = new MainFragment();
		}

		androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
		androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();

		ft.replace(R.id.contentContainer, fragment);
		ft.commit();
	}

	@Override
	public final void onBackPressed() {

		if (currentPage != 1) {

			showPage(1);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		int statusHeight = 0;

		// getRealSize includes the system bars, unlike getSize.
		display.getRealSize(size);

		// Holds width, height and status bar height in that order.
		int[] wh = new int[]{	0, 0, 0};

		wh[0] = size.x;
		wh[1] = size.y;



		try {

			// Looks up the platform dimension by name. A result of 0 means it was not found,
			// leaving the height at 0.
			int stateResId = getResources().getIdentifier("status_bar_height", "dimen", "android");

			if (stateResId > 0) {
				statusHeight = getResources().getDimensionPixelSize(stateResId);
			}

		} catch (Exception e) {

			// The app's own dimension is used only when the lookup throws, not when it simply
			// finds nothing.
			statusHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);

		}
		wh[2] = statusHeight;


		// Zero values are not written, so a value stored earlier under the same key is kept.
		if (wh[0] != 0) {

			getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).edit().putInt("width_s", wh[0]).apply();
		}
		if (wh[1] != 0) {

			getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).edit().putInt("height_s", wh[1]).apply();
		}
		if (wh[2] != 0) {

			getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).edit().putInt("noti_s", wh[2]).apply();
		}

		showPage(currentPage);


	}

}
