/*
 * Two calls the panel makes on its owner: one takes no data, and the other carries the ControlItem
 * that was picked.
 */
package core;

import model.ControlItem;

/**
 * What the panel asks of its owner: close it, or close it and then run the chosen item.
 */
public interface PanelController {
    void dismiss();

    void onDataLoaded(ControlItem item);
}
