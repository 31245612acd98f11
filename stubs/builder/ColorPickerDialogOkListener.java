/*
 * Stand-in for the OK button listener of QuadFlask colorpicker's ColorPickerDialogBuilder
 * (com.github.QuadFlask:colorpicker, not served by the package registry). The picker reports every
 * change to its colorListeners as it happens, so OK has nothing left to apply and the dialog closes
 * itself; the builder and the callback the caller hands over are not needed.
 */
package builder;

import android.content.DialogInterface;

public class ColorPickerDialogOkListener implements DialogInterface.OnClickListener {

    public ColorPickerDialogOkListener(ColorPickerDialogBuilder builder, Object callback) {
    }

    /**
     * Ignores the click, where flask's OK listener hands the selected colour to the callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
