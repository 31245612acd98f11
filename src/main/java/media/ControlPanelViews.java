/*
 * Builds the expanded player as a vertical stack of rows: app icon and name, album art beside
 * title and artist, a position bar with elapsed and remaining times, three transport buttons, and
 * a volume bar. Every size derives from the shorter screen side, so the panel scales with the
 * device. The class only lays out views and reports taps. Other code fills the views and sets the
 * bars' max and progress, then calls refreshViews to redraw the times. Button taps go to the
 * ControlActionListener from setMusicControlResult, as the same action strings the compact tile
 * sends.
 */
package media;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.center.ios.customizable.R;

import app.utils.DeviceUtils;
import listeners.ControlActionListener;

/**
 * The expanded player shown in the panel's overlay: art, title, artist, the playing app, the
 * position with its times, previous / play-pause / next, and the volume.
 */
public final class ControlPanelViews extends LinearLayout implements View.OnClickListener {
    public final ImageView albumArtView;
    public final ImageView appIconView;
    public final TextView appNameView;
    public final TextView titleView;
    public final TextView artistView;
    public final MediaBar seekBar;
    public final TextView positionView;
    public final TextView remainingView;
    public final ImageView previousView;
    public final ImageView playPauseView;
    public final ImageView nextView;
    public final MediaBar volumeBar;
    /**
     * Shorter screen side in pixels, kept as a field so button can size its images from it.
     */
    public final int size;
    public int lastState;
    public boolean expanded;
    public ControlActionListener musicControlResult;

    public ControlPanelViews(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Taps on the player stay on it instead of closing the overlay.
        setClickable(true);
        size = DeviceUtils.getMinScreenSize(context);
        // A twentieth of the side, 54 px on a 1080 px side. Half of it spaces the rows and the
        // text columns.
        int pad = size / 20;
        setPadding(pad, pad, pad, pad);
        // An ARGB colour with alpha B3, about 70% opaque dark grey, and the same background the
        // toggle tiles use when off.
        setBackground(DeviceUtils.roundedDrawable(Color.parseColor("#B3303030"), size * 18 / 100f));
        float textSize = size / 26f;

        LinearLayout appRow = new LinearLayout(context);
        appRow.setGravity(Gravity.CENTER_VERTICAL);
        appIconView = new ImageView(context);
        appRow.addView(appIconView, new LayoutParams(size / 14, size / 14));
        appNameView = text(context, textSize, Color.parseColor("#B3FFFFFF"));
        // Width 0 with weight 1 lets the name take all the width left after the icon; -2 is
        // WRAP_CONTENT height.
        LayoutParams layoutParams = new LayoutParams(0, -2, 1f);
        layoutParams.setMargins(pad / 2, 0, 0, 0);
        appRow.addView(appNameView, layoutParams);
        addView(appRow);

        LinearLayout songRow = new LinearLayout(context);
        songRow.setGravity(Gravity.CENTER_VERTICAL);
        albumArtView = new ImageView(context);
        albumArtView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        songRow.addView(albumArtView, new LayoutParams(size / 6, size / 6));
        // Title and artist stack in their own vertical column beside the art, and the column takes
        // the remaining width.
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = text(context, textSize, Color.WHITE);
        artistView = text(context, textSize, Color.parseColor("#B3FFFFFF"));
        texts.addView(titleView);
        texts.addView(artistView);
        layoutParams = new LayoutParams(0, -2, 1f);
        layoutParams.setMargins(pad / 2, 0, 0, 0);
        songRow.addView(texts, layoutParams);
        layoutParams = new LayoutParams(-1, -2);
        layoutParams.setMargins(0, pad / 2, 0, pad / 2);
        addView(songRow, layoutParams);

        seekBar = new MediaBar(context);
        // The bar is a ninetieth of the side tall, 12 px on a 1080 px side.
        addView(seekBar, new LayoutParams(-1, size / 90));
        LinearLayout timeRow = new LinearLayout(context);
        // Time labels are 80% of the main text size.
        positionView = text(context, textSize * 0.8f, Color.parseColor("#B3FFFFFF"));
        remainingView = text(context, textSize * 0.8f, Color.parseColor("#B3FFFFFF"));
        remainingView.setGravity(Gravity.END);
        // Equal weights split the row in half, with the elapsed time at the left and the remaining
        // time right-aligned by END gravity.
        timeRow.addView(positionView, new LayoutParams(0, -2, 1f));
        timeRow.addView(remainingView, new LayoutParams(0, -2, 1f));
        addView(timeRow);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.CENTER);
        // button adds each image to the row as it creates it, so the call order sets the
        // left-to-right order.
        previousView = button(context, R.drawable.ic_cc_previous, buttonRow);
        playPauseView = button(context, R.drawable.ic_play, buttonRow);
        nextView = button(context, R.drawable.ic_cc_next, buttonRow);
        addView(buttonRow, new LayoutParams(-1, -2));

        volumeBar = new MediaBar(context);
        layoutParams = new LayoutParams(-1, size / 90);
        layoutParams.setMargins(0, pad / 2, 0, 0);
        addView(volumeBar, layoutParams);
    }

    public TextView text(Context context, float textSize, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(0, textSize);
        textView.setTextColor(color);
        // Single-line mode is what lets the marquee ellipsize take effect.
        textView.setSingleLine();
        // Long titles scroll once the service selects them.
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        return textView;
    }

    public ImageView button(Context context, int iconRes, LinearLayout row) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(iconRes);
        imageView.setOnClickListener(this);
        LayoutParams layoutParams = new LayoutParams(size / 9, size / 9);
        // Each button is a ninth of the side with a thirtieth as margin on each side. On 1080 px,
        // that is 120 px icons with 72 px between neighbours.
        layoutParams.setMargins(size / 30, 0, size / 30, 0);
        row.addView(imageView, layoutParams);
        return imageView;
    }

    /**
     * Portrait grid (true) or landscape strip (false): the player's width in the overlay.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setMusicControlResult(ControlActionListener musicControlResult) {
        this.musicControlResult = musicControlResult;
    }

    /**
     * Shows the position and the remaining time from the seek bar.
     */
    public void refreshViews() {
        // Both times are read from the seek bar, so its max and progress must be set before this
        // call for the text to match.
        positionView.setText(DeviceUtils.formatDuration(false, seekBar.getProgress()));
        // Remaining is max minus position, floored at 0. For example, max 200000 with progress
        // 250000 shows 0 rather than a negative time.
        remainingView.setText(DeviceUtils.formatDuration(true, Math.max(0, seekBar.max - seekBar.getProgress())));
    }

    @Override
    public void onClick(View view) {
        // Without a listener, the taps are ignored.
        if (musicControlResult == null) {
            return;
        }
        if (view == playPauseView) {
            // The same play action is sent whichever icon the button shows.
            musicControlResult.onAction("intent_data_play");
        } else if (view == previousView) {
            musicControlResult.onAction("intent_data_previous");
        } else if (view == nextView) {
            musicControlResult.onAction("intent_data_next");
        }
    }
}
