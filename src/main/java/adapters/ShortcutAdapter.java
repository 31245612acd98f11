/*
 * Presents two lists of AppInfo as one RecyclerView with two title rows, turns adapter positions
 * into list indices, and moves items between the lists when a row's button is tapped or reorders
 * the selection during a drag. Position 0 is the first title, positions 1 to selectedItems.size()
 * are selected items, the next position is the second title, and every later position indexes
 * allItems. Both lists are the caller's own objects and are changed in place, so saveShortcuts can
 * read the new state from them directly. Every index depends on selectedItems.size() at the moment
 * of the call, so positions must be read again after any change.
 */
package adapters;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.control.center.ios.customizable.R;

import java.util.ArrayList;
import java.util.Collections;

import app.ui.RegularTextView;
import app.ui.ShortcutTitleLayout;
import models.AppInfo;

/**
 * The shortcut chooser's list: the "current shortcut" title, the selected items (in the panel's
 * order, each with a remove button), the "more controls" title, then the items that can be added.
 * Adding, removing and dragging change the two lists in place and call Listener.saveShortcuts.
 */
public class ShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called after every add or remove, once both lists hold their new contents.
     */
    public interface Listener {
        void saveShortcuts();
    }

    /**
     * Title rows get a ShortcutTitleLayout; the other two types share ItemHolder and differ only
     * in which list they read and in the button's sign and colour.
     */
    public static final int TYPE_TITLE = 0, TYPE_SELECTED = 1, TYPE_OTHER = 2;

    /**
     * The constructor stores the caller's references without copying, so the caller sees every
     * change made here.
     */
    public final ArrayList<AppInfo> selectedItems;
    public final ArrayList<AppInfo> allItems;
    public final Listener listener;

    public ShortcutAdapter(ArrayList<AppInfo> selectedItems, ArrayList<AppInfo> allItems, Listener listener) {
        this.selectedItems = selectedItems;
        this.allItems = allItems;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the titles, so with both lists empty the count is 2 and both titles
        // still show.
        return selectedItems.size() + allItems.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 selected items, positions 0 and 4 are titles, positions 1 to 3 are selected
        // items, and position 5 onward are other items.
        if (position == 0 || position == selectedItems.size() + 1) return TYPE_TITLE;
        return position <= selectedItems.size() ? TYPE_SELECTED : TYPE_OTHER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Title rows keep no state, so an anonymous holder is enough; their text is set in
        // onBindViewHolder.
        if (viewType == TYPE_TITLE) return new RecyclerView.ViewHolder(new ShortcutTitleLayout(parent.getContext())) {};
        return new ItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            boolean selected = getItemViewType(position) == TYPE_SELECTED;
            // Selected rows are offset by the first title (position 1 gives index 0); other rows
            // are offset by both titles and the selection (with 3 selected, position 5 gives
            // allItems index 0).
            AppInfo item = selected ? selectedItems.get(position - 1) : allItems.get(position - selectedItems.size() - 2);
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.icon.setImageDrawable(item.icon);
            itemHolder.label.setText(item.label);
            // A minus sign marks a row that can be removed and a plus sign a row that can be
            // added.
            itemHolder.button.setText(selected ? "\u2212" : "+");
            itemHolder.button.setTextColor(selected ? Color.parseColor("#FF3B30") : Color.parseColor("#34C759"));
        } else {
            ((ShortcutTitleLayout) holder.itemView).setTitle(position == 0 ? R.string.current_shortcut : R.string.more_controls);
        }
    }

    /**
     * Moves the item at position from one list to the other (a removed item goes first in the
     * other list, an added one last in the selection) and saves.
     */
    public void toggle(int position) {
        if (getItemViewType(position) == TYPE_SELECTED) {
            // remove returns the item it took out, and that item is inserted at index 0 of
            // allItems.
            allItems.add(0, selectedItems.remove(position - 1));
        } else {
            selectedItems.add(allItems.remove(position - selectedItems.size() - 2));
        }
        // A full refresh is needed because one move shifts the second title and every row after
        // it.
        notifyDataSetChanged();
        listener.saveShortcuts();
    }

    /**
     * Drag within the selection (ItemMoveCallback); saved when the drag ends.
     */
    public void onItemMove(int from, int to) {
        // Positions count the first title, so subtracting 1 turns them into selection indices.
        Collections.swap(selectedItems, from - 1, to - 1);
        notifyItemMoved(from, to);
    }

    /**
     * One row holds an icon, a single-line label that fills the free width and a button at the
     * end; every size is a fraction of the screen width.
     */
    public final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final RegularTextView label, button;

        public ItemHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            // On a 1080-pixel-wide screen the row is 151 pixels high, the icon slot is 172 by 108
            // with 36 pixels of side padding, and the button is 151 pixels wide.
            int width = parent.getResources().getDisplayMetrics().widthPixels;
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 14 / 100));
            icon = new ImageView(parent.getContext());
            icon.setPadding(width / 30, 0, width / 30, 0);
            row.addView(icon, width * 16 / 100, width * 10 / 100);
            label = new RegularTextView(parent.getContext());
            label.setTextColor(Color.BLACK);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in pixels: about 41 on a
            // 1080-pixel-wide screen.
            label.setTextSize(0, width * 3.8f / 100);
            label.setSingleLine();
            // Width 0 with weight 1 gives the label whatever width the icon and the button leave.
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            button = new RegularTextView(parent.getContext());
            button.setTextSize(0, width * 6f / 100);
            button.setGravity(Gravity.CENTER);
            row.addView(button, width * 14 / 100, ViewGroup.LayoutParams.MATCH_PARENT);
            button.setOnClickListener(v -> {
                // No position while the row is being moved or removed, e.g. on a fast second tap.
                if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) toggle(getBindingAdapterPosition());
            });
        }
    }
}
