/*
 * Stores which orientation radio button was checked as an int under "orientation_view". It then
 * has the colour fragment refresh its orientation buttons and sends command 10 to the
 * control-center service.
 */
package app.control.settings;

import android.content.Context;
import android.widget.RadioGroup;

import com.control.center.ios.customizable.R;

public final class OrientationChangeListener implements RadioGroup.OnCheckedChangeListener {

  public final NotificationColorFragment fragment;

  public OrientationChangeListener(NotificationColorFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Left stores 3, top 1, bottom 2 and right 4; checking the top button, for example, writes 1.
    switch (checkedId) {
      case R.id.leftSelected:
        fragment.getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE)
            .edit().putInt("orientation_view", 3).apply();
        break;
      case R.id.topSelected:
        fragment.getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE)
            .edit().putInt("orientation_view", 1).apply();
        break;
      case R.id.bottomSelected:
        fragment.getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE)
            .edit().putInt("orientation_view", 2).apply();
        break;
      case R.id.rightSelected:
        fragment.getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE)
            .edit().putInt("orientation_view", 4).apply();
        break;
      // An unknown id writes nothing, but the buttons are still refreshed and the service is still
      // sent command 10.
      default:
        break;
    }

    // apply writes to disk in the background but updates the in-memory preferences at once, so a
    // read from here already sees the new value.
    fragment.selectOrientationButton();
    fragment.getContext().startService(fragment.createServiceIntent(10));
  }
}
