/*
 * Draws a translucent rounded strip along one edge of the view, chosen by position, edgeSize thick
 * with a corner radius of a fiftieth of the screen width. setColor and setPosition change the
 * paint or the edge and then request a redraw.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.utils.DeviceUtils;
import app.utils.ScreenUtils;

public final class EdgeIndicatorView extends View {
    public int position;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final Paint paint = new Paint(1);
    /**
     * Set during construction from element 1 of ScreenUtils.getScreenSize for the view's context.
     */
    public float edgeSize = ((float) ScreenUtils.getScreenSize(getContext())[1]);

    public EdgeIndicatorView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.parseColor("#1A000000"));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 1080-pixel-wide screen gives a corner radius of 21.6.
        float corner = ((float) DeviceUtils.getScreenWidth(getContext())) / 50.0f;
        int i = this.position;
        float left;
        float top;
        float right;
        float bottom;
        // 1 = top edge, 2 = bottom edge, 3 = left edge, anything else = right edge
        if (i == 1) {
            left = 0.0f;
            top = 0.0f;
            right = (float) getWidth();
            bottom = this.edgeSize;
        } else if (i == 2) {
            left = 0.0f;
            top = ((float) getHeight()) - this.edgeSize;
            right = (float) getWidth();
            bottom = (float) getHeight();
        } else if (i != 3) {
            // For the right edge the x coordinates run from the view width back to width minus
            // edgeSize.
            left = (float) getWidth();
            top = 0.0f;
            right = ((float) getWidth()) - this.edgeSize;
            bottom = (float) getHeight();
        } else {
            left = 0.0f;
            top = 0.0f;
            right = this.edgeSize;
            bottom = (float) getHeight();
        }
        canvas.drawRoundRect(left, top, right, bottom, corner, corner, this.paint);
    }

    public final void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public final void setPosition(int position) {
        this.position = position;
        invalidate();
    }
}
