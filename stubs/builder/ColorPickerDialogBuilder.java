/*
 * Stand-in for QuadFlask colorpicker's com.flask.colorpicker.builder.ColorPickerDialogBuilder
 * (com.github.QuadFlask:colorpicker, not served by the package registry), with the fields
 * ColorPickerClickListener fills in itself: an AlertDialog.Builder whose view is pickerContainer,
 * a vertical layout holding the colour wheel, to which the caller adds the sliders.
 */
package builder;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;

import picker.ColorPickerView;
import slider.AlphaSlider;
import slider.LightnessSlider;

public class ColorPickerDialogBuilder {

    public final AlertDialog.Builder alertBuilder;
    public final LinearLayout pickerContainer;
    public final ColorPickerView colorPickerView;
    /** The colours the picker starts from, filled from index 0; flask's default is five empty slots. */
    public final Integer[] initialColors = new Integer[5];
    public LightnessSlider lightnessSlider;
    public AlphaSlider alphaSlider;

    public ColorPickerDialogBuilder(Context context) {
        alertBuilder = new AlertDialog.Builder(context);
        Context dialogContext = alertBuilder.getContext();
        int padding = Math.round(16 * dialogContext.getResources().getDisplayMetrics().density);
        pickerContainer = new LinearLayout(dialogContext);
        pickerContainer.setOrientation(LinearLayout.VERTICAL);
        pickerContainer.setPadding(padding, padding, padding, 0);
        colorPickerView = new ColorPickerView(dialogContext);
        pickerContainer.addView(colorPickerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        alertBuilder.setView(pickerContainer);
    }

    public static int getDimensionAsPx(Context context, int rid) {
        return (int) (context.getResources().getDimension(rid) + .5f);
    }
}
