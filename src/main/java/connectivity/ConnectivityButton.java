/*
 * An ImageView that centres its icon and gets its background circle from
 * MobileDataTile.setButtonState, starting in the off state.
 */
package connectivity;

import android.content.Context;
import android.widget.ImageView;

/**
 * A round connectivity button: its colour when on, grey when off.
 */
public final class ConnectivityButton extends ImageView {
    public ConnectivityButton(Context context, int iconRes) {
        super(context);
        setImageResource(iconRes);
        setScaleType(ScaleType.CENTER_INSIDE);
        MobileDataTile.setButtonState(this, false, 0);
    }

    public void setActive(int color, boolean on) {
        // The argument order here is the reverse of setButtonState's (on, color).
        MobileDataTile.setButtonState(this, on, color);
    }
}
