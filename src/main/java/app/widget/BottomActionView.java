/*
 * A FrameLayout holding one ImageView that fills it and crops its picture to cover the whole area;
 * subclasses reach the image through the public icon field.
 */
package app.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A layer that shows one picture, filling it; clearing the picture leaves the layer bare.
 */
public class BottomActionView extends FrameLayout {
    public final ImageView icon;

    public BottomActionView(Context context) {
        super(context);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(icon, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
