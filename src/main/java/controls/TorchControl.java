/*
 * Shortcut tile for the torch. After an item is bound it swaps in the torch icon and starts off.
 * setTorchOn repaints the background and the tint, white with a blue icon when on.
 */
package controls;

import android.content.Context;
import android.graphics.Color;

import com.control.center.ios.customizable.R;

import app.utils.DeviceUtils;

/**
 * The flashlight shortcut: white while the torch is on.
 */
public final class TorchControl extends ControlItemView {
    public TorchControl(Context context) {
        super(context);
    }

    @Override
    public void setItemControl(model.ControlItem itemControl) {
        super.setItemControl(itemControl);
        // Set after super, so the torch drawable replaces whichever app or default icon super
        // chose.
        icon.setImageResource(R.drawable.ic_cc_torch);
        setTorchOn(false);
    }

    public void setTorchOn(boolean on) {
        setBackground(DeviceUtils.roundedDrawable(on ? Color.WHITE : Color.parseColor("#B3303030"), DeviceUtils.getMinScreenSize(getContext()) * 18 / 100f));
        icon.setColorFilter(on ? Color.parseColor("#3478f6") : Color.WHITE);
    }
}
