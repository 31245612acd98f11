/*
 * Holds a window and, when onOverlayHidden is called, clears the window's night-shift visible flag
 * and removes its night-shift view from the window manager.
 */
package callback;

import app.controlcenter.ControlCenterWindow;

/**
 * Told by the night-shift tint (type 1, the only one) when it has faded out: the tint window is
 * removed and marked gone, so that updateNightShift can add it again later.
 */
public final class NightShiftCallback {
    public final int type;
    public final ControlCenterWindow window;

    public NightShiftCallback(int type, ControlCenterWindow window) {
        this.type = type;
        this.window = window;
    }

    public final void onOverlayHidden() {
        // The flag is cleared before the removal, so it reads false even if the removal throws.
        window.nightShiftVisible = false;
        // Any exception is swallowed, such as the one WindowManager throws for a view that is not
        // attached, so a repeated call does no harm.
        try { window.windowManager.removeView(window.nightShiftView); } catch (Exception ignored) {}
    }
}
