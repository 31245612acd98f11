/*
 * Drives ItemTouchHelper for the shortcut list. Only rows of type TYPE_SELECTED can be dragged,
 * and only onto other TYPE_SELECTED rows. Each accepted step moves the item in the adapter at
 * once. The moved flag records that a drag changed the order, so the adapter's listener saves
 * once, when the drag ends in clearView, rather than on every step.
 */
package helpers;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ShortcutAdapter;

/**
 * Long-press drag to reorder the selected shortcuts. Titles and unselected items don't move, and
 * nothing moves past a title. The new order is saved when the drag ends.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {
    public final ShortcutAdapter adapter;
    public final RecyclerView recyclerView;
    public boolean moved;

    public ItemMoveCallback(ShortcutAdapter adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Zero flags make every other row undraggable. Selected rows move only up or down and have
        // no swipe direction, so onSwiped is never reached.
        if (viewHolder.getItemViewType() != ShortcutAdapter.TYPE_SELECTED) return 0;
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Refusing a target that is not a selected row keeps the dragged item from crossing into
        // titles or unselected items.
        if (target.getItemViewType() != ShortcutAdapter.TYPE_SELECTED) return false;
        adapter.onItemMove(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        // Set only after an accepted move, so a long press that ends without moving saves nothing.
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (moved) {
            // Reset before saving, so the next drag starts with no pending change.
            moved = false;
            adapter.listener.saveShortcuts();
        }
    }
}
