/*
 * Draws a speaker glyph that slides left as the level rises, followed by up to three sound-wave
 * arcs, or by a two-tone slash when the level is zero. setProgress clears both paths and
 * recomputes progressOffset, and onDraw then rebuilds the paths from that offset and from the
 * shorter screen side held in scale.
 */
package app.volume;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import app.utils.DeviceUtils;

public final class SpeakerIcon extends SliderStatusView {
	/**
	 * Horizontal shift in pixels, recomputed in setProgress; it also decides how many wave arcs
	 * fit.
	 */
	public float progressOffset;
	public float scale = ((float) DeviceUtils.getMinScreenSize(getContext()));
	public final Path waveArcPath = new Path();
	public final Path speakerPath = new Path();

	public SpeakerIcon(Context context) {
		super(context);
		paint.setDither(true);
		paint.setPathEffect(new CornerPathEffect(scale / 150.0f));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(scale / 250.0f);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float offsetX = (((float) getWidth()) / 2.0f) - progressOffset;
		float drawX = offsetX + ((scale * 1.5f) / 100.0f);
		speakerPath.moveTo(drawX, ((float) getHeight()) / 2.0f);
		speakerPath.lineTo(drawX, (((float) getHeight()) / 2.0f) - ((scale * 2.8f) / 100.0f));
		speakerPath.lineTo(drawX - ((scale * 1.8f) / 100.0f), (((float) getHeight()) / 2.0f) - ((scale * 1.19f) / 100.0f));
		speakerPath.lineTo(drawX - ((scale * 3.4f) / 100.0f), (((float) getHeight()) / 2.0f) - ((scale * 1.19f) / 100.0f));
		speakerPath.lineTo(drawX - ((scale * 3.4f) / 100.0f), (((float) getHeight()) / 2.0f) + ((scale * 1.19f) / 100.0f));
		speakerPath.lineTo(drawX - ((scale * 1.8f) / 100.0f), (((float) getHeight()) / 2.0f) + ((scale * 1.19f) / 100.0f));
		speakerPath.lineTo(drawX, (((float) getHeight()) / 2.0f) + ((scale * 2.8f) / 100.0f));
		speakerPath.lineTo(drawX, ((float) getHeight()) / 2.0f);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(speakerPath, paint);
		if (progress != 0) {
			for (int i = 0; i < 3; i++) {
				// Each arc sits one percent of scale inside the previous one. With scale 1000 and
				// progress 50, the offset is 10, so the arcs get 15 and then 5, and -5 ends the
				// loop after two arcs.
				float arcOffset = (progressOffset * 1.5f) - ((scale * ((float) i)) / 100.0f);
				if (arcOffset <= 0.0f) {
					break;
				}
				float arcWidth = 2.0f * arcOffset;
				float arcHeight = (arcWidth * 3.0f) / 4.0f;
				waveArcPath.addArc(drawX - (arcWidth / 5.0f), (((float) getHeight()) / 2.0f) - arcHeight, drawX + arcWidth, (((float) getHeight()) / 2.0f) + arcHeight, -45.0f, 90.0f);
			}
			paint.setStyle(Paint.Style.STROKE);
		} else {
			// Muted: draw a slash across the icon
			float arcOffset2 = (scale * 2.1f) / 100.0f;
			float arcHeight2 = (3.0f * arcOffset2) / 2.0f;
			// The slash is stroked wide and dark here, then again thin and light by the final
			// drawPath, so it shows as an outlined line.
			waveArcPath.moveTo((((float) getWidth()) / 2.0f) - arcHeight2, (((float) getHeight()) / 2.0f) - arcOffset2);
			waveArcPath.lineTo((((float) getWidth()) / 2.0f) + arcHeight2, (((float) getHeight()) / 2.0f) + arcOffset2);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(scale / 80.0f);
			paint.setColor(Color.parseColor("#80333333"));
			canvas.drawPath(waveArcPath, paint);
			paint.setStrokeWidth(scale / 250.0f);
			paint.setColor(Color.parseColor("#e0aaaaaa"));
		}
		canvas.drawPath(waveArcPath, paint);
	}

	@Override
	public void setProgress(int progress) {
		// onDraw only appends to these paths, so they are cleared here before the next draw
		// rebuilds them.
		speakerPath.reset();
		waveArcPath.reset();
		progressOffset = progress * scale * 2.0f / 10000.0f;
		super.setProgress(progress);
	}
}
