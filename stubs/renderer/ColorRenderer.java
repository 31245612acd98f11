/*
 * Stand-in for QuadFlask colorpicker's SimpleColorWheelRenderer (com.flask.colorpicker.renderer,
 * com.github.QuadFlask:colorpicker, not served by the package registry): the CIRCLE wheel, rings
 * of small discs whose saturation grows outward and whose hue goes round, all at one lightness and
 * alpha. It also answers which disc's colour lies under a point, so a touch picks a drawn colour.
 */
package renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ColorRenderer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void draw(Canvas canvas, float cx, float cy, float radius, int density, float lightness, int alpha) {
        float step = radius / (density - 0.5f);
        for (int ring = 0; ring < density; ring++) {
            int count = discCount(ring);
            for (int i = 0; i < count; i++) {
                double angle = Math.toRadians(i * 360f / count);
                paint.setColor(color(ring, i, count, density, lightness, alpha));
                canvas.drawCircle(cx + (float) (ring * step * Math.cos(angle)),
                        cy - (float) (ring * step * Math.sin(angle)), step / 2, paint);
            }
        }
    }

    /** The colour of the disc nearest to the point (dx, dy) from the centre; y grows downward. */
    public int colorAt(float dx, float dy, float radius, int density, float lightness, int alpha) {
        float step = radius / (density - 0.5f);
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / step));
        int count = discCount(ring);
        double degrees = (Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360;
        return color(ring, (int) Math.round(degrees * count / 360) % count, count, density, lightness, alpha);
    }

    // Discs one step wide fit 2*pi*ring times round ring number ring.
    private static int discCount(int ring) {
        return Math.max(1, (int) (2 * Math.PI * ring));
    }

    private static int color(int ring, int index, int count, int density, float lightness, int alpha) {
        return Color.HSVToColor(alpha, new float[]{index * 360f / count, ring / (float) Math.max(1, density - 1), lightness});
    }
}
