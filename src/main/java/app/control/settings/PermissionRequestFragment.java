/*
 * Screen that asks the user for one permission or service, chosen by an int type. onCreateView
 * fills in the text, picture and grant-button listener for that type. For the
 * notification-listener and accessibility types, onCreate registers an observer on the matching
 * secure setting. When that observer sees access granted, it relaunches the activity in a cleared
 * task and unregisters itself; onDestroy unregisters any observer that is still set.
 */
package app.control.settings;

import android.content.Intent;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import listeners.PermissionClickListener;
import listeners.SettingsClickListener;

import observer.ContentObservers;

import app.utils.DeviceUtils;

import com.control.center.ios.customizable.R;

public class PermissionRequestFragment extends Fragment {

  /**
   * Requested on API 31 and later; locationPermissions is used on older versions.
   */
  public static final String[] bluetoothPermissions;
  public static final String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  public TextView titleView, descriptionView;

  public ImageView previewImage;

  /**
   * 1 leads to the notification-listener settings, 0 to write-settings, 5 to Bluetooth, and 3 or
   * any unknown value to accessibility; 2 and 4 use handlers from the listeners package.
   */
  public int type;

  /**
   * Only the one matching the type is created; the other stays null, which onDestroy checks for.
   */
  public ContentObservers.SecureSettingObserver notificationObserver, accessibilityObserver;

  static{
    bluetoothPermissions = new String[]{ "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN", "android.permission.ACCESS_FINE_LOCATION"};
  }

  /**
   * Leaves type at 0. A fragment the system recreates goes through here and takes its type back
   * from the arguments in onCreate.
   */
  public PermissionRequestFragment() {
    //Default Constructor
  }

  /**
   * The type is also written to the arguments, because a recreated fragment comes back through the
   * no-argument constructor and onCreate reads the type from there.
   */
  public PermissionRequestFragment(int type) {
    this.type = type;
    Bundle arguments = new Bundle();
    arguments.putInt("type", type);
    setArguments(arguments);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_request, container, false);

    titleView = rootView.findViewById(com.karumi.dexter.R.id.title);
    descriptionView = rootView.findViewById(R.id.description);
    previewImage = rootView.findViewById(R.id.preview);

    int clickAction = 0;

    // The default label sits mid-switch but still only catches values not listed, such as 3; cases
    // 5 and 4 below match normally.
    switch (type) {
      case 1:
        descriptionView.setText(R.string.notification_service_description);
        previewImage.setImageResource(R.drawable.ic_permission_notification);
        titleView.setText(R.string.grant_permission);
        clickAction = 0;
        // SettingsIntentListener's action 0 opens the notification-listener settings.
        titleView.setOnClickListener(new SettingsIntentListener(this, clickAction));
        break;
      case 0:
        descriptionView.setText(R.string.change_setting_permission_des);
        previewImage.setImageResource(R.drawable.ic_permission_settings);
        titleView.setText(R.string.grant_permission);
        clickAction = 0;
        // PermissionButtonListener's action 0 watches the write-settings app-op and opens its
        // system screen.
        titleView.setOnClickListener(new PermissionButtonListener(this, clickAction));
        break;
      case 2:
        descriptionView.setText(R.string.overlay_permission_des);
        previewImage.setImageResource(R.drawable.ic_permission_overlay);
        titleView.setText(R.string.grant_permission);
        clickAction = 3;
        titleView.setOnClickListener(new PermissionClickListener(clickAction, this));
        break;
      default:
        descriptionView.setText(R.string.accessibility_service_description);
        previewImage.setImageResource(R.drawable.ic_permission_accessability);
        titleView.setText(R.string.grant_permission);
        clickAction = 1;
        // Action 1 falls to SettingsIntentListener's default, the accessibility settings.
        titleView.setOnClickListener(new SettingsIntentListener(this, clickAction));
        break;
      case 5:
        descriptionView.setText(R.string.bluetooth_permission_des);
        previewImage.setImageResource(R.drawable.ic_permission_bluetooth);
        titleView.setText(R.string.grant_permission);
        clickAction = 1;
        // Action 1 takes PermissionButtonListener's default path: request Bluetooth or location
        // permissions, then toggle the adapter.
        titleView.setOnClickListener(new PermissionButtonListener(this, clickAction));
        break;
      case 4:
      {
        descriptionView.setText(R.string.read_external_permission_des);
        previewImage.setImageResource(R.drawable.ic_permission_storage);
        titleView.setText(R.string.grant_permission);
        clickAction = 3;
        titleView.setOnClickListener(new SettingsClickListener(clickAction, this));
        break;
      }
    }

    return rootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The saved type replaces the one set by the constructor; with no arguments, type keeps its
    // constructed value, 0 for the no-argument constructor.
    if (getArguments() != null) type = getArguments().getInt("type");

    TransitionInflater inflater = TransitionInflater.from(requireContext());
    setExitTransition(inflater.inflateTransition(R.transition.alpha));
    setEnterTransition(inflater.inflateTransition(R.transition.bottom));

    // Observers are built in onCreate, so type must already be set through the constructor, or
    // read back from the arguments above, before the fragment is added.
    if (type == 1) {

      // The activity restarts only once access is actually granted; a change that leaves access
      // off keeps the observer registered.
      notificationObserver = new ContentObservers.SecureSettingObserver(getContext().getContentResolver()) {
        @Override
        public void onSettingChanged() {
          if (DeviceUtils.isNotificationAccessGranted(PermissionRequestFragment.this.getContext())) {
            Intent reOpenActivityIntent = PermissionRequestFragment.this.requireActivity().getIntent();
            reOpenActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PermissionRequestFragment.this.requireContext().startActivity(reOpenActivityIntent);
            // Unregistering after the restart stops any further callbacks from this observer.
            ContentObservers.SecureSettingObserver observer = notificationObserver;
            observer.resolver.unregisterContentObserver(observer);
          }
        }
      };
      // Watches the secure-settings key that lists the enabled notification listeners.
      notificationObserver.register("enabled_notification_listeners");
    }
    if (type == 3) {

      accessibilityObserver = new ContentObservers.SecureSettingObserver(getContext().getContentResolver()) {
        @Override
        public void onSettingChanged() {
          if (DeviceUtils.isAccessibilityServiceEnabled(PermissionRequestFragment.this.getContext())) {
            Intent reOpenActivityIntent = PermissionRequestFragment.this.requireActivity().getIntent();
            reOpenActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PermissionRequestFragment.this.requireContext().startActivity(reOpenActivityIntent);
            ContentObservers.SecureSettingObserver observer = accessibilityObserver;
            observer.resolver.unregisterContentObserver(observer);
          }
        }
      };
      // Watches the secure-settings key that lists the enabled accessibility services.
      accessibilityObserver.register("enabled_accessibility_services");
    }
  }

  @Override
  public void onDestroy() {
    // At most one observer is set, since type cannot be both 1 and 3.
    ContentObservers.SecureSettingObserver notificationObserver = this.notificationObserver;
    if (notificationObserver != null) {
      notificationObserver.resolver.unregisterContentObserver(notificationObserver);
    }
    ContentObservers.SecureSettingObserver accessibilityObserver = this.accessibilityObserver;
    if (accessibilityObserver != null) {
      accessibilityObserver.resolver.unregisterContentObserver(accessibilityObserver);
    }
    super.onDestroy();
  }


}
