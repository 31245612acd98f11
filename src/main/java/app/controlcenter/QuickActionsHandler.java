/*
 * Handles the panel's quick actions. Each settings action records a pendingAction code on the
 * panel (1 airplane, 2 roaming, 3 Wi-Fi), closes the panel through gestureListener.onCancel, and
 * then starts the settings screen from the service context. Bluetooth is toggled directly when the
 * needed permission is held.
 */
package app.controlcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.control.center.ios.customizable.activitys.RequestActivity;

import app.callback.QuickActionCallback;

public final class QuickActionsHandler implements QuickActionCallback {
    public final ControlCenterWindow panel;

    public QuickActionsHandler(ControlCenterWindow panelHelper) {
        this.panel = panelHelper;
    }

    public void openAirplaneSettings() {
        panel.pendingAction = 1;
        panel.gestureListener.onCancel();
        Context context = panel.service;
        Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    @SuppressLint("MissingPermission")
    public void toggleBluetooth() {
        // Which permission is checked depends on the SDK: BLUETOOTH_CONNECT from API 31,
        // ACCESS_FINE_LOCATION below it. Both are compared with 0, which means granted.
        boolean allowed = Build.VERSION.SDK_INT >= 31
                ? androidx.core.content.ContextCompat.checkSelfPermission(panel.service, "android.permission.BLUETOOTH_CONNECT") == 0
                : androidx.core.content.ContextCompat.checkSelfPermission(panel.service, "android.permission.ACCESS_FINE_LOCATION") == 0;
        if (allowed) {
            // Flips the adapter according to its current state. The tile is not updated here but
            // by the STATE_CHANGED broadcast that ConnectivityReceiver handles.
            if (panel.bluetoothAdapter.isEnabled()) {
                panel.bluetoothAdapter.disable();
            } else {
                panel.bluetoothAdapter.enable();
            }
            return;
        }
        // Without the permission, the panel is dismissed first and then RequestActivity is started
        // with init_data 4.
        Intent intent = new Intent(panel.service, RequestActivity.class);
        intent.addFlags(335577088);
        intent.putExtra("init_data", 4);
        panel.controlPanel.listener.dismiss();
        panel.service.startActivity(intent);
    }

    public void openDataRoamingSettings() {
        panel.pendingAction = 2;
        panel.gestureListener.onCancel();
        Context context = panel.service;
        Intent intent = new Intent("android.settings.DATA_ROAMING_SETTINGS");
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    public void openWifiSettings() {
        // From API 29 the Wi-Fi settings screen opens like the other actions. Below that, a
        // background thread runs DispatchRunnable with code 6 and the Wi-Fi manager; no
        // pendingAction is set and the panel stays open.
        if (Build.VERSION.SDK_INT >= 29) {
            panel.pendingAction = 3;
            panel.gestureListener.onCancel();
            Context context = panel.service;
            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
            intent.addFlags(268435456);
            context.startActivity(intent);
            return;
        }
        new Thread(new app.control.settings.DispatchRunnable(6, panel.wifiManager)).start();
    }
}
