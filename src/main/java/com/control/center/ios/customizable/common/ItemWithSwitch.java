/*
 * Settings row with an icon, a single-line ellipsized label and a ToggleSwitch pinned to the end,
 * all in a RelativeLayout and sized from the screen width. Switch changes pass through the
 * switch's own change listener to the public ToggleListener field. A caller therefore sets
 * listener after construction and calls setStatus to push a saved state into the switch. Icon and
 * label text come from the ItemCustom XML attributes.
 */
package com.control.center.ios.customizable.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import com.control.center.ios.customizable.R;

public class ItemWithSwitch extends RelativeLayout {


    public interface ToggleListener {
        /**
         * Called when the switch of item flips, by a tap or by setChecked.
         */
        void onToggle(ItemWithSwitch item, boolean isChecked);
    }

    public ToggleListener listener;

    public ToggleSwitch toggle;

    public ItemWithSwitch(Context context, AttributeSet attrs) {
        super(context, attrs, 0,0);

        int width = getResources().getDisplayMetrics().widthPixels;
        int xx = width / 20;

        // Fixed id given to the icon so the label can be placed END_OF it; RelativeLayout resolves
        // it only among this layout's own children, so rows sharing the id do not clash.
        int id = 123;
        int x = width / 30;

        ImageView icon = new ImageView(context);
        icon.setId(id);
        icon.setPadding(x, 0, x * 3 / 4, 0);


        // Example: at 1080 px width the icon is 172 px square, with 36 px start and 27 px end
        // padding.
        int w = width * 16 / 100;
        addView(icon, w, w);

        TextViewCustom textView = new TextViewCustom(context, null);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);



        textView.setTextColor(Color.BLACK);
        textView.applyDefaultStyle();

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.END_OF, id);
        layoutParams.setMargins(0, 0, width / 7, 0);
        addView(textView, layoutParams);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#40555555"));


        toggle = new ToggleSwitch(getContext());

        // The listener field is read at each change, so a listener set after construction still
        // hears later toggles; while it is null, changes are dropped.
        toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null) listener.onToggle(this, isChecked);
        });
        // At 1080 px, wS = 68 and the toggle is 68 * 13.6 / 8.3 = 111 px wide, so the same
        // width-to-height ratio holds on any screen.
        int wS= (int) (width * 6.3f / 100);


        LayoutParams params2 = new LayoutParams((int) (wS * 13.6f / 8.3f), wS);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.addRule(RelativeLayout.ALIGN_PARENT_END);
        params2.setMargins(0, 0, xx, 0);
        addView(toggle, params2);


        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemCustom);
            // A missing itemIcon yields -1, which the id > 0 test skips.
            int idIcon = a.getResourceId(R.styleable.ItemCustom_itemIcon, -1);
            if (idIcon > 0) {
                icon.setImageResource(idIcon);
            }
            String text = a.getString(R.styleable.ItemCustom_itemText);
            if (text != null) {
                textView.setText(text);
            }
            a.recycle();

            setBackgroundResource(R.drawable.bg_gray);
        }
    }

    /**
     * Replaces the listener set in the constructor, so ToggleListener is no longer told.
     */
    public void setOnCheckedChangeListener(ToggleSwitch.OnCheckedChangeListener listener) {
        toggle.setOnCheckedChangeListener(listener);
    }

    public void setStatus(boolean status) {
        if (toggle != null) {
            toggle.setChecked(status);
        }
    }
}
