/*
 * Reacts to a single Dexter permission request. When the permission is granted, the panel loads
 * the wallpaper. A denial does nothing.
 */
package app.controlcenter;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public final class PermissionResultListener implements PermissionListener {
    public final ControlCenterWindow panel;

    public PermissionResultListener(ControlCenterWindow panelHelper) {
        this.panel = panelHelper;
    }

    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
    }

    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        panel.loadWallpaper();
    }

    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // No rationale UI is shown; the request goes on at once, so the system prompt appears
        // again.
        permissionToken.continuePermissionRequest();
    }
}
