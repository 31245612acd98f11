/*
 * On each colour change, repaints the picker's preview circle in that colour at full opacity and
 * passes the colour on through the layout listener's applyColorAlpha.
 */
package app.ui;

import com.control.center.ios.customizable.common.ColorPickerClickListener;
import com.control.center.ios.customizable.common.LayoutColor;

import app.colorpicker.OnColorChangedListener;

public final class ColorListener implements OnColorChangedListener {
    public final ColorPickerClickListener clickListener;

    public ColorListener(ColorPickerClickListener colorPickerClickListener) {
        this.clickListener = colorPickerClickListener;
    }

    @Override
    public final void onColorChanged(int i) {
        LayoutColor.ColorCirclePreview circleView = this.clickListener.layout.preview;
        circleView.paint.setColor(i);
        // Alpha is forced to 255 after setColor, so the preview never shows the colour's own
        // transparency.
        circleView.paint.setAlpha(255);
        circleView.invalidate();
        this.clickListener.layout.listener.applyColorAlpha(i);
    }
}
