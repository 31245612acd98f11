/*
 * Base tile for on/off controls: a centred icon 8% of the shorter screen side on a rounded
 * background whose colours follow the on flag. setOn is the one place that changes the flag and
 * repaints. Subclasses therefore only forward their own state to it.
 */
package controls;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import app.utils.DeviceUtils;
import base.BaseSliderView;

/**
 * A small tile with one icon that is either on (white tile, red icon) or off (grey tile, white
 * icon).
 */
public class ToggleControl extends BaseSliderView {
    public final ImageView icon;
    public boolean on;

    public ToggleControl(Context context, int iconRes) {
        super(context);
        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int size = DeviceUtils.getMinScreenSize(context) * 8 / 100;
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(icon, layoutParams);
        // The off state is painted at once, so a new tile never appears without a background.
        setOn(false, false);
    }

    /**
     * With animate the icon gives a short bounce, as after a tap.
     */
    public void setOn(boolean on, boolean animate) {
        this.on = on;
        setBackground(DeviceUtils.roundedDrawable(on ? Color.WHITE : Color.parseColor("#B3303030"), DeviceUtils.getMinScreenSize(getContext()) * 18 / 100f));
        icon.setColorFilter(on ? Color.parseColor("#FF3B30") : Color.WHITE);
        if (animate) {
            // Starting at 80% and animating back to full size over 200 ms produces the bounce.
            // Without animate, the scale is left as it is.
            icon.setScaleX(0.8f);
            icon.setScaleY(0.8f);
            icon.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }
}
