/*
 * Fills a container with six volume sliders, one per audio stream, each with a speaker icon and a
 * text label, laid out in two groups of three around an invisible divider. Each slider's view id
 * encodes its stream, and one shared callback maps slider moves straight onto the system stream
 * volume through AudioManager. The constructor sizes everything from the shorter screen side and
 * picks two stacked rows when expanded or a single row otherwise. createSlider builds each slider
 * and its label before the constructor positions the sliders.
 */
package app.volume;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.slider.SliderCallback;
import app.ui.RegularTextView;
import app.utils.DeviceUtils;
import com.control.center.ios.customizable.R;

public final class VolumePanel
{
    public final RelativeLayout container;
    public final AudioManager audioManager;
    
    /**
     * Shared by all six sliders; only progress changes have an effect, and the other events are
     * ignored.
     */
    public final SliderCallback sliderCallback = new SliderCallback()
    {
        @Override
        public final void onSliderReleased() {
        }
        
        @Override
        public final void onStartTrackingTouch() {
        }
        
        @Override
        public final void onSliderSelected(final VolumeSlider volumeSlider) {
        }
        
        @Override
        public final void onProgressChanged(final VolumeSlider volumeSlider, final int progress) {
            // A slider's id is its audio stream type plus 1000
            try {
                final AudioManager manager = VolumePanel.this.audioManager;
                final int id = volumeSlider.getId();
                final AudioManager maxManager = VolumePanel.this.audioManager;
                // Scales the 0-100 progress to the stream's own range with integer division:
                // progress 50 on a stream with maximum 15 gives 750 / 100 = 7. A SecurityException
                // from the change is swallowed, and the slider keeps the position the user dragged
                // it to.
                manager.setStreamVolume(id - 1000, progress * maxManager.getStreamMaxVolume(volumeSlider.getId() - 1000) / 100, 0);
            }
            catch (SecurityException ex) {}
        }
    };
    
