/*
 * Toggle tile with the rotation icon. setLocked only forwards to setOn, so true paints the white
 * tile with the red icon.
 */
package controls;

import android.content.Context;

import com.control.center.ios.customizable.R;

/**
 * The rotation lock tile: on while auto-rotate is off.
 */
public final class RotationControl extends ToggleControl {
    public RotationControl(Context context) {
        super(context, R.drawable.ic_cc_rotation);
    }

    public void setLocked(boolean locked, boolean animate) {
        setOn(locked, animate);
    }
}
