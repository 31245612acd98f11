/*
 * Text view that loads its light typeface from the app's assets each time one is built;
 * createFromAsset throws if the font file is not there.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public final class LightTextView extends TextView {
    public LightTextView(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/SFProTextLight.otf"));
    }
}
