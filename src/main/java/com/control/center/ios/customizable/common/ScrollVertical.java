/*
 * ScrollView whose interception of touches meant for its children can be switched off.
 */
package com.control.center.ios.customizable.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollVertical extends ScrollView {

    public boolean touchEnabled = true;

    public ScrollVertical(Context context, AttributeSet attrs) {
        super(context, attrs, 0,0);
    }


    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, it never takes a gesture away from its children, so a child such as a
        // slider keeps the whole drag.
        if (!touchEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;

    }

}
