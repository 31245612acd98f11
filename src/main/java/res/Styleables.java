package res;

import com.control.center.ios.customizable.R;

/**
 * The custom views' attribute arrays (res/values/attrs_settings.xml).
 */
public final class Styleables {
    /** Index 4 the icon (a reference), index 5 the label. */
    public static final int[] ITEM = R.styleable.ItemCustom;
    /** Index 0 the typeface: 0 regular, 1 light, other medium. */
    public static final int[] TEXT_VIEW_CUSTOM = R.styleable.TextViewCustom;
}
