/*
 * Immutable value pair set once in the constructor; level is stored as given, with no range check.
 */
package model;

/**
 * Battery level in percent and whether it is charging (a full battery counts as charging).
 */
public class BatteryInfo {
    public final int level;
    public final boolean charging;

    public BatteryInfo(int level, boolean charging) {
        this.level = level;
        this.charging = charging;
    }
}
