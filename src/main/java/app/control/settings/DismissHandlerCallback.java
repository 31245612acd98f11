/*
 * Handles the message that DispatchRunnable 5 sends once ShortcutFragment's lists are filled: it
 * closes the loading dialog and shows the list.
 */
package app.control.settings;

import android.os.Handler;
import android.os.Message;

public final class DismissHandlerCallback implements Handler.Callback {
    public final ShortcutFragment fragment;

    public DismissHandlerCallback(ShortcutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }

        fragment.adapter.notifyDataSetChanged();
        // 0 is View.VISIBLE.
        fragment.recyclerView.setVisibility(0);
        return true;
    }
}
