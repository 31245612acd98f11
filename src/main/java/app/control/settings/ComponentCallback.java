package app.control.settings;

import android.content.Context;
import android.graphics.Color;

import com.control.center.ios.customizable.common.LayoutColor;

/**
 * The colour-result callback: applyColorAlpha casts target to the NotificationColorFragment it
 * expects.
 */
public final class ComponentCallback implements LayoutColor.ColorResultListener {

  public final int kind;
  public final Object target;

  public ComponentCallback(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void applyColorAlpha(int color) {

    NotificationColorFragment notificationColorFragment = (NotificationColorFragment) target;

    // Takes the pick as it is, alpha included, and keeps the fragment's alpha in step; for example,
    // 0x80336699 gives alpha 128.
    notificationColorFragment.color = Color.argb(
        notificationColorFragment.alpha = Color.alpha(color),
        Color.red(color),
        Color.green(color),
        Color.blue(color));

    // The alpha bar and "alpha_notification" follow the picked alpha, so that the saved colour, the
    // bar and the preference agree.
    notificationColorFragment.alphaBar.setProgress(notificationColorFragment.alpha);
    notificationColorFragment.getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE)
        .edit().putInt("alpha_notification", notificationColorFragment.alpha).apply();
    notificationColorFragment.saveColor();

  }
}
