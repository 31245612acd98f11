/*
 * A CompoundButton that draws itself: a track rounded to half its height, in a colour chosen by
 * the checked state, and a white circle at the right end when checked or at the left end when not.
 * Clicks are handled by CompoundButton, which flips the state and tells the
 * OnCheckedChangeListener, and setChecked redraws after each change.
 */
package com.control.center.ios.customizable.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.CompoundButton;

/**
 * iOS-style two-state switch: a rounded track, green when on and grey when off, with a white knob
 * at the end of the current state. A tap flips it and tells the OnCheckedChangeListener.
 */
public class ToggleSwitch extends CompoundButton {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ToggleSwitch(Context context) {
        super(context);
        setClickable(true);
        // No background, so only the shapes painted in onDraw show.
        setBackground(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(isChecked() ? Color.parseColor("#34C759") : Color.parseColor("#E5E5EA"));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is 85% of half the height: on a 100 by 60 view its centre is at x 70
        // when checked or 30 when not, with radius 25.5.
        canvas.drawCircle(isChecked() ? w - r : r, r, r * 0.85f, paint);
    }
}
