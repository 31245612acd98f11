/*
 * Drives the overlay end to end through the accessibility service. Each test writes settings into
 * the shared preferences, creates and connects the service, sends numbered commands as start
 * intents, and advances Robolectric's main looper so posted and delayed work runs. Whether a view
 * is on screen is judged by whether the shadow window manager still holds it. The helpers share
 * the controller and service fields, so connect must run before command, shown, idle-based checks
 * or destroy.
 */
package overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.control.center.ios.customizable.services.ControlCenterService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import app.controlcenter.ControlCenterWindow;
import app.ui.EdgeIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** The overlay, through the accessibility service created and connected as the system does. */
@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    Application app;
    SharedPreferences prefs;
    ServiceController<ControlCenterService> controller;
    ControlCenterService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Tests write their settings here before connect or before a command, and the assertions
        // rely on the service picking them up from this file.
        prefs = app.getSharedPreferences("control_center_ios_preference", 0);
        // Makes the overlay-permission check report granted, so the overlay windows are expected
        // to be added when the service connects.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Creates the service without starting it and calls onServiceConnected directly, as the system
     * does once the accessibility service is enabled. Keeps the controller and service for the
     * other helpers and returns the window object the service built.
     */
    ControlCenterWindow connect() {
        controller = Robolectric.buildService(ControlCenterService.class).create();
        service = controller.get();
        service.onServiceConnected();
        return service.overlay;
    }

    void command(int id) {
        // The command id travels as an int extra under this key, and startCommand delivers it
        // through onStartCommand with flags 0 and start id 1.
        controller.withIntent(new Intent(app, ControlCenterService.class).putExtra("intent_data_id_notification", id)).startCommand(0, 1);
    }

    boolean shown(View view) {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().contains(view);
    }

    /**
     * Runs main-looper tasks that fall due within the next ms milliseconds, advancing
     * Robolectric's clock by that amount, so debounced and delayed posts fire at a known point.
     */
    void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void handleIsAddedOnStoredSideSizeAndColour() {
        // The stored sizes map onto the handle crosswise. height_notification 20 becomes the edge
        // size and, doubled, the window width 40, while width_notification 300 becomes the window
        // height.
        prefs.edit().putInt("orientation_view", 3).putInt("width_notification", 300).putInt("height_notification", 20)
                .putInt("color_notification", 0xFF00FF00).commit();
        ControlCenterWindow window = connect();
        assertTrue(shown(window.handleView));
        EdgeIndicatorView handle = window.handleView;
        assertEquals(3, handle.position);
        assertEquals(20f, handle.edgeSize, 0f);
        assertEquals(0xFF00FF00, handle.paint.getColor());
        assertEquals(40, window.handleParams.width);
        assertEquals(300, window.handleParams.height);

        // With swiping turned off, command 11 must take the handle off screen. After re-enabling
        // swiping and storing side 2, commands 11 then 10 must put it back, now on the new side.
        prefs.edit().putBoolean("ena_swipe", false).commit();
        command(11);
        assertFalse(shown(window.handleView));
        prefs.edit().putInt("orientation_view", 2).putBoolean("ena_swipe", true).commit();
        command(11);
        command(10);
        assertTrue(shown(window.handleView));
        assertEquals(2, handle.position);
        // Commands 21 and 22 switch the handle view itself between GONE and VISIBLE.
        command(21);
        assertEquals(View.GONE, handle.getVisibility());
        command(22);
        assertEquals(View.VISIBLE, handle.getVisibility());
        // Command 14 reloads the custom items from arr_control, and a single entry of type 9 must
        // yield one item placed directly in the panel.
        prefs.edit().putString("arr_control", "[{\"type\":9}]").commit();
        command(14);
        assertEquals(1, window.controlPanel.customItems.size());
        assertSame(window.controlPanel, window.controlPanel.customItems.get(0).getParent());
        // As after a refused session lookup and a removed anchor: id 20 retries both.
        service.sessionManager = null;
        service.windowManager.removeView(service.anchorView);
        service.overlayAttached = false;
        command(20);
        assertNotNull(service.sessionManager);
        assertTrue(shown(service.anchorView));
        // Commands 18 and 19 set and then clear the window's pendingFlag.
        command(18);
        assertTrue(window.pendingFlag);
        command(19);
        assertFalse(window.pendingFlag);

        // Destroying the service must remove both the handle window and the anchor window.
        controller.destroy();
        assertFalse(shown(window.handleView));
        assertFalse(shown(service.anchorView));
    }

    @Test
    public void rotationCollapsesThePanelAndPortraitBringsTheGridBack() {
        app.controlcenter.ui.ControlCenterView panel = connect().controlPanel;
        // The anchor lies at x=0: a stored width below that reads as the panel leaving portrait.
        prefs.edit().putInt("width_s", -1).commit();
        // The broadcast makes the panel re-check its orientation after a debounce, which reads the
        // stored width_s.
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(150);
        assertTrue(panel.expanded); // still within the 200 ms debounce
        // 150 + 100 = 250 ms is past the 200 ms debounce, so the landscape layout must now apply:
        // not the phone layout, collapsed, and the mobile data tile moved into the content strip.
        idle(100);
        assertFalse(panel.onPhone);
        assertFalse(panel.expanded);
        assertSame(panel.contentLayout, panel.mobileDataTile.getParent()); // the landscape strip

        // Removing the stored width brings back portrait, and a single 250 ms idle covers the
        // whole debounce at once.
        prefs.edit().remove("width_s").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(250);
        assertTrue(panel.onPhone);
        assertTrue(panel.expanded);
        assertSame(panel, panel.mobileDataTile.getParent()); // the portrait grid
    }

    @Test
    public void tapOnTheHandleRunsTheStoredShortcut() {
        // Stored shortcut 40 is expected to open display settings on a single tap.
        prefs.edit().putInt("single_tap", 40).commit();
        ControlCenterWindow window = connect();
        touch(window.handleView, MotionEvent.ACTION_DOWN, 10, 0);
        touch(window.handleView, MotionEvent.ACTION_UP, 10, 0);
        // Idling past the double-tap timeout lets any tap handling that waits to rule out a second
        // tap fire; the extra 50 ms is margin.
        idle(android.view.ViewConfiguration.getDoubleTapTimeout() + 50);
        assertEquals("android.settings.DISPLAY_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // The shortcut must run without opening the panel.
        assertFalse(window.panelVisible);
    }

    void touch(View view, int action, float x, float y) {
        // Down time is 0 and meta state is 0. The event is recycled right after dispatch, so a
        // view must not keep a reference to it.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Moves down from y=0 in 20-pixel steps, 50 ms apart. For a distance of 100, the moves land at
     * 20, 40, 60, 80 and 100, and the finger lifts at 100. When the distance is not a multiple of
     * 20, the last move falls short and the lift covers the rest. The final second of idling lets
     * follow-up work run before the caller checks.
     */
    void drag(View handle, int distance) {
        touch(handle, MotionEvent.ACTION_DOWN, 10, 0);
        for (int y = 20; y <= distance; y += 20) {
            idle(50);
            touch(handle, MotionEvent.ACTION_MOVE, 10, y);
        }
        idle(50);
        touch(handle, MotionEvent.ACTION_UP, 10, distance);
        idle(1000);
    }

    @Test
    public void dragOpensPanelAndTapOnEmptySpaceDismissesAndRunsPendingAction() {
        ControlCenterWindow window = connect();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // A drag of half the screen width is expected to open the panel.
        drag(window.handleView, width / 2);
        assertTrue(window.panelVisible);
        assertTrue(shown(window.controlPanel));

        // Pending action 90 must run only once the panel is dismissed. A tap at (1, 1), away from
        // the tiles, dismisses it, and the second of idling lets the dismissal finish before
        // general settings is expected to open.
        window.pendingAction = 90;
        touch(window.controlPanel, MotionEvent.ACTION_DOWN, 1, 1);
        touch(window.controlPanel, MotionEvent.ACTION_UP, 1, 1);
        idle(1000);
        assertFalse(window.panelVisible);
        assertFalse(shown(window.controlPanel));
        assertEquals("android.settings.SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void mediaSessionReachesTileAndPlayButtonToggles() {
        MediaSession session = new MediaSession(app, "player");
        MediaController media = new MediaController(app, session.getSessionToken());
        shadowOf(media).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        shadowOf(media).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build());
        shadowOf(media).setPlaybackInfo(org.robolectric.shadows.PlaybackInfoBuilder.newBuilder().setMaxVolume(15).setCurrentVolume(7).build());
        // The controller is registered with the shadow session manager before connect, so the
        // service's session lookup can find it.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(media);
        ControlCenterWindow window = connect();
        // Idling 1100 ms lets the posted session lookup run. The tile then shows the metadata, and
        // both media tiles track the playing state.
        idle(1100);
        assertEquals("Song", window.controlPanel.secondTile.titleView.getText().toString());
        assertEquals("Band", window.controlPanel.secondTile.artistView.getText().toString());
        assertEquals(PlaybackState.STATE_PLAYING, window.controlPanel.secondTile.lastState);
        assertEquals(PlaybackState.STATE_PLAYING, window.controlPanel.extraTile.lastState);

        // The session side of the transport controls: record what the play button sends.
        java.util.List<String> sent = new java.util.ArrayList<>();
        org.robolectric.util.ReflectionHelpers.setField(media, "mSessionBinder", java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{android.media.session.ISessionController.class},
                (proxy, method, args) -> { sent.add(method.getName()); return null; }));
        // The state is playing, so the button must send pause rather than play.
        window.controlPanel.secondTile.onButtonClick(window.controlPanel.secondTile.playPauseView);
        assertEquals(java.util.Arrays.asList("pause"), sent);

        // Destroy must unregister the callback the service put on the controller.
        controller.destroy();
        assertTrue(shadowOf(media).getCallbacks().isEmpty());
        // Destroyed within a second of a session lookup being posted: the lookup follows nothing.
        connect();
        controller.destroy();
        idle(1100);
        assertTrue(shadowOf(media).getCallbacks().isEmpty());
    }

    /** Sends the command and waits for the wallpaper thread's result to reach the panel. */
    void reload(int type, int id, java.util.function.BooleanSupplier done) throws InterruptedException {
        // The type is stored before the command so the reload reads it. The result comes from
        // another thread and is posted back, so each round both sleeps to give that thread time
        // and idles the looper to deliver the post. Capping at 500 rounds bounds the wait to about
        // 5 s of sleep before the final assert fails.
        prefs.edit().putInt("wallpaper_ct", type).commit();
        command(id);
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    Bitmap shownBitmap(android.widget.ImageView icon) {
        // Gives null while the icon is hidden or shows something other than a bitmap, so the
        // checks below can poll it without casting.
        return icon.getVisibility() == View.VISIBLE && icon.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) icon.getDrawable()).getBitmap() : null;
    }

    @Test
    public void eachWallpaperTypeSetsItsBackground() throws Exception {
        // A 30 by 60 PNG in the app's files serves as the gallery image; type 3 must show it at
        // its own width of 30.
        File file = new File(app.getFilesDir(), "wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putString("wallpaper_gallery", file.getPath()).commit();
        ControlCenterWindow window = connect();
        android.widget.ImageView icon = window.controlPanel.bottomAction.icon;

        // Type 1 is the system wallpaper; without the storage permission, the bundled default.
        reload(1, 16, () -> shownBitmap(icon) != null && shownBitmap(icon).getWidth() == 360 / 4);
        // Type 2 must hide the icon altogether.
        reload(2, 24, () -> icon.getVisibility() == View.GONE);
        reload(3, 23, () -> shownBitmap(icon) != null && shownBitmap(icon).getWidth() == 30);
        // Returning to type 1 through command 17 instead of 16 must again give the 90-pixel
        // default.
        reload(1, 17, () -> shownBitmap(icon) != null && shownBitmap(icon).getWidth() == 360 / 4);
    }

    void schedule(int startHour, int endHour) {
        // Hours wrap with % 24, so 24 gives midnight. Minutes are zeroed, while seconds and
        // milliseconds keep the clock's current values. Command 13 follows the write so the
        // service sees the new times, and the 1100 ms idle lets it act on them.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, startHour % 24);
        start.set(Calendar.MINUTE, 0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, endHour % 24);
        end.set(Calendar.MINUTE, 0);
        prefs.edit().putBoolean("scheduled", true).putLong("start_night_shift", start.getTimeInMillis())
                .putLong("end_night_shift", end.getTimeInMillis()).commit();
        command(13);
        idle(1100);
    }

    @Test
    public void nightShiftScheduleWithinADayAndAcrossMidnight() {
        // The schedule puts the stored hours on today's date (Calendar, the real clock) and compares
        // with System.currentTimeMillis, which Robolectric serves from its own clock: set that clock
        // to today at noon.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        SystemClock.setCurrentTimeMillis(noon.getTimeInMillis());
        ControlCenterWindow window = connect();
        assertFalse(window.nightShiftVisible);

        // At noon, 11 to 10 has its start after its end, so it is read as crossing midnight, and
        // noon falls inside it.
        schedule(11, 10); // across midnight, from 11:00 to 10:00 the next day
        assertTrue(window.nightShiftVisible);
        assertTrue(shown(window.nightShiftView));

        // 13 to 14 lies wholly after noon, so the view must be removed and not just hidden by the
        // flag.
        schedule(13, 14); // within the day, after noon
        assertFalse(window.nightShiftVisible);
        assertFalse(shown(window.nightShiftView));

        // Switching back must add the view to the window manager again, not only set the flag.
        schedule(11, 10);
        assertTrue(shown(window.nightShiftView));
    }
}
