/*
 * Called by the connectivity tiles, one method for each tapped button.
 */
package app.callback;

/**
 * The connectivity buttons' actions, one per button (QuickActionsHandler carries them out).
 */
public interface QuickActionCallback {
    void openAirplaneSettings();

    void toggleBluetooth();

    void openDataRoamingSettings();

    void openWifiSettings();
}
