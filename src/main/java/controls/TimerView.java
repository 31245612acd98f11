/*
 * Builds a vertical list of seven screen-off timeout choices, each labelled with
 * LocationControl.format, inside a rounded translucent panel. A tap on an option writes that value
 * to the system setting. It then recolours the list so the current value is highlighted and asks
 * the linked LocationControl to redraw its text. setViewTime must be called before the first tap,
 * since onClick refreshes viewTime.
 */
package controls;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.DeviceUtils;

/**
 * The screen-timeout picker shown in the panel's overlay: a tap on a time writes it and updates
 * the timer tile.
 */
public final class TimerView extends LinearLayout implements View.OnClickListener {
    /**
     * Timeouts in milliseconds, from 15 s to 30 min, so the labels run 00:15, 00:30, 01:00, 02:00,
     * 05:00, 10:00 and 30:00.
     */
    public static final int[] TIMEOUTS = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};
    /**
     * Kept parallel to TIMEOUTS: options[i] shows TIMEOUTS[i], and both onClick and refreshTime
     * rely on that index match.
     */
    public final TextView[] options = new TextView[TIMEOUTS.length];
    public LocationControl viewTime;

    public TimerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Clickable, so taps on the panel's background are taken here and not passed to the views
        // behind it.
        setClickable(true);
        int size = DeviceUtils.getMinScreenSize(context);
        setBackground(DeviceUtils.roundedDrawable(Color.parseColor("#B3303030"), size * 18 / 100f));
        setPadding(size / 30, size / 30, size / 30, size / 30);
        for (int i = 0; i < TIMEOUTS.length; i++) {
            TextView option = new TextView(context);
            option.setText(LocationControl.format(TIMEOUTS[i]));
            option.setTextSize(0, size / 18f);
            option.setGravity(Gravity.CENTER);
            option.setPadding(size / 10, size / 60, size / 10, size / 60);
            option.setOnClickListener(this);
            options[i] = option;
            addView(option);
        }
    }

    public void setViewTime(LocationControl viewTime) {
        this.viewTime = viewTime;
    }

    /**
     * Marks the current timeout.
     */
    public void refreshTime() {
        int current = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        for (int i = 0; i < TIMEOUTS.length; i++) {
            // Only an exact match is highlighted. A timeout not in the list, such as 45000, leaves
            // every option white.
            options[i].setTextColor(TIMEOUTS[i] == current ? Color.parseColor("#FCD04E") : Color.WHITE);
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < TIMEOUTS.length; i++) {
            if (view == options[i]) {
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, TIMEOUTS[i]);
            }
        }
        // The list and the tile are refreshed from the setting as read back, not from the tapped
        // value.
        refreshTime();
        viewTime.refresh();
    }
}
