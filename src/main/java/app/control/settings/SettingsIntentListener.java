/*
 * Opens a system settings screen from the permission screen: action 0 opens the
 * notification-listener settings, and any other action opens the accessibility settings. Each
 * intent carries the flattened name of the app's own NotificationService or ControlCenterService
 * under the settings fragment-args key. Any failure to start the screen is ignored.
 */
package app.control.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.control.center.ios.customizable.services.ControlCenterService;
import com.control.center.ios.customizable.services.NotificationService;

public final class SettingsIntentListener implements View.OnClickListener {

  public final PermissionRequestFragment fragment;

  public final int action;

  public SettingsIntentListener(PermissionRequestFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {

    // The default label comes first but only handles actions other than 0; action 0 goes to the
    // case below.
    switch (this.action){
      default:{
        PermissionRequestFragment fragment = this.fragment;
        String[] permissions = PermissionRequestFragment.locationPermissions;
        fragment.getClass();
        try {
          ComponentName cn = new ComponentName(fragment.getActivity(), ControlCenterService.class);
          // NEW_TASK with CLEAR_TASK makes the settings screen the root of a fresh task.
          Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS")
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
              .putExtra(":settings:fragment_args_key", cn.flattenToString());
          fragment.getActivity().startActivity(intent);
        } catch (Exception ignore) {

        }
        break;
      }

      case 0:{

        Fragment fragment = this.fragment;
        String[] permissions = PermissionRequestFragment.locationPermissions;

        fragment.getClass();
        try {
          ComponentName componentName = new ComponentName(fragment.getActivity(), NotificationService.class);

          Intent intent =
              new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").
                  addFlags(
                      Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(
                      ":settings:fragment_args_key", componentName.flattenToString());
          // For a type 1 fragment, its settings observer relaunches the activity once notification
          // access is granted.
          fragment.getActivity().startActivity(intent);
        } catch (Exception e) {
        }

      }
    }

  }
}
