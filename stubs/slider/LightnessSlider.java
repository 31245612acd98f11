/*
 * Stand-in for QuadFlask colorpicker's com.flask.colorpicker.slider.LightnessSlider
 * (com.github.QuadFlask:colorpicker, not served by the package registry): a bar from black to the
 * picked colour at full lightness; dragging it sets the picked colour's lightness.
 */
package slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

public class LightnessSlider extends AbsCustomSlider {

    public LightnessSlider(Context context) {
        super(context);
    }

    @Override
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        value = hsv[2];
        hsv[2] = 1f;
        this.color = Color.HSVToColor(hsv);
        invalidate();
    }

    @Override
    protected void shadeBar(float left, float right) {
        barPaint.setShader(new LinearGradient(left, 0, right, 0, Color.BLACK, color, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onValueChanged(float value) {
        colorPicker.setLightness(value);
    }
}
