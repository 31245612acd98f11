/*
 * Settings row showing a colour label and a tappable preview of the colour stored under
 * color_notification in the control_center_ios_preference preferences. Tapping the preview hands
 * this layout to ColorPickerClickListener, which seeds its picker from the same key and default.
 * The inner ColorCirclePreview draws from its public paint, so a new colour shows once paint is
 * changed and invalidate is called.
 */
package com.control.center.ios.customizable.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.control.center.ios.customizable.R;

import app.ui.MediumTextView;

public class LayoutColor extends LinearLayout {

    /**
     * Set through setColorResult; this class only stores it.
     */
    public ColorResultListener listener;

    public ColorCirclePreview preview;

    public LayoutColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        setGravity(Gravity.CENTER_VERTICAL);

        int width = getResources().getDisplayMetrics().widthPixels;


        MediumTextView textView = new MediumTextView(getContext());
        textView.setTextColor(Color.BLACK);
        textView.setText(R.string.color);
        // Text size is 3.5% of the screen width in pixels, for example 37.8 px at 1080 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 3.5f / 100);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

        params.setMargins(width / 20, 0, 0, 0);

        addView(textView, params);

        preview = new ColorCirclePreview(context);
        int color = context.getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).getInt("color_notification", Color.parseColor("#1A000000"));
        preview.paint.setColor(color);
        // Alpha is forced to full so the preview shows the colour opaque, even when the stored
        // value carries a lower alpha.
        preview.paint.setAlpha(255);
        preview.invalidate();


        // Square preview 14% of the screen width, for example 151 px at 1080 px.
        int w = width * 14 / 100;
        addView(preview, w, w);


        preview.setOnClickListener(new ColorPickerClickListener(this));

        setBackgroundResource(R.drawable.bg_gray);
    }

    public void setColorResult(ColorResultListener listener) {
        this.listener = listener;
    }


    public final class ColorCirclePreview extends View {

        public final Paint paint;

        public ColorCirclePreview(Context context) {
            super(context);
            int width = getResources().getDisplayMetrics().widthPixels;


            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Grey shadow with a radius of 1.4% of the screen width, centred under the shape
            // because both offsets are zero.
            this.paint.setShadowLayer(width * 1.4f / 100, 0f, 0f, Color.parseColor("#aaaaaa"));

            this.paint.setStyle(Paint.Style.FILL);


        }


        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The shape spans 20% to 80% of the shorter side; for a 151 px view that is 30 to 120,
            // a 90 px square, with corner radius 151 * 0.18 = 27.2 px.
            RectF rectF1 = new RectF((int) (Math.min(getWidth(), getHeight()) * 0.2f), (int) (Math.min(getWidth(), getHeight()) * 0.2f),
                    (int) (Math.min(getWidth(), getHeight()) * 0.8f), (int) (Math.min(getWidth(), getHeight()) * 0.8f));
            canvas.drawRoundRect(rectF1, getWidth() * 0.18f, getWidth() * 0.18f, paint);
        }
    }

    public interface ColorResultListener {

        /**
         * A colour was picked (ColorListener): store it, with its alpha, as the handle's colour.
         */
        void applyColorAlpha(int color);
    }
}
