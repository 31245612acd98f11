/*
 * Draws a level bar: a full track, then a fill from the bottom whose height is the clamped
 * progress percentage of the view's height, both clipped to a rounded rectangle. The clip path and
 * bounds are reused on every draw instead of being allocated each frame.
 */
package app.volume;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import app.utils.DeviceUtils;

/**
 * A rounded bar filled from the bottom up to its level (0-100).
 */
public final class VolumeIndicator extends View {
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path clip = new Path();
    public final RectF bounds = new RectF();
    public int progress;
    public float radius;

    public VolumeIndicator(Context context) {
        super(context);
        trackPaint.setColor(Color.parseColor("#B3303030"));
        fillPaint.setColor(Color.WHITE);
        // The default radius is 4.2% of the smaller screen side, about 45 pixels on a 1080-pixel
        // side.
        radius = DeviceUtils.getMinScreenSize(context) * 42 / 1000f;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0-100, so 130 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Corner radius in pixels.
     */
    public void setCornerRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the rounded clip from affecting anything drawn after this view.
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawRect(bounds, trackPaint);
        // For progress 30 on a 200-pixel view the fill starts at 200 * 70 / 100 = 140, so the
        // lowest 60 pixels are filled.
        canvas.drawRect(0, getHeight() * (100 - progress) / 100f, getWidth(), getHeight(), fillPaint);
        canvas.restore();
    }
}
