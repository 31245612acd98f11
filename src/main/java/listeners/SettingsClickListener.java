/*
 * Click handler that dispatches on its type: type 2 closes a dialog, and type 3 runs a Dexter
 * permission request. Any other type ignores the click. The target object must match the type, or
 * the cast throws ClassCastException.
 */
package listeners;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import com.karumi.dexter.Dexter;

import app.control.settings.PermissionRequestFragment;
import app.control.settings.PermissionResultListener;

/**
 * One click listener class for several targets, picked by type. Type 2 expects a Dialog and
 * dismisses it; type 3 expects a PermissionRequestFragment and asks for storage access.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public SettingsClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.type) {
        case 2: {
            ((Dialog)this.target).dismiss();
            break;
        }
        case 3: {
            // requireActivity throws if the fragment is no longer attached when the button is
            // tapped.
            PermissionRequestFragment fragment = (PermissionRequestFragment)this.target;
            // On grant the listener applies the system wallpaper and closes the page.
            Dexter.withContext(fragment.requireActivity())
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new PermissionResultListener(fragment))
                    .check();
            break;
        }
        }

    }
}
