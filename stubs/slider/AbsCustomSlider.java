/*
 * Stand-in for QuadFlask colorpicker's com.flask.colorpicker.slider.AbsCustomSlider
 * (com.github.QuadFlask:colorpicker, not served by the package registry): a horizontal bar with a
 * handle; dragging sets a value from 0 to 1 that the subclass passes to the colour picker.
 */
package slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import picker.ColorPickerView;

public abstract class AbsCustomSlider extends View {

    protected ColorPickerView colorPicker;
    protected int color = Color.WHITE;
    protected float value = 1f;
    protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;

    public AbsCustomSlider(Context context) {
        super(context);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /** Takes the picker's colour, which gives both the bar's shading and the handle's place. */
    public abstract void setColor(int color);

    /** Shades barPaint for a bar from left to right. */
    protected abstract void shadeBar(float left, float right);

    protected abstract void onValueChanged(float value);

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = getHeight() / 2f;
        float left = inset;
        float right = getWidth() - inset;
        shadeBar(left, right);
        float top = getHeight() * 3 / 8f;
        float bottom = getHeight() * 5 / 8f;
        canvas.drawRect(left, top, right, bottom, barPaint);
        if (showBorder) {
            handlePaint.setColor(Color.GRAY);
            canvas.drawRect(left, top, right, bottom, handlePaint);
        }
        handlePaint.setColor(Color.DKGRAY);
        canvas.drawCircle(left + value * (right - left), getHeight() / 2f, getHeight() / 3f, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float inset = getHeight() / 2f;
        value = Math.max(0f, Math.min(1f, (event.getX() - inset) / (getWidth() - 2 * inset)));
        invalidate();
        if (colorPicker != null) {
            onValueChanged(value);
        }
        return true;
    }
}
