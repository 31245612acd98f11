/*
 * Runs on the main looper once a wallpaper decode posts its message. Mode 2 clears the bottom
 * action icon and hides it with GONE. Any other mode sets the panel's decoded wallpaper as the
 * background, skipping this when no bitmap exists. It returns true so the message counts as
 * handled.
 */
package app.controlcenter;

import android.os.Handler;
import android.os.Message;

import app.widget.BottomActionView;

public final class PanelImageCallback implements Handler.Callback {
    public final int mode;
    public final ControlCenterWindow panel;

    public PanelImageCallback(ControlCenterWindow contentBuilder, int i) {
        this.panel = contentBuilder;
        this.mode = i;
    }

    public boolean handleMessage(Message message) {
        if (mode == 2) {
            BottomActionView bottomAction = panel.controlPanel.bottomAction;
            bottomAction.icon.setImageResource(0);
            bottomAction.icon.setVisibility(8);
        } else if (panel.wallpaperBitmap != null) {
            panel.controlPanel.setBackground(panel.wallpaperBitmap);
        }
        return true;
    }
}
