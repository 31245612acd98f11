/*
 * Builds the compact media tile in a RelativeLayout: title and artist lines at the top, and three
 * buttons along the bottom edge at start, centre and end. The buttons are added to the inherited
 * buttons list. onButtonClick, declared in BaseSliderView, receives the tapped button and forwards
 * it as an action string to the listener from setMusicControlResult. expand replaces the overlay's
 * content with the panel's extraTile, sized by its expanded flag, and fades the overlay in.
 */
package media;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.center.ios.customizable.R;

import app.controlcenter.ui.ControlCenterView;
import app.utils.DeviceUtils;
import base.BaseSliderView;
import listeners.ControlActionListener;

/**
 * The compact media tile: title, artist and previous / play-pause / next. A long press shows the
 * expanded player.
 */
public final class MediaInfoViews extends BaseSliderView {
    public final TextView titleView;
    public final TextView artistView;
    public final ImageView previousView;
    public final ImageView playPauseView;
    public final ImageView nextView;
    public int lastState;
    public ControlActionListener musicControlResult;

    public MediaInfoViews(Context context) {
        super(context);
        int size = DeviceUtils.getMinScreenSize(context);
        float textSize = size / 28f;
        titleView = text(context, textSize, Color.WHITE);
        // The id is needed so the artist line can be placed BELOW the title.
        titleView.setId(View.generateViewId());
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        // Margins are a twenty-fifth of the side, 43 px on a 1080 px side.
        layoutParams.setMargins(size / 25, size / 25, size / 25, 0);
        addView(titleView, layoutParams);
        artistView = text(context, textSize, Color.parseColor("#B3FFFFFF"));
        layoutParams = new LayoutParams(-1, -2);
        layoutParams.addRule(BELOW, titleView.getId());
        layoutParams.setMargins(size / 25, 0, size / 25, 0);
        addView(artistView, layoutParams);
        // A tenth of the side, 108 px on 1080. A third of it, 36 px, becomes the buttons' margins.
        int buttonSize = size / 10;
        previousView = button(context, R.drawable.ic_cc_previous, buttonSize, ALIGN_PARENT_START);
        playPauseView = button(context, R.drawable.ic_play, buttonSize, CENTER_HORIZONTAL);
        nextView = button(context, R.drawable.ic_cc_next, buttonSize, ALIGN_PARENT_END);
    }

    public TextView text(Context context, float textSize, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(0, textSize);
        textView.setTextColor(color);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Both lines start with the unknown string until track data is set.
        textView.setText(R.string.unknown);
        return textView;
    }

    public ImageView button(Context context, int iconRes, int buttonSize, int rule) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(iconRes);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams layoutParams = new LayoutParams(buttonSize, buttonSize);
        // rule picks the horizontal spot, and ALIGN_PARENT_BOTTOM pins all three buttons to the
        // bottom edge.
        layoutParams.addRule(rule);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(buttonSize / 3, 0, buttonSize / 3, buttonSize / 3);
        addView(imageView, layoutParams);
        buttons.add(imageView);
        return imageView;
    }

    public void setMusicControlResult(ControlActionListener musicControlResult) {
        this.musicControlResult = musicControlResult;
    }

    @Override
    public void onButtonClick(View button) {
        if (musicControlResult == null) {
            return;
        }
        if (button == playPauseView) {
            musicControlResult.onAction("intent_data_play");
        } else if (button == previousView) {
            musicControlResult.onAction("intent_data_previous");
        } else {
            musicControlResult.onAction("intent_data_next");
        }
    }

    @Override
    public boolean expand(ControlCenterView controlCenterView) {
        touchedButton = null;
        controlCenterView.pendingDismiss = true;
        // Clears whatever the overlay held before, so only the player shows.
        controlCenterView.overlay.removeAllViews();
        // -1 is MATCH_PARENT, so the overlay covers the whole control centre view.
        controlCenterView.addView(controlCenterView.overlay, -1, -1);
        int minScreenSize = DeviceUtils.getMinScreenSize(getContext());
        // On a 1080 px side, the width is 907 px when extraTile.expanded is true and 756 px
        // otherwise; the height wraps the content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(controlCenterView.extraTile.expanded ? minScreenSize * 84 / 100 : minScreenSize * 70 / 100, -2);
        layoutParams.addRule(CENTER_IN_PARENT);
        controlCenterView.overlay.addView(controlCenterView.extraTile, layoutParams);
        // Faded in only after the player is attached, so the overlay appears with its content.
        controlCenterView.fadeInOverlay();
        return true;
    }
}
