/*
 * Opens a colour picker dialog when the colour preview of a LayoutColor is tapped. onClick works
 * on one ColorPickerDialogBuilder from start to finish. It seeds the first initial colour from
 * shared preferences and attaches the colour listener and the OK and cancel buttons. It then picks
 * the initial selection and adds a lightness slider and an alpha slider, each given that same
 * selected colour, before the dialog is shown.
 */
package com.control.center.ios.customizable.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import builder.ColorPickerDialogBuilder;
import builder.ColorPickerDialogOkListener;

import picker.ColorPickerView;
import picker.ColorRendererFactory;

import renderer.ColorRenderer;

import slider.AlphaSlider;
import slider.LightnessSlider;

import app.ui.ColorListener;
import app.ui.NoOpClickListener;
import app.ui.TaskCallback;

import com.control.center.ios.customizable.R;

public final class ColorPickerClickListener implements View.OnClickListener {

    /**
     * The layout whose context builds the dialog and its strings; this is the only state the
     * listener keeps.
     */
    public final LayoutColor layout;

    public ColorPickerClickListener(LayoutColor layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {

        Context context = layout.getContext();
        final ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder(context);
        // The picker starts from the stored handle colour (the same default as LayoutColor).
        builder.initialColors[0] = context.getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).getInt("color_notification", Color.parseColor("#1A000000"));
        String string = layout.getContext().getString(R.string.select_color);
        builder.alertBuilder.setTitle(string);
        ColorRenderer renderer = ColorRendererFactory.getRenderer(1);
        builder.colorPickerView.setRenderer(renderer);
        builder.colorPickerView.setDensity(12);
        // Colour changes in the picker go to a ColorListener that holds this listener, and through
        // it the owning layout.
        builder.colorPickerView.colorListeners.add(new ColorListener(this));
        TaskCallback okCallback = new TaskCallback(this);
        // The OK button hands both the builder and a TaskCallback built on this listener to
        // ColorPickerDialogOkListener; the cancel button gets a listener that does nothing.
        builder.alertBuilder.setPositiveButton(layout.getContext().getString(R.string.ok),
                new ColorPickerDialogOkListener(builder, okCallback));
        builder.alertBuilder.setNegativeButton(layout.getContext().getString(R.string.cancel), new NoOpClickListener());
        // The sliders below are built with the dialog builder's context, not with the layout's
        // context.
        Context dialogContext = builder.alertBuilder.getContext();

        // The preselected color sits in the middle of the filled part of the initial colors
        ColorPickerView pickerView = builder.colorPickerView;
        Integer[] colors = builder.initialColors;
        // Worked example: with three non-null entries the loop sets selection to 0, then 1, then
        // 1, ending at 3 / 2 = 1; if only the first entry is set, selection stays 0.
        int selection = 0;
        int index = 0;
        while (index < colors.length && colors[index] != null) {
            index++;
            selection = index / 2;
        }
        pickerView.initialColors = colors;
        pickerView.colorSelection = selection;
        Integer selectedColor = colors[selection];
        // A null entry at the selection falls back to white instead of being passed on.
        pickerView.setInitialColor(selectedColor == null ? Color.WHITE : selectedColor, true);
        builder.colorPickerView.setShowBorder(true);

        // Height is the default_slider_height dimension converted to pixels; the width fills the
        // container.
        LinearLayout.LayoutParams lightnessParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ColorPickerDialogBuilder.getDimensionAsPx(dialogContext, R.dimen.default_slider_height));
        builder.lightnessSlider = new LightnessSlider(dialogContext);
        builder.lightnessSlider.setLayoutParams(lightnessParams);
        builder.pickerContainer.addView(builder.lightnessSlider);
        builder.colorPickerView.setLightnessSlider(builder.lightnessSlider);
        LightnessSlider lightnessSlider = builder.lightnessSlider;
        // Same midpoint search as for the picker view, so the lightness slider starts on the same
        // entry.
        Integer[] lightnessColors = builder.initialColors;
        int lightnessSelection = 0;
        int lightnessIndex = 0;
        while (lightnessIndex < lightnessColors.length && lightnessColors[lightnessIndex] != null) {
            lightnessIndex++;
            lightnessSelection = lightnessIndex / 2;
        }
        lightnessSlider.setColor(lightnessColors[lightnessSelection]);
        builder.lightnessSlider.setShowBorder(true);

        LinearLayout.LayoutParams alphaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ColorPickerDialogBuilder.getDimensionAsPx(dialogContext, R.dimen.default_slider_height));
        // Added after the lightness slider, so it follows that slider in the picker container.
        builder.alphaSlider = new AlphaSlider(dialogContext);
        builder.alphaSlider.setLayoutParams(alphaParams);
        builder.pickerContainer.addView(builder.alphaSlider);
        builder.colorPickerView.setAlphaSlider(builder.alphaSlider);
        AlphaSlider alphaSlider = builder.alphaSlider;
        // The midpoint search is repeated once more for the alpha slider.
        Integer[] alphaColors = builder.initialColors;
        int alphaSelection = 0;
        int alphaIndex = 0;
        while (alphaIndex < alphaColors.length && alphaColors[alphaIndex] != null) {
            alphaIndex++;
            alphaSelection = alphaIndex / 2;
        }
        alphaSlider.setColor(alphaColors[alphaSelection]);
        builder.alphaSlider.setShowBorder(true);

        // The dialog is created and shown only after the picker and both sliders are attached.
        builder.alertBuilder.create().show();


    }


}
