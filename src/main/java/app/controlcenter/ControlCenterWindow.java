/*
 * Builds and runs three accessibility overlay windows for the service: a thin edge handle that
 * catches swipes, a full-screen control panel, and a full-screen tint layer that ignores touches.
 * The constructor reads screen and handle sizes and saved preferences, wires tile callbacks and
 * the swipe listener, attaches the handle when overlays are allowed, registers a connectivity
 * receiver and seeds the airplane, Wi-Fi, Bluetooth and volume controls. updateLayout repositions
 * the handle from preferences; showPanel and expandPanel add the panel, and dismissPanel removes
 * it and then runs whatever action is stored in pendingAction. loadWallpaper starts a
 * DelayedMessageTask on a new thread, decodeWallpaper fills wallpaperBitmap and signals a Handler,
 * and updateNightShift adds or fades the tint layer from a switch or a daily schedule.
 */
package app.controlcenter;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_POWER_DIALOG;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static android.graphics.PixelFormat.TRANSLUCENT;
import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.END;
import static android.view.Gravity.START;
import static android.view.Gravity.TOP;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
import static android.view.WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;

import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.services.ControlCenterService;
import com.karumi.dexter.Dexter;

import callback.NightShiftCallback;
import app.ui.EdgeIndicatorView;
import media.ControlPanelViews;
import nightshift.OverlayFadeOutAction;
import nightshift.OverlayView;
import app.controlcenter.ui.ControlCenterView;
import androidx.core.content.ContextCompat;
import connectivity.MobileDataTile;
import app.utils.DeviceUtils;
import app.utils.ScreenUtils;

import java.util.Calendar;
import java.util.HashSet;

public final class ControlCenterWindow {

  public final ControlCenterService service;
  public final WindowManager windowManager;
  public final ControlCenterView controlPanel;
  public final EdgeIndicatorView handleView;
  public final OverlayView nightShiftView;
  /**
   * Filled in the constructor; handleParams is rewritten by each updateLayout call and pushed to
   * the window manager again, while the other two keep their full-screen size.
   */
  public final WindowManager.LayoutParams handleParams, panelParams, nightShiftParams;
  /**
   * Registered with the service in the constructor for airplane, Wi-Fi, Bluetooth and hotspot
   * state broadcasts.
   */
  public final ConnectivityReceiver stateReceiver = new ConnectivityReceiver(this);
  public final PanelGestureHandler gestureListener = new PanelGestureHandler(this);
  public BluetoothAdapter bluetoothAdapter;
  public WifiManager wifiManager;
  public AudioManager audioManager;
  /**
   * Set to true before addView is tried, which is why updateLayout also checks isAttachedToWindow
   * before updating the handle.
   */
  public boolean handleAttached;
  /**
   * Guards showPanel and dismissPanel so the panel is added or removed once per open or close.
   */
  public boolean panelVisible;
  public boolean nightShiftVisible;
  public boolean pendingFlag;
  /**
   * lastHeight and orientation hold the previous handle settings so updateLayout can tell whether
   * they changed; locationPercent is the handle offset along the side edge, 0 to 100 with 50 as
   * default; pendingAction is run and reset to 0 by dismissPanel.
   */
  public int lastHeight, orientation, panelWidth, locationPercent, pendingAction;
  /**
   * Used only when pendingAction is -1000, to launch that exact component.
   */
  public String launchPackage, launchClass;
  public Bitmap wallpaperBitmap;

