/*
 * Robolectric test of the handle colour dialog opened from the colour page. find() walks the
 * dialog's views depth first for the wheel and the alpha slider, and touch() sends a down and an
 * up at one point. The test checks that a wheel touch stores a fully saturated hue and that a
 * slider touch changes only the alpha.
 */
package com.control.center.ios.customizable.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import picker.ColorPickerView;
import slider.AlphaSlider;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerClickListenerTest {

    /**
     * Depth-first, in child order; it returns the first match, the view itself if it already
     * matches, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and position, so the views see an instant tap with no
        // movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void wheelTouchAndAlphaSliderSetTheHandleColour() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE);
        // Blue is stored before the activity starts, so the picker opens from it at full lightness
        // and alpha.
        prefs.edit().putInt("color_notification", Color.BLUE).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showPage(4);
        shadowOf(Looper.getMainLooper()).idle();
        LayoutColor layout = activity.findViewById(R.id.itemColor);
        // Tapping the preview opens the dialog; the looper is idled so it is shown and laid out.
        layout.preview.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        ColorPickerView wheel = find(root, ColorPickerView.class);
        // A zero width would mean the wheel was never laid out, and the touch coordinates below
        // would be meaningless.
        assertTrue(wheel.getWidth() > 0);
        // The outer ring at the right edge is hue 0 at full saturation: red, at the stored
        // colour's full lightness and alpha.
        touch(wheel, wheel.getWidth() - 8, wheel.getHeight() / 2f);
        assertEquals(Color.RED, prefs.getInt("color_notification", 0));

        AlphaSlider alpha = find(root, AlphaSlider.class);
        // The slider's middle gives alpha near 128; the delta of 2 allows for rounding, and the
        // RGB part must stay red.
        touch(alpha, alpha.getWidth() / 2f, alpha.getHeight() / 2f);
        int stored = prefs.getInt("color_notification", 0);
        assertEquals(0xFF0000, stored & 0xFFFFFF);
        assertEquals(128, Color.alpha(stored), 2);
    }
}
