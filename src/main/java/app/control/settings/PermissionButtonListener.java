/*
 * Click handler for the permission screen's grant button, with two behaviours chosen by action.
 * Action 0 starts watching the write-settings app-op for this package, with a listener that
 * relaunches the activity when it changes, and then opens the system screen that grants that
 * permission. Any other action requests the Bluetooth or location runtime permissions. It then
 * toggles the Bluetooth adapter if the needed permission is already held, and closes the activity.
 */
package app.control.settings;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public final class PermissionButtonListener implements View.OnClickListener {

  public final int action;

  public final PermissionRequestFragment fragment;

  public PermissionButtonListener(PermissionRequestFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {

    switch (this.action){

      case 0:{

        PermissionRequestFragment fragment = this.fragment;
        String[] permissions = PermissionRequestFragment.locationPermissions;

        fragment.getClass();
        try {
          // Watching starts before the settings screen opens, so a change made there reaches the
          // listener. Errors, such as a missing settings screen, are swallowed.
          AppOpsManager appOpsManager = (AppOpsManager) fragment.requireActivity().getSystemService(Context.APP_OPS_SERVICE);
          appOpsManager.startWatchingMode(
              AppOpsManager.OPSTR_WRITE_SETTINGS,
              "com.control.center.ios.customizable",
              new ActivityRestartOnOpChangeListener(fragment, appOpsManager));
          fragment.startActivity(
              new Intent(
                  Settings.ACTION_MANAGE_WRITE_SETTINGS,
                  Uri.parse("package:com.control.center.ios.customizable")));
        } catch (Exception e) {
        }
        break;

      }

      default:{

        PermissionRequestFragment fragment = this.fragment;
        String[] permissions = PermissionRequestFragment.locationPermissions;
        int sdkInt = Build.VERSION.SDK_INT;
        FragmentActivity activity = fragment.getActivity();
        // API 31 and later ask for the Bluetooth connect and scan permissions plus fine location;
        // older versions ask for location only. Both requests use code 101.
        if (sdkInt >= 31) {
          // requestPermissions returns before the user answers, so the check below sees the
          // permission as it stood at the time of the click.
          ActivityCompat.requestPermissions(activity, PermissionRequestFragment.bluetoothPermissions, 101);
        } else {
          ActivityCompat.requestPermissions(activity, PermissionRequestFragment.locationPermissions, 101);
        }

        BluetoothManager bluetoothManager = (BluetoothManager) fragment.getContext().getSystemService("bluetooth");
        BluetoothAdapter adapter;
        // From API 31 the adapter comes from BluetoothManager; earlier versions use the static
        // default adapter.
        if (sdkInt >= 31) {
          adapter = bluetoothManager.getAdapter();
        } else {
          adapter = BluetoothAdapter.getDefaultAdapter();
        }

        Context context = fragment.getContext();
        String permission = sdkInt >= 31 ? "android.permission.BLUETOOTH_CONNECT" : "android.permission.ACCESS_FINE_LOCATION";
        // The adapter changes state only when the check for the version's permission returns 0,
        // but the activity finishes either way.
        if (ContextCompat.checkSelfPermission(context, permission) == 0)
          if (adapter.isEnabled()) {
            adapter.disable();
          } else {
            adapter.enable();
          }
        fragment.getActivity().finish();

      }
    }
  }
}
