/*
 * Robolectric tests of the start-up and permission flow. Before each test, write-settings and
 * notification access are denied, so RequestActivity starts with missing permissions. The tests
 * trace the splash's timed hand-off, the queue of permission pages with skip, grant-by-observer
 * and re-check on resume, the jump to MainActivity when all is granted, single pages chosen by
 * init_data, and the Bluetooth page's toggle under a lowered SDK level.
 */
package com.control.center.ios.customizable.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;


import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.services.ControlCenterService;
import com.control.center.ios.customizable.services.NotificationService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.control.settings.PermissionRequestFragment;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void denyWriteSettingsAndNotificationAccess() {
        // Sets the write-settings app op to errored for this uid and package, so that grant reads
        // as missing.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // NotificationManagerCompat keeps the last list it parsed while the setting is unset.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
    }

    /**
     * Grants every permission that the queue checks, so RequestActivity has no page to show.
     */
    private void grantAll() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        grantNotificationAccess();
        ShadowSettings.setCanDrawOverlays(true);
        // Accessibility must be switched on and list this app's service as "package/class"; either
        // part alone does not grant it.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + ControlCenterService.class.getName());
    }

    private void grantNotificationAccess() {
        // The listener list uses the same "package/class" form, naming NotificationService.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationService.class.getName());
    }

    private static PermissionRequestFragment page(RequestActivity activity) {
        // Runs pending fragment transactions so the current page is found in permission_page.
        shadowOf(Looper.getMainLooper()).idle();
        return (PermissionRequestFragment) activity.getSupportFragmentManager().findFragmentById(R.id.permission_page);
    }

    @Test
    public void splashHandsOffToRequestActivityAfterFiveSeconds() {
        // setup() also plays the 1.5 s logo fade.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup() itself does not hand off to the next activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // 4.5 s after creation: still on the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Two more seconds makes 6.5 s after creation, past the 5 s hand-off, so RequestActivity
        // has been started and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RequestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void queueShowsMissingPagesInOrderSkipsAndDropsGrantedOnResume() {
        ActivityController<RequestActivity> controller = Robolectric.buildActivity(RequestActivity.class).setup();
        RequestActivity activity = controller.get();
        // With both denials in place, the queue starts at page type 0; skip moves on to type 1.
        assertEquals(0, page(activity).type);

        activity.findViewById(R.id.skips_button).performClick();
        assertEquals(1, page(activity).type);

        // Notification access granted in system settings: the page's observer relaunches the queue,
        // and the grant is seen when the user comes back.
        grantNotificationAccess();
        // Idling delivers the settings change to the page's observer, which starts RequestActivity
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestActivity.class.getName(), relaunch.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the relaunch replace the existing task instead of
        // stacking on it.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Resume checks the grants again, drops the page now granted, moves on to type 2 and shows
        // the notification toast.
        controller.pause().resume();
        assertEquals(2, page(activity).type);
        assertEquals(app.getString(R.string.toast_notification_message), ShadowToast.getTextOfLatestToast());

        // The overlay page's grant opens the overlay screen for this package.
        page(activity).titleView.performClick();
        // The overlay grant screen is opened for this package only, through a "package:" data URI.
        Intent grant = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());
        assertEquals("package:" + app.getPackageName(), grant.getDataString());
    }

    @Test
    public void everythingGrantedOpensMainActivity() {
        grantAll();
        RequestActivity activity = Robolectric.buildActivity(RequestActivity.class).setup().get();
        // With nothing missing, setup goes straight on to MainActivity and finishes
        // RequestActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singlePagesShowTheirPermissionAndSkipCloses() {
        // Each pair is an init_data value and the page type it must show: 4 shows 5, and 5 shows
        // 4.
        int[][] pages = {{4, 5}, {5, 4}};
        for (int[] p : pages) {
            Intent intent = new Intent(app, RequestActivity.class).putExtra("init_data", p[0]);
            RequestActivity activity = Robolectric.buildActivity(RequestActivity.class, intent).setup().get();
            assertEquals(p[1], page(activity).type);

            // On a single page, skip closes the activity instead of moving to another page.
            activity.findViewById(R.id.skips_button).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void bluetoothPageTogglesTheAdapterWhenTheVersionsPermissionIsHeld() {
        Intent intent = new Intent(app, RequestActivity.class).putExtra("init_data", 4);
        RequestActivity activity = Robolectric.buildActivity(RequestActivity.class, intent).setup().get();
        // The adapter's state before the tap; the check below expects its opposite.
        boolean enabled = app.getSystemService(BluetoothManager.class).getAdapter().isEnabled();
        // Below API 31 the page asks for location, and that is the permission the toggle needs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed by reflection and restored in finally, so later tests see the real
        // level even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            page(activity).titleView.performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The tap flips the adapter and closes the page.
        assertEquals(!enabled, app.getSystemService(BluetoothManager.class).getAdapter().isEnabled());
        assertTrue(activity.isFinishing());
    }
}
