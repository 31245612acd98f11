/*
 * Plain record of one panel shortcut with public, mutable fields; a stored entry may hold only its
 * type, as in "[{\"type\":1}]", and then packageName and className read back as null.
 */
package model;

/**
 * One shortcut of the panel, as the shortcut chooser stores it in "arr_control" (Gson) and the panel
 * reads it back. A built-in function has no package and its type says which one; an app has its
 * package and launcher activity.
 */
public class ControlItem {
    public String packageName;
    public int type;
    public String className;

    public ControlItem(String packageName, int type, String className) {
        this.packageName = packageName;
        this.type = type;
        this.className = className;
    }
}
