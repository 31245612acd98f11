package app.controlcenter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.n_2;

import app.tiles.TileListController;
import app.touch.PanelTouchListener;

public final class RecyclerTouchAttacher extends n_2.d_2 {
    public final TileListController panel;

    public RecyclerTouchAttacher(TileListController tileListController, RecyclerView recyclerView) {
        this.panel = tileListController;
        // Replaces any touch listener already on the view, so touches on the list go to the tile
        // list controller.
        recyclerView.setOnTouchListener(new PanelTouchListener(1, tileListController));
    }
}
