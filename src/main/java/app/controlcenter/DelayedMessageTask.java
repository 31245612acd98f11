/*
 * Runs the panel's wallpaper decode for one message type and passes it a main-looper Handler whose
 * PanelImageCallback carries the same type, so the result is applied on the UI thread.
 */
package app.controlcenter;

import android.os.Handler;
import android.os.Looper;

public final class DelayedMessageTask implements Runnable {
    public final int msgType;
    public final ControlCenterWindow panel;

    public DelayedMessageTask(ControlCenterWindow panelHelper, int i) {
        this.panel = panelHelper;
        this.msgType = i;
    }

    public void run() {
        panel.decodeWallpaper(msgType, new Handler(Looper.getMainLooper(), new PanelImageCallback(panel, msgType)));
    }
}
