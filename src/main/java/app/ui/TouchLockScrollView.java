/*
 * Horizontal scroll view whose interception of child touch events can be switched off. While it is
 * disabled, onInterceptTouchEvent returns false, so the view never takes touches away from its
 * children.
 */
package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public final class TouchLockScrollView extends HorizontalScrollView {
    public boolean touchEnabled = true;

    public TouchLockScrollView(Context context) {
        super(context);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (!this.touchEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    public final void setTouchDisabled(boolean touchDisabled) {
        // The stored flag is the inverse of the argument, so setTouchDisabled(true) turns
        // interception off.
        this.touchEnabled = !touchDisabled;
    }
}
