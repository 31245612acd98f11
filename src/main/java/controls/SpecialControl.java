/*
 * Shortcut tile that adds nothing to ControlItemView; it shows the bound item's icon the same way.
 */
package controls;

import android.content.Context;

/**
 * The shortcut of type 5; it has no tap action.
 */
public final class SpecialControl extends ControlItemView {
    public SpecialControl(Context context) {
        super(context);
    }
}
