/*
 * Dexter listener for a single runtime permission. On grant it saves state 1, sends command 23 to
 * the control-center service and closes the activity. On denial it does nothing, so the permission
 * screen stays open.
 */
package app.control.settings;

import android.content.Intent;

import com.control.center.ios.customizable.services.ControlCenterService;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import app.utils.ScreenUtils;

public final class PermissionResultListener implements PermissionListener {

  public final PermissionRequestFragment fragment;

  public PermissionResultListener(PermissionRequestFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPermissionRationaleShouldBeShown(
      PermissionRequest permission, PermissionToken token) {
    // Goes straight on to the system dialog without showing any rationale.
    token.continuePermissionRequest();
  }

  @Override
  public void onPermissionGranted(PermissionGrantedResponse response) {
    ScreenUtils.saveState(fragment.getContext(), 1);
    // Built by hand because PermissionRequestFragment does not extend NotificationFragment; the
    // extra key matches createServiceIntent's.
    Intent serviceIntent = new Intent(fragment.getContext(), ControlCenterService.class);
    serviceIntent.putExtra("intent_data_id_notification", 23);
    fragment.getActivity().startService(serviceIntent);
    fragment.getActivity().finish();
  }

  @Override
  public void onPermissionDenied(PermissionDeniedResponse response) {
    // Do nothing
  }
}
