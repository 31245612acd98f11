/*
 * Builds a large VolumeSlider with a RayView icon, centres it in the given container and passes
 * its level changes on to the ControlCenterView's brightness slider. The constructor does all the
 * work: it sizes the slider from the smaller screen side, sets its mode and starting level, and
 * adds it to the container. Of the callback's methods, only onProgressChanged acts.
 */
package app.volume;

import android.widget.RelativeLayout;

import app.controlcenter.ui.ControlCenterView;
import app.slider.SliderCallback;
import app.utils.DeviceUtils;

/**
 * The large brightness slider shown in the panel's overlay when the brightness slider is held.
 * Its level goes to the panel's brightness slider, which writes it as usual.
 */
public final class BrightnessPanel {
    public final ControlCenterView controlCenterView;
    public final VolumeSlider slider;

    /**
     * Only level changes matter here; the start, hold and release events are ignored.
     */
    public final SliderCallback sliderCallback = new SliderCallback() {
        @Override
        public void onStartTrackingTouch() {
        }

        @Override
        public void onProgressChanged(VolumeSlider volumeSlider, int progress) {
            // Copies the level onto the small slider first, then calls the panel's listener with
            // that slider, so the listener treats it as if the small slider had moved.
            controlCenterView.brightnessSlider.setProgress(progress);
            controlCenterView.progressListener.onProgressChanged(controlCenterView.brightnessSlider, progress);
        }

        @Override
        public void onSliderSelected(VolumeSlider volumeSlider) {
        }

        @Override
        public void onSliderReleased() {
        }
    };

    public BrightnessPanel(ControlCenterView controlCenterView, RelativeLayout container, boolean expanded, int progress, int mode) {
        this.controlCenterView = controlCenterView;
        int minScreenSize = DeviceUtils.getMinScreenSize(container.getContext());
        // Same proportions as the volume panel's sliders, a little wider.
        int width = expanded ? minScreenSize * 28 / 100 : minScreenSize * 24 / 100;
        // With a 1080-pixel short side, the expanded slider is 302 by 755 pixels and the other one
        // 259 by 518.
        int height = expanded ? width * 5 / 2 : width * 2;
        slider = new VolumeSlider(container.getContext());
        slider.mode = mode;
        slider.setAlpha(1f);
        slider.setOnProgressChange(sliderCallback);
        RayView rayView = new RayView(container.getContext());
        // The RayView is registered with the slider and also added as its child, width by width
        // and aligned to the bottom.
        slider.setBaseViewStatusOut(rayView);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(width, width);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        slider.addView(rayView, iconParams);
        slider.setProgress(progress);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(slider, layoutParams);
    }
}
