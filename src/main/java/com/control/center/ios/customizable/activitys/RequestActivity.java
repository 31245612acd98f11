/*
 * Guides the user through four permissions, coded 0 for write settings, 1 for notification access,
 * 2 for overlay drawing and 3 for accessibility. onCreate queues each code not yet granted.
 * updateFragment then picks the page for the lowest remaining one. onResume runs after the user
 * returns from system settings: it removes codes that are now granted, reruns updateFragment and
 * shows a toast. A launch extra of 4 or 5 skips the queue and shows one fixed page with its own
 * skip listener.
 */
package com.control.center.ios.customizable.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.control.center.ios.customizable.R;

import base.BaseActivity;
import base.PermissionClickListener;
import base.SettingsClickListener;
import base.SkipClickListener;
import app.control.settings.DispatchRunnable;
import app.control.settings.PermissionRequestFragment;
import app.utils.DeviceUtils;

import java.util.PriorityQueue;

public class RequestActivity extends BaseActivity {
	/**
	 * Only code 0 has a named constant; codes 1 to 3 appear as literals throughout.
	 */
	public static final int PERMISSION_WRITE_SETTINGS = 0;
	/**
	 * A PriorityQueue returns its smallest code first, so requests are handled in order 0, 1, 2, 3
	 * whatever order they were added in.
	 */
	public PriorityQueue<Integer> pendingRequests = new PriorityQueue<>();
	public final String logTag = "RequestActivity";
	public PermissionRequestFragment permissionFragment;
	public TextView skipButton;
	/**
	 * -1 matches no code, so the first missing permission always gets a page.
	 */
	public int lastRequest = -1;

	public RequestActivity() {
	}

	// Drops already granted requests and shows the page for the first one still missing; with none left, opens the main screen.
	public final void updateFragment() {
		Log.i(logTag, "updateFragment ");
		permissionFragment = null;

		// A granted head is dropped and the loop goes on. A missing head stops the loop only if
		// its page was not the one shown last; otherwise it is dropped too, so a permission the
		// user skipped is not shown again. Example: the queue holds 0 and 2, both missing, and
		// lastRequest is 0. Code 0 is dropped, then code 2 gets a page.
		while (pendingRequests.size() > 0) {

			int request = pendingRequests.peek();
			boolean isEnabled = false;
			// Any code outside 0 to 3 leaves isEnabled false.
			if (request != 0) {
				if (request != 1) {
					if (request != 2) {
						if (request == 3) {
							isEnabled = DeviceUtils.isAccessibilityServiceEnabled(this);
						}
					} else {
						try {

							// An exception counts as not granted.
							isEnabled = Settings.canDrawOverlays(this);

						} catch (Exception e) {

						}

					}
				} else {

					isEnabled = DeviceUtils.isNotificationAccessGranted(this);
				}
			} else {

				isEnabled = DeviceUtils.canWriteSettings(this);
			}
			if (!isEnabled) {

				if (lastRequest != pendingRequests.peek()) {

					lastRequest = pendingRequests.peek();
					permissionFragment = new PermissionRequestFragment(pendingRequests.peek());
					break;
				}
			}

			pendingRequests.poll();

		}

		// When a page was chosen, DispatchRunnable with code 3 is posted to this thread's looper
		// instead of the fragment being committed here.
		if (permissionFragment != null) {
			(new Handler()).post(new DispatchRunnable(3, this));
		} else {
			Intent nextIntent = new Intent(this, MainActivity.class);
			// With nothing left to ask, MainActivity opens with CLEAR_TOP and this activity
			// finishes.
			nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nextIntent);
			finish();
		}

	}



	@Override
	public final void onBackPressed() {

		// Back finishes the activity at once instead of stepping between pages.
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request);
		skipButton = findViewById(R.id.skips_button);

		Intent intent = getIntent();
		// A missing extra gives 0, which selects the normal queue flow below.
		int initFragmentCode = intent.getIntExtra("init_data", 0);

		// Launch code 4 shows page 5 and code 5 shows page 4. commitAllowingStateLoss lets the
		// commit go through even after state has been saved.
		if (initFragmentCode == 4) {
			androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
			androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.permission_page, new PermissionRequestFragment(5));
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();

			skipButton.setOnClickListener(new PermissionClickListener(0, this));
		} else if (initFragmentCode == 5) {
			androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
			androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

			transaction.replace(R.id.permission_page, new PermissionRequestFragment(4));
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();

			skipButton.setOnClickListener(new SettingsClickListener(0, this));
		} else {

			skipButton.setOnClickListener(new SkipClickListener(0, this));

			if (!DeviceUtils.canWriteSettings(this)) {
				pendingRequests.add(0);
			}
			if (!DeviceUtils.isNotificationAccessGranted(this)) {
				pendingRequests.add(1);
			}

			boolean isEnabled;

			try {
				isEnabled = Settings.canDrawOverlays(this);
			} catch (Exception e) {
				isEnabled = false;
			}

			if (!isEnabled) {
				pendingRequests.add(2);
			}
			if (!DeviceUtils.isAccessibilityServiceEnabled(this)) {
				pendingRequests.add(3);
			}

			updateFragment();


		}


	}

	@Override
	public final void onResume() {
		super.onResume();

		// Only codes still queued are rechecked. Each code found granted triggers its own
		// updateFragment and toast, so returning with several newly granted permissions runs both
		// more than once.
		if (pendingRequests.contains(PERMISSION_WRITE_SETTINGS) && DeviceUtils.canWriteSettings(this)) {
			pendingRequests.remove(PERMISSION_WRITE_SETTINGS);
			updateFragment();
			Toast.makeText(this, getString(R.string.toast_write_success), Toast.LENGTH_SHORT).show();
		}

		if (pendingRequests.contains(1) && DeviceUtils.isNotificationAccessGranted(this)) {
			pendingRequests.remove(1);
			updateFragment();
			Toast.makeText(this, getString(R.string.toast_notification_message), Toast.LENGTH_SHORT).show();
		}
		if (pendingRequests.contains(2)) {

			boolean isEnabled;

			try {

				isEnabled = Settings.canDrawOverlays(this);

			} catch (Exception e) {
				isEnabled = false;
			}

			if (isEnabled) {
				pendingRequests.remove(2);
				updateFragment();
				Toast.makeText(this, getString(R.string.toast_overlay_message), Toast.LENGTH_SHORT).show();
			}
		}

		if (pendingRequests.contains(3) && DeviceUtils.isAccessibilityServiceEnabled(this)) {
			pendingRequests.remove(3);
			updateFragment();
			Toast.makeText(this, getString(R.string.toast_accessibility_success), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 512 is the value of FLAG_LAYOUT_NO_LIMITS, applied again on every focus change.
		this.getWindow().setFlags(512, 512);
	}

}
