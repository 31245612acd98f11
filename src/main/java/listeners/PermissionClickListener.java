/*
 * Click handler chosen by type number; only type 3 acts, and other types do nothing. For type 3 it
 * registers an ActivityRestartOnOpListener with AppOpsManager for this package's overlay op. It
 * then opens the system overlay permission screen for the same package. Both calls share one try
 * block, so if registering fails, the settings screen is never opened.
 */
package listeners;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.control.settings.ActivityRestartOnOpListener;
import app.control.settings.PermissionRequestFragment;

/**
 * One click listener class for several targets, picked by type. Type 3 expects a
 * PermissionRequestFragment and grants the overlay permission.
 */
public final class PermissionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * target must be of the class its type expects; a mismatch throws ClassCastException on click.
     */
    public PermissionClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.type) {
        case 3: {
            PermissionRequestFragment fragment = (PermissionRequestFragment)this.target;
            // The package name both filters the watched op and builds the package: URI, so the
            // settings screen opens on this app's own entry.
            String packageName = fragment.requireContext().getPackageName();
            try {
                // As for write settings: watching starts before the overlay screen opens, so the
                // grant made there relaunches the activity; any failure is dropped silently.
                AppOpsManager appOpsManager = (AppOpsManager) fragment.requireActivity().getSystemService(Context.APP_OPS_SERVICE);
                appOpsManager.startWatchingMode(
                        AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                        packageName,
                        new ActivityRestartOnOpListener(fragment, appOpsManager));
                fragment.startActivity(
                        new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + packageName)));
            } catch (Exception e) {
            }
            break;
        }
        }

    }
}
