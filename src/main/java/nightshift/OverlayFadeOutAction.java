/*
 * Runnable run when the night-shift tint finishes fading out; it needs only the view, whose
 * callback field it reads directly.
 */
package nightshift;

import android.view.View;

/**
 * End action of the tint's fade-out: hides the view and tells its callback that the tint has gone.
 */
public final class OverlayFadeOutAction implements Runnable {
    public final OverlayView view;

    public OverlayFadeOutAction(OverlayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
        // Without this check, a tint that fades out before any callback is set would throw here.
        if (view.nightShiftResult != null) view.nightShiftResult.onOverlayHidden();
    }
}
