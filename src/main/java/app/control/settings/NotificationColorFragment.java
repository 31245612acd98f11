/*
 * Settings page for the notification view's size, colour, transparency and position. onCreateView
 * builds width, height and alpha seek bars and a colour picker, and seeds them from ScreenUtils
 * and the "control_center_ios_preference" store. It reports back through this fragment as the seek
 * bar listener, through ComponentCallback 0 for colour and through OrientationChangeListener for
 * the radio group. saveColor stores the chosen colour and then starts the service with code 10.
 */
package app.control.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.common.LayoutColor;
import com.control.center.ios.customizable.common.LayoutSeeBar;

import app.utils.DeviceUtils;
import app.utils.ScreenUtils;

public class NotificationColorFragment extends NotificationFragment implements LayoutSeeBar.SeekBarResultListener {

    public static final int DEFAULT_INDEX = 0;
    public View rootView;

    public int color, alpha;//alpha:: độ trong suốt 0 -> 255
    public LayoutSeeBar widthBar, heightBar, alphaBar;
    public LayoutColor colorView;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setup, container, false);
        alphaBar = rootView.findViewById(R.id.itemAlpha);
        heightBar = rootView.findViewById(R.id.itemHeight);
        widthBar = rootView.findViewById(R.id.itemWidth);
        colorView = rootView.findViewById(R.id.itemColor);

        RadioGroup radioGroup = rootView.findViewById(R.id.groupSelected);

        // Position changes in the radio group go to OrientationChangeListener, which holds this
        // fragment.
        radioGroup.setOnCheckedChangeListener(new OrientationChangeListener(this));

        // Colour picks come back through ComponentCallback type 0, which holds this fragment.
        colorView.setColorResult(new ComponentCallback(0, this));

        // Called only after rootView is set; if called earlier it returns without doing anything.
        selectOrientationButton();
        int[] rSize = ScreenUtils.getNotificationSize(getContext());
        int widthDevice = DeviceUtils.getScreenWidth(getContext());
        // Width runs from an eighth to half of the screen width. On a 1080 px screen that is 135
        // to 540.
        int dClr = widthDevice / 2;
        int bFromWidth = widthDevice / 8;
        widthBar.seekBar.setMin(bFromWidth);
        widthBar.seekBar.setMax(dClr);
        widthBar.setProgress(rSize[0]);
        widthBar.setId(R.string.width);
        widthBar.titleView.setText(R.string.width);
        // mode tells the three bars apart for the shared listener: 1 width, 2 height, 3 alpha.
        widthBar.mode = 1;
        widthBar.setListener(this);
        // Height runs from width/70 to width/4. On a 1080 px screen that is 15 to 270, because
        // integer division drops the fraction of 15.43.
        int height = widthDevice / 4;
        int hFromHeight = widthDevice / 70;
        heightBar.setId(R.string.height);
        heightBar.titleView.setText(R.string.height);
        heightBar.mode = 2;
        heightBar.seekBar.setMin(hFromHeight);
        heightBar.seekBar.setMax(height);
        heightBar.setProgress(rSize[1]);
        heightBar.setListener(this);

        // If nothing is saved yet, colour defaults to "#1A000000" and alpha to 255.
        color = getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).getInt("color_notification", Color.parseColor("#1A000000"));
        alpha = getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).getInt("alpha_notification", 255);

        // 0 to 255 matches the 8-bit alpha channel of an ARGB colour.
        alphaBar.seekBar.setMin(0);
        alphaBar.seekBar.setMax(255);
        alphaBar.setProgress(alpha);
        alphaBar.setId(R.string.alpha);
        alphaBar.titleView.setText(R.string.alpha);
        alphaBar.mode = 3;
        alphaBar.setListener(this);
        return rootView;
    }

    //chọn một vị trí trong <RadioGroup, nhờ selectOrientationButton xử ý
    public final void selectOrientationButton() {
        if (rootView == null) return;
        // Stored codes 1 to 4 mean top, bottom, left and right, with 1 as the default. Any other
        // value returns and leaves no button checked.
        int orientationId = getContext()
                .getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE)
                .getInt("orientation_view", 1);

        int resourceClick;
        if (orientationId == 1) {
            resourceClick = R.id.topSelected;
        } else if (orientationId == 2) {
            resourceClick = R.id.bottomSelected;
        } else if (orientationId == 3) {
            resourceClick = R.id.leftSelected;
        } else if (orientationId == 4) {
            resourceClick = R.id.rightSelected;
        } else {
            return;
        }
        // Skips the check if the layout has no such button.
        if (rootView.findViewById(resourceClick) == null) return;
        ((RadioButton) rootView.findViewById(resourceClick)).setChecked(true);
    }

    //lưu màu thông báo
    public final void saveColor() {
        int color = this.color;
        getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE)
                .edit()
                .putInt("color_notification", color)
                .apply();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // before the service is started with code 10.
        getContext().startService(createServiceIntent(10));
    }
}
