/*
 * Toggle tile with the silent icon. setSilent only forwards to setOn, so true paints the on state
 * and animate adds the bounce.
 */
package controls;

import android.content.Context;

import com.control.center.ios.customizable.R;

/**
 * The silent tile: on while the ringer is silent.
 */
public final class SoundControl extends ToggleControl {
    public SoundControl(Context context) {
        super(context, R.drawable.ic_cc_silent);
    }

    public void setSilent(boolean silent, boolean animate) {
        setOn(silent, animate);
    }
}
