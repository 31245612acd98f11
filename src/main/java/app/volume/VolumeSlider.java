/*
 * A slider that shows its level in a full-size indicator and mirrors it to an optional status
 * view, with vertical drags from a touch handler changing the level. Each drag step reports the
 * clamped new level to the registered callback, and expand opens a brightness or volume panel in
 * the control center depending on which status view is attached.
 */
package app.volume;

import android.content.Context;
import android.graphics.Color;

import app.controlcenter.ui.ControlCenterView;
import app.slider.SliderCallback;
import base.BaseSliderView;

public final class VolumeSlider extends BaseSliderView {
	public final VolumeIndicator indicator;

	public SliderStatusView baseView;
	public int mode;
	public SliderCallback progressListener;

	public VolumeSlider(Context ctx) {
		super(ctx);

		setBackgroundColor(Color.TRANSPARENT);
		indicator = new VolumeIndicator(ctx);
		// -1 is MATCH_PARENT, so the indicator fills the slider.
		addView(indicator, -1, -1);
		setOnTouchListener(new TouchHandler(ctx, new TouchHandler.Callback() {
			// The level when the touch started; a drag over the whole height moves it by 100.
			public int startProgress;

			@Override
			public void onTouchStart() {
				startProgress = getProgress();
				// progressListener must be set before the first touch, since each callback here
				// calls it without a null check.
				progressListener.onStartTrackingTouch();
			}

			@Override
			public void onDrag(float fraction) {
				// Clamped to 0-100: starting at 40, fraction 0.25 gives 65 and -0.5 gives 0.
				// Repeated equal values are not reported.
				int progress = Math.max(0, Math.min(100, startProgress + (int) (fraction * 100)));
				if (progress != getProgress()) {
					setProgress(progress);
					progressListener.onProgressChanged(VolumeSlider.this, progress);
				}
			}

			@Override
			public void onHold() {
				progressListener.onSliderSelected(VolumeSlider.this);
			}

			@Override
			public void onTouchEnd() {
				progressListener.onSliderReleased();
			}
		}));
	}
	@Override
	public boolean expand(ControlCenterView controlCenterView) {
		if (baseView == null) {
			return false;
		}
		// A ray icon marks a brightness slider; any other status view opens the volume panel.
		if (baseView instanceof RayView) {
			controlCenterView.pendingDismiss = true;
			controlCenterView.overlay.removeAllViews();
			controlCenterView.addView(controlCenterView.overlay, -1, -1);
			new BrightnessPanel(controlCenterView, controlCenterView.overlay, controlCenterView.expanded, controlCenterView.brightnessSlider.getProgress(), controlCenterView.panelMode);
			controlCenterView.fadeInOverlay();
			return true;
		}
		controlCenterView.pendingDismiss = true;
		controlCenterView.overlay.removeAllViews();
		controlCenterView.addView(controlCenterView.overlay, -1, -1);
		new VolumePanel(controlCenterView.overlay, controlCenterView.expanded);
		controlCenterView.fadeInOverlay();
		return true;
	}

	public int getProgress() {
		return indicator.getProgress();
	}

	public void setBaseViewStatusOut(SliderStatusView baseView) {
		this.baseView = baseView;
	}

	public void setOnProgressChange(SliderCallback progressListener) {
		this.progressListener = progressListener;
	}

	public void setProgress(int progress) {
		indicator.setProgress(progress);
		if (baseView != null) {
			// Keeps the icon drawn in step with the indicator.
			baseView.setProgress(progress);
		}
	}

	public void setCornerRadius(float radius) {
		indicator.setCornerRadius(radius);
	}
}