  @SuppressLint("WrongConstant")
  public ControlCenterWindow(ControlCenterService service,
                             listeners.ControlActionListener musicResult, ControlSession session) {
    this.service = service; windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
    int[] screenSize = ScreenUtils.getScreenSize(service);
    int[] handleSize = ScreenUtils.getHandleConfig(service);
    // handleSize index 0 and index 1 swap between width and height depending on the handle's side,
    // and index 2 is the theme color; themeColor is assigned here even though its field is
    // declared further down.
    lastHeight = handleSize[1]; themeColor = handleSize[2];
    boolean airplaneOn = false;
    SharedPreferences preferences = service.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    // Side of the screen for the handle, defaulting to 1, the top-right placement in updateLayout.
    orientation = preferences.getInt(ORIENTATION_VIEW, 1);
    controlPanel = new ControlCenterView(service);
    TileDataCallback dataCallback = new TileDataCallback(this);
    QuickActionsHandler quickActions = new QuickActionsHandler(this);
    // Tile callbacks are wired before any state is pushed into the tiles further down, so their
    // click and music handlers exist from the first update.
    controlPanel.listener = dataCallback;
    controlPanel.torch = session;
    controlPanel.mobileDataTile.setConnectClickResult(quickActions);
    controlPanel.connectivityTile.setConnectClickResult(quickActions);
    controlPanel.secondTile.setMusicControlResult(musicResult);
    controlPanel.extraTile.setMusicControlResult(musicResult);
    handleView = new EdgeIndicatorView(service);
    handleView.setColor(themeColor);
    handleView.edgeSize = handleSize[1];
    // Touches on the handle go through SwipeTouchListener to the shared gestureListener, which
    // holds this window.
    handleView.setOnTouchListener(new SwipeTouchListener(service, gestureListener));
    handleParams = new WindowManager.LayoutParams();
    panelParams = new WindowManager.LayoutParams();
    nightShiftParams = new WindowManager.LayoutParams();
    // The handle is not focusable and not touch modal, so touches outside its small area reach the
    // apps below it.
    handleParams.type = TYPE_ACCESSIBILITY_OVERLAY; handleParams.flags = FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL | FLAG_LAYOUT_IN_SCREEN | FLAG_LAYOUT_NO_LIMITS;
    // Unlike the other two windows the panel leaves out FLAG_NOT_FOCUSABLE, so it can take focus
    // while open.
    panelParams.type = TYPE_ACCESSIBILITY_OVERLAY; panelParams.flags = FLAG_NOT_TOUCH_MODAL | FLAG_LAYOUT_IN_SCREEN | FLAG_LAYOUT_NO_LIMITS | FLAG_FULLSCREEN;
    // FLAG_NOT_TOUCHABLE lets every touch pass through the tint layer to the windows beneath.
    nightShiftParams.type = TYPE_ACCESSIBILITY_OVERLAY; nightShiftParams.flags = FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCHABLE | FLAG_LAYOUT_IN_SCREEN | FLAG_LAYOUT_NO_LIMITS;
    nightShiftParams.format = TRANSLUCENT; nightShiftParams.x = 0; nightShiftParams.y = 0;
    nightShiftParams.width = screenSize[0]; nightShiftParams.height = screenSize[1];
    nightShiftParams.gravity = TOP | START;
    handleParams.format = TRANSLUCENT; handleParams.gravity = TOP | END;
    // Provisional size; updateLayout right below recomputes width, height, gravity and y from the
    // saved orientation.
    handleParams.width = handleSize[0]; handleParams.height = handleSize[1] * 2;
    panelParams.width = screenSize[0]; panelParams.height = screenSize[1];
    panelParams.gravity = TOP | START; panelParams.format = TRANSLUCENT;
    // themeColor was just set from the same config, so unless the stored color changes in between,
    // updateLayout skips its early return and positions the handle.
    updateLayout();
    // The handle is added only when overlay permission is granted; any addView failure is
    // swallowed.
    if (ScreenUtils.isOverlayAllowed(service) && !handleAttached) {
      handleAttached = true; try { windowManager.addView(handleView, handleParams); } catch (Exception ignored) {}
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.AIRPLANE_MODE");
    filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
    filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
    BluetoothManager btManager = (BluetoothManager) service.getSystemService(Context.BLUETOOTH_SERVICE);
    // API 31 and later take the adapter from BluetoothManager; older versions use the static
    // default adapter.
    bluetoothAdapter = Build.VERSION.SDK_INT >= 31 ? btManager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    wifiManager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    service.registerReceiver(stateReceiver, filter);
    controlPanel.audioManager = audioManager;
    Context context = controlPanel.getContext();
    try {
      // A missing setting throws SettingNotFoundException, leaving airplaneOn false.
      if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on") == 1) airplaneOn = true;
    } catch (Settings.SettingNotFoundException ignored) {}
    MobileDataTile.setButtonState(controlPanel.mobileDataTile.airplaneButton, airplaneOn, Color.parseColor("#FCD04E"));
    controlPanel.connectivityTile.airplaneButton.setActive(Color.parseColor("#FCD04E"), airplaneOn);
    controlPanel.updateWifiState(wifiManager);
    controlPanel.updateBluetoothState(bluetoothAdapter);
    // One volume level feeds two controls: the music tile's bar gets the raw level, set only when
    // it differs, and the slider gets a percentage.
    int streamVolume = audioManager.getStreamVolume(3);
    ControlPanelViews musicView = controlPanel.extraTile;
    long volume = streamVolume;
    if (musicView.volumeBar.getProgress() != volume) musicView.volumeBar.setProgress(volume);
    // Integer percent of the maximum: a level of 7 with a maximum of 15 gives 7 * 100 / 15 = 46.
    controlPanel.volumeSlider.setProgress(streamVolume * 100 / controlPanel.audioManager.getStreamMaxVolume(3));
    nightShiftView = new OverlayView(service);
    nightShiftView.setNightShiftResult(new NightShiftCallback(1, this));
    // Runs after the tint view and its callback exist, so a switched-on or scheduled night shift
    // appears at startup.
    updateNightShift();
    // Dexter checks the storage permission and reports to PermissionResultListener, which holds
    // this window.
    Dexter.withContext(service).withPermission("android.permission.READ_EXTERNAL_STORAGE").withListener(new PermissionResultListener(this)).check();
  }

  public int themeColor;

  public final void showPanel() {
    if (!panelVisible) { panelVisible = true; controlPanel.setVisibility(0); try { windowManager.addView(controlPanel, panelParams); } catch (Exception ignored) {} }
  }

  /**
   * A changed theme color only recolors the handle and returns; the position is recomputed on a
   * later call when the color already matches.
   */
  public final void updateLayout() {
    int[] size = ScreenUtils.getHandleConfig(service);
    if (themeColor != size[2]) { themeColor = size[2]; handleView.setColor(themeColor); return; }
    Point point = new Point(); windowManager.getDefaultDisplay().getRealSize(point);
    locationPercent = service.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(LOCATION_VIEW, 50);
    int v = service.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(ORIENTATION_VIEW, 1);
    // Computed before the fields are overwritten, so it compares the old height and orientation
    // with the new ones.
    boolean changed = lastHeight != size[1] || v != orientation;
    orientation = v; lastHeight = size[1]; panelWidth = size[0];
    handleView.setPosition(v);
    // Place the edge handle on the chosen side of the screen
    if (orientation == 1) {
      handleParams.gravity = TOP | END; handleParams.width = size[0]; handleParams.height = size[1] * 2; handleParams.y = 0;
    } else if (orientation == 3) {
      handleParams.gravity = TOP | START; handleParams.width = size[1] * 2; handleParams.height = size[0];
      // Vertical offset scales the free space by the percentage: a 2400 px display, size[0] of 300
      // and locationPercent 50 give (2400 - 300) * 50 / 100 = 1050.
      handleParams.y = (point.y - size[0]) * locationPercent / 100;
    } else if (orientation == 2) {
      handleParams.gravity = BOTTOM | END; handleParams.width = size[0]; handleParams.height = size[1] * 2; handleParams.y = 0;
    } else {
      handleParams.gravity = TOP | END; handleParams.width = size[1] * 2; handleParams.height = size[0];
      handleParams.y = (point.y - size[0]) * locationPercent / 100;
    }
    if (handleAttached && handleView.isAttachedToWindow()) {
      try {
        windowManager.updateViewLayout(handleView, handleParams);
        // The edge size is read again and the handle redrawn only when height or orientation
        // changed, not on every reposition.
        if (changed) { handleView.edgeSize = ScreenUtils.getHandleConfig(handleView.getContext())[1]; handleView.invalidate(); }
      } catch (Exception ignored) {}
    }
  }

  public final void loadWallpaper() {
    SharedPreferences prefs = service.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    int ct = prefs.getInt("wallpaper_ct", 1);
    // The saved mode defaults to 1; the task runs on its own thread, so wallpaper work stays off
    // the caller's thread.
    new Thread(new DelayedMessageTask(this, ct)).start();
  }

  // ct 1 uses the system wallpaper, ct 3 the image picked from the gallery
  @SuppressLint("MissingPermission")
  public final void decodeWallpaper(int ct, Handler handler) {
    boolean blur = service.getSharedPreferences(PREF_NAME, 0).getBoolean("ena_blur", false);
    // These options apply only to the bundled default image; inSampleSize 4 decodes it at a
    // quarter of each side, so 1080 x 1920 becomes 270 x 480. Gallery files are decoded without
    // them at full size.
    BitmapFactory.Options options = new BitmapFactory.Options(); options.inSampleSize = 4; options.inDither = false; options.inPurgeable = true;
    if (ct == 1) {
      Bitmap bitmap;
      // Without the storage permission the system wallpaper is not read and the bundled default is
      // used instead.
      if (ContextCompat.checkSelfPermission(service, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
        Drawable drawable = WallpaperManager.getInstance(service).getDrawable();
        if (blur) { Bitmap b = DeviceUtils.drawableToBitmap(service, drawable); bitmap = DeviceUtils.blurBitmap(b); }
        else bitmap = DeviceUtils.drawableToBitmap(service, drawable);
      } else if (blur) { bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_default, options); bitmap = DeviceUtils.blurBitmap(bitmap); }
      else bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_default, options);
      wallpaperBitmap = bitmap;
    } else if (ct == 3) {
      String path = service.getSharedPreferences(PREF_NAME, 0).getString("wallpaper_gallery", "");
      // An empty saved path falls back to the bundled default, blurred or not as set.
      if (path.isEmpty()) {
        if (blur) wallpaperBitmap = DeviceUtils.blurBitmap(BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_default, options));
        else wallpaperBitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_default, options);
      } else if (!blur) wallpaperBitmap = BitmapFactory.decodeFile(path);
      else {
        // Only the blurred gallery path catches exceptions, and it falls back to the blurred
        // default image.
        try { wallpaperBitmap = DeviceUtils.blurBitmap(BitmapFactory.decodeFile(path)); }
        catch (Exception e) {
          wallpaperBitmap = DeviceUtils.blurBitmap(BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_default, options));
        }
      }
    }
    // Message 1 is sent after every branch; any mode other than 1 or 3 leaves wallpaperBitmap as
    // it was and still sends it.
    handler.sendEmptyMessage(1);
  }

  /**
   * Maps shortcut codes to actions: 1, 2, 3, 8, 10 and 31 become global actions of the service, 20
   * opens the panel, 30 opens the camera, 40 display settings and 9 toggles the torch; any other
   * code does nothing.
   */
  public final void performShortcut(int type) {
    if (type == 1) service.performGlobalAction(GLOBAL_ACTION_HOME);
    else if (type == 2) service.performGlobalAction(GLOBAL_ACTION_RECENTS);
    else if (type == 3) service.performGlobalAction(GLOBAL_ACTION_BACK);
    else if (type == 20) expandPanel();
    else if (type == 30) {
      // A failed camera launch shows a toast instead of throwing.
      try { Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA"); intent.addFlags(268435456); service.startActivity(intent); }
      catch (Exception e) { Toast.makeText(service, R.string.cancel_not_open_camera, 0).show(); }
    }
    else if (type == 40) {
      Intent intent = new Intent("android.settings.DISPLAY_SETTINGS"); intent.setFlags(268435456);
      controlPanel.getContext().startActivity(intent);
    }
    else if (type == 31) service.performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
    else if (type == 8) service.performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
    else if (type == 9) controlPanel.toggleTorch();
    else if (type == 10) service.performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
  }

  /**
   * The stored action runs after the panel is removed, and runs even when the panel was not
   * visible.
   */
  public final void dismissPanel() {
    if (panelVisible) {
      panelVisible = false; controlPanel.removeOverlay(false); controlPanel.setVisibility(8);
      try { windowManager.removeView(controlPanel); } catch (Exception ignored) {}
    }
    if (pendingAction == 110) {
      try { HashSet<String> set = new HashSet<>(); PackageManager pm = service.getPackageManager();
        // Matches any installed package whose lowercase name contains the text; with several
        // matches the launched one is the first in HashSet iteration, an order HashSet does not
        // define.
        for (PackageInfo p : pm.getInstalledPackages(0)) if (p.packageName.toLowerCase().contains("note")) set.add(p.packageName);
        if (!set.isEmpty()) { Intent i = pm.getLaunchIntentForPackage(set.iterator().next()); if (i != null) service.startActivity(i); }
        else Toast.makeText(service, R.string.cancel_not_open_note, 0).show();
      } catch (Exception e) { Toast.makeText(service, R.string.cancel_not_open_note, 0).show(); }
    }
    else if (pendingAction == 20) {
      try { HashSet<String> set = new HashSet<>(); PackageManager pm = service.getPackageManager();
        for (PackageInfo p : pm.getInstalledPackages(0)) if (p.packageName.toLowerCase().contains("clock")) set.add(p.packageName);
        if (!set.isEmpty()) { Intent i = pm.getLaunchIntentForPackage(set.iterator().next()); if (i != null) service.startActivity(i); }
        else Toast.makeText(service, R.string.cancel_not_open_timer, 0).show();
      } catch (Exception e) { Toast.makeText(service, R.string.cancel_not_open_timer, 0).show(); }
    }
    else if (pendingAction == 90) {
      try { Intent i = new Intent("android.settings.SETTINGS"); i.setFlags(268435456); service.startActivity(i); } catch (Exception ignored) {}
    }
    else if (pendingAction == -1000) {
      // Launches the exact component saved in launchPackage and launchClass; a failure is ignored.
      try { Intent i = new Intent("android.intent.action.MAIN"); i.addCategory("android.intent.category.LAUNCHER"); i.setComponent(new ComponentName(launchPackage, launchClass)); i.setFlags(276824064); service.startActivity(i); } catch (Exception ignored) {}
    }
    else if (pendingAction == 40) {
      try { Intent i = new Intent("android.media.action.STILL_IMAGE_CAMERA"); i.addFlags(268435456); service.startActivity(i); }
      catch (Exception e) { Toast.makeText(service, R.string.cancel_not_open_camera, 0).show(); }
    }
    else if (pendingAction == 70) {
      try { Intent i = new Intent("android.settings.BATTERY_SAVER_SETTINGS"); i.setFlags(268435456); service.startActivity(i); } catch (Exception ignored) {}
    }
    else if (pendingAction == 30) {
      try { HashSet<String> set = new HashSet<>(); PackageManager pm = service.getPackageManager();
        for (PackageInfo p : pm.getInstalledPackages(0)) if (p.packageName.toLowerCase().contains("calcul")) set.add(p.packageName);
        if (!set.isEmpty()) { Intent i = pm.getLaunchIntentForPackage(set.iterator().next()); if (i != null) service.startActivity(i); }
        else Toast.makeText(service, R.string.cancel_not_open_cal, 0).show();
      } catch (Exception e) { Toast.makeText(service, R.string.cancel_not_open_cal, 0).show(); }
    }
    else if (pendingAction == 80) {
      try { HashSet<String> set = new HashSet<>(); PackageManager pm = service.getPackageManager();
        // Either text, recor or voice, is enough for a package to match.
        for (PackageInfo p : pm.getInstalledPackages(0)) if (p.packageName.toLowerCase().contains("recor") || p.packageName.toLowerCase().contains("voice")) set.add(p.packageName);
        if (!set.isEmpty()) { Intent i = pm.getLaunchIntentForPackage(set.iterator().next()); if (i != null) service.startActivity(i); }
        else Toast.makeText(service, R.string.cancel_not_open_voice, 0).show();
      } catch (Exception e) { Toast.makeText(service, R.string.cancel_not_open_voice, 0).show(); }
    }
    // Reset after every call so an action runs once.
    pendingAction = 0;
  }

  /**
   * Shared preferences file read throughout this class; the two keys below hold the handle's side
   * and its percent position.
   */
  public static final String PREF_NAME = "control_center_ios_preference";
  public static final String ORIENTATION_VIEW = "orientation_view";
  public static final String LOCATION_VIEW = "location_view";

  public final void expandPanel() {
    // The panel's scroll position is set to half the shorter screen side before it is added: a
    // 1080 px short side gives 540.0.
    controlPanel.onPanelScroll(DeviceUtils.getMinScreenSize(service) / 2.0F); showPanel();
    if (ScreenUtils.isHapticEnabled(service)) DeviceUtils.vibrate(service); controlPanel.animateItemsIn();
  }

  public final void updateNightShift() {
    boolean shouldShow = false;
    // The manual switch wins; the schedule is checked only when the switch is off.
    if (ScreenUtils.isNightShiftEnabled(service)) shouldShow = true;
    else if (service.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("scheduled", false)) {
      // current is reused for both times: only hour and minute of the stored start and end are
      // copied onto today, keeping today's date and the current seconds.
      Calendar lower = Calendar.getInstance(), current = Calendar.getInstance(), upper = Calendar.getInstance();
      lower.setTimeInMillis(ScreenUtils.getNightShiftStart(service));
      current.set(Calendar.HOUR_OF_DAY, lower.get(Calendar.HOUR_OF_DAY));
      current.set(Calendar.MINUTE, lower.get(Calendar.MINUTE));
      long lowerMs = current.getTimeInMillis();
      upper.setTimeInMillis(ScreenUtils.getNightShiftEnd(service));
      current.set(Calendar.HOUR_OF_DAY, upper.get(Calendar.HOUR_OF_DAY));
      current.set(Calendar.MINUTE, upper.get(Calendar.MINUTE));
      long upperMs = current.getTimeInMillis();
      // The overlay is shown when now is at or after today's start time, or before today's end
      // time. This matches a window that crosses midnight, such as 22:00 to 06:00.
      // A window within one day, such as 08:00 to 17:00, needs both: at or after the start and before the end.
      long now = System.currentTimeMillis();
      // Equal start and end take the first branch, which needs start <= now < end, so the overlay
      // is never shown by schedule.
      if (lowerMs <= upperMs ? lowerMs <= now && upperMs > now : lowerMs <= now || upperMs > now) shouldShow = true;
    }
    if (!shouldShow) {
      // Fades out over 1000 ms and hands the view to OverlayFadeOutAction when the fade ends.
      if (nightShiftVisible) nightShiftView.animate().alpha(0.0F).setDuration(1000L).withEndAction(new OverlayFadeOutAction(nightShiftView)).start();
    } else {
      if (!nightShiftVisible) {
        // The flag is set before addView so later calls do not add the view again.
        nightShiftVisible = true; try { windowManager.addView(nightShiftView, nightShiftParams); } catch (Exception ignored) {}
        nightShiftView.setVisibility(0); nightShiftView.setAlpha(0.0F);
        // Starts fully transparent and fades in over 1000 ms; the null end action replaces any end
        // action left by an earlier fade-out.
        nightShiftView.animate().alpha(1.0F).setDuration(1000L).withEndAction(null).start();
      }
      // The tint color is reapplied on every call while shown, so a changed color preference takes
      // effect without adding the view again.
      nightShiftView.setBackgroundColor(nightShiftView.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt("color_night_shift", Color.parseColor("#40ffd925")));
    }
  }

}