    public VolumePanel(final RelativeLayout relativeLayout, final boolean expanded)
    {
        this.container = relativeLayout;
        this.audioManager = (AudioManager)relativeLayout.getContext().getSystemService(Context.AUDIO_SERVICE);
        final int minScreenSize = DeviceUtils.getMinScreenSize(relativeLayout.getContext());
        final int sliderWidth;
        final int sliderHeight;
        final int spacing;
        // With a 1000 px shorter side, expanded gives 220 x 550 sliders with 80 px spacing, and
        // otherwise 190 x 600 with 100 px spacing.
        if (expanded) {
            sliderWidth = minScreenSize * 22 / 100;
            sliderHeight = sliderWidth * 5 / 2;
            spacing = minScreenSize * 8 / 100;
        }
        else {
            sliderWidth = minScreenSize * 19 / 100;
            sliderHeight = sliderWidth * 60 / 19;
            spacing = minScreenSize / 10;
        }
        final VolumeSlider callSlider = this.createSlider(sliderWidth, AudioManager.STREAM_VOICE_CALL, R.string.volume_call);
        final VolumeSlider systemSlider = this.createSlider(sliderWidth, AudioManager.STREAM_SYSTEM, R.string.volume_system);
        final VolumeSlider ringSlider = this.createSlider(sliderWidth, AudioManager.STREAM_RING, R.string.volume_ring);
        final VolumeSlider musicSlider = this.createSlider(sliderWidth, AudioManager.STREAM_MUSIC, R.string.volume_music);
        final VolumeSlider alarmSlider = this.createSlider(sliderWidth, AudioManager.STREAM_ALARM, R.string.volume_alarm);
        final VolumeSlider notificationSlider = this.createSlider(sliderWidth, AudioManager.STREAM_NOTIFICATION, R.string.volume_notification);
        RelativeLayout.LayoutParams layoutParams;
        if (expanded) {
            final View divider = new View(relativeLayout.getContext());
            // Fixed id 120 cannot clash with the slider ids, which are 1000 to 1005 for these six
            // streams.
            divider.setId(120);
            // Full-width strip, 24% of the shorter side tall and centred vertically; the call,
            // system and ring sliders go above it and the other three below.
            layoutParams = new RelativeLayout.LayoutParams(-1, minScreenSize * 24 / 100);
            layoutParams.addRule(15);
            relativeLayout.addView(divider, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            layoutParams.addRule(14);
            layoutParams.addRule(2, divider.getId());
            // Margins on the centred slider set the gap to the neighbours placed at its start and
            // end.
            layoutParams.setMargins(spacing, 0, spacing, 0);
            relativeLayout.addView(callSlider, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            layoutParams.addRule(2, divider.getId());
            layoutParams.addRule(16, callSlider.getId());
            relativeLayout.addView(systemSlider, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            layoutParams.addRule(2, divider.getId());
            layoutParams.addRule(17, callSlider.getId());
            relativeLayout.addView(ringSlider, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            layoutParams.addRule(14);
            layoutParams.addRule(3, divider.getId());
            layoutParams.setMargins(spacing, 0, spacing, 0);
            relativeLayout.addView(musicSlider, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            layoutParams.addRule(3, divider.getId());
            layoutParams.addRule(16, musicSlider.getId());
            relativeLayout.addView(alarmSlider, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            layoutParams.addRule(3, divider.getId());
            layoutParams.addRule(17, musicSlider.getId());
        }
        else {
            final View divider = new View(relativeLayout.getContext());
            divider.setId(120);
            // Divider is as wide as the spacing and centred horizontally, so it forms the gap
            // between the left group (call, system, ring, growing outward from it) and the right
            // group (music, alarm, notification).
            layoutParams = new RelativeLayout.LayoutParams(spacing, -1);
            layoutParams.addRule(14);
            relativeLayout.addView(divider, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            layoutParams.addRule(15);
            layoutParams.addRule(16, divider.getId());
            relativeLayout.addView(callSlider, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            layoutParams.addRule(15);
            layoutParams.addRule(16, callSlider.getId());
            // Right margin keeps a spacing-wide gap between this slider and the one at its end.
            layoutParams.setMargins(0, 0, spacing, 0);
            relativeLayout.addView(systemSlider, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            layoutParams.addRule(15);
            layoutParams.addRule(16, systemSlider.getId());
            layoutParams.setMargins(0, 0, spacing, 0);
            relativeLayout.addView(ringSlider, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            layoutParams.addRule(15);
            layoutParams.addRule(17, divider.getId());
            relativeLayout.addView(musicSlider, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            layoutParams.addRule(15);
            layoutParams.addRule(17, musicSlider.getId());
            layoutParams.setMargins(spacing, 0, 0, 0);
            relativeLayout.addView(alarmSlider, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(sliderWidth, sliderHeight);
            layoutParams.addRule(15);
            layoutParams.addRule(17, alarmSlider.getId());
            layoutParams.setMargins(spacing, 0, 0, 0);
        }
        // Both branches leave the notification slider's parameters in layoutParams, so it is added
        // once here.
        relativeLayout.addView(notificationSlider, layoutParams);
    }
    
    public final VolumeSlider createSlider(final int size, final int streamType, final int labelRes) {
        final VolumeSlider volumeSlider = new VolumeSlider(this.container.getContext());
        // The id carries the stream type for onProgressChanged and must be set before the label
        // rules below refer to it.
        volumeSlider.setId(streamType + 1000);
        volumeSlider.setAlpha(1.0f);
        volumeSlider.setOnProgressChange(this.sliderCallback);
        final SpeakerIcon speakerIcon = new SpeakerIcon(this.container.getContext());
        volumeSlider.setBaseViewStatusOut(speakerIcon);
        // Icon is a square one slider-width wide, pinned to the slider's bottom edge.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(12);
        volumeSlider.addView(speakerIcon, layoutParams);
        final AudioManager manager = this.audioManager;
        // Starts at the current volume as a percentage, rounded down: volume 7 of 15 gives 46.
        volumeSlider.setProgress(manager.getStreamVolume(streamType) * 100 / manager.getStreamMaxVolume(streamType));
        final TextView textView = new RegularTextView(this.container.getContext());
        textView.setTextColor(-1);
        textView.setText(labelRes);
        // Size is in pixels: a 220 px slider gets a label of about 29 px.
        textView.setTextSize(0, size / 7.5f);
        textView.setGravity(1);
        textView.setSingleLine();
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
        // Label spans the slider's width and sits just above it; RelativeLayout resolves these id
        // rules at layout time, so adding the label before its slider is placed still works.
        layoutParams2.addRule(18, volumeSlider.getId());
        layoutParams2.addRule(19, volumeSlider.getId());
        layoutParams2.addRule(2, volumeSlider.getId());
        layoutParams2.setMargins(0, 0, 0, size / 5);
        this.container.addView(textView, layoutParams2);
        return volumeSlider;
    }
}
