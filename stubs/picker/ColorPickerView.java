/*
 * Stand-in for QuadFlask colorpicker's com.flask.colorpicker.ColorPickerView
 * (com.github.QuadFlask:colorpicker, not served by the package registry), with the members
 * ColorPickerClickListener uses: a square colour wheel drawn by its renderer. A touch picks the
 * hue and saturation under the finger; the lightness and alpha sliders set the rest. Every change
 * is reported to colorListeners and passed on to the sliders.
 */
package picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.colorpicker.OnColorChangedListener;
import renderer.ColorRenderer;
import slider.AlphaSlider;
import slider.LightnessSlider;

public class ColorPickerView extends View {

    public final List<OnColorChangedListener> colorListeners = new ArrayList<>();
    public Integer[] initialColors = new Integer[5];
    public int colorSelection;

    private ColorRenderer renderer;
    private int density = 10;
    private boolean showBorder;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 255;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setRenderer(ColorRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /**
     * Keeps the exact hue and saturation of color, so getSelectedColor gives it back unchanged;
     * flask's picker moves the selection to the nearest wheel disc and then reports that disc's
     * colour.
     */
    public void setInitialColor(int color, boolean updateSliders) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        initialColors[colorSelection] = color;
        if (updateSliders) {
            updateSliders();
        }
        invalidate();
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        slider.setColorPicker(this);
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        slider.setColorPicker(this);
    }

    public int getSelectedColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void setLightness(float lightness) {
        hsv[2] = lightness;
        if (alphaSlider != null) {
            alphaSlider.setColor(getSelectedColor());
        }
        colorChanged();
    }

    public void setAlphaValue(float value) {
        alpha = Math.round(value * 255);
        colorChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 2f;
        renderer.draw(canvas, radius, radius, radius - borderPaint.getStrokeWidth(), density, hsv[2], alpha);
        if (showBorder) {
            borderPaint.setColor(Color.GRAY);
            canvas.drawCircle(radius, radius, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
        // The picked disc is ringed in the colour that stands out against it.
        borderPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        float step = (radius - borderPaint.getStrokeWidth()) / (density - 0.5f);
        float distance = Math.round(hsv[1] * (density - 1)) * step;
        double angle = Math.toRadians(hsv[0]);
        canvas.drawCircle(radius + (float) (distance * Math.cos(angle)), radius - (float) (distance * Math.sin(angle)), step / 2, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getWidth() / 2f;
        // Hue and saturation are read at full lightness, so a dark wheel still tells them apart.
        float[] picked = new float[3];
        Color.colorToHSV(renderer.colorAt(event.getX() - radius, event.getY() - radius, radius - borderPaint.getStrokeWidth(), density, 1f, 255), picked);
        if (picked[0] != hsv[0] || picked[1] != hsv[1]) {
            hsv[0] = picked[0];
            hsv[1] = picked[1];
            updateSliders();
            colorChanged();
        }
        return true;
    }

    private void updateSliders() {
        if (lightnessSlider != null) {
            lightnessSlider.setColor(getSelectedColor());
        }
        if (alphaSlider != null) {
            alphaSlider.setColor(getSelectedColor());
        }
    }

    /**
     * Listeners are told on every call, even when the colour has not changed; flask's picker skips
     * them when the old and new colour are equal.
     */
    private void colorChanged() {
        initialColors[colorSelection] = getSelectedColor();
        for (OnColorChangedListener listener : colorListeners) {
            listener.onColorChanged(getSelectedColor());
        }
        invalidate();
    }
}
