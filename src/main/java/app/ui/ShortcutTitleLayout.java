/*
 * Vertical layout that shows an upper-case title whose text size and padding scale with screen
 * width. setTitle also sets the indicator's visibility, showing it only for the current-shortcut
 * title.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.control.center.ios.customizable.R;

public final class ShortcutTitleLayout extends LinearLayout {
    public final RegularTextView indicator;
    public final RegularTextView titleView;

    public ShortcutTitleLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Example: a 1080-pixel-wide screen gives a margin of 43, so the title gets 21 pixels of
        // padding above and below.
        int margin = getResources().getDisplayMetrics().widthPixels / 25;
        indicator = new RegularTextView(context);
        titleView = new RegularTextView(context);
        titleView.setText(R.string.current_shortcut);
        // Unit 0 is pixels, so the size is 3.8% of screen width, or 41.04 pixels on a 1080-pixel
        // screen.
        titleView.setTextSize(0, (((float) getResources().getDisplayMetrics().widthPixels) * 3.8f) / 100.0f);
        titleView.setPadding(0, margin / 2, 0, margin / 2);
        // -16777216 is opaque black, 0xFF000000.
        titleView.setTextColor(-16777216);
        // -2 is WRAP_CONTENT for both width and height.
        addView(titleView, -2, -2);
    }

    public void setTitle(int titleId) {
        titleView.setText(getResources().getString(titleId).toUpperCase());
        indicator.setVisibility(titleId == R.string.current_shortcut ? View.VISIBLE : View.GONE);
    }
}
