/*
 * Settings block with a title above a full-width SeekBar. The seek bar reports to a
 * SeekBarChangeListener, which reads this layout's listener and mode fields when a drag ends. Both
 * fields must be set for a drag to save anything.
 */
package com.control.center.ios.customizable.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.control.center.ios.customizable.R;

import app.ui.MediumTextView;

public class LayoutSeeBar extends LinearLayout {
    public SeekBar seekBar;
    public MediumTextView titleView;
    /**
     * Must be a NotificationColorFragment, because SeekBarChangeListener casts it to that type.
     */
    public SeekBarResultListener listener;
    /**
     * Picks what a finished drag saves: 1 width, 2 height, 3 alpha; the default 0 saves nothing.
     */
    public int mode;

    public LayoutSeeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        int width = getResources().getDisplayMetrics().widthPixels;
        int xLeftRight = width / 20;


        titleView = new MediumTextView(context);


        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 3.5f / 100);

        LinearLayout.LayoutParams item1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        item1.setMargins(xLeftRight, xLeftRight / 2, xLeftRight / 8, 0);
        addView(titleView, item1);


        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        // Seek bar height is 12% of the screen width, for example 129 px at 1080 px.
        LinearLayout.LayoutParams item2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 12 / 100);
        item2.setMargins(xLeftRight, 0, xLeftRight, 0);
        addView(seekBar, item2);

        setBackgroundResource(R.drawable.bg_gray);

    }



    public void setListener(SeekBarResultListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the bar without saving, because SeekBarChangeListener ignores progress changes and
     * writes only when a touch drag stops.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }


    public interface SeekBarResultListener {

    }

}
