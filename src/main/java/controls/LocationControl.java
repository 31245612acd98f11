/*
 * Lays out a wide tile with a timer icon at the left and a text line to its right, and shows the
 * system screen-off timeout there as minutes and seconds. refresh reads the setting each time it
 * is called, so the text changes only when the owner calls it. TimerView calls it after writing a
 * new timeout and also uses format for its option labels.
 */
package controls;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.control.center.ios.customizable.R;

import app.utils.DeviceUtils;
import base.BaseSliderView;

/**
 * The wide screen-timeout tile: shows the current timeout as mm:ss; a tap opens the timer view.
 */
public final class LocationControl extends BaseSliderView {
    public final ImageView icon;
    public final TextView timeView;

    public LocationControl(Context context) {
        super(context);
        int size = DeviceUtils.getMinScreenSize(context);
        icon = new ImageView(context);
        // The generated id lets the text view be placed END_OF the icon in this RelativeLayout.
        icon.setId(generateViewId());
        icon.setImageResource(R.drawable.ic_cc_timer);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams layoutParams = new LayoutParams(size * 8 / 100, size * 8 / 100);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.setMargins(size / 20, 0, size / 40, 0);
        addView(icon, layoutParams);
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(0, size / 18f);
        timeView.setGravity(Gravity.CENTER_VERTICAL);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT. The text is as wide as its content and as
        // tall as the tile, which is what lets CENTER_VERTICAL centre it.
        layoutParams = new LayoutParams(-2, -1);
        layoutParams.addRule(END_OF, icon.getId());
        addView(timeView, layoutParams);
    }

    public void refresh() {
        // When the setting is absent, the 30000 ms default shows as 00:30.
        timeView.setText(format(Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000)));
    }

    /**
     * 90000 ms gives "01:30".
     */
    public static String format(int timeoutMs) {
        // Milliseconds below a whole second are dropped: 15500 becomes 15 s, "00:15". Minutes are
        // not wrapped into hours.
        int seconds = timeoutMs / 1000;
        return DeviceUtils.padTwoDigits(seconds / 60) + ":" + DeviceUtils.padTwoDigits(seconds % 60);
    }
}
