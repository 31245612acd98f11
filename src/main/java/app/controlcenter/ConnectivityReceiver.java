/*
 * Receives system broadcasts and copies connectivity state into the control panel's tiles. It
 * dispatches on the action string. Bluetooth and Wi-Fi changes are handed to the panel's own
 * update methods, together with the adapter or manager held by the panel. Airplane mode is read
 * from system settings and applied to two buttons. Hotspot state is taken from the broadcast's
 * extra. A null or unknown action does nothing.
 */
package app.controlcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;

import app.controlcenter.ui.ControlCenterView;
import connectivity.MobileDataTile;

public final class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * The panel's controlPanel, bluetoothAdapter and wifiManager are read from this field at every
     * broadcast, not cached here, so the current values are always used.
     */
    public final ControlCenterWindow panel;

    public ConnectivityReceiver(ControlCenterWindow panelHelper) {
        this.panel = panelHelper;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case "android.bluetooth.adapter.action.STATE_CHANGED":
                    panel.controlPanel.updateBluetoothState(panel.bluetoothAdapter);
                    return;
                case "android.intent.action.AIRPLANE_MODE":
                    ControlCenterView bitmapUtil = panel.controlPanel;
                    boolean state = false;
                    try {
                        // Only the exact value 1 turns the state on; 0 or any other value leaves
                        // it false.
                        if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on") == 1) {
                            state = true;
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        // Missing setting counts as airplane mode off
                    }
                    // The same state and colour go to both the mobile-data tile's and the
                    // connectivity tile's airplane buttons so the two stay in step. Note the
                    // argument order: setButtonState takes the state before the colour, setActive
                    // takes the colour first.
                    MobileDataTile.setButtonState(bitmapUtil.mobileDataTile.airplaneButton, state, Color.parseColor("#FCD04E"));
                    bitmapUtil.connectivityTile.airplaneButton.setActive(Color.parseColor("#FCD04E"), state);
                    return;
                case "android.net.wifi.WIFI_AP_STATE_CHANGED":
                    // The raw extra is reduced modulo 10 before comparing with 3, so 3 and 13 both
                    // mark the hotspot active, while 0 (the default when the extra is absent) or
                    // 11 do not.
                    panel.controlPanel.connectivityTile.hotspotButton.setActive(Color.parseColor("#3478f6"), (intent.getIntExtra("wifi_state", 0) % 10) == 3);
                    return;
                case "android.net.wifi.WIFI_STATE_CHANGED":
                    panel.controlPanel.updateWifiState(panel.wifiManager);
                    return;
                default:
                    return;
            }
        }
    }
}
