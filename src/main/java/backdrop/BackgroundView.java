/*
 * Adds a semi-transparent foreground colour drawn over the single image layer; setBgBlur puts the
 * given bitmap in the image and makes the image visible.
 */
package backdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import app.widget.BottomActionView;

/**
 * The panel's backdrop: the (blurred) wallpaper under a dark veil. The panel fades it with its
 * alpha.
 */
public final class BackgroundView extends BottomActionView {
    public BackgroundView(Context context) {
        super(context);
        setForeground(new android.graphics.drawable.ColorDrawable(Color.parseColor("#80000000")));
    }

    public void setBgBlur(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
        // Visibility is set on every call, so an image hidden earlier shows again.
        icon.setVisibility(View.VISIBLE);
    }
}
