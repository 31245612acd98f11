/*
 * Runs an accessibility service that hosts the control-center overlay and keeps its media tiles in
 * step with the device's media sessions. Session lists passed to handleActiveSessions are
 * debounced into a lookup that picks one controller, registers a callback on it and pushes its
 * metadata and playback state into the panel's second and extra tiles. While playback runs, a
 * self-reposting runnable advances the seek bar each second. The screenOn flag, set by a broadcast
 * receiver, gates most of these UI updates, and a content observer mirrors music volume. A tiny
 * anchor window's screen position decides panel orientation after configuration changes, and
 * numbered intent extras sent to onStartCommand drive overlay layout, handle, wallpaper and
 * night-shift actions.
 */
package com.control.center.ios.customizable.services;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.control.center.ios.customizable.R;

import java.util.List;

import app.controlcenter.ControlCenterWindow;
import app.controlcenter.ControlSession;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import listeners.ControlActionListener;

import models.AppInfo;

import nightshift.OverlayFadeOutAction;
import nightshift.OverlayView;

import app.controlcenter.ui.ControlCenterView;

import sessions.MediaSessionListener;

import media.ControlPanelViews;
import media.MediaInfoViews;

import app.utils.DeviceUtils;
import app.utils.ScreenUtils;

public class ControlCenterService extends AccessibilityService {
    /**
     * Cleared on screen-off and set on screen-on; metadata, playback and progress updates are
     * skipped while it is false.
     */
    public boolean screenOn;

    public final String logTag;
    public Handler handler;
    public ControlCenterWindow overlay;
    public MediaSessionManager sessionManager;
    /**
     * The one session whose state the tiles show; mediaCallback is registered on it, and it is
     * null when no usable session was found or after it was destroyed.
     */
    public MediaController activeController;
    /**
     * Most recent non-empty list from handleActiveSessions, read later by sessionLookupRunnable.
     */
    public List<MediaController> sessionControllers;
    public SystemEventReceiver systemEventReceiver;
    public VolumeObserver volumeObserver;

    /**
     * A 10x10 invisible window whose on-screen x position configChangeRunnable reads to decide the
     * panel orientation.
     */
    public View anchorView;
    public WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams;

    /**
     * Tracks whether anchorView was added to the window manager, so it is added at most once and
     * removed only if added.
     */
    public boolean overlayAttached;

    public ControlSession torch;

    public final boolean isOverlayReady() {
        // Requires the overlay to exist, the system overlay permission and the app's own overlay
        // setting; every tile update checks this first.
        return overlay != null && Settings.canDrawOverlays(this) && ScreenUtils.isOverlayAllowed(this);
    }

