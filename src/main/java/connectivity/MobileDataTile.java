/*
 * A tile with four ConnectivityButtons in the corners of its RelativeLayout, each registered in
 * the base buttons list so that BaseSliderView's touch handling delivers taps to onButtonClick,
 * which forwards them to the QuickActionCallback. expand places the ControlCenterView's shared
 * connectivity tile in its overlay and fades it in. setButtonState is the one tinting routine,
 * which ConnectivityButton uses too.
 */
package connectivity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.control.center.ios.customizable.R;

import app.callback.QuickActionCallback;
import app.controlcenter.ui.ControlCenterView;
import app.utils.DeviceUtils;
import base.BaseSliderView;

/**
 * The square tile with the airplane, mobile data, Wi-Fi and Bluetooth buttons. A tap on a button
 * runs its action; a long press shows the larger connectivity tile.
 */
public final class MobileDataTile extends BaseSliderView {
    public final ConnectivityButton airplaneButton;
    public final ConnectivityButton mobileDataButton;
    public final ConnectivityButton wifiButton;
    public final ConnectivityButton bluetoothButton;
    public QuickActionCallback connectClickResult;

    public MobileDataTile(Context context) {
        super(context);
        // Buttons are 12% of the smaller screen side with a 2% margin, so 129 and 21 pixels on a
        // 1080-pixel side.
        int size = DeviceUtils.getMinScreenSize(context) * 12 / 100;
        int margin = DeviceUtils.getMinScreenSize(context) * 2 / 100;
        airplaneButton = addButton(context, R.drawable.ic_cc_airplane, size, margin, ALIGN_PARENT_START, ALIGN_PARENT_TOP);
        mobileDataButton = addButton(context, R.drawable.ic_cc_data, size, margin, ALIGN_PARENT_END, ALIGN_PARENT_TOP);
        wifiButton = addButton(context, R.drawable.ic_cc_wifi, size, margin, ALIGN_PARENT_START, ALIGN_PARENT_BOTTOM);
        bluetoothButton = addButton(context, R.drawable.ic_cc_bluetooth, size, margin, ALIGN_PARENT_END, ALIGN_PARENT_BOTTOM);
    }

    /**
     * Each button becomes a direct child of the tile, which the base class's bounds test needs.
     */
    public ConnectivityButton addButton(Context context, int iconRes, int size, int margin, int horizontalRule, int verticalRule) {
        ConnectivityButton button = new ConnectivityButton(context, iconRes);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.addRule(horizontalRule);
        layoutParams.addRule(verticalRule);
        layoutParams.setMargins(margin, margin, margin, margin);
        addView(button, layoutParams);
        // Without this registration the base class would never report a tap on the button.
        buttons.add(button);
        return button;
    }

    /**
     * The one tint for a connectivity button: a circle of its colour when on, grey when off.
     */
    public static void setButtonState(View button, boolean on, int color) {
        // The colour is used only in the on state; the off state always uses the same fixed
        // colour, whatever color is passed.
        button.setBackground(DeviceUtils.circleDrawable(on ? color : Color.parseColor("#66808080")));
    }

    public void setConnectClickResult(QuickActionCallback connectClickResult) {
        this.connectClickResult = connectClickResult;
    }

    @Override
    public void onButtonClick(View button) {
        if (connectClickResult == null) {
            return;
        }
        if (button == airplaneButton) {
            connectClickResult.openAirplaneSettings();
        } else if (button == mobileDataButton) {
            connectClickResult.openDataRoamingSettings();
        } else if (button == wifiButton) {
            connectClickResult.openWifiSettings();
        } else if (button == bluetoothButton) {
            connectClickResult.toggleBluetooth();
        }
    }

    @Override
    public boolean expand(ControlCenterView controlCenterView) {
        // Dropping the recorded button stops the release that ends the long press from also
        // tapping it.
        touchedButton = null;
        controlCenterView.pendingDismiss = true;
        // Emptying the overlay first leaves the connectivity tile as its only child, and a tile
        // left there from a previous opening is detached so it can be added again.
        controlCenterView.overlay.removeAllViews();
        // -1 is MATCH_PARENT for both sides, so the overlay covers the whole view; the -2 below is
        // WRAP_CONTENT.
        controlCenterView.addView(controlCenterView.overlay, -1, -1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(CENTER_IN_PARENT);
        controlCenterView.overlay.addView(controlCenterView.connectivityTile, layoutParams);
        controlCenterView.fadeInOverlay();
        return true;
    }
}
