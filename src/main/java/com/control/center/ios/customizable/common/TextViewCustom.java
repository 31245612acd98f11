/*
 * TextView that loads one of three font files from the app's assets, chosen by the textFont
 * attribute, and fades in or out when its visibility changes. Views built in code with no
 * attributes get the value-0 font. Calling applyDefaultStyle on them also sizes the text from the
 * smaller screen side.
 */
package com.control.center.ios.customizable.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.control.center.ios.customizable.R;
import app.utils.DeviceUtils;

public class TextViewCustom extends AppCompatTextView {


    public TextViewCustom() {
        super(null);
        throw new NullPointerException();
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewCustom);
            // textFont 0, or a missing attribute, picks the first font, 1 picks the second, and
            // any other value picks the third.
            int typeface = a.getInt(R.styleable.TextViewCustom_textFont, 0);

            switch (typeface) {
                case 0:
                    setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextRegular.otf"));
                    break;
                case 1:
                    setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextLight.otf"));
                    break;
                default:
                    setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextMedium.otf"));
                    break;
            }
            a.recycle();
        } else {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextRegular.otf"));
        }

        // Loaded once per view; the system fade animations are reused for every later visibility
        // change.
        fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
    }


    public final void applyDefaultStyle() {
        // Example: a smaller side of 1080 px gives 41.04 px text. The font is reset to the value-0
        // file, overriding any textFont set in XML.
        int screenSize = DeviceUtils.getMinScreenSize(getContext());
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/SFProTextRegular.otf"));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize * 3.8f / 100);
    }

    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;

    @Override
    public void setVisibility(int visibility) {
        // Only a real change animates, so repeated calls with the same value do not restart a
        // fade; the new value is applied either way.
        if (getVisibility() != visibility) {
            if (visibility == VISIBLE) {
                setEnabled(true);
                // The null checks cover calls made before the animations are loaded.
                if (fadeInAnimation != null) {
                    startAnimation(fadeInAnimation);
                }
            } else {
                // INVISIBLE and GONE both disable the view and fade it out.
                setEnabled(false);
                if (fadeOutAnimation != null) {
                    startAnimation(fadeOutAnimation);
                }
            }
        }
        super.setVisibility(visibility);
    }
}
