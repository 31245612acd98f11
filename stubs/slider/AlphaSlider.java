/*
 * Stand-in for QuadFlask colorpicker's com.flask.colorpicker.slider.AlphaSlider
 * (com.github.QuadFlask:colorpicker, not served by the package registry): a bar from transparent to
 * the opaque picked colour; dragging it sets the picked colour's alpha.
 */
package slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

public class AlphaSlider extends AbsCustomSlider {

    public AlphaSlider(Context context) {
        super(context);
    }

    @Override
    public void setColor(int color) {
        value = Color.alpha(color) / 255f;
        this.color = color | 0xFF000000;
        invalidate();
    }

    /**
     * The gradient is drawn over no checker pattern, where flask's alpha bar shows one behind it.
     */
    @Override
    protected void shadeBar(float left, float right) {
        barPaint.setShader(new LinearGradient(left, 0, right, 0, color & 0x00FFFFFF, color, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onValueChanged(float value) {
        colorPicker.setAlphaValue(value);
    }
}
