/*
 * Stand-in for QuadFlask colorpicker's com.flask.colorpicker.OnColorChangedListener
 * (com.github.QuadFlask:colorpicker, not served by the package registry): told of every colour
 * change in the picker, from the wheel or a slider.
 */
package app.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
