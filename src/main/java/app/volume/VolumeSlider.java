package app.volume;

import android.content.Context;
import android.graphics.Color;

import app.controlcenter.ui.ControlCenterView;
import app.slider.SliderCallback;
import app.widget.BaseSliderView;

/**
 * Slider backed by a VolumeIndicator. baseView is an optional status icon that mirrors its
 * progress.
 */
public final class VolumeSlider extends BaseSliderView {
	public final VolumeIndicator indicator;

	public SliderStatusView baseView;
	public int mode;
	public SliderCallback progressListener;

	public VolumeSlider(Context ctx) {
		super(ctx);

		setBackgroundColor(Color.TRANSPARENT);
		indicator = new VolumeIndicator(ctx);
		addView(indicator, -1, -1);
		setOnTouchListener(new TouchHandler(ctx, new TouchHandler.Callback() {
		}));
	}
	/**
	 * Returns false without a status view. A RayView status opens the brightness panel; any other
	 * opens the volume panel. Both paths clear the overlay, attach it at full size and fade it in.
	 */
	@Override
	public boolean openPanel(ControlCenterView controlCenterView) {
		if (baseView == null) {
			return false;
		}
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

	/**
	 * Forwarded to the status view so the icon tracks the indicator.
	 */
	public void setProgress(int progress) {
		indicator.setProgress(progress);
		if (baseView != null) {
			baseView.setProgress(progress);
		}
	}

	public void setRa(float status) {
		indicator.setRa(status);
	}
}
