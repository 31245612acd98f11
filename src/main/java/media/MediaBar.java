/*
 * Draws a rounded track and a white fill whose width is progress / max of the view's width,
 * clamped to full. The setters only store the value and call invalidate, so the bar redraws on the
 * next frame. It has no touch handling.
 */
package media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin read-only bar for the playing position or the volume; the media values are longs.
 */
public final class MediaBar extends View {
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public long max;
    public long progress;

    public MediaBar(Context context) {
        super(context);
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        fillPaint.setColor(Color.WHITE);
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        // With max at 0, as before setMax, only the track is drawn and no division happens.
        // Progress 30000 of max 120000 fills a quarter of the width.
        if (max > 0) {
            canvas.drawRoundRect(0, 0, getWidth() * Math.min(1f, (float) progress / max), getHeight(), radius, radius, fillPaint);
        }
    }
}
