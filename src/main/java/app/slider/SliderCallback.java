/*
 * Events a VolumeSlider sends to its owner during one touch: the start, then level changes or a
 * hold, then the release.
 */
package app.slider;

import app.volume.VolumeSlider;

/**
 * What a VolumeSlider reports while it is touched: the touch starts, the level changes (0-100),
 * the slider is held without moving, and the touch ends.
 */
public interface SliderCallback {
    void onStartTrackingTouch();

    void onProgressChanged(VolumeSlider volumeSlider, int progress);

    void onSliderSelected(VolumeSlider volumeSlider);

    void onSliderReleased();
}
