/*
 * Builds and runs a full-screen control panel. The constructor creates the fixed tiles, the two
 * sliders and the user-configured items, collects them in `items` and lays them out. Every touch
 * goes first to a SwipeTouchListener, whose callbacks use `pendingItem` and `touchedItem` (set by
 * each tile's touch-down listener) to treat the gesture as a tile tap, a long-press expansion, a
 * drag that cancels, or a dismiss. onPanelScroll fades the background with the scroll and, after
 * each resetItems call, re-reads system state into the tiles. layoutItems rebuilds the view tree
 * as a portrait grid or a scrolling strip, and an overlay holding the timer can cover everything,
 * which pauses the gesture handling. `listener`, `audioManager` and `torch` are public fields that
 * are not null-checked before use, so they must be assigned before the panel is scrolled or
 * tapped.
 */
package app.controlcenter.ui;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.services.ControlCenterService;
import com.control.center.ios.customizable.services.NotificationService;

import me.everything.android.ui.overscroll.adapters.HorizontalScrollViewOverScrollDecorAdapter;
import backdrop.BackgroundView;
import base.BaseSliderView;
import app.slider.SliderCallback;
import connectivity.ConnectivityTile;
import connectivity.MobileDataTile;
import controls.ControlItemView;
import controls.LocationControl;
import controls.RotationControl;
import controls.SoundControl;
import controls.SpecialControl;
import controls.TimerView;
import controls.TorchControl;
import app.controlcenter.ControlSession;
import core.PanelController;
import app.controlcenter.SwipeTouchListener;
import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator;
import media.ControlPanelViews;
import media.MediaInfoViews;
import model.ControlItem;
import app.volume.RayView;
import app.volume.SpeakerIcon;
import app.volume.VolumeSlider;
import status.DataTile;
import app.utils.DeviceUtils;
import app.utils.ScreenUtils;
import app.ui.TouchLockScrollView;
import app.widget.BottomActionView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ControlCenterView extends RelativeLayout
{
    /**
     * Receives dismiss requests and onDataLoaded for tapped custom items; it must be non-null
     * before any tap or slider change reaches the callbacks.
     */
    public PanelController listener;

    /**
     * One callback shared by both sliders, which it tells apart by reference, not by id.
     */
    public final SliderCallback progressListener;
    /**
     * Full-screen layer that holds the timer view. While it is a child of this view,
     * dispatchTouchEvent stops feeding the gesture handler, and a click anywhere on it dismisses
     * it.
     */
    public final RelativeLayout overlay;
    /**
     * Fed every touch event from dispatchTouchEvent before the children see it.
     */
    public final SwipeTouchListener touchHandler;
    /**
     * Used only in the landscape strip. Its touch lock is switched on while a slider is being
     * dragged, so the drag does not scroll the strip.
     */
    public final TouchLockScrollView scrollView;
    /**
     * The scroll view's single child, which holds every tile in the strip layout.
     */
    public final RelativeLayout contentLayout;
    /**
     * An invisible reference view with id 1000 that the layout rules position tiles against. In
     * the grid it is a margin-sized square between the two big tiles. In the strip it is a left
     * spacer as tall as the tile block.
     */
    public final View centerAnchor;
    /**
     * Starts fully transparent. Its alpha then follows the scroll in onPanelScroll and goes to 1
     * in animateItemsIn.
     */
    public final BackgroundView background;

    public final DataTile dataTile;
    public final MobileDataTile mobileDataTile;
    public final ConnectivityTile connectivityTile;
    /**
     * Media tile. Tapping it first checks the notification-listener and overlay permissions.
     */
    public final MediaInfoViews secondTile;
    public final RotationControl rotationTile;
    public final SoundControl soundTile;
    public final VolumeSlider volumeSlider;
    /**
     * The same class as the volume slider, reused for brightness. Only the reference comparison in
     * progressListener decides which setting a change writes.
     */
    public final VolumeSlider brightnessSlider;
    public final ControlPanelViews extraTile;
    public final LocationControl locationTile;
    public final TimerView timerView;

    /**
     * Every tile that scrolls, resets and animates together. The constructor adds the fixed tiles
     * in order, and rebuildCustomItems appends the configured ones after them.
     */
    public final ArrayList<BaseSliderView> items;
    /**
     * Only the configured tiles, in configuration order. Their index decides their row in the grid
     * and their column in the strip.
     */
    public final ArrayList<ControlItemView> customItems;

    /**
     * The tile under the latest touch-down, and the candidate for a long-press expansion. Hold
     * timeouts, drags and the long press itself clear it.
     */
    public BaseSliderView touchedItem;
    /**
     * The tile a click acts on. Drags, hold timeouts, an upward fling and a long press clear it,
     * and onClick clears it after acting.
     */
    public BaseSliderView pendingItem;
    /**
     * Null unless the configured items include one of type 1.
     */
    public TorchControl torchControl;
    public SpecialControl specialControl;
    public AudioManager audioManager;
    /**
     * Torch state shared with the rest of the app. toggleTorch dereferences it at once, so it must
     * be set before the torch tile is tapped.
     */
    public ControlSession torch;

    /**
     * Given to every tile except the two sliders, so only those tiles can become tap or long-press
     * targets.
     */
    public final BaseSliderView.TouchDownListener touchDownResult;

    /**
     * The backdrop, whose picture is cleared for a transparent panel.
     */
    public final BottomActionView bottomAction;
    /**
     * Handed to the brightness panel's slider.
     */
    public int panelMode;
    /**
     * Whether the panel is in the portrait grid's orientation; starts true, as the grid is built
     * first.
     */
    public boolean onPhone = true;

    /**
     * True while the portrait grid is laid out. layoutItems always overwrites it from onPhone.
     */
    public boolean expanded;
    /**
     * Set while a slider is tracked, so that dispatchTouchEvent skips the gesture handler and
     * slider drags are not read as panel swipes.
     */
    public boolean touchDisabled;

    /**
     * The constructor and collapse dismiss the overlay first when this is set. dismissOverlay
     * clears it.
     */
    public boolean pendingDismiss;

    /**
     * Starts true so that the first onPanelScroll reads system state. resetItems sets it again,
     * and each refresh clears it.
     */
    public boolean needsRefresh = true;

    public ControlCenterView(Context context)
    {
        super(context);

        // Records the touched tile both as the click target and as the long-press target. Later
        // gesture callbacks decide which of the two survives.
        touchDownResult = new BaseSliderView.TouchDownListener()
        {
            @Override
            public boolean onTouchDown(final BaseSliderView tileView)
            {
                pendingItem = tileView;
                // The same tile is the one a long press expands.
                touchedItem = tileView;
                return true;
            }
        };

        progressListener = new SliderCallback()
        {
            @Override
            public void onSliderReleased()
            {
                // Releasing a slider gives touches back to the gesture handler and to the scroll
                // view.
                touchDisabled = false;
                scrollView.setTouchDisabled(false);
            }

            @Override
            public void onSliderSelected(VolumeSlider sliderView)
            {
                // Only this view's two sliders expand. resetItems then resets every tile and
                // schedules a fresh read of system state.
                if (sliderView == volumeSlider || sliderView == brightnessSlider)
                {
                    sliderView.expand(ControlCenterView.this);
                    resetItems();
                }
            }

            @Override
            public void onStartTrackingTouch()
            {
                // Locks both the gesture handler and the strip's scrolling for the length of the
                // slider drag.
                touchDisabled = true;
                scrollView.setTouchDisabled(true);
            }

            @Override
            public void onProgressChanged(VolumeSlider sliderView, int value)
            {
                // Checked on every progress step, for volume as well as brightness. Without the
                // write-settings permission the panel closes and the system page for granting it
                // opens.
                if (!DeviceUtils.canWriteSettings(getContext()))
                {
                    listener.dismiss();
                    openWriteSettings();
                }
                else
                {
                    if (sliderView == volumeSlider)
                    {
                        // Converts the 0–100 slider value to a stream index with integer division.
                        // With a maximum of 15, a value of 40 gives 40 * 15 / 100 = 6, and any
                        // value below 7 gives 0.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (value * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 100, 0);
                    }
                    else
                    {
                        // The slider value is a percentage of the maximum brightness read by
                        // reflection. With a maximum of 255, a value of 40 writes 40 * 255 / 100 =
                        // 102.
                        Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (value * getMaxBrightness(getContext())) / 100);
                    }
                }
            }
        };

        // The background starts invisible. bottomAction refers to the very same object.
        background = new BackgroundView(context);
        background.setAlpha(0f);
        bottomAction = background;

        touchHandler = new SwipeTouchListener(context, new SwipeTouchListener.GestureCallback()
        {
            @Override
            public void onHoldTimeout()
            {
                // A hold that times out drops both targets, so the eventual release neither taps
                // nor expands a tile.
                if (touchedItem != null)
                {
                    touchedItem = null;
                }

                if (pendingItem != null)
                {
                    pendingItem = null;
                }
            }

            @Override
            public void onDoubleTap()
            { onCancel(); }

            @Override
            public void onVerticalDrag(float f)
            {
                // Each tile's offset is 180 plus the drag distance: a drag of -60 sets 120, and 0
                // sets 180. At -180 or beyond, the offsets stay at their last values.
                if (f > -180)
                {
                    for (BaseSliderView item : items)
                    {
                        item.setScrollOffset(180f + f);
                    }
                }

                // Any vertical drag cancels every tap target, including the inner buttons that the
                // mobile-data and media tiles track themselves.
                if (touchedItem != null)
                {
                    touchedItem = null;
                }

                if (mobileDataTile.touchedButton != null)
                {
                    mobileDataTile.touchedButton = null;
                }

                if (secondTile.touchedButton != null)
                {
                    secondTile.touchedButton = null;
                }

                if (pendingItem != null)
                {
                    pendingItem = null;
                }
            }

            @Override
            public void onFlingDown()
            {
            }

            @Override
            public void onFlingUp()
            {
                // Clearing the target first sends the following onClick down its dismiss branch,
                // so an upward fling always closes the panel.
                if (pendingItem != null)
                {
                    pendingItem = null;
                }
                onClick();
            }

            @Override
            public void onFlingLeft()
            {
            }

            @Override
            public void onFlingRight()
            {
            }

            @Override
            public void onHorizontalDrag(float f)
            {
                // A sideways drag cancels both the tap and the long press without moving the
                // tiles.
                if (pendingItem != null)
                {
                    pendingItem = null;
                }

                if (touchedItem != null)
                {
                    touchedItem = null;
                }
            }

            @Override
            public void onGestureEnd()
            {
            }

            @Override
            public void onLongPress()
            {
                // A long press never also counts as a tap. Only an expansion that expand reports
                // as done triggers resetItems.
                pendingItem = null;

                if (touchedItem != null && touchedItem.expand(ControlCenterView.this))
                    resetItems();

                touchedItem = null;
            }

            @Override
            public void onCancel()
            { animateItemsIn(); }

            @Override
            public void onClick()
            {
                // A tap that did not land on a tap-enabled tile closes the panel and skips the
                // release step at the end.
                if (pendingItem == null)
                {
                    listener.dismiss();
                    return;
                }

                // Toggling the ringer needs the write-settings permission and also notification
                // policy access, which Android requires before an app may switch into or out of
                // silent mode. Each missing permission ends with the panel closed.
                if (pendingItem == soundTile)
                {
                    if (DeviceUtils.ensureWriteSettings(getContext()))
                    {
                        if (((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted())
                        {
                            // Switches between RINGER_MODE_SILENT (0) and RINGER_MODE_NORMAL (2).
                            // A vibrate mode (1) is treated as not silent, so it goes to silent.
                            if (audioManager.getRingerMode() == 0)
                            { audioManager.setRingerMode(2); }
                            else
                            { audioManager.setRingerMode(0); }

                            // The tile shows the mode read back after the change, so a change the
                            // system refused is not shown as done.
                            soundTile.setSilent(audioManager.getRingerMode() == 0, true);
                        }
                        else
                        {
                            // The new-task flag is needed because the activity is started from a
                            // view context rather than an activity.
                            Intent intent2 = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent2);
                            listener.dismiss();
                        }
                    }
                    else
                    { listener.dismiss(); }
                }
                else if (pendingItem == locationTile)
                {
                    // Resets all tiles and, with the permission, shows the timer overlay instead
                    // of toggling anything directly.
                    resetItems();
                    if (DeviceUtils.canWriteSettings(getContext()))
                        showOverlayView();
                    else
                    {
                        listener.dismiss();
                        openWriteSettings();
                    }
                }
                else if (pendingItem == torchControl)
                { toggleTorch(); }
                else if (pendingItem == rotationTile)
                {
                    // When writing system settings is not yet allowed, the panel closes and
                    // nothing is toggled.
                    if (!DeviceUtils.ensureWriteSettings(getContext()))
                    { listener.dismiss(); }
                    else
                    {
                        // Auto-rotate 1 is unlocked, so a locked tile turns it back on.
                        boolean locked = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1;
                        Settings.System.putInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, locked ? 1 : 0);
                        // The tile is drawn locked exactly when the value just written is 0.
                        rotationTile.setLocked(!locked, true);
                    }
                }
                else if (pendingItem == secondTile)
                {
                    // Permissions are requested one at a time: first the notification listener,
                    // then the overlay permission on a later tap. startControlService only starts
                    // the service once both are granted.
                    if (!ControlCenterView.isNotificationListenerEnabled(getContext()))
                    {
                        listener.dismiss();
                        Intent intent4 = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        getContext().startActivity(intent4);
                        startControlService();
                    }
                    else
                    {
                        if (!Settings.canDrawOverlays(getContext()))
                        {
                            listener.dismiss();
                            // The package URI makes the system page open directly on this app's
                            // entry.
                            Intent intent5 = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                    Uri.parse(new StringBuilder().append("package:").append(getContext().getPackageName()).toString()));
                            intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            getContext().startActivity(intent5);
                        }
                    }
                    startControlService();
                }
                else if (pendingItem instanceof ControlItemView)
                {
                    // Custom tiles are dispatched by their numeric type. Type 6 does nothing here.
                    // Types 2, 3, 4, 7, 8, 9 and 11, and any item carrying a package name, are
                    // passed to the listener. Type 10 is passed as well and also opens the display
                    // settings.
                    ControlItem customItem = ((ControlItemView) pendingItem).getItemControl();
                    int type = customItem.type;
                    if (type != 6)
                    {
                        if (type == 2 || type == 3 || type == 4 || type == 6 || type == 7 || type == 8 || type == 9 || type == 11 || customItem.packageName != null)
                        {
                            listener.onDataLoaded(customItem);
                        }

                        if (customItem.type == 10)
                        {
                            listener.onDataLoaded(customItem);
                            Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        }
                    }
                }

                // Every branch that had a target ends here, including those that closed the panel,
                // so the tile is always released and the click target cleared.
                pendingItem.release();
                pendingItem = null;
            }
        });

        items = new ArrayList<>();

        // Fixed tiles use ids 1000 to 1007 so the RelativeLayout rules can refer to them.
        // rebuildCustomItems continues numbering from 1008.
        centerAnchor = new View(context);
        centerAnchor.setId(1000);

        scrollView = new TouchLockScrollView(context);
        scrollView.setFillViewport(true);

        contentLayout = new RelativeLayout(context);
        scrollView.addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The decorator hooks itself onto the scroll view to add the edge bounce, so no reference
        // to it needs to be kept.
        new HorizontalOverScrollBounceEffectDecorator(new HorizontalScrollViewOverScrollDecorAdapter(scrollView));

        mobileDataTile = new MobileDataTile(context);
        mobileDataTile.setId(1001);
        // Speed factors grow from the top of the panel down: 1.0 for the top tiles, 1.15 for the
        // next row, 1.3 for location, and 1.45 to 1.75 for the custom rows.
        mobileDataTile.setSpeed(1.f);
        items.add(mobileDataTile);

        secondTile = new MediaInfoViews(context);
        secondTile.setSpeed(1.f);
        secondTile.setId(1002);
        items.add(secondTile);

        dataTile = new DataTile(context);
        dataTile.setSpeed(1.f);
        items.add(dataTile);

        rotationTile = new RotationControl(context);
        rotationTile.setId(1003);
        rotationTile.setSpeed(1.15f);
        items.add(rotationTile);

        soundTile = new SoundControl(context);
        soundTile.setId(1004);
        soundTile.setSpeed(1.15f);
        items.add(soundTile);

        // The icon size matches layoutItems' control size, 18% of the shorter screen side. For
        // 1080 px that is 1080 * 18 / 100 = 194.
        int controlSize = (18 * DeviceUtils.getMinScreenSize(getContext())) / 100;

        brightnessSlider = new VolumeSlider(context);
        brightnessSlider.setId(1005);
        brightnessSlider.setSpeed(1.15f);
        brightnessSlider.setOnProgressChange(progressListener);

        RayView rayView = new RayView(context);
        // The icon becomes the slider's base view and is pinned to the slider's bottom edge.
        brightnessSlider.baseView = rayView;


        LayoutParams layoutParams = new LayoutParams(controlSize, controlSize);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);

        brightnessSlider.addView(rayView, layoutParams);
        items.add(brightnessSlider);

        volumeSlider = new VolumeSlider(context);
        volumeSlider.setId(1006);
        volumeSlider.setSpeed(1.15f);
        volumeSlider.setOnProgressChange(progressListener);

        SpeakerIcon speakerIcon = new SpeakerIcon(context);
        volumeSlider.baseView = speakerIcon;

        LayoutParams layoutParams4 = new LayoutParams(controlSize, controlSize);
        layoutParams4.addRule(ALIGN_PARENT_BOTTOM);

        volumeSlider.addView(speakerIcon, layoutParams4);
        items.add(volumeSlider);

        locationTile = new LocationControl(context);
        locationTile.setId(1007);
        locationTile.setSpeed(1.3f);
        items.add(locationTile);

        // Invisible until fadeInOverlay runs. It is attached only while the timer is shown.
        overlay = new RelativeLayout(context);
        overlay.setAlpha(0f);
        overlay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            { dismissOverlay(); }
        });

        connectivityTile = new ConnectivityTile(context);
        extraTile = new ControlPanelViews(context);
        timerView = new TimerView(context);
        // Links the timer to the location tile, whose tap is what opens the timer overlay.
        timerView.setViewTime(locationTile);

        customItems = new ArrayList<>();
        // Custom items are built before the first layout so that the grid includes them.
        rebuildCustomItems();

        // Both flags still hold their defaults here, so this block always runs. layoutItems then
        // sets expanded from onPhone, which starts true, so the first layout is the grid.
        if (!expanded)
        {
            if (pendingDismiss)
            { dismissOverlay(); }

            expanded = true;
            layoutItems();
        }

        // The sliders report through progressListener instead, so they never become a click or
        // long-press target.
        for (BaseSliderView item : items)
        {
            if (!(item instanceof VolumeSlider))
            { item.setBaseTouchDownResult(touchDownResult); }
        }
    }

    /**
     * The inverse of what the constructor does: leaves the portrait grid for the landscape strip;
     * the caller lays the items out again.
     */
    public void collapse()
    {
        // Fades out any open overlay and animates the tiles back before the layout changes.
        if (pendingDismiss)
        { dismissOverlay(); }

        // layoutItems replaces this with onPhone, so the strip appears only if onPhone is false by
        // the time the layout runs.
        expanded = false;
    }

    public final void removeOverlay(boolean quickly)
    {
        // Does nothing when the overlay is not attached.
        if (indexOfChild(overlay) == -1)
            return;

        // With `quickly` false, the overlay is detached at once and its alpha reset to 0 for the
        // next fade-in. With it true, the overlay fades for 300 ms and is detached when the fade
        // ends.
        if (!quickly)
        {
            removeView(overlay);
            overlay.setAlpha(0f);
            return;
        }

        overlay.animate().alpha(0.f)
                .setDuration(300)
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    { removeView(overlay); }
                })
                .start();
    }

    public static boolean isNotificationListenerEnabled(Context context)
    {
        // The setting lists enabled listeners as flattened component names separated by colons. A
        // substring match against this app's service name decides the result, and a missing
        // setting counts as disabled.
        ComponentName componentName = new ComponentName(context, NotificationService.class);

        String flattenToString = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");

        return ((flattenToString != null) && (flattenToString.contains(componentName.flattenToString())));
    }

    // Reads the hidden PowerManager.BRIGHTNESS_ON value; falls back to 255
    public static int getMaxBrightness(Context context)
    {
        // Without a PowerManager the method returns 255 directly.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (powerManager != null)
        {
            // Searches the runtime class's declared fields, and falls back to 255, the top of the
            // brightness setting's range, if the field is absent.
            Field[] fields = powerManager.getClass().getDeclaredFields();

            for (Field field : fields)
            {
                if (field.getName().equals("BRIGHTNESS_ON"))
                {
                    // The field is not public, so access must be forced before it can be read.
                    field.setAccessible(true);
                    try
                    { return (Integer) field.get(powerManager); }
                    catch (IllegalAccessException ignored)
                    { return 255; }
                }
            }
        }

        return 255;
    }

    public final void toggleTorch()
    {
        // Both branches act on the shared session's state, and both notify its callback and the
        // torch tile once the outcome is known.
        ControlSession session = torch;

        if (session.torchOn)
        {
            // When switching off, the state is marked off before the camera call, so it stays off
            // even if that call fails.
            session.torchOn = false;
            try
            {
                CameraManager cameraManager = (CameraManager) session.context.getSystemService(Context.CAMERA_SERVICE);
                if (cameraManager != null)
                { cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false); }
            }
            catch (Exception ignored)
            { Toast.makeText(session.context, R.string.error, Toast.LENGTH_SHORT).show(); }

            session.callback.onTorchChanged(session.torchOn);
            if (torchControl != null)
            { torchControl.setTorchOn(session.torchOn); }
        }
        else
        {
            try
            {
                CameraManager cameraManager = (CameraManager) session.context.getSystemService(Context.CAMERA_SERVICE);
                if (cameraManager != null)
                {
                    cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], true);
                    // When switching on, the state becomes on only after setTorchMode returns. A
                    // missing manager or any exception leaves it off.
                    session.torchOn = true;
                }
                else
                { session.torchOn = false; }
            }
            catch (Exception ignored)
            {
                session.torchOn = false;
                Toast.makeText(session.context, R.string.error, Toast.LENGTH_SHORT).show();
            }

            session.callback.onTorchChanged(session.torchOn);
            if (torchControl != null)
            { torchControl.setTorchOn(session.torchOn); }
        }
    }

    public final void dismissOverlay()
    {
        // Unlike removeOverlay, this does not check whether the overlay is attached, and it also
        // brings the tiles back with animateItemsIn.
        pendingDismiss = false;

        animateItemsIn();

        overlay.animate().alpha(0f)
                .setDuration(300)
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    { removeView(overlay); }
                })
                .start();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent)
    {
        // The gesture handler sees each event before the children, but only when no slider is
        // being dragged and no overlay is shown. The event is always passed on to the children as
        // well.
        if (!touchDisabled && (indexOfChild(overlay) == -1))
            touchHandler.onTouch(this, motionEvent);

        return super.dispatchTouchEvent(motionEvent);
    }

    public final void rebuildCustomItems()
    {
        // Drops the old torch tile, so torchControl ends up null when the new configuration has no
        // type 1 item.
        if (torchControl != null)
        { torchControl = null; }

        // Scans backwards so that removing an element does not shift the positions still to be
        // visited. The fixed tiles stay. The old views remain in the layout until layoutItems
        // rebuilds it.
        for (int i = items.size() - 1; i >= 0; i--)
        {
            if (items.get(i) instanceof ControlItemView)
            { items.remove(i); }
        }
        customItems.clear();

        ArrayList<ControlItem> customItemArrayList = ScreenUtils.getControlItems(getContext());

        // With no configuration, or an empty one, the panel shows only its fixed tiles.
        if (customItemArrayList == null || customItemArrayList.size() == 0)
            return;

        // The id is incremented before each use, so custom ids start at 1008, right after the
        // location tile's 1007.
        int id = 1007;

        for (int i = 0; i < customItemArrayList.size(); i++)
        {
            id++;

            float speed = 1.45f;
            // Speed follows the grid row by index: 0–3 get 1.45, 4–7 get 1.6, and 8 onward get
            // 1.75. For example, index 5 gets 1.6.
            if (i > 3 && i < 8)
            { speed = 1.6f; }
            else if (i >= 8)
            { speed = 1.75f; }

            int type = customItemArrayList.get(i).type;

            ControlItemView itemView;

            // Type 1 becomes the torch tile and type 5 the special tile. Every other type becomes
            // a generic item view.
            if (type == 1)
            {
                torchControl = new TorchControl(getContext());
                torchControl.setItemControl(customItemArrayList.get(i));
                // A rebuilt torch item shows whether the torch is on now.
                if (torch != null) torchControl.setTorchOn(torch.torchOn);
                torchControl.setId(id);
                torchControl.setSpeed(speed);
                torchControl.setBaseTouchDownResult(touchDownResult);
                customItems.add(torchControl);
                items.add(torchControl);
            }
            else if (type == 5)
            {
                specialControl = new SpecialControl(getContext());
                specialControl.setItemControl(customItemArrayList.get(i));
                specialControl.setId(id);
                specialControl.setSpeed(speed);
                specialControl.setBaseTouchDownResult(touchDownResult);
                customItems.add(specialControl);
                items.add(specialControl);
            }
            else
            {
                itemView = new ControlItemView(getContext());
                itemView.setId(id);
                itemView.setSpeed(speed);
                itemView.setItemControl(customItemArrayList.get(i));
                itemView.setBaseTouchDownResult(touchDownResult);
                customItems.add(itemView);
                items.add(itemView);
            }
        }
    }

    public final void resetItems()
    {
        // Marks system state for re-reading on the next onPanelScroll, and resets custom tiles as
        // well as fixed ones.
        needsRefresh = true;

        for (BaseSliderView tileView : items)
        { tileView.reset(); }
    }

    public BackgroundView getViewBg()
    { return background; }

    /**
     * The bitmap goes to the background view, which sets it as its blurred picture.
     */
    public void setBackground(Bitmap paramBitmap)
    { background.setBgBlur(paramBitmap); }

    public final void onPanelScroll(float scrollY)
    {
        float progress;

        // The background reaches full alpha after a sixth of the height. With a height of 1800 and
        // scrollY 150, progress is 6 * 150 / 1800 = 0.5. A scroll of 0 or less leaves the alpha
        // unchanged.
        if (scrollY > 0.f)
        {
            progress = 6.f * scrollY / getHeight();

            if (progress < 0.f)
                progress = 0.f;
            else if (progress > 1.f)
                progress = 1.f;

            background.setAlpha(progress);
        }

        // The expensive reads below run once after each resetItems call, not on every scroll step.
        if (needsRefresh)
        {
            needsRefresh = false;

            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean mobileData = false;
            // Mobile data state is only available through a hidden method
            try
            {
                // getDeclaredMethod finds only methods declared on the manager's own runtime
                // class. Any failure leaves mobile data shown as off.
                Method method = Class.forName(cm.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
                method.setAccessible(true);
                mobileData = (Boolean) method.invoke(cm);
            }
            catch (Exception ignored){}

            // The data tile receives the mobile data state and the battery status together.
            dataTile.update(mobileData, DeviceUtils.getBatteryStatus(getContext()));


            // The compact tile and the connectivity tile show the same mobile data state in the
            // same fixed color.
            MobileDataTile.setButtonState(mobileDataTile.mobileDataButton, mobileData, Color.parseColor("#3bc551"));
            connectivityTile.mobileDataButton.setActive(Color.parseColor("#3bc551"), mobileData);


            WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean isHotspotEnabled = false;
            if (wifiManager != null)
            {
                try
                {
                    Method method = wifiManager.getClass().getDeclaredMethod("getWifiApState");
                    method.setAccessible(true);
                    int actualState = (Integer) method.invoke(wifiManager);
                    // 12 = hotspot enabling, 13 = hotspot enabled
                    if (actualState == 12 || actualState == 13)
                    { isHotspotEnabled = true; }
                }
                catch (Exception e)
                { e.printStackTrace(); }
            }
            connectivityTile.hotspotButton.setActive(Color.parseColor("#3478f6"), isHotspotEnabled);


            // Reads the global auto-sync switch, which covers all accounts.
            boolean autoSync = ContentResolver.getMasterSyncAutomatically();
            connectivityTile.syncButton.setActive(Color.parseColor("#8b34f6"), autoSync);


            // Only the value 1, auto-rotate on, counts as unlocked, and a missing setting reads as
            // 0, which shows as locked.
            rotationTile.setLocked(Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1, false);
            soundTile.setSilent(audioManager.getRingerMode() == 0, false);
            locationTile.refresh();
            timerView.refreshTime();
            // Stored as a percentage of the maximum: a raw 102 out of 255 gives 100 * 102 / 255 =
            // 40. A missing setting or a result of 0 leaves the slider where it was.
            int brightness = 0;
            try
            { brightness = 100 * Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / getMaxBrightness(getContext()); }
            catch (Settings.SettingNotFoundException ignored){}

            if (brightness != 0)
            { brightnessSlider.setProgress(brightness); }
        }

        // Runs on every call, refreshed or not, so all tiles follow the scroll position.
        for (BaseSliderView tileView : items)
        { tileView.setScrollOffset(scrollY); }
    }

    public final void animateItemsIn()
    {
        // The background comes back to full alpha over 400 ms while the tiles return.
        background.animate().alpha(1f).setDuration(400).start();

        for (BaseSliderView tileView : items)
        {
            // Duration grows by 730/700 ms per pixel of vertical offset and is clamped to 150–730
            // ms. An offset of 350 gives 365 ms, 1000 gives 730 ms, and 0 or a negative offset
            // gives 150 ms.
            int duration = (int) (tileView.getTranslationY() * 730 / 700);

            if (duration > 730)
            { duration = 730; }
            else if (duration < 150)
            { duration = 150; }

            // Each tile is marked as animating before its animation back to rest: no vertical
            // offset, full alpha, scale 1.
            tileView.animating = true;
            tileView.animate().translationY(0).alpha(1f).scaleX(1).scaleY(1).setDuration(duration).setInterpolator(new PathInterpolator(0.16f, 0.545f, 0.455f, 1f)).start();
        }
    }

    public final void openWriteSettings()
    {
        try
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getContext().getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // Any failure to start the settings page is ignored, so the caller has already closed
            // the panel with no page shown.
            getContext().startActivity(intent);
        }
        catch (Exception ignored)
        {}

    }

    public final void startControlService()
    {
        // Starts the service only when both the notification listener and the overlay permission
        // are granted. Otherwise it does nothing, so callers may call it freely.
        if (isNotificationListenerEnabled(getContext()) && Settings.canDrawOverlays(getContext()))
        {
            Intent intent = new Intent(getContext(), ControlCenterService.class);
            intent.putExtra("intent_data_id_notification", 20);
            getContext().startService(intent);
            invalidate();
        }
    }

    public final void showOverlayView()
    {
        // Detaches the timer from any earlier showing so that it can be added again.
        overlay.removeAllViews();

        // The overlay must not already be attached here, since adding a view that has a parent
        // throws. Being added last puts it above every tile.
        addView(overlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 13 is RelativeLayout.CENTER_IN_PARENT, so the timer sits in the middle of the overlay.
        layoutParams.addRule(13);
        overlay.addView(timerView, layoutParams);
        fadeInOverlay();
    }

    public final void fadeInOverlay()
    { overlay.animate().alpha(1.f).setDuration(300).start(); }


    public final void updateBluetoothState(BluetoothAdapter bluetoothAdapter)
    {
        // The adapter must be non-null. Both tiles show the same Bluetooth state in the same fixed
        // color.
        MobileDataTile.setButtonState(mobileDataTile.bluetoothButton, bluetoothAdapter.isEnabled(), Color.parseColor("#3478f6"));
        connectivityTile.bluetoothButton.setActive(Color.parseColor("#3478f6"), bluetoothAdapter.isEnabled());
    }

    public final void updateWifiState(WifiManager wifiManager)
    {
        MobileDataTile.setButtonState(mobileDataTile.wifiButton, wifiManager.isWifiEnabled(), Color.parseColor("#3478f6"));

        connectivityTile.wifiButton.setActive(Color.parseColor("#3478f6"), wifiManager.isWifiEnabled());

        // The data tile keeps its last mobile data state and redraws with the new Wi-Fi flag. It
        // is passed null for the battery status.
        dataTile.wifiOn = wifiManager.isWifiEnabled();
        dataTile.update(dataTile.mobileDataOn, null);
    }

    public final void layoutItems()
    {
        // The portrait grid whenever the panel is in the phone's own orientation, so it comes
        // back after a landscape pass.
        expanded = onPhone;
        connectivityTile.setExpanded(expanded);
        extraTile.setExpanded(expanded);
        // removeAllViews also detaches the overlay, so whether it was showing is saved here and it
        // is re-added last, on top.
        boolean shouldReAddOverlay = indexOfChild(overlay) != -1;
        // Tiles may currently sit in the strip's container. Clearing it first frees them, because
        // a view with a parent cannot be added elsewhere.
        contentLayout.removeAllViews();
        removeAllViews();

        // Added first so it draws behind every tile.
        addView(background, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int screenSize = DeviceUtils.getMinScreenSize(getContext());

        // For a 1080 px shorter side: big tiles 432, small tiles 194, margin 43.
        int squareSize = screenSize * 2 / 5;
        int controlSize = screenSize * 18 / 100;
        int margin = screenSize / 25;

        if (expanded)
        {
            // The anchor is centered horizontally a quarter of the screen down (270 for 1080), and
            // the two big tiles sit on either side of it.
            LayoutParams layoutParams = new LayoutParams(margin, margin);
            layoutParams.addRule(CENTER_HORIZONTAL);
            layoutParams.setMargins(0, screenSize / 4, 0, 0);
            addView(centerAnchor, layoutParams);

            layoutParams = new LayoutParams(squareSize, squareSize);
            layoutParams.addRule(ALIGN_TOP, centerAnchor.getId());
            layoutParams.addRule(START_OF, centerAnchor.getId());
            addView(mobileDataTile, layoutParams);

            layoutParams = new LayoutParams(squareSize, squareSize);
            layoutParams.addRule(ALIGN_TOP, centerAnchor.getId());
            layoutParams.addRule(END_OF, centerAnchor.getId());
            addView(secondTile, layoutParams);

            // A thin status row spanning both big tiles, placed just above them.
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenSize / 22);
            layoutParams.setMargins(0, 0, 0, (int) (4.8f * screenSize / 100));
            layoutParams.addRule(ABOVE, mobileDataTile.getId());
            layoutParams.addRule(ALIGN_START, mobileDataTile.getId());
            layoutParams.addRule(ALIGN_END, secondTile.getId());
            addView(dataTile, layoutParams);

            // The left half below the big tile holds rotation and sound on one row, with location
            // under them at big-tile width.
            layoutParams = new LayoutParams(controlSize, controlSize);
            layoutParams.addRule(BELOW, mobileDataTile.getId());
            layoutParams.addRule(ALIGN_START, mobileDataTile.getId());
            layoutParams.setMargins(0, margin, margin, margin);
            addView(rotationTile, layoutParams);

            layoutParams = new LayoutParams(controlSize, controlSize);
            layoutParams.addRule(ALIGN_TOP, rotationTile.getId());
            layoutParams.addRule(ALIGN_END, mobileDataTile.getId());
            addView(soundTile, layoutParams);

            layoutParams = new LayoutParams(squareSize, controlSize);
            layoutParams.addRule(BELOW, rotationTile.getId());
            layoutParams.addRule(ALIGN_START, mobileDataTile.getId());
            addView(locationTile, layoutParams);

            // The right half holds the two tall sliders side by side under the media tile.
            layoutParams = new LayoutParams(controlSize, squareSize);
            layoutParams.addRule(ALIGN_TOP, rotationTile.getId());
            layoutParams.addRule(END_OF, centerAnchor.getId());
            addView(brightnessSlider, layoutParams);

            layoutParams = new LayoutParams(controlSize, squareSize);
            layoutParams.addRule(ALIGN_TOP, rotationTile.getId());
            layoutParams.addRule(ALIGN_END, secondTile.getId());
            layoutParams.setMargins(0, 0, 0, margin);
            addView(volumeSlider, layoutParams);

            if (customItems.size() == 0)
            {
                // Nothing more to lay out; an open overlay is still added back at the end.
            }

            // Custom items form rows of four starting at the location tile's left edge. Row one
            // sits below the volume slider, row two below item 0, and row three below item 4. Each
            // item is placed right of the one before it, and items 3, 7 and 11 get no right
            // margin. For example, item 6 is in row two, right of item 5.
            for (int i = 0; i < customItems.size(); i++)
            {
                layoutParams = new LayoutParams(controlSize, controlSize);
                if (i < 4)
                {
                    layoutParams.addRule(BELOW, volumeSlider.getId());
                    if (i == 0)
                    { layoutParams.addRule(ALIGN_START, locationTile.getId()); }
                    else
                    { layoutParams.addRule(END_OF, customItems.get(i - 1).getId()); }

                    if (i < 3)
                    { layoutParams.setMargins(0, 0, margin, margin); }
                }
                else if (i < 8)
                {
                    layoutParams.addRule(BELOW, customItems.get(0).getId());
                    if (i == 4)
                    { layoutParams.addRule(ALIGN_START, locationTile.getId()); }
                    else
                    { layoutParams.addRule(END_OF, customItems.get(i - 1).getId()); }

                    if (i < 7)
                    { layoutParams.setMargins(0, 0, margin, margin); }
                }
                else
                {
                    layoutParams.addRule(BELOW, customItems.get(4).getId());
                    if (i == 8)
                    { layoutParams.addRule(ALIGN_START, locationTile.getId()); }
                    else
                    { layoutParams.addRule(END_OF, customItems.get(i - 1).getId()); }

                    if (i < 11)
                    { layoutParams.setMargins(0, 0, margin, margin); }
                }

                addView(customItems.get(i), layoutParams);
            }
        }
        else
        {
            // In the strip, the tiles live in the scroll view's container and can scroll
            // horizontally.
            addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // The spacer is three margins wide and as tall as a big tile plus a small tile plus a
            // margin, centered vertically.
            LayoutParams layoutParams = new LayoutParams(3 * margin, controlSize + squareSize + margin);
            layoutParams.addRule(CENTER_VERTICAL);
            contentLayout.addView(centerAnchor, layoutParams);

            layoutParams = new LayoutParams(squareSize, squareSize);
            layoutParams.addRule(END_OF, centerAnchor.getId());
            layoutParams.addRule(ALIGN_TOP, centerAnchor.getId());
            layoutParams.setMargins(0, 0, margin, margin);
            contentLayout.addView(mobileDataTile, layoutParams);

            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, screenSize / 22);
            // The status row is added to this view, not to the scrolled content, so it stays fixed
            // while the strip scrolls. Its top margin is half the leftover height minus 7% of the
            // screen. For 1080 px: 669 px of tiles leave 411, half is 205, and 205 - 75 = 130.
            layoutParams.setMargins(3 * margin, ((screenSize - (controlSize + squareSize + margin)) / 2) - (7 * screenSize) / 100, 3 * margin, 0);

            addView(dataTile, layoutParams);

            layoutParams = new LayoutParams(squareSize, squareSize);
            layoutParams.addRule(END_OF, mobileDataTile.getId());
            layoutParams.addRule(ALIGN_TOP, centerAnchor.getId());
            layoutParams.setMargins(0, 0, margin, margin);
            contentLayout.addView(secondTile, layoutParams);

            layoutParams = new LayoutParams(controlSize, controlSize);
            layoutParams.addRule(END_OF, centerAnchor.getId());
            layoutParams.addRule(BELOW, mobileDataTile.getId());
            contentLayout.addView(rotationTile, layoutParams);

            layoutParams = new LayoutParams(controlSize, controlSize);
            layoutParams.addRule(BELOW, mobileDataTile.getId());
            layoutParams.addRule(ALIGN_END, mobileDataTile.getId());
            contentLayout.addView(soundTile, layoutParams);

            layoutParams = new LayoutParams(squareSize, controlSize);
            layoutParams.addRule(BELOW, secondTile.getId());
            layoutParams.addRule(END_OF, mobileDataTile.getId());
            contentLayout.addView(locationTile, layoutParams);

            layoutParams = new LayoutParams(controlSize, controlSize + squareSize + margin);
            layoutParams.addRule(END_OF, secondTile.getId());
            layoutParams.addRule(ALIGN_TOP, centerAnchor.getId());
            layoutParams.setMargins(0, 0, margin, 0);
            contentLayout.addView(brightnessSlider, layoutParams);

            layoutParams = new LayoutParams(controlSize, controlSize + squareSize + margin);
            layoutParams.addRule(ALIGN_TOP, centerAnchor.getId());
            layoutParams.addRule(END_OF, brightnessSlider.getId());

            contentLayout.addView(volumeSlider, layoutParams);

            if (customItems.size() == 0)
            {
                // Nothing more to lay out; an open overlay is still added back at the end.
            }

            // Custom items fill columns of three to the right of the volume slider. Each later
            // column is positioned right of the first item of the previous column. Within a
            // column, positions 0, 1 and 2 align with the slider's top, the media tile's bottom
            // and the slider's bottom. For example, item 4 sits right of item 0, level with the
            // media tile's bottom.
            View relativeTo = volumeSlider;
            for (int i = 0; i < customItems.size(); i++)
            {
                layoutParams = new LayoutParams(controlSize, controlSize);
                if (i == 3 || i == 6 || i == 9)
                { relativeTo = customItems.get(i - 3); }

                layoutParams.addRule(END_OF, relativeTo.getId());
                int superId = (i % 3);
                if (superId == 0)
                { layoutParams.addRule(ALIGN_TOP, volumeSlider.getId()); }
                else
                {
                    if (superId == 1)
                    { superId = secondTile.getId(); }
                    else
                    { superId = volumeSlider.getId(); }
                    layoutParams.addRule(ALIGN_BOTTOM, superId);
                }

                // Only the last item gets a right margin, so the scrolled strip ends with some
                // space.
                if (i < customItems.size() - 1)
                { layoutParams.setMargins(margin, 0, 0, 0); }
                else
                { layoutParams.setMargins(margin, 0, margin, 0); }

                contentLayout.addView(customItems.get(i), layoutParams);
            }
        }

        // Restores an overlay that was showing before the rebuild, on top of everything.
        if (shouldReAddOverlay)
        { addView(overlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); }
    }

    @Override
    public final void onAttachedToWindow()
    {
        // Every attach retries starting the service, which does nothing until both permissions are
        // granted.
        startControlService();
        super.onAttachedToWindow();
    }


}
