/*
 * Keeps a level and repaints whenever it is set, with a round-capped stroke paint whose width
 * scales with the screen. It overrides no onDraw itself.
 */
package app.volume;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.utils.DeviceUtils;

/**
 * The icon drawn at the foot of a slider, following the slider's level (0-100).
 */
public class SliderStatusView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int progress;

    public SliderStatusView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#FF8E8E93"));
        // The stroke is 1/250 of the smaller screen side, 4.32 pixels on a 1080-pixel side.
        paint.setStrokeWidth(DeviceUtils.getMinScreenSize(context) / 250f);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
