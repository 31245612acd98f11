/*
 * Lets the user choose and order the control-panel shortcuts. onCreateView shows a loading dialog,
 * empties both lists and starts a worker thread (DispatchRunnable 5) that runs loadItems and then
 * sends message 0 to handler. DismissHandlerCallback then closes the dialog, refreshes the adapter
 * and shows the list. The adapter holds the two list objects themselves, so what the worker adds
 * appears after that refresh. saveShortcuts writes selectedItems, in their current order, as JSON
 * under "arr_control" and notifies ControlCenterService.
 */
package app.control.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.services.ControlCenterService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import adapters.ShortcutAdapter;
import dialogs.LoadingDialog;
import helpers.ItemMoveCallback;
import models.AppInfo;
import model.ControlItem;
import app.utils.ScreenUtils;

public class ShortcutFragment extends NotificationFragment implements ShortcutAdapter.Listener {
    public static final int DEFAULT_INDEX = 0;
    public final ArrayList<AppInfo> allItems = new ArrayList<>();
    /**
     * The order of this list is the saved order and becomes the panel order when saved.
     */
    public final ArrayList<AppInfo> selectedItems = new ArrayList<>();
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment, so the
     * callback runs there rather than on the worker.
     */
    public final Handler handler = new Handler(new DismissHandlerCallback(this));
    public RecyclerView recyclerView;
    public ShortcutAdapter adapter;
    public LoadingDialog loadingDialog;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shortcut, container, false);
        recyclerView = v.findViewById(R.id.recycleItem);
        adapter = new ShortcutAdapter(selectedItems, allItems, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Drag-to-reorder goes through ItemMoveCallback on the same adapter.
        new ItemTouchHelper(new ItemMoveCallback(adapter, recyclerView)).attachToRecyclerView(recyclerView);
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        // The final lists outlive the view, so they are cleared here to stop a recreated view from
        // loading every entry twice.
        allItems.clear();
        selectedItems.clear();
        new Thread(new DispatchRunnable(5, this)).start();
        return v;
    }

    public final void saveShortcuts() {
        List<ControlItem> itemControlCenters = new ArrayList<>();
        // Each AppInfo keeps its name as the class name, so loadItems can match it again later.
        for (AppInfo appInfo : selectedItems) {
            ControlItem i = new ControlItem(appInfo.packageName, appInfo.type, appInfo.name);
            itemControlCenters.add(i);
        }
        SharedPreferences pr = getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE);
        pr.edit().putString("arr_control", new Gson().toJson(itemControlCenters)).apply();
        getContext().startService(createServiceIntent(14));
    }

    /**
     * The panel's built-in kinds (1 torch, 2 clock, 3 calculator, 4 camera, 5 special, 7 battery
     * saver, 8 recorder, 9 settings, 10 display, 11 notes) and the launchable apps; the saved
     * selection ("arr_control") is taken out of them in its saved order. Runs on a worker thread
     * (DispatchRunnable 5) while the list is hidden.
     */
    public final void loadItems() {
        Context context = getContext();
        ArrayList<AppInfo> items = new ArrayList<>();
        String[] labels = context.getResources().getStringArray(R.array.control_types);
        // labels is indexed in step with BUILT_IN_TYPES, so control_types needs at least 10
        // entries.
        for (int i = 0; i < BUILT_IN_TYPES.length; i++) {
            // Built-in entries have null package and class names; Objects.equals below still
            // matches them.
            AppInfo item = new AppInfo(null, null, labels[i], context.getDrawable(R.drawable.ic_control));
            item.type = BUILT_IN_TYPES[i];
            items.add(item);
        }
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            items.add(new AppInfo(info.activityInfo.packageName, info.activityInfo.name, info.loadLabel(pm).toString(), info.loadIcon(pm)));
        }
        // Each saved entry moves its match to selectedItems. Saved entries with no match, or a
        // duplicate whose match was already taken, are dropped.
        for (ControlItem saved : ScreenUtils.getControlItems(context)) {
            for (AppInfo item : items) {
                if (item.type == saved.type && Objects.equals(item.packageName, saved.packageName) && Objects.equals(item.name, saved.className)) {
                    // The break right after remove is required: going on with the for-each loop
                    // after removing would throw ConcurrentModificationException.
                    items.remove(item);
                    selectedItems.add(item);
                    break;
                }
            }
        }
        // Entries that are not selected follow in built-in-then-launcher order.
        allItems.addAll(items);
    }

    public static final int[] BUILT_IN_TYPES = {1, 2, 3, 4, 5, 7, 8, 9, 10, 11};

    @Override
    public final Intent createServiceIntent(int type) {
        // The intent is aimed at ControlCenterService, which saveShortcuts starts.
        Intent intent = new Intent(getContext(), ControlCenterService.class);
        intent.putExtra("intent_data_id_notification", 14);
        return intent;
    }
}
