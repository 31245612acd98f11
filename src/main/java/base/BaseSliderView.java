/*
 * A base tile that ties its vertical offset and its opacity to a scroll offset scaled by its
 * speed, and follows each touch to decide which registered button, if any, was tapped. At
 * touch-down it records the button under the finger and asks the TouchDownListener whether to show
 * the pressed scale; a move past the touch slop drops the button, and on release onButtonClick is
 * called only if a button is still recorded. Subclasses add their buttons to the buttons list and
 * override onButtonClick and expand; the base expand opens nothing.
 */
package base;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import app.controlcenter.ui.ControlCenterView;
import app.utils.DeviceUtils;

import java.util.ArrayList;

/**
 * One tile of the panel. Its place follows the panel's scroll (setScrollOffset) at its own speed,
 * it reports a touch-down to the panel, and taps on its buttons go to onButtonClick. A tile starts
 * hidden; speed 0 (the default) leaves it in place.
 */
public class BaseSliderView extends RelativeLayout {
    /**
     * Returning true makes the tile shrink to its pressed scale.
     */
    public interface TouchDownListener {
        boolean onTouchDown(BaseSliderView tileView);
    }

    /**
     * Set by the panel before it animates the tile in; a scroll then takes the tile back.
     */
    public boolean animating;
    /**
     * Scales the scroll-driven offset; because the constructor calls reset while it is still 0, a
     * later setSpeed shows only at the next reset or scroll.
     */
    public float speed;
    public TouchDownListener touchDownResult;
    /**
     * The button under the finger since the touch-down, cleared by a drag; tapped on release.
     */
    public View touchedButton;
    /**
     * Hit-tested by their layout bounds, which are in the parent's coordinates, so a button counts
     * only if it is a direct child of the tile.
     */
    public final ArrayList<View> buttons = new ArrayList<>();
    public final int touchSlop;
    public float downX, downY;

    public BaseSliderView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The corner radius is 18% of the smaller screen side.
        setBackground(DeviceUtils.roundedDrawable(Color.parseColor("#B3303030"), DeviceUtils.getMinScreenSize(context) * 18 / 100f));
        reset();
    }

    /**
     * Opens the tile's larger view in the panel's overlay; true when it opened.
     */
    public boolean expand(ControlCenterView controlCenterView) {
        return false;
    }

    /**
     * Leaves the pressed look.
     */
    public void release() {
        setScaleX(1f);
        setScaleY(1f);
    }

    /**
     * Hides the tile above its place, as before the panel is pulled in.
     */
    public void reset() {
        release();
        animating = false;
        touchedButton = null;
        // Equivalent to setScrollOffset(0): at speed 2 the tile sits 360 pixels up with alpha 0.
        setTranslationY(-180f * speed);
        setAlpha(0f);
    }

    /**
     * 0 hides the tile, 180 and more puts it in place; faster tiles come in from further away.
     */
    public void setScrollOffset(float offset) {
        // Cancelling keeps a running animation from overwriting the position set below.
        if (animating) {
            animate().cancel();
            animating = false;
        }
        // At speed 2, offset 90 gives translation -180 and alpha 0.5, and offset 180 or more gives
        // 0 and 1; negative offsets push the tile further up while alpha stays at 0.
        setTranslationY(Math.min(0f, offset - 180f) * speed);
        setAlpha(Math.max(0f, Math.min(1f, offset / 180f)));
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setBaseTouchDownResult(TouchDownListener touchDownResult) {
        this.touchDownResult = touchDownResult;
    }

    public void onButtonClick(View button) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touchedButton = null;
                for (View button : buttons) {
                    // Left and top edges are inclusive and right and bottom exclusive; where
                    // buttons overlap, the last one in the list wins.
                    if (event.getX() >= button.getLeft() && event.getX() < button.getRight() && event.getY() >= button.getTop() && event.getY() < button.getBottom()) {
                        touchedButton = button;
                    }
                }
                // Asked on every touch-down, including one that hits no button.
                if (touchDownResult != null && touchDownResult.onTouchDown(this)) {
                    setScaleX(0.95f);
                    setScaleY(0.95f);
                }
                // The down must be consumed for the tile to receive the moves and the up that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move past the slop on either axis counts as a drag, and the button is not
                // tapped even if the finger comes back.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    touchedButton = null;
                }
                return true;
            case MotionEvent.ACTION_UP:
                release();
                if (touchedButton != null) {
                    View button = touchedButton;
                    // Cleared before the callback, so the tile's touch state is already reset when
                    // the subclass runs.
                    touchedButton = null;
                    onButtonClick(button);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchedButton = null;
                release();
                return true;
        }
        // Any other action falls through to RelativeLayout's own handling.
        return super.onTouchEvent(event);
    }
}
