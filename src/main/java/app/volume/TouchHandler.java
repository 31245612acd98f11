/*
 * A View.OnTouchListener that reports the start of a touch, a vertical drag as a fraction of the
 * view's height, a hold after the long-press timeout, and the end of the touch to a Callback. The
 * hold is a Runnable posted with a delay on the main looper at touch-down and removed once the
 * finger passes the touch slop or lifts, so onHold fires only for a still finger. It consumes
 * every down, move, up and cancel event.
 */
package app.volume;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns touches on a slider into a vertical drag (the share of the view's height moved upward
 * since the touch-down) and a hold (the finger stays still for the long-press time).
 */
public final class TouchHandler implements View.OnTouchListener {
    public interface Callback {
        void onTouchStart();

        void onDrag(float fraction);

        void onHold();

        void onTouchEnd();
    }

    public final Callback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable holdTask;
    public final int touchSlop;
    public float downY;
    public boolean moved;

    public TouchHandler(Context context, Callback callback) {
        this.callback = callback;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        holdTask = new Runnable() {
            @Override
            public void run() {
                TouchHandler.this.callback.onHold();
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                moved = false;
                callback.onTouchStart();
                handler.postDelayed(holdTask, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the first crossing of the slop cancels the hold; after it, moved stays true
                // for the rest of the touch.
                if (!moved && Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                    handler.removeCallbacks(holdTask);
                }
                // A view not yet laid out has height 0, and skipping it avoids an infinite or NaN
                // fraction.
                if (moved && view.getHeight() > 0) {
                    // The fraction is positive above the touch-down point and is not clamped:
                    // moving up 100 pixels on a 400-pixel view gives 0.25, and it is measured from
                    // the touch-down rather than from the slop crossing.
                    callback.onDrag((downY - event.getY()) / view.getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(holdTask);
                callback.onTouchEnd();
                return true;
        }
        // Any other action, such as a second pointer going down, is not consumed.
        return false;
    }
}
