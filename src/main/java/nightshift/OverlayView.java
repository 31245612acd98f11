/*
 * Full-screen View used as the night-shift tint, carrying the callback that OverlayFadeOutAction
 * fires once the fade-out ends.
 */
package nightshift;

import android.content.Context;
import android.view.View;

import callback.NightShiftCallback;

/**
 * The full-screen night-shift tint. Its colour is the view's background; the window owner is told
 * through the callback once the tint has faded out.
 */
public final class OverlayView extends View {
    /**
     * Public and null until setNightShiftResult runs; OverlayFadeOutAction reads it directly and
     * skips the call while it is null.
     */
    public NightShiftCallback nightShiftResult;

    public OverlayView(Context context) {
        super(context);
    }

    public final void setNightShiftResult(NightShiftCallback callback) {
        this.nightShiftResult = callback;
    }
}
