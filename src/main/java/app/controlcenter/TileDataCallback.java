/*
 * Turns a tile's selection into a pending action on the panel and then closes the panel through
 * gestureListener.onCancel. An item without a package name stores its type times 10 (type 3 gives
 * 30). An item with a package stores the package and class names and the code -1000.
 */
package app.controlcenter;

import core.PanelController;
import model.ControlItem;

public final class TileDataCallback implements PanelController {
    public final ControlCenterWindow panel;

    public TileDataCallback(ControlCenterWindow panelHelper) {
        this.panel = panelHelper;
    }

    public void dismiss() {
        this.panel.gestureListener.onCancel();
    }

    public void onDataLoaded(ControlItem tileFunctionData) {
        if (tileFunctionData.packageName == null) {
            this.panel.pendingAction = tileFunctionData.type * 10;
        } else {
            panel.launchPackage = tileFunctionData.packageName;
            panel.launchClass = tileFunctionData.className;
            panel.pendingAction = -1000;
        }
        // Called after the fields are stored, so the values are already on the panel when closing
        // begins.
        this.panel.gestureListener.onCancel();
    }
}
