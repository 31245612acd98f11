/*
 * Stand-in for uCrop's UCropActivity (com.github.yalantis:ucrop), which the package registry does
 * not serve. Instead of the interactive crop screen it crops at once: it decodes the source image,
 * cuts the largest centred part with the asked aspect ratio, scales it down to fit the maximum
 * size, writes it as JPEG to the destination and returns RESULT_OK with the output Uri, or
 * UCrop.RESULT_ERROR if any step fails.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
                source = BitmapFactory.decodeStream(in);
            }
            // With no ratio in the intent this crops square, where uCrop starts from the image's
            // own ratio.
            float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1);
            float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1);
            int w = source.getWidth();
            int h = source.getHeight();
            // The side that is too long for the ratio is trimmed evenly at both ends.
            if (w * ratioY > h * ratioX) {
                w = Math.round(h * ratioX / ratioY);
            } else {
                h = Math.round(w * ratioY / ratioX);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            float scale = Math.min((float) intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, w) / w,
                    (float) intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, h) / h);
            if (scale < 1f) {
                cropped = Bitmap.createScaledBitmap(cropped, Math.round(w * scale), Math.round(h * scale), true);
            }
            // As with uCrop, the destination is a file Uri.
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Only the output Uri comes back, where uCrop's result also carries the crop's aspect
            // ratio, size and offset.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra("com.yalantis.ucrop.Error", e));
        }
        finish();
    }
}
