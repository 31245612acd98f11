/*
 * Plain holder of one chooser row, filled by the caller and read by the list and media tile.
 */
package models;

import android.graphics.drawable.Drawable;

/**
 * One entry of the shortcut chooser: a launchable app (its package and activity) or, with no
 * package, a built-in function of the panel named by type (model.ControlItem's types). label and icon
 * are what the list and the media tile show.
 */
public class AppInfo {
    public String packageName;
    /** The activity's class name. */
    public String name;
    public String label;
    public Drawable icon;
    /**
     * The constructor does not set type, so it stays 0 until a caller assigns it.
     */
    public int type;

    public AppInfo(String packageName, String name, String label, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.label = label;
        this.icon = icon;
    }
}