    public final void updateMetadata(MediaMetadata metadata) {
        // Metadata is dropped while the screen is off; the screen-on branch of SystemEventReceiver
        // re-reads it from activeController.
        if(isOverlayReady() && screenOn) {
            MediaController controller = activeController;
            ControlPanelViews extraTile = overlay.controlPanel.extraTile;
            MediaInfoViews secondTile = overlay.controlPanel.secondTile;

            // Update the second tile
            if(metadata != null) {
                String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                // A missing title or artist shows the unknown string here, while the extra tile
                // below keeps its previous text instead.
                if(title != null) {
                    secondTile.titleView.setText(title);
                    // Selecting the view lets a marquee-style TextView scroll long text.
                    secondTile.titleView.setSelected(true);
                } else {
                    secondTile.titleView.setText(R.string.unknown);
                }

                if(artist != null) {
                    secondTile.artistView.setText(artist);
                    secondTile.artistView.setSelected(true);
                } else {
                    secondTile.artistView.setText(R.string.unknown);
                }
            }

            // Update the extra tile
            String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
            String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
            long duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
            // Position falls back to 0 when the session has no playback state yet.
            long position = controller.getPlaybackState() != null ? controller.getPlaybackState().getPosition() : 0L;
            int maxVolume = controller.getPlaybackInfo().getMaxVolume();
            int currentVolume = controller.getPlaybackInfo().getCurrentVolume();

            Bitmap albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
            // Prefers album art and falls back to the generic art key.
            if(albumArt == null) albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);

            float screenWidth = DeviceUtils.getScreenWidth(extraTile.getContext());
            // Sizes are percentages of screen width: at 1080 px, iconSize is (int)(4.3 * 1080 /
            // 100) = 46 and cornerRadius is 46 * 42 / 180 = 10 with integer division.
            int iconSize = (int) (4.3F * screenWidth / 100.0F);
            int cornerRadius = iconSize * 42 / 180;

            if(albumArt != null) {
                extraTile.albumArtView.setBackgroundColor(Color.TRANSPARENT);
                // At 1080 px wide the art is loaded at (int)(1080 * 26.7 / 100) = 288 px square
                // before center-cropping and rounding.
                int artSize = (int) (screenWidth * 26.7F / 100.0F);
                Glide.with(extraTile.albumArtView).asDrawable().load(albumArt)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .apply(new RequestOptions().override(artSize, artSize).transform(new CenterCrop(), new RoundedCorners(cornerRadius)))
                        .into(extraTile.albumArtView);
            } else {
                extraTile.albumArtView.setImageResource(R.drawable.ic_music);
                // Without art, a music icon sits on a translucent dark rounded background sized by
                // iconSize.
                extraTile.albumArtView.setBackground(DeviceUtils.roundedDrawable(Color.parseColor("#70000000"), iconSize));
            }

            // Look up the launcher entry of the app that owns the session
            Context context = extraTile.getContext();
            String packageName = controller.getPackageName();
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            AppInfo appInfo = null;
            // Scans launcher activities of every user profile and stops at the first one whose
            // package matches the session's package, so the label and icon come from that
            // activity.
            search:
            for(UserHandle profile : launcherApps.getProfiles()) {
                for(LauncherActivityInfo info : launcherApps.getActivityList(null, profile)) {
                    String activityName = info.getName();
                    if(info.getComponentName().getPackageName().equals(packageName)) {
                        appInfo = new AppInfo(packageName, activityName, info.getLabel().toString(), info.getIcon(0));
                        break search;
                    }
                }
            }

            TextView appNameView = extraTile.appNameView;
            if(appInfo != null) {
                appNameView.setText(appInfo.label);
                Glide.with(extraTile.appIconView).asDrawable().load(appInfo.icon)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .apply(new RequestOptions().override(iconSize, iconSize).transform(new CenterCrop(), new RoundedCorners(cornerRadius)))
                        .into(extraTile.appIconView);
            } else {
                // When no launcher entry matches, the app's own name and a music icon are shown
                // instead.
                appNameView.setText(R.string.app_name);
                Glide.with(extraTile.appIconView).load(R.drawable.ic_music)
                        .apply(new RequestOptions().override(iconSize, iconSize).transform(new CenterCrop(), new RoundedCorners(cornerRadius)))
                        .into(extraTile.appIconView);
            }

            if(title != null) {
                extraTile.titleView.setText(title);
                extraTile.titleView.setSelected(true);
            }

            if(artist != null) {
                extraTile.artistView.setText(artist);
                extraTile.artistView.setSelected(true);
            }

            // Duration and position are both in milliseconds, so the seek bar's range and progress
            // share units.
            extraTile.seekBar.setMax(duration);
            extraTile.seekBar.setProgress(position);
            extraTile.volumeBar.setMax(maxVolume);
            extraTile.volumeBar.setProgress(currentVolume);
            // Called once after all bars and texts are set, so the tile redraws with the complete
            // new state.
            extraTile.refreshViews();
        }
    }

    public final void updatePlaybackState(PlaybackState playbackState) {
        if(isOverlayReady() && screenOn) {
            int currentVolume = activeController.getPlaybackInfo().getCurrentVolume();
            ControlPanelViews extraTile = overlay.controlPanel.extraTile;
            MediaInfoViews secondTile = overlay.controlPanel.secondTile;

            // lastState on each tile caches the last drawn state, so the play/pause icon is reset
            // only when the state actually changes, not on every one-second tick.
            int state = playbackState.getState();
            if(secondTile.lastState != state) {
                secondTile.playPauseView.setImageResource(state == PlaybackState.STATE_PLAYING ? R.drawable.ic_pause : R.drawable.ic_play);
                secondTile.lastState = state;
            }

            long position = playbackState.getPosition();
            if(extraTile.lastState != state) {
                extraTile.playPauseView.setImageResource(state != PlaybackState.STATE_PLAYING ? R.drawable.ic_play : R.drawable.ic_pause);
                extraTile.lastState = state;
            }

            // Volume comes from the session's playback info, and the bar is touched only when it
            // differs from the shown value.
            long volume = currentVolume;
            if(extraTile.volumeBar.getProgress() != volume) {
                extraTile.volumeBar.setProgress(volume);
            }

            extraTile.seekBar.setProgress(position);
            extraTile.refreshViews();
        }
    }

    public final void handleActiveSessions(List<MediaController> controllers) {
        if(isOverlayReady()) {
            // A null or empty list is ignored, so the current controller and tiles stay as they
            // are.
            if(controllers != null && controllers.size() != 0) {
                sessionControllers = controllers;

                handler.removeCallbacks(sessionLookupRunnable);
                // Debounces bursts of session changes: each call cancels the pending lookup and
                // schedules a new one 1000 ms later, so only the last list in a burst is
                // processed.
                handler.postDelayed(sessionLookupRunnable, 1000);
            }
        }
    }

    public final Runnable sessionLookupRunnable = new Runnable() {
        @Override
        public void run() {
            // Unregister the old callback
            if(activeController != null) {
                // The callback is unregistered first so it is never left attached to a controller
                // that is no longer followed.
                activeController.unregisterCallback(mediaCallback);
            }

            // Find active session controller
            for(MediaController controller : sessionControllers) {
                if(controller.getPlaybackState() != null) {
                    int state = controller.getPlaybackState().getState();
                    // Sessions in the none or error state, or reporting -1, are skipped; of the
                    // rest, the first becomes active only if none is held, and any playing one
                    // replaces it, so the last playing session in the list wins.
                    if(state != PlaybackState.STATE_NONE && state != -1 && state != PlaybackState.STATE_ERROR) {
                        if(activeController == null) activeController = controller;
                        else if(state == PlaybackState.STATE_PLAYING) activeController = controller;
                    }
                }
            }

            // Populate the UI using session metadata
            if(activeController != null) {
                activeController.registerCallback(mediaCallback);

                // Update the tiles with the metadata
                if(activeController.getMetadata() != null) {
                    updateMetadata(activeController.getMetadata());

                    // Update the playback state
                    if(activeController.getPlaybackState() != null) {
                        if(activeController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING){
                            // Removing before posting keeps a single progress loop running even if
                            // one was already scheduled.
                            handler.removeCallbacks(progressRunnable);
                            handler.post(progressRunnable);
                        }

                        updatePlaybackState(activeController.getPlaybackState());
                    }
                }
            } else if(isOverlayReady()) {
                MediaInfoViews secondTitle = overlay.controlPanel.secondTile;
                secondTitle.artistView.setText(R.string.unknown);
                secondTitle.titleView.setText(R.string.unknown);
            }
        }
    };

    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop stops itself as soon as the session pauses, disappears or the screen turns
            // off; it is restarted by mediaCallback, the session lookup or screen-on.
            if(activeController != null && activeController.getPlaybackState() != null && screenOn && activeController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                // Reposted before the update so the next tick is scheduled 1000 ms later
                // regardless of the update's work.
                handler.postDelayed(progressRunnable, 1000);
                updatePlaybackState(activeController.getPlaybackState());
            }
        }
    };

    public final ControlActionListener controlActionListener = action -> {
        if(activeController != null && activeController.getTransportControls() != null && activeController.getPlaybackState() != null) {
            // The play action toggles between pause and play based on the current state; any
            // action other than play or previous skips to the next track.
            if(action.equals("intent_data_play")) {
                if(activeController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) activeController.getTransportControls().pause();
                else activeController.getTransportControls().play();
            } else if (action.equals("intent_data_previous")){
                activeController.getTransportControls().skipToPrevious();
            } else {
                activeController.getTransportControls().skipToNext();
            }
        }
    };

    public final MediaController.Callback mediaCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(final PlaybackState state) {
            super.onPlaybackStateChanged(state);
            if(state != null && activeController != null) {
                updatePlaybackState(state);
                // A transition into playing restarts the progress loop, which the earlier removal
                // keeps from doubling up.
                if(screenOn && state.getState() == PlaybackState.STATE_PLAYING) {
                    handler.removeCallbacks(progressRunnable);
                    handler.post(progressRunnable);
                }
            }
        }

        @Override
        public void onMetadataChanged(final MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            if(metadata != null && activeController != null) updateMetadata(metadata);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();

            if(activeController != null) {
                activeController.unregisterCallback(mediaCallback);
                // Clearing the controller stops progressRunnable on its next tick and lets the
                // next session lookup choose freely.
                activeController = null;

                if(isOverlayReady()) {
                    MediaInfoViews secondTitle = overlay.controlPanel.secondTile;
                    secondTitle.artistView.setText(R.string.unknown);
                    secondTitle.titleView.setText(R.string.unknown);
                }
            }
        }
    };

    public final MediaSessionListener sessionListener = new MediaSessionListener(this);

    public final Runnable configChangeRunnable = new Runnable() {
        @Override
        public void run() {
            int[] pos = new int[2];
            anchorView.getLocationOnScreen(pos);

            // The anchor sits at the top end of the screen, so its x position is compared with the
            // reported screen width to decide between phone and the swapped layout.
            boolean onPhone = pos[0] <= ScreenUtils.getScreenSize(ControlCenterService.this)[0];
            ControlCenterWindow window = overlay;
            if(window != null) {
                int[] screenSize = ScreenUtils.getScreenSize(window.service);

                // Swap the panel dimensions when the anchor lies beyond the reported width
                if(onPhone) {
                    window.panelParams.width = screenSize[0];
                    window.panelParams.height = screenSize[1];
                } else {
                    window.panelParams.width = screenSize[1];
                    window.panelParams.height = screenSize[0];
                }
                // The night-shift layer always takes the same size as the panel.
                window.nightShiftParams.width = window.panelParams.width;
                window.nightShiftParams.height = window.panelParams.height;

                if(window.handleAttached) {
                    window.updateLayout();
                }

                // Only windows currently shown and attached are relaid, since updateViewLayout
                // needs an attached view.
                if(window.panelVisible && window.controlPanel.isAttachedToWindow()) {
                    window.windowManager.updateViewLayout(window.controlPanel, window.panelParams);
                }

                if(window.nightShiftVisible && window.nightShiftView.isAttachedToWindow()) {
                    window.windowManager.updateViewLayout(window.nightShiftView, window.nightShiftParams);
                }

                ControlCenterView controlPanel = window.controlPanel;
                if(controlPanel.onPhone != onPhone) {
                    // An expanded panel is collapsed before the items are relaid for the new
                    // orientation.
                    if(controlPanel.expanded) {
                        controlPanel.collapse();
                    }

                    controlPanel.onPhone = onPhone;
                    controlPanel.layoutItems();
                }
            }
        }
    };

    public ControlCenterService() {
        this.logTag = ControlCenterService.class.getSimpleName();
    }

    public final void registerSessionListener() {
        // The null check makes this call idempotent; a failed attempt leaves sessionManager null
        // so a later call, for example from intent id 20, can retry.
        if(sessionManager == null) {
            sessionManager = (MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
            // Reading active sessions requires a notification listener component;
            // NotificationService is passed as that component.
            ComponentName componentName = new ComponentName(getApplicationContext(), NotificationService.class);

            try {
                handleActiveSessions(sessionManager.getActiveSessions(componentName));
                sessionManager.addOnActiveSessionsChangedListener(sessionListener, componentName);
            } catch (Exception securityException) {
                sessionManager = null;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The screen is assumed on at start; SystemEventReceiver keeps the flag current
        // afterwards.
        this.screenOn = true;

        // The torch state callback only refreshes the extra tile, and only when the screen is on
        // and the overlay is ready.
        this.torch = new ControlSession(this, torchOn -> {
            if(screenOn && isOverlayReady()) {
                overlay.controlPanel.extraTile.refreshViews();
            }
        });

        this.systemEventReceiver = new SystemEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SET_WALLPAPER);
        intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(systemEventReceiver, intentFilter);

        // The handler must exist before VolumeObserver is built, since its constructor passes this
        // handler to ContentObserver.
        this.handler = new Handler();
        this.volumeObserver = new VolumeObserver();
        // Observes all of Settings.System with descendants, so any system setting change, not only
        // volume, triggers VolumeObserver.onChange.
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);

        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.anchorView = new View(this);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        // Not focusable so the anchor window never takes input focus from the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = 10;
        layoutParams.height = 10;
        layoutParams.gravity = Gravity.TOP | Gravity.END;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        Log.i(logTag, "onServiceConnected");
        // The overlay is created only once the accessibility connection exists, since the anchor
        // and overlay windows use the accessibility overlay window type.
        overlay = new ControlCenterWindow(this, controlActionListener, torch);

        registerSessionListener();

        if(!overlayAttached) {
            // The flag is set before addView, and here an add failure is ignored without clearing
            // it.
            overlayAttached = true;

            try { windowManager.addView(anchorView, layoutParams); } catch (Exception exception) { }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent goes straight to the superclass without any overlay action.
        if(intent == null) return super.onStartCommand(null, flags, startId);

        // A missing extra yields -1, which matches no case, so nothing happens.
        int dataId = intent.getIntExtra("intent_data_id_notification", -1);
        switch(dataId) {
            case 10: {
                if(overlay != null) overlay.updateLayout();
            } break;

            // Overlay permission changed: attach or detach the handle
            case 11: {
                if(ScreenUtils.isOverlayAllowed(this)) {
                    if(overlay != null && !overlay.handleAttached) {
                        overlay.handleAttached = true;
                        try { overlay.windowManager.addView(overlay.handleView, overlay.handleParams); } catch (Exception exception) { }
                    }
                } else {
                    if(overlay != null) {
                        if(overlay.handleAttached) {
                            overlay.handleAttached = false;
                            try { overlay.windowManager.removeView(overlay.handleView); } catch (Exception exception) { }
                        }

                        if(overlay.nightShiftVisible) {
                            OverlayView overlay = this.overlay.nightShiftView;
                            // The night-shift layer fades to transparent over 1000 ms, and
                            // OverlayFadeOutAction runs when the fade ends.
                            overlay.animate().alpha(0f).setDuration(1000).withEndAction(new OverlayFadeOutAction(overlay)).start();
                        }
                    }
                }
            } break;

            case 13: {
                if(overlay != null) overlay.updateNightShift();
            } break;

            case 14: {
                if(overlay != null) {
                    overlay.controlPanel.rebuildCustomItems();
                    overlay.controlPanel.layoutItems();
                }
            } break;

            case 16:
            case 17: {
                // Ids 16 and 17 share the same action of reloading the wallpaper.
                if(overlay != null) overlay.loadWallpaper();
            } break;

            case 18: {
                if(overlay != null) overlay.pendingFlag = true;
            } break;

            case 19: {
                if(overlay != null) overlay.pendingFlag = false;
            } break;

            case 20: {
                registerSessionListener();
                if(!overlayAttached) {
                    overlayAttached = true;

                    // Unlike onServiceConnected, a failed add clears the flag so a later request
                    // can try again.
                    try { windowManager.addView(anchorView, layoutParams); } catch (Exception exception) { overlayAttached = false; }
                }
            } break;

            case 21: {
                if(overlay != null && overlay.handleView != null) {
                    // The handle is only hidden or shown while attached; a detached handle is left
                    // alone.
                    if(overlay.handleView.isAttachedToWindow()) {
                        overlay.handleView.setVisibility(View.GONE);
                    }
                }
            } break;

            case 22: {
                if(overlay != null && overlay.handleView != null) {
                    if(overlay.handleView.isAttachedToWindow()) {
                        overlay.handleView.setVisibility(View.VISIBLE);
                    }
                }
            } break;

            case 23: {
                if(overlay != null) {
                    // Ids 23 and 24 differ only in the first argument passed to decodeWallpaper
                    // before the reload.
                    overlay.decodeWallpaper(3, handler);
                    overlay.loadWallpaper();
                }
            } break;

            case 24: {
                if(overlay != null) {
                    overlay.decodeWallpaper(1, handler);
                    overlay.loadWallpaper();
                }
            } break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Tear-down mirrors setup: the session listener, media callback, pending session lookup and
        // the receivers are removed, the overlay's windows are removed, the anchor goes last, and
        // then super runs.
        if(sessionManager != null) {
            sessionManager.removeOnActiveSessionsChangedListener(sessionListener);
            sessionManager = null;

            if(activeController != null) {
                activeController.unregisterCallback(mediaCallback);
                activeController = null;
            }
        }
        handler.removeCallbacks(sessionLookupRunnable);
        unregisterReceiver(systemEventReceiver);
        getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);

        if(overlay != null) {
            // The overlay's own receiver is unregistered through the service it was registered on.
            overlay.service.unregisterReceiver(overlay.stateReceiver);

            overlay.dismissPanel();
            if(overlay.handleAttached) {
                overlay.handleAttached = false;
                try { overlay.windowManager.removeView(overlay.handleView); } catch (Exception exception) { }
            }

            if(overlay.nightShiftVisible) {
                OverlayView overlay = this.overlay.nightShiftView;
                overlay.animate().alpha(0f).setDuration(1000).withEndAction(new OverlayFadeOutAction(overlay)).start();
            }

            overlay = null;
        }

        if(overlayAttached) {
            overlayAttached = false;
            try { windowManager.removeView(anchorView); } catch (Exception exception) { }
        }

        super.onDestroy();
    }

    //========================
    // Observer and receiver
    //========================

    public final class VolumeObserver extends ContentObserver {
        public final AudioManager audioManager;

        public VolumeObserver() {
            // Runs onChange on the service's handler thread.
            super(handler);
            this.audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Changes made by this observer itself are not reported back to it.
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            int volumeValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(overlay != null) {
                ControlCenterView view = overlay.controlPanel;
                ControlPanelViews controlTile = view.extraTile;
                long progress = volumeValue;
                // The extra tile's bar holds raw stream units, matching the maximum volume that
                // updateMetadata sets on it.
                if(controlTile.volumeBar.getProgress() != progress) {
                    controlTile.volumeBar.setProgress(progress);
                }

                // The slider takes a percentage: with volume 7 of a maximum of 15, 7 * 100 / 15 =
                // 46 after integer division.
                volumeValue = volumeValue * 100 / view.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                view.volumeSlider.setProgress(volumeValue);
            }
        }
    }

    public final class SystemEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action != null) {
                switch(action) {
                    case Intent.ACTION_SCREEN_ON: {
                        screenOn = true;

                        // Only the system overlay permission is checked here, not the app's own
                        // overlay setting.
                        if(Settings.canDrawOverlays(ControlCenterService.this)) {
                            if(activeController != null && overlay != null) {
                                // Restarts the progress loop that stopped itself while the screen
                                // was off, then redraws tiles that skipped updates during that
                                // time.
                                if(activeController.getPlaybackState() != null && activeController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                                    handler.removeCallbacks(progressRunnable);
                                    handler.post(progressRunnable);
                                }

                                if(activeController != null && activeController.getMetadata() != null) {
                                    updateMetadata(activeController.getMetadata());
                                }

                                if(activeController != null && activeController.getPlaybackState() != null) {
                                    updatePlaybackState(activeController.getPlaybackState());
                                }
                            }

                            if(overlay != null) {
                                overlay.updateNightShift();
                                // With no active session, the second tile is reset to unknown
                                // text.
                                if(activeController == null) {
                                    MediaInfoViews secondTitle = overlay.controlPanel.secondTile;
                                    secondTitle.artistView.setText(R.string.unknown);
                                    secondTitle.titleView.setText(R.string.unknown);
                                }
                            }
                        }
                    } break;

                    case Intent.ACTION_SCREEN_OFF: {
                        screenOn = false;
                        // Cancels any in-progress gesture on the overlay when the screen turns
                        // off.
                        if(isOverlayReady()) overlay.gestureListener.onCancel();
                    } break;

                    case Intent.ACTION_CONFIGURATION_CHANGED: {
                        if(overlay != null) {
                            handler.removeCallbacks(configChangeRunnable);
                            // Waits 200 ms and keeps only the last of rapid configuration
                            // broadcasts, presumably so the anchor's new screen position is
                            // settled before it is read.
                            handler.postDelayed(configChangeRunnable, 200);
                        }
                    } break;

                    // Only the two wallpaper actions reach this branch, since the filter registers
                    // no other actions.
                    default: {
                        if(isOverlayReady()) {
                            SharedPreferences preferences = context.getSharedPreferences("control_center_ios_preference", MODE_PRIVATE);
                            // Reload the wallpaper only for wallpaper colour type 1
                            if(preferences.getInt("wallpaper_ct", 1) == 1) {
                                overlay.loadWallpaper();
                            }
                        }
                    } break;
                }
            }
        }
    }
}
