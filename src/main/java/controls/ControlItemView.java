/*
 * Builds a square tile holding one centred icon and fills it from a ControlItem. When the item
 * names a package, the icon is that app's launcher icon. Otherwise it is the default tile drawable
 * tinted white. Subclasses reuse the public icon view and may redraw it after setItemControl.
 */
package controls;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.ImageView;

import com.control.center.ios.customizable.R;

import app.utils.DeviceUtils;
import base.BaseSliderView;
import model.ControlItem;

/**
 * A custom shortcut tile: the app's icon for an app, a function icon otherwise.
 */
public class ControlItemView extends BaseSliderView {
    public final ImageView icon;
    public ControlItem itemControl;

    public ControlItemView(Context context) {
        super(context);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The tile is 9% of the shorter screen side: 1080 * 9 / 100 = 97 px. Multiplying before
        // dividing keeps the integer result from rounding down to zero early.
        int size = DeviceUtils.getMinScreenSize(context) * 9 / 100;
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(icon, layoutParams);
    }

    public ControlItem getItemControl() {
        return itemControl;
    }

    public void setItemControl(ControlItem itemControl) {
        this.itemControl = itemControl;
        // The default drawable is set first, so a package that is not installed, whose
        // NameNotFoundException is ignored, still leaves an icon. itemControl must not be null.
        icon.setImageResource(R.drawable.ic_cc_item);
        if (itemControl.packageName != null) {
            try {
                icon.setImageDrawable(getContext().getPackageManager().getApplicationIcon(itemControl.packageName));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        } else {
            icon.setColorFilter(Color.WHITE);
        }
    }
}
