/*
 * Main settings screen with switches for the swipe handle, haptics and blur, each showing its
 * stored state. Taps on its buttons open other pages of the main activity, store links, a policy
 * page or a rating dialog. The fragment registers itself as the listener for both switch flips and
 * button taps, so these arrive in onToggle and onClick. A flip is stored as a setting and, for
 * swipe and blur, sent as a command to the control-center service through the base class's
 * createServiceIntent.
 */
package app.control.settings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.Toast;

import app.utils.DeviceUtils;
import app.utils.ScreenUtils;

import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.activitys.MainActivity;
import com.control.center.ios.customizable.activitys.RequestActivity;
import com.control.center.ios.customizable.common.ItemWithSwitch;

import listeners.SettingsClickListener;

public class MainFragment extends NotificationFragment
    implements View.OnClickListener, ItemWithSwitch.ToggleListener {

  public static final int initialValue = 0;
  /**
   * Kept as fields so that onToggle can tell which switch fired by comparing references.
   */
  public ItemWithSwitch swipeSwitch, blurSwitch, vibrationSwitch;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_main, container, false);

    swipeSwitch = rootView.findViewById(R.id.swipe_on_off);
    vibrationSwitch = rootView.findViewById(R.id.switchVibration);
    blurSwitch = rootView.findViewById(R.id.switchBlur);

    // All six buttons share this fragment as their click listener; onClick tells them apart by
    // view id.
    rootView.findViewById(R.id.custom_control).setOnClickListener(this);
    rootView.findViewById(R.id.posittionButton).setOnClickListener(this);
    rootView.findViewById(R.id.wallpaperButton).setOnClickListener(this);
    rootView.findViewById(R.id.rating).setOnClickListener(this);
    rootView.findViewById(R.id.download).setOnClickListener(this);
    rootView.findViewById(R.id.forUs).setOnClickListener(this);

    // The swipe switch is on only when both checks pass and overlays are allowed.
    boolean swipeEnabled;
    if (ScreenUtils.isOverlayAllowed(getContext())
        && DeviceUtils.isAccessibilityServiceEnabled(getContext())) {
      Context context = getContext();
      boolean canDrawOverlays = false;
      // Any exception from the overlay check leaves canDrawOverlays false, so the switch shows off
      // instead of failing the view.
      try {
        canDrawOverlays = Settings.canDrawOverlays(context);
      } catch (Exception e) {
      }
      swipeEnabled = canDrawOverlays;
    } else {
      swipeEnabled = false;
    }
    swipeSwitch.toggle.setChecked(swipeEnabled);
    swipeSwitch.listener = this;
    boolean vibrationEnabled = ScreenUtils.isHapticEnabled(getContext());
    vibrationSwitch.toggle.setChecked(vibrationEnabled);
    vibrationSwitch.listener = this;
    // Blur shows as off when the preference has never been written.
    boolean blurEnabled = getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).getBoolean("ena_blur", false);
    blurSwitch.toggle.setChecked(blurEnabled);
    blurSwitch.listener = this;

    return rootView;
  }

  /**
   * A flipped switch stores its setting and tells the service. The listeners are set after the
   * stored states are shown, so only the user's flips arrive here.
   */
  @Override
  public void onToggle(ItemWithSwitch item, boolean isChecked) {
    Context context = getContext();
    if (item == swipeSwitch) {
      // The choice is stored before the permission check, so it is kept even while permissions are
      // still missing.
      ScreenUtils.setOverlayAllowed(context, isChecked);
      // The handle needs the accessibility service and the overlay permission: RequestActivity asks
      // for what is missing.
      if (isChecked && !(DeviceUtils.isAccessibilityServiceEnabled(context) && Settings.canDrawOverlays(context))) {
        startActivity(new Intent(context, RequestActivity.class));
      }
      // Command 11 is sent after every swipe flip, on or off, whether or not the request screen
      // was opened.
      context.startService(createServiceIntent(11));
    } else if (item == vibrationSwitch) {
      // Haptics are only stored; the service is not told.
      ScreenUtils.setHapticEnabled(context, isChecked);
    } else {
      context.getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).edit().putBoolean("ena_blur", isChecked).apply();
      // The panel's wallpaper is decoded again, with or without blur.
      context.startService(createServiceIntent(16));
    }
  }

  @Override
  public void onClick(View v) {
    MainActivity activity;
    int page;

    // The three page buttons only pick a page number and break to showPage below. Every other case
    // returns on its own, so showPage is reached only with both activity and page set.
    switch (v.getId()) {
      case R.id.posittionButton:
        {
          activity = (MainActivity) getActivity();
          // Position maps to page 4, wallpaper to page 3 and custom controls to page 2.
          page = 4;
          break;
        }

      case R.id.wallpaperButton:
        {
          activity = (MainActivity) getActivity();
          page = 3;
          break;
        }

      case R.id.custom_control:
        {
          activity = (MainActivity) getActivity();
          page = 2;
          break;
        }

      case R.id.download:
        {
          // The store app is tried first; if nothing handles the market scheme, the web page is
          // opened, and other errors are ignored.
          try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://developer?id=YOUR_DEVELOPER_ID")));
          } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
          } catch (Exception e) {

          }
          return;
        }

      case R.id.forUs:
        {
          try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            String u = "https://apps.example/2023/03/control-center-ios-policy-page.html".replace("HTTPS", "https");
            i.setData(Uri.parse(u));
            startActivity(i);
          } catch (Exception e) {
            // With no app able to open the policy page, the exception path shows a short toast
            // instead.
            Toast.makeText(getContext(), getString(R.string.no_browser), Toast.LENGTH_SHORT).show();
          }
          return;
        }
      default:
        {
          // Reached only by the rating button; any other id not listed above returns doing
          // nothing.
          if (v.getId() == R.id.rating) {

            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            int widthPercent = getResources().getInteger(R.integer.dialog_default_width);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

            final Dialog dialog =
                new Dialog(getContext(),
                    R.style.DialogTheme);

            dialog.setContentView(R.layout.item_feedback);
            // Starting from the activity window's attributes means only width, height and dim are
            // overridden.
            lp.copyFrom(getActivity().getWindow().getAttributes());
            // Integer pixels from a percentage of the screen width: a 1080-pixel screen with a
            // resource value of 90 gives 1080 * 90 / 100 = 972.
            lp.width = widthPixels * widthPercent / 100;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(lp);
            // A colour of 0 is fully transparent, so the window adds no background of its own
            // behind the layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // dimAmount takes effect only with FLAG_DIM_BEHIND, which darkens what lies behind the
            // dialog by half.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            RatingBar ratingBar = dialog.findViewById(com.karumi.dexter.R.id.content);
            // The feedback button gets the rating bar and the dialog so it can read the stars and
            // close the dialog itself.
            dialog.findViewById(R.id.feedback_button)
                .setOnClickListener(new FeedbackClickListener(this, ratingBar, dialog));
            dialog.findViewById(R.id.cancel_button).setOnClickListener(new SettingsClickListener(2, dialog));
            dialog.show();
          }
          return;
        }
    }

    activity.showPage(page);
  }
}
