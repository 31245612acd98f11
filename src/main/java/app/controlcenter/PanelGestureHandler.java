/*
 * Turns gestures reported by SwipeTouchListener into actions on the shared ControlCenterWindow.
 * The panel's pendingFlag picks between two modes. When it is false, drags reveal the panel and
 * flings open or close it. When it is true, drags and the hold timeout move the edge handle and
 * save its position as a percentage. The panel's orientation, from 1 to 4, decides which drag axis
 * and fling direction apply. Taps, double taps and long presses run a shortcut whose id is read
 * from preferences at the moment of the gesture.
 */
package app.controlcenter;

import android.graphics.Point;

import app.controlcenter.SwipeTouchListener.GestureCallback;
import app.utils.DeviceUtils;
import app.utils.ScreenUtils;

public final class PanelGestureHandler implements GestureCallback {
    public final ControlCenterWindow panel;

    public PanelGestureHandler(ControlCenterWindow panelHelper) {
        this.panel = panelHelper;
    }

    /**
     * Saves the handle position only in handle mode and only for orientations 3 and 4. The
     * handle's y is turned into a percentage of the usable height (screen height minus
     * panelWidth), with integer division. Example: screen 2000, panelWidth 200, y 900 gives
     * 900*100/1800 = 50.
     */
    public void onHoldTimeout() {
        if (panel.pendingFlag) {
            int orientation = panel.orientation;
            if (orientation == 3 || orientation == 4) {
                Point point = new Point();
                panel.windowManager.getDefaultDisplay().getRealSize(point);
                ControlCenterWindow panelHelper = panel;
                panelHelper.locationPercent = panelHelper.handleParams.y * 100 / (point.y - panelHelper.panelWidth);
                // The value is stored under "location_view"; apply() writes it asynchronously, and
                // the drag code reads the percentage back from the panel field, not from
                // preferences.
                panel.service.getSharedPreferences("control_center_ios_preference", 0).edit().putInt("location_view", panel.locationPercent).apply();
            }
        }
    }

    public void onFlingDown() {
        // Each fling opens the panel only for one orientation and cancels for its opposite: down
        // opens 1 and cancels 2, up opens 2 and cancels 1, right opens 3 and cancels 4, left
        // opens 4 and cancels 3. Other orientations do nothing.
        if (!panel.pendingFlag) {
            int orientation = panel.orientation;
            if (orientation != 1) {
                if (orientation == 2) {
                    onCancel();
                }
            } else {
                // Opening steps run in order: show the window, vibrate only if haptics are
                // enabled, then animate the items in.
                panel.showPanel();
                if (ScreenUtils.isHapticEnabled(panel.service)) {
                    DeviceUtils.vibrate(panel.service);
                }
                panel.controlPanel.animateItemsIn();
            }
        }
    }

    /**
     * For orientations 1 and 2 outside handle mode, the drag reveals the panel by the absolute
     * offset, so up and down drags count the same. For the other orientations in handle mode, it
     * moves the handle instead.
     */
    public void onVerticalDrag(float f) {
        ControlCenterWindow panelHelper;
        int orientation = panel.orientation;
        if (orientation == 2 || orientation == 1) {
            if (!panel.pendingFlag) {
                panel.showPanel();
                panel.controlPanel.onPanelScroll(Math.abs(f));
                return;
            }
            return;
        }
        if (panel.pendingFlag) {
            Point point = new Point();
            panel.windowManager.getDefaultDisplay().getRealSize(point);
            panelHelper = panel;
            int maxY = point.y - panelHelper.panelWidth;
            // f is the total offset since the touch went down, so the target is measured from the
            // saved percentage, not from the handle's current y. Example: maxY 1800, percent 50, f
            // -300 gives 600; f 1200 gives 2100, which stays clamped at 1800.
            int targetY = (int) (panelHelper.locationPercent * maxY / 100 + f);
            // Keep the handle between the top of the screen and maxY
            if (targetY < 0) {
                maxY = 0;
            } else if (targetY <= maxY) {
                maxY = targetY;
            }
            panelHelper.handleParams.y = maxY;
            // Any exception from updateViewLayout is dropped; handleParams.y keeps the new value
            // even when the update fails.
            try {
                panelHelper = panel;
                panelHelper.windowManager.updateViewLayout(panelHelper.handleView, panelHelper.handleParams);
            } catch (Exception unused) {
            }
        }
    }

    public void onFlingLeft() {
        if (!panel.pendingFlag) {
            int orientation = panel.orientation;
            if (orientation != 4) {
                if (orientation == 3) {
                    onCancel();
                }
            } else {
                panel.showPanel();
                if (ScreenUtils.isHapticEnabled(panel.service)) {
                    DeviceUtils.vibrate(panel.service);
                }
                panel.controlPanel.animateItemsIn();
            }
        }
    }

    public void onFlingUp() {
        if (!panel.pendingFlag) {
            int orientation = panel.orientation;
            if (orientation != 2) {
                if (orientation == 1) {
                    onCancel();
                }
            } else {
                panel.showPanel();
                if (ScreenUtils.isHapticEnabled(panel.service)) {
                    DeviceUtils.vibrate(panel.service);
                }
                panel.controlPanel.animateItemsIn();
            }
        }
    }

    public void onDoubleTap() {
        ControlCenterWindow panelHelper = panel;
        // The shortcut id comes from the "double_tap" key and defaults to 0 when it is unset; the
        // single-tap and long-press handlers do the same with their own keys.
        panelHelper.performShortcut(panelHelper.service.getSharedPreferences("control_center_ios_preference", 0).getInt("double_tap", 0));
    }

    /**
     * SwipeTouchListener calls this on a cancelled touch; outside handle mode the panel is
     * expanded.
     */
    public void onGestureEnd() {
        if (!panel.pendingFlag) {
            panel.expandPanel();
        }
    }

    /**
     * The horizontal counterpart only reveals the panel for orientations 3 and 4; horizontal drags
     * never move the handle.
     */
    public void onHorizontalDrag(float f) {
        if (!panel.pendingFlag) {
            int orientation = panel.orientation;
            if (orientation == 3 || orientation == 4) {
                panel.showPanel();
                panel.controlPanel.onPanelScroll(Math.abs(f));
            }
        }
    }

    public void onFlingRight() {
        if (!panel.pendingFlag) {
            int orientation = panel.orientation;
            if (orientation != 3) {
                if (orientation == 4) {
                    onCancel();
                }
            } else {
                panel.showPanel();
                if (ScreenUtils.isHapticEnabled(panel.service)) {
                    DeviceUtils.vibrate(panel.service);
                }
                panel.controlPanel.animateItemsIn();
            }
        }
    }

    public void onLongPress() {
        ControlCenterWindow panelHelper = panel;
        panelHelper.performShortcut(panelHelper.service.getSharedPreferences("control_center_ios_preference", 0).getInt("long_press", 0));
    }

    /**
     * Items are reset and the overlay removed at once. dismissPanel runs in the end action of the
     * 400 ms background fade, so the window goes away only after the fade has finished.
     */
    public void onCancel() {
        if (!panel.pendingFlag) {
            panel.controlPanel.resetItems();
            panel.controlPanel.removeOverlay(true);
            panel.controlPanel.getViewBg().animate().alpha(0.0f).setDuration(400).withEndAction(new Runnable() {
                public void run() {
                    panel.dismissPanel();
                }
            }).start();
        }
    }

    public void onClick() {
        ControlCenterWindow panelHelper = panel;
        panelHelper.performShortcut(panelHelper.service.getSharedPreferences("control_center_ios_preference", 0).getInt("single_tap", 0));
    }
}
