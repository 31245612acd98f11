/*
 * Draws a centred dot with eight rays around it, sized from the shorter screen side, with ray
 * length that grows with the slider progress.
 */
package app.volume;

import android.content.Context;
import android.graphics.Canvas;

import app.utils.DeviceUtils;

public final class RayView extends SliderStatusView {
	public RayView(Context context) {
		super(context);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = DeviceUtils.getMinScreenSize(getContext());
		float ballSize = (((float) size) * 4.0f) / 200.0f;
		// Grows linearly with progress: with a 1000 px side and progress 100, rays are 16 px long
		// and the dot radius is 20 px.
		float raysLength = ((((float) size) * this.progress) * 1.6f) / 10000.0f;
		canvas.drawCircle(((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f, ballSize, this.paint);
		if (raysLength > 0.0f) {
			canvas.save();
			for (int i = 0; i < 359; i += 45) {
				// Rotations add up until restore, so the running totals 0, 45, 135, 270, 450, 675,
				// 945 and 1260 degrees still land on each multiple of 45 once.
				canvas.rotate((float) i, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
				float rayStart = ((((float) getHeight()) / 2.0f) - ballSize) - ((((float) size) * 1.1f) / 100.0f);
				canvas.drawLine(((float) getWidth()) / 2.0f, rayStart, ((float) getWidth()) / 2.0f, rayStart - raysLength, this.paint);
			}
			canvas.restore();
		}
	}
	public void setColor(int color) {
		paint.setColor(color);
	}
}
