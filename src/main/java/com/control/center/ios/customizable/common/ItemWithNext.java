/*
 * Settings row that lays out, from start to end, an icon, a two-line label that takes the free
 * width, and an arrow image. Sizes are fractions of the screen: the icon and its padding use the
 * smaller screen side, while the arrow and its margin use the screen width. Icon and label text
 * come from the ItemCustom XML attributes.
 */
package com.control.center.ios.customizable.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.utils.DeviceUtils;

import com.control.center.ios.customizable.R;

public class ItemWithNext  extends LinearLayout {


    public ItemWithNext(Context context, AttributeSet attrs) {
        super(context, attrs, 0,0);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        int width = DeviceUtils.getMinScreenSize(context);
        // Example: a smaller side of 1080 px gives x = 36, so the icon gets 36 px start and 27 px
        // end padding inside a 172 px square (1080 * 16 / 100 = 172.8, truncated).
        int x = width / 30;

        ImageView imageIcon = new ImageView(context);
        imageIcon.setPadding(x, 0, x * 3 / 4, 0);
        int w = width * 16 / 100;
        addView(imageIcon, w, w);

        TextViewCustom textView = new TextViewCustom(context, null);
        textView.applyDefaultStyle();
        textView.setTextColor(Color.parseColor("#454545"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLines(2);
        // Zero width with weight 1 lets the label take whatever width the icon and the arrow
        // leave.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        int widthScreen  =    context.getResources().getDisplayMetrics().widthPixels;

        ImageView imgNext = new ImageView(getContext());

        imgNext.setImageResource(R.drawable.ic_arrow);
        // On a 1080 px wide screen the arrow is 86 px square with a 54 px end margin.
        int h= widthScreen * 4/50;
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(h, h);
        params3.addRule(RelativeLayout.ALIGN_PARENT_END);
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        params3.setMargins(0, 0, widthScreen /20, 0);

        addView(imgNext, params3);
        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemCustom);
            // The default of -1 fails the id > 0 test, so a row without itemIcon keeps an empty
            // icon.
            int id = a.getResourceId(R.styleable.ItemCustom_itemIcon, -1);
            if (id > 0) {
                imageIcon.setImageResource(id);
            }
            String text = a.getString(R.styleable.ItemCustom_itemText);
            if (text != null) {
                textView.setText(text);
            }
            a.recycle();

            // The gray background is applied only when the view is inflated with attributes.
            setBackgroundResource(R.drawable.bg_gray);
        }
    }

}
