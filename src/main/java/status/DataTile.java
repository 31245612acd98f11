/*
 * Builds the one-line status strip from two TextViews, network text pinned to the start edge and
 * battery text to the end. update() rebuilds the network text on every call from each SIM's
 * signal, the mobileDataOn argument and the wifiOn field. The battery text is replaced only when a
 * BatteryInfo is given. Text size comes from the smaller screen side, so both views scale with the
 * device.
 */
package status;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import app.utils.DeviceUtils;
import base.BaseSliderView;
import model.BatteryInfo;
import model.CellSignalInfo;

/**
 * The status strip above the tiles: signal bars and network of each SIM, Wi-Fi and mobile data on
 * the left, battery level and charging on the right.
 */
public final class DataTile extends BaseSliderView {
    /**
     * Indexed by CellSignalInfo.tecType: 0 is blank, 4 (WCDMA) shows as "3G" and 6 (NR) as "5G"; a
     * tecType outside 0-6 would throw in update.
     */
    public static final String[] NETWORKS = {"", "GSM", "CDMA", "LTE", "3G", "TD-SCDMA", "5G"};
    public final TextView networkView;
    public final TextView batteryView;
    /**
     * update() never changes wifiOn; it shows whatever the owner last assigned.
     */
    public boolean wifiOn;
    public boolean mobileDataOn;

    public DataTile(Context context) {
        super(context);
        setBackground(null);
        // Unit 0 below is pixels; for example, a 1080 px short side gives 1080 / 30 = 36 px text.
        float textSize = DeviceUtils.getMinScreenSize(context) / 30f;
        networkView = new TextView(context);
        networkView.setTextColor(Color.WHITE);
        networkView.setTextSize(0, textSize);
        networkView.setSingleLine();
        networkView.setGravity(Gravity.CENTER_VERTICAL);
        // -2 and -1 are wrap_content wide and match_parent high, so Gravity.CENTER_VERTICAL
        // centres the text in the strip's full height.
        LayoutParams layoutParams = new LayoutParams(-2, -1);
        layoutParams.addRule(ALIGN_PARENT_START);
        addView(networkView, layoutParams);
        batteryView = new TextView(context);
        batteryView.setTextColor(Color.WHITE);
        batteryView.setTextSize(0, textSize);
        batteryView.setSingleLine();
        batteryView.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new LayoutParams(-2, -1);
        layoutParams.addRule(ALIGN_PARENT_END);
        addView(batteryView, layoutParams);
    }

    /**
     * A null battery keeps the battery text as it is.
     */
    public void update(boolean mobileDataOn, BatteryInfo batteryInfo) {
        this.mobileDataOn = mobileDataOn;
        StringBuilder text = new StringBuilder();
        // Cells with tecType 0 are skipped, so a slot with no network adds nothing.
        for (CellSignalInfo cell : DeviceUtils.getCellSignals(getContext())) {
            if (cell.tecType == 0) {
                continue;
            }
            // Four dots per SIM, filled while i < level; for example, level 3 on LTE gives three
            // filled dots, one hollow dot, then " LTE  ". A level above 4 still draws four filled
            // dots.
            for (int i = 0; i < 4; i++) {
                text.append(i < cell.level ? '\u25CF' : '\u25CB');
            }
            text.append(' ').append(NETWORKS[cell.tecType]).append("  ");
        }
        if (mobileDataOn) {
            text.append("Data  ");
        }
        if (wifiOn) {
            text.append("Wi-Fi");
        }
        // trim() removes the trailing two spaces left when Wi-Fi is off, or the last SIM's spacing
        // when nothing follows it.
        networkView.setText(text.toString().trim());
        if (batteryInfo != null) {
            // For example, level 80 while charging shows "80%" followed by a space and the
            // lightning sign.
            batteryView.setText(batteryInfo.level + "%" + (batteryInfo.charging ? " \u26A1" : ""));
        }
    }
}
