/*
 * Dialog whose only content is an indeterminate ProgressBar with no title bar. It cannot be
 * cancelled by back or by an outside tap, so the caller must dismiss it.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Modal progress dialog: a spinning ProgressBar and nothing else, shown while a settings page
 * waits for work to finish.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
