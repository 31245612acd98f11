/*
 * Reads and writes the app's settings through one private SharedPreferences file, and falls back
 * to values derived from the display when a key is missing. Each getter opens the file again
 * through prefs, and each setter writes with apply. The shortcut list is stored as a JSON array
 * and parsed back into ControlItem objects with Gson.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import model.ControlItem;

/**
 * The settings that the settings screens write and the service reads, all in the preference file
 * "control_center_ios_preference".
 */
public final class ScreenUtils {

    public static final String PREF_NAME = "control_center_ios_preference";

    /**
     * Every accessor goes through this method, so all keys live in the same file.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Screen width and height as MainActivity stored them ("width_s", "height_s"), or the display's
     * size until then.
     */
    public static int[] getScreenSize(Context context) {
        // The fallback works per key, so only a missing one of the two values is replaced by the
        // display size.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{prefs(context).getInt("width_s", metrics.widthPixels),
                prefs(context).getInt("height_s", metrics.heightPixels)};
    }

    /**
     * Length and thickness of the edge handle, as the handle settings page stores them. Until then a
     * quarter and a fortieth of the screen width, within the ranges of that page's bars.
     */
    public static int[] getNotificationSize(Context context) {
        // On a 1080-pixel-wide display the defaults are 270 for the length and 27 for the
        // thickness.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return new int[]{prefs(context).getInt("width_notification", width / 4),
                prefs(context).getInt("height_notification", width / 40)};
    }

    /**
     * Length, thickness and ARGB colour of the edge handle.
     */
    public static int[] getHandleConfig(Context context) {
        // Indexes 0 and 1 come from getNotificationSize and so have the same defaults; index 2 is
        // the stored colour or a fixed default.
        int[] size = getNotificationSize(context);
        return new int[]{size[0], size[1],
                prefs(context).getInt("color_notification", Color.parseColor("#1A000000"))};
    }

    /**
     * The swipe switch of the main page: the edge handle is shown and opens the panel. On until
     * switched off.
     */
    public static boolean isOverlayAllowed(Context context) {
        return prefs(context).getBoolean("ena_swipe", true);
    }

    public static void setOverlayAllowed(Context context, boolean enabled) {
        // apply writes to disk in the background, but a read right after it in the same process
        // already sees the new value.
        prefs(context).edit().putBoolean("ena_swipe", enabled).apply();
    }

    /**
     * The vibration switch of the main page: the panel vibrates when it opens. On until switched off.
     */
    public static boolean isHapticEnabled(Context context) {
        return prefs(context).getBoolean("ena_vibration", true);
    }

    public static void setHapticEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("ena_vibration", enabled).apply();
    }

    public static boolean isNightShiftEnabled(Context context) {
        // Reads false when the key has never been written.
        return prefs(context).getBoolean("night_shift", false);
    }

    /**
     * Start and end of the night-shift schedule in milliseconds; only their hour and minute count.
     */
    public static long getNightShiftStart(Context context) {
        // Both getters return 0 when no value has been stored.
        return prefs(context).getLong("start_night_shift", 0);
    }

    public static long getNightShiftEnd(Context context) {
        return prefs(context).getLong("end_night_shift", 0);
    }

    /**
     * The shortcuts that the shortcut page saved in "arr_control", in their order; empty if none.
     */
    public static ArrayList<ControlItem> getControlItems(Context context) {
        String json = prefs(context).getString("arr_control", null);
        // An absent key gives an empty list instead of passing null to Gson, which would return
        // null.
        if (json == null) return new ArrayList<>();
        // The TypeToken keeps the element type, so Gson builds ControlItem objects rather than
        // generic maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<ControlItem>>() {}.getType());
    }

    /**
     * Stores the wallpaper kind the panel shows ("wallpaper_ct"): 1 system, 2 transparent, 3 gallery.
     */
    public static void setWallpaperType(Context context, int type) {
        prefs(context).edit().putInt("wallpaper_ct", type).apply();
    }

    /**
     * Called once the storage permission is granted from the "current wallpaper" item, so the state
     * is the wallpaper kind to show (1 = the system wallpaper).
     */
    public static void saveState(Context context, int state) {
        // It only forwards to setWallpaperType, so it writes the same key.
        setWallpaperType(context, state);
    }
}
