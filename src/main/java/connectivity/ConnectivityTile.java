/*
 * A vertical LinearLayout of rows that holds six ConnectivityButtons, rebuilt by setExpanded into
 * two or three columns, and passes taps on four of them to a QuickActionCallback. The constructor
 * creates the buttons, registers the tile as their click listener and lays them out two to a row.
 * The all array fixes the button order for every layout.
 */
package connectivity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.control.center.ios.customizable.R;

import app.callback.QuickActionCallback;
import app.utils.DeviceUtils;

/**
 * The larger connectivity tile shown in the panel's overlay: airplane, mobile data, Wi-Fi,
 * Bluetooth, hotspot and sync. Two columns in the portrait grid, three in the landscape strip.
 * Hotspot and sync only show their state.
 */
public final class ConnectivityTile extends LinearLayout implements View.OnClickListener {
    public final ConnectivityButton airplaneButton;
    public final ConnectivityButton mobileDataButton;
    public final ConnectivityButton wifiButton;
    public final ConnectivityButton bluetoothButton;
    public final ConnectivityButton hotspotButton;
    public final ConnectivityButton syncButton;
    /**
     * The order of this array is the grid's reading order.
     */
    public final ConnectivityButton[] all;
    public final int buttonSize;
    public QuickActionCallback connectClickResult;

    public ConnectivityTile(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Taps between the buttons stay on the tile instead of closing the overlay.
        setClickable(true);
        // The button side is 16% of the smaller screen side, 172 pixels on a 1080-pixel side; the
        // padding is a quarter of that and the corner radius twice that.
        buttonSize = DeviceUtils.getMinScreenSize(context) * 16 / 100;
        setPadding(buttonSize / 4, buttonSize / 4, buttonSize / 4, buttonSize / 4);
        setBackground(DeviceUtils.roundedDrawable(Color.parseColor("#B3303030"), buttonSize * 2));
        airplaneButton = new ConnectivityButton(context, R.drawable.ic_cc_airplane);
        mobileDataButton = new ConnectivityButton(context, R.drawable.ic_cc_data);
        wifiButton = new ConnectivityButton(context, R.drawable.ic_cc_wifi);
        bluetoothButton = new ConnectivityButton(context, R.drawable.ic_cc_bluetooth);
        hotspotButton = new ConnectivityButton(context, R.drawable.ic_cc_hotspot);
        syncButton = new ConnectivityButton(context, R.drawable.ic_cc_sync);
        all = new ConnectivityButton[]{airplaneButton, mobileDataButton, wifiButton, bluetoothButton, hotspotButton, syncButton};
        for (ConnectivityButton button : all) {
            button.setOnClickListener(this);
        }
        setExpanded(true);
    }

    public void setExpanded(boolean expanded) {
        int columns = expanded ? 2 : 3;
        for (ConnectivityButton button : all) {
            // A button still inside an old row must leave it before it can join a new one, because
            // addView throws for a view that already has a parent.
            if (button.getParent() != null) {
                ((LinearLayout) button.getParent()).removeView(button);
            }
        }
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < all.length; i++) {
            // A new row starts every columns buttons: two columns give three rows of two, three
            // columns give two rows of three.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            // Each cell is the button plus an eighth of its size on each side, so a 172-pixel
            // button takes 214 pixels across.
            LayoutParams layoutParams = new LayoutParams(buttonSize, buttonSize);
            layoutParams.setMargins(buttonSize / 8, buttonSize / 8, buttonSize / 8, buttonSize / 8);
            row.addView(all[i], layoutParams);
        }
    }

    public void setConnectClickResult(QuickActionCallback connectClickResult) {
        this.connectClickResult = connectClickResult;
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before a callback is set are ignored.
        if (connectClickResult == null) {
            return;
        }
        // The hotspot and sync buttons match no branch, so tapping them does nothing.
        if (view == airplaneButton) {
            connectClickResult.openAirplaneSettings();
        } else if (view == mobileDataButton) {
            connectClickResult.openDataRoamingSettings();
        } else if (view == wifiButton) {
            connectClickResult.openWifiSettings();
        } else if (view == bluetoothButton) {
            connectClickResult.toggleBluetooth();
        }
    }
}
