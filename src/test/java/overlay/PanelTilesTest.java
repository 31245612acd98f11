/*
 * Checks the panel's tiles by touching them at the coordinates where layout placed them. open
 * connects a fresh service, shows the panel, scrolls it in and lets the window lay it out. tap,
 * drag and hold convert a view's bounds into panel coordinates and dispatch events to the panel
 * itself, so the panel's own touch routing decides which tile is hit. The window and panel fields
 * are set by open and used by every helper, so open must come first. Results are read back from
 * system-service shadows, Settings and started activities.
 */
package overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.robolectric.RuntimeEnvironment;

import com.control.center.ios.customizable.services.ControlCenterService;

import java.util.concurrent.TimeUnit;

import app.controlcenter.ControlCenterWindow;
import app.controlcenter.ui.ControlCenterView;
import app.volume.VolumeSlider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** The panel's tiles, on the panel that the connected service builds, touched where they are drawn. */
@RunWith(RobolectricTestRunner.class)
public class PanelTilesTest {
    Application app;
    ControlCenterWindow window;
    ControlCenterView panel;
    AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        audio = app.getSystemService(AudioManager.class);
    }

    void open(String customItems) {
        // With null, the stored custom items are left as they are. Otherwise the given JSON
        // replaces them before the service connects and reads them.
        if (customItems != null) {
            app.getSharedPreferences("control_center_ios_preference", 0).edit().putString("arr_control", customItems).commit();
        }
        ControlCenterService service = Robolectric.buildService(ControlCenterService.class).create().get();
        service.onServiceConnected();
        window = service.overlay;
        panel = window.controlPanel;
        // Shows the panel window and scrolls it in by 1000, which tap repeats before each touch.
        window.showPanel();
        panel.onPanelScroll(1000);
        layout();
    }

    /** Lets the panel's window lay it out. */
    void layout() {
        // Layout runs as posted main-looper work, so bounds read before this idle may be stale or
        // empty.
        idle(20);
    }

    void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    Rect at(View view) {
        // getDrawingRect gives the view's bounds in its own coordinates, and
        // offsetDescendantRectToMyCoords moves them through every parent into the panel's, where
        // touches are dispatched. The view must be a descendant of the panel, or Android throws.
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        panel.offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        // Events go to the panel, not to the target view, so the panel's interception and hit
        // testing choose the receiver, as on a device.
        panel.dispatchTouchEvent(event);
        event.recycle();
    }

    void tap(View view) {
        // A button's action closes the panel: pull it in again, as the user would.
        window.showPanel();
        panel.onPanelScroll(1000);
        Rect rect = at(view);
        touch(MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
        // Waits past the double-tap timeout so a tap handled as a confirmed single tap has fired
        // before the assertions.
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
    }

    /** Drags from the slider's foot up by the given share of its height. */
    void drag(View slider, float share) {
        // Presses 2 px above the bottom edge so the press lands inside the slider, then moves in
        // ten even steps, 10 ms apart. For a 200 px slider and a share of 0.5, the finger climbs
        // 10 px per step to 100 px above the start. A negative share moves downward instead, below
        // the slider.
        Rect rect = at(slider);
        touch(MotionEvent.ACTION_DOWN, rect.centerX(), rect.bottom - 2);
        for (int i = 1; i <= 10; i++) {
            idle(10);
            touch(MotionEvent.ACTION_MOVE, rect.centerX(), rect.bottom - 2 - rect.height() * share * i / 10);
        }
        touch(MotionEvent.ACTION_UP, rect.centerX(), rect.bottom - 2 - rect.height() * share);
    }

    void hold(View view) {
        Rect rect = at(view);
        touch(MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        // The hold lasts past the long-press timeout plus 100 ms of margin. The 400 ms after
        // release and a layout pass let the opened panel be added and measured.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
        idle(400);
        layout();
    }

    String nextAction() {
        // Pops the next started activity from the shadow, or gives null if none was started since
        // the last pop.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getAction();
    }

    @Test
    public void eachConnectivityButtonReachesItsAction() {
        // The permission is granted so the adapter may be toggled, and the button must flip its
        // state rather than open settings.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        open(null);
        tap(panel.mobileDataTile.airplaneButton);
        assertEquals("android.settings.AIRPLANE_MODE_SETTINGS", nextAction());
        tap(panel.mobileDataTile.mobileDataButton);
        assertEquals("android.settings.DATA_ROAMING_SETTINGS", nextAction());
        tap(panel.mobileDataTile.wifiButton);
        assertEquals("android.settings.WIFI_SETTINGS", nextAction());
        // The state is read before the tap, so the check holds whichever state the adapter starts
        // in.
        boolean bluetooth = window.bluetoothAdapter.isEnabled();
        tap(panel.mobileDataTile.bluetoothButton);
        assertEquals(!bluetooth, window.bluetoothAdapter.isEnabled());

        // A long press shows the larger tile, whose buttons act the same.
        hold(panel.mobileDataTile);
        // A long press on the small tile must put the connectivity tile into the panel's overlay,
        // and its Wi-Fi button must open the same settings screen.
        assertSame(panel.overlay, panel.connectivityTile.getParent());
        panel.connectivityTile.wifiButton.performClick();
        assertEquals("android.settings.WIFI_SETTINGS", nextAction());
    }

    @Test
    public void soundAndRotationTapsChangeRingerAndRotation() {
        // Notification policy access is granted because Android refuses a change to the silent
        // ringer mode without it. Auto-rotation starts enabled.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        open(null);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        tap(panel.soundTile);
        // From normal, a tap must switch to silent and mark the tile on, and the next tap must
        // restore normal.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(panel.soundTile.on);
        tap(panel.soundTile);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // The rotation tile counts as on while auto-rotation is off: the first tap turns 1 into 0
        // with on true, and the second turns it back.
        tap(panel.rotationTile);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertTrue(panel.rotationTile.on);
        tap(panel.rotationTile);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertFalse(panel.rotationTile.on);
    }

    @Test
    public void dragsWriteBrightnessAndVolume() {
        open(null);
        // Starting from 0, a drag up by half the height should land near 50, and 40 leaves margin.
        // The written brightness must equal progress times the maximum, divided by 100 in integer
        // division; if progress were 47 and the maximum 255, 47 * 255 / 100 = 119.
        panel.brightnessSlider.setProgress(0);
        drag(panel.brightnessSlider, 0.5f);
        int brightness = Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
        assertEquals(panel.brightnessSlider.getProgress() * ControlCenterView.getMaxBrightness(app) / 100, brightness);
        assertTrue(panel.brightnessSlider.getProgress() >= 40);

        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume starts at the stream maximum with the slider full, so dragging down by half must
        // lower it. The stream volume must equal progress * max / 100; with max 15 and progress
        // 52, that is 780 / 100 = 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        panel.volumeSlider.setProgress(100);
        drag(panel.volumeSlider, -0.5f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < max);
        assertEquals(panel.volumeSlider.getProgress() * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void holdingSlidersOpensTheirPanels() {
        open(null);
        // A long press on brightness must open an overlay holding a single VolumeSlider.
        // dismissOverlay and the 400 ms idle clear it before the volume panel opens.
        hold(panel.brightnessSlider);
        assertSame(panel, panel.overlay.getParent());
        assertEquals(1, panel.overlay.getChildCount());
        assertTrue(panel.overlay.getChildAt(0) instanceof VolumeSlider);
        panel.dismissOverlay();
        idle(400);

        hold(panel.volumeSlider);
        // The volume panel's sliders carry ids of 1000 plus the stream type, which is how the
        // alarm slider is found.
        VolumeSlider alarm = panel.overlay.findViewById(1000 + AudioManager.STREAM_ALARM);
        assertNotNull(alarm);
        // A relayout (saved shortcuts, rotation) keeps the open panel, with or without custom items.
        panel.layoutItems();
        layout();
        assertSame(panel, panel.overlay.getParent());
        // The alarm volume and its slider both start at 0, so any raise must come from the drag.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        alarm.setProgress(0);
        drag(alarm, 0.8f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_ALARM) > 0);
    }

    @Test
    public void customAppItemLaunchesOnDismiss() {
        // The stored package and class are expected to launch only once the tap has dismissed the
        // panel, hence the second of idling.
        open("[{\"packageName\":\"com.example.notes\",\"type\":0,\"className\":\"com.example.notes.Main\"}]");
        tap(panel.customItems.get(0));
        idle(1000);
        assertFalse(window.panelVisible);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.notes", intent.getComponent().getPackageName());
        assertEquals("com.example.notes.Main", intent.getComponent().getClassName());
    }

    @Test
    public void torchItemTogglesTheTorch() throws Exception {
        CameraManager camera = app.getSystemService(CameraManager.class);
        // Camera "0" is registered with default characteristics so the torch item has a camera to
        // switch.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        open("[{\"type\":1}]");
        tap(panel.torchControl);
        assertTrue(shadowOf(camera).getTorchMode("0"));
        assertTrue(window.controlPanel.torch.torchOn);
        tap(panel.torchControl);
        assertFalse(shadowOf(camera).getTorchMode("0"));
    }

    @Test
    public void timerTileShowsTheTimerAndAPickWritesTheTimeout() {
        // Robolectric's app ops allow WRITE_SETTINGS: the tap takes the granted branch.
        assertTrue(Settings.System.canWrite(app));
        open(null);
        // The location tile is expected to show the timer picker in the overlay. Option 4 must
        // write a screen timeout of 300000 ms, which the tile shows as 05:00 (300000 / 60000 = 5
        // minutes).
        tap(panel.locationTile);
        assertSame(panel, panel.overlay.getParent());
        assertSame(panel.overlay, panel.timerView.getParent());
        tap(panel.timerView.options[4]);
        assertEquals(300000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals("05:00", panel.locationTile.timeView.getText().toString());
    }

    @Test
    public void mediaTilesButtonsReachTheControllerAndLongPressExpands() {
        MediaSession session = new MediaSession(app, "player");
        MediaController media = new MediaController(app, session.getSessionToken());
        shadowOf(media).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        shadowOf(media).setPlaybackInfo(org.robolectric.shadows.PlaybackInfoBuilder.newBuilder().setMaxVolume(15).setCurrentVolume(7).build());
        // The playing state is set before open, so the play/pause button is expected to send
        // pause.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(media);
        open(null);
        idle(1100);
        // Records what the controller sends to the session, as OverlayServiceTest does.
        java.util.List<String> sent = new java.util.ArrayList<>();
        org.robolectric.util.ReflectionHelpers.setField(media, "mSessionBinder", java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{android.media.session.ISessionController.class},
                (proxy, method, args) -> { sent.add(method.getName()); return null; }));
        // Taps dispatched through the panel must reach the controller; the proxy records "next".
        tap(panel.secondTile.nextView);
        assertEquals(java.util.Arrays.asList("next"), sent);

        window.showPanel(); // the tap on the tile dismissed the panel: pull it in again
        panel.onPanelScroll(1000);
        // A long press on the media tile must move the larger extra tile into the overlay, and its
        // button must reach the same controller.
        hold(panel.secondTile);
        assertSame(panel.overlay, panel.extraTile.getParent());
        tap(panel.extraTile.playPauseView);
        assertEquals(java.util.Arrays.asList("next", "pause"), sent);
    }

    @Test
    public void statusStripShowsBatteryWifiAndMobileData() {
        // Level 45 of scale 50 gives 45 * 100 / 50 = 90 percent, and the charging status adds the
        // bolt after a space.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
                .putExtra("status", android.os.BatteryManager.BATTERY_STATUS_CHARGING));
        android.net.wifi.WifiManager wifi = app.getSystemService(android.net.wifi.WifiManager.class);
        wifi.setWifiEnabled(true);
        android.telephony.TelephonyManager phone = app.getSystemService(android.telephony.TelephonyManager.class);
        shadowOf(phone).setDataEnabled(true);
        // Data is enabled, and this manager is registered for the default data subscription, so
        // the strip is expected to report mobile data alongside Wi-Fi, joined by two spaces.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(android.telephony.SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        open(null);
        assertEquals("90% \u26A1", panel.dataTile.batteryView.getText().toString());
        assertEquals("Data  Wi-Fi", panel.dataTile.networkView.getText().toString());

        wifi.setWifiEnabled(false);
        // Turning Wi-Fi off is only expected to show once the state-change broadcast reaches the
        // panel; after it, only Data remains.
        app.sendBroadcast(new Intent(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle(10);
        assertEquals("Data", panel.dataTile.networkView.getText().toString());
    }
}
