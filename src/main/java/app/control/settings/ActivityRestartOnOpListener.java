/*
 * When a watched app-op changes, stops watching and relaunches the fragment's activity with its
 * own starting intent in a fresh task.
 */
package app.control.settings;

import android.app.AppOpsManager;
import android.content.Intent;

public final class ActivityRestartOnOpListener implements AppOpsManager.OnOpChangedListener {

  public final PermissionRequestFragment fragment;

  public final AppOpsManager appOpsManager;

  public ActivityRestartOnOpListener(PermissionRequestFragment fragment, AppOpsManager appOpsManager) {
    this.fragment = fragment;
    this.appOpsManager = appOpsManager;
  }

  @Override
  public void onOpChanged(String op, String packageName) {
    appOpsManager.stopWatchingMode(this);
    Intent v = fragment.requireActivity().getIntent();
    // NEW_TASK together with CLEAR_TASK drops the activities already in the task, so the activity
    // starts again from scratch.
    v.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    fragment.requireContext().startActivity(v);
  }
}
