/*
 * Saves a LayoutSeeBar's value to shared preferences once the user lifts off the bar; progress
 * updates during the drag are ignored. The owner's mode picks the preference key. The owner's
 * listener, cast to NotificationColorFragment, supplies the context, the current colour and the
 * service intent.
 */
package com.control.center.ios.customizable.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.SeekBar;

import app.control.settings.NotificationColorFragment;

public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    public final LayoutSeeBar owner;

    public SeekBarChangeListener(LayoutSeeBar layout) {
        this.owner = layout;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // With no listener set, nothing is saved and no service is started.
        if (this.owner.listener != null ) {
            LayoutSeeBar.SeekBarResultListener listener = this.owner.listener;
            int mode = this.owner.mode;
            int progress = seekBar.getProgress();
            NotificationColorFragment fragment = (NotificationColorFragment) listener;
            // Mode 3 has no break but is the last case; any mode other than 1, 2 or 3 writes
            // nothing.
            switch (mode) {
                case 1:
                    fragment.getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).edit().putInt("width_notification", progress).apply();

                    break;
                case 2:
                    fragment.getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).edit().putInt("height_notification", progress).apply();

                    break;
                case 3:
                    fragment.getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).edit().putInt("alpha_notification", progress).apply();

                    // Progress becomes the alpha of the fragment's colour while red, green and
                    // blue are kept: progress 128 on 0xFF336699 gives 0x80336699, and saveColor
                    // then runs.
                    fragment.color = Color.argb(progress, Color.red(fragment.color), Color.green(fragment.color), Color.blue(fragment.color));
                    fragment.saveColor();
            }

            // Only size changes need the service to redraw
            if (mode == 1 || mode == 2) {
                fragment.getContext().startService(fragment.createServiceIntent(10));
            }
        }
    }

}
