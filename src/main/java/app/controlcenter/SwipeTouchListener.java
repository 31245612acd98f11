/*
 * Sorts raw touches on a view into taps, long presses, one-axis drags and flings, and reports them
 * through GestureCallback. onTouch resets state on ACTION_DOWN, tracks the step between move
 * events, and passes every event to a GestureDetector. The detector's listener locks the drag axis
 * once the finger has moved past 11 px, then forwards offsets. On ACTION_UP, holdTask runs after
 * 100 ms and settles a drag that did not fling, judging it by distance. It then runs again 250 ms
 * later to report the hold timeout. All fields are shared by onTouch, the listener and holdTask on
 * the handler's looper.
 */
package app.controlcenter;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class SwipeTouchListener implements View.OnTouchListener {
    private static final int DRAG_HORIZONTAL = 2;
    private static final int DRAG_VERTICAL = 3;
    private static final long HOLD_CHECK_INTERVAL = 250;
    public final GestureCallback callback;
    public final GestureDetector detector;
    public final Handler handler;
    public final Runnable holdTask;
    /**
     * 1 means no axis chosen since down, 2 horizontal, 3 vertical.
     */
    public int gestureMode;
    /**
     * holdFired marks holdTask's first run. scrolled is set while the axis is still open and
     * cleared on down and on a fling, so a fling stops holdTask from settling the same gesture
     * again.
     */
    public boolean holdFired,
            scrolled;
    /**
     * deltaX and deltaY hold the last step between move events, and a fling only counts if that
     * step points the same way. scrollOffset is the distance from the down point along the locked
     * axis.
     */
    public float deltaX,
            deltaY,
            downX,
            downY,
            scrollOffset;
    /**
     * Taken as widthPixels and used for both the horizontal and the vertical thresholds in
     * holdTask.
     */
    public final int screenWidth;

    public final class GestureListener
            extends GestureDetector.SimpleOnGestureListener {
        public boolean onDoubleTap(MotionEvent motionEvent) {
            callback.onDoubleTap();
            return super.onDoubleTap(motionEvent);
        }

        public boolean onDown(MotionEvent motionEvent) {
            gestureMode = 1;
            return true;
        }

        /**
         * GestureDetector runs this while ACTION_UP is handled, which is before the holdTask
         * posted for that same up runs. Example: horizontal mode, a fling 50 px right whose last
         * step had deltaX -3 ends in onCancel and returns true.
         */
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            scrolled = false;
            int i = gestureMode;
            // Mapping used: +X calls onFlingRight, -X calls onFlingLeft, +Y calls onFlingDown, -Y
            // calls onFlingUp. Flings of 20 px or less, or with no axis chosen yet, cancel and
            // return false.
            if (i == SwipeTouchListener.DRAG_HORIZONTAL) {
                float distance = motionEvent2.getRawX() - motionEvent.getRawX();
                if (!(Math.abs(distance) <= 20.0f)) {
                    if (distance > 0.0f) {
                        if (deltaX >= 0.0f) {
                            callback.onFlingRight();
                            return true;
                        }
                    } else if (deltaX <= 0.0f) {
                        callback.onFlingLeft();
                        return true;
                    }
                    callback.onCancel();
                    return true;
                }
            } else if (i == SwipeTouchListener.DRAG_VERTICAL) {
                float distance = motionEvent2.getRawY() - motionEvent.getRawY();
                if (!(Math.abs(distance) <= 20.0f)) {
                    if (distance > 0.0f) {
                        if (deltaY >= 0.0f) {
                            callback.onFlingDown();
                            return true;
                        }
                    } else if (deltaY <= 0.0f) {
                        callback.onFlingUp();
                        return true;
                    }
                    callback.onCancel();
                    return true;
                }
            }
            callback.onCancel();
            return false;
        }

        public void onLongPress(MotionEvent motionEvent) {
            super.onLongPress(motionEvent);
            callback.onLongPress();
        }

        /**
         * While the mode is 1, this only chooses the axis: the larger of |dx| and |dy| wins, and a
         * tie goes horizontal. Example: dx 8, dy 15 chooses vertical. No drag is reported in the
         * event that locks the axis.
         */
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            if (motionEvent != null && motionEvent2 != null) {
                int i = gestureMode;
                if (i == 1) {
                    SwipeTouchListener.this.scrolled = true;
                    float distanceX = (motionEvent2.getRawX() - motionEvent.getRawX());
                    float distanceY = (motionEvent2.getRawY() - motionEvent.getRawY());
                    if (Math.abs(distanceX) > 11.0f || Math.abs(distanceY) > 11.0f) {
                        if (Math.abs(distanceY) > Math.abs(distanceX)) {
                            gestureMode = DRAG_VERTICAL;
                        } else {
                            gestureMode = DRAG_HORIZONTAL;
                        }
                    }
                } else if (i == DRAG_VERTICAL) {
                    // The first event is the down event, so the offset is the total since
                    // touch-down, not the change since the last scroll.
                    scrollOffset = (motionEvent2.getRawY() - motionEvent.getRawY());
                    callback.onVerticalDrag(scrollOffset);
                } else {
                    // Covers mode 2 and any other value except 1 and 3.
                    scrollOffset = (motionEvent2.getRawX() - motionEvent.getRawX());
                    callback.onHorizontalDrag(scrollOffset);
                }
                return super.onScroll(motionEvent, motionEvent2, f, f2);
            }
            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            callback.onClick();
            return super.onSingleTapConfirmed(motionEvent);
        }
    }

    public interface GestureCallback {
        void onClick();

        void onCancel();

        void onDoubleTap();

        void onFlingLeft();

        void onFlingUp();

        void onFlingRight();

        void onFlingDown();

        void onGestureEnd();

        void onHoldTimeout();

        void onHorizontalDrag(float f);

        void onLongPress();

        void onVerticalDrag(float values);
    }

    public SwipeTouchListener(Context context, GestureCallback gestureListener) {
        // First run settles a drag by its distance and schedules a second run, which reports the hold timeout.
        holdTask = new Runnable() {
            public void run() {
                // First run: it sets holdFired and schedules the second run before any return, so
                // the hold timeout follows every touch-up, taps included, unless a new down
                // removes it. A drag with no fling is then judged by distance. Example with width
                // 1080: vertical needs more than 270 px and horizontal more than 540 px; a
                // vertical 100 px ends in onCancel. Mode 1 uses the horizontal test with offset 0
                // and also cancels.
                if (!SwipeTouchListener.this.holdFired) {
                    SwipeTouchListener.this.holdFired = true;
                    handler.postDelayed(this, SwipeTouchListener.HOLD_CHECK_INTERVAL);
                    if (!SwipeTouchListener.this.scrolled) {
                        return;
                    }
                    if (gestureMode == DRAG_VERTICAL) {
                        if (scrollOffset > ((float) (screenWidth / 4))) {
                            callback.onFlingDown();
                            return;
                        } else if (scrollOffset < ((float) (-screenWidth / 4))) {
                            callback.onFlingUp();
                            return;
                        }
                    } else if (scrollOffset > ((float) (screenWidth / 2))) {
                        callback.onFlingRight();
                        return;
                    } else if (scrollOffset < ((float) (-screenWidth / 2))) {
                        callback.onFlingLeft();
                        return;
                    }
                    callback.onCancel();
                    return;
                }
                callback.onHoldTimeout();
            }
        };
        detector = new GestureDetector(context, new GestureListener());
        callback = gestureListener;
        // Bound to the looper of the thread that builds the listener, so holdTask runs there.
        handler = new Handler();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN: removing the pending holdTask stops an earlier gesture's settling or hold
        // timeout from firing in the middle of the new one.
        if (motionEvent.getAction() == 0) {
            holdFired = false;
            handler.removeCallbacks(holdTask);
            downX = motionEvent.getRawX();
            downY = motionEvent.getRawY();
            scrolled = false;
            scrollOffset = 0.0f;
        } else if (motionEvent.getAction() == 1) {
            handler.postDelayed(holdTask, 100);
        } else if (motionEvent.getAction() == 2) {
            // ACTION_MOVE: downX and downY are replaced after each step, so the deltas measure
            // only the latest move, not the distance from the first down.
            deltaX = (motionEvent.getRawX() - downX);
            deltaY = (motionEvent.getRawY() - downY);
            downX = motionEvent.getRawX();
            downY = motionEvent.getRawY();
        } else if (motionEvent.getAction() == 3) {
            // ACTION_CANCEL ends the gesture through onGestureEnd; no holdTask is posted.
            callback.onGestureEnd();
        }
        detector.onTouchEvent(motionEvent);
        // Every event is consumed, so the view never handles touches itself.
        return true;
    }
}
