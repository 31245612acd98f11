/*
 * Restarts the host activity once a watched app-op changes. It stops watching first, so later
 * changes do not call it again, then relaunches the activity with its own intent in a cleared new
 * task.
 */
package app.control.settings;

import android.app.AppOpsManager;
import android.content.Intent;

public final class ActivityRestartOnOpChangeListener implements AppOpsManager.OnOpChangedListener {

  public final PermissionRequestFragment permissionRequestFragment;

  public final AppOpsManager appOpsManager;

  public ActivityRestartOnOpChangeListener(PermissionRequestFragment permissionRequestFragment, AppOpsManager appOpsManager) {
    this.permissionRequestFragment = permissionRequestFragment;
    this.appOpsManager = appOpsManager;
  }

  @Override
  public void onOpChanged(String op, String packageName) {
    // Removing the registration before relaunching keeps it from outliving this single callback.
    appOpsManager.stopWatchingMode(this);
    Intent v = permissionRequestFragment.requireActivity().getIntent();
    v.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    permissionRequestFragment.requireContext().startActivity(v);
  }
}
