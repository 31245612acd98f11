/*
 * Base fragment that sets the alpha exit transition and the right enter transition for its
 * subclasses, and builds intents that carry a numbered command to the control-center service.
 */
package app.control.settings;

import android.content.Intent;
import android.os.Bundle;
import android.transition.TransitionInflater;

import androidx.fragment.app.Fragment;

import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.services.ControlCenterService;

public class NotificationFragment extends Fragment {

  public void onCreate(Bundle bundle) {
       super.onCreate(bundle);

        TransitionInflater inflater = TransitionInflater.from(requireContext());
        setExitTransition(inflater.inflateTransition(R.transition.alpha));
        setEnterTransition(inflater.inflateTransition(R.transition.right));
  }

  /**
   * The id travels as the int extra "intent_data_id_notification"; MainFragment passes 11 and 16
   * and starts the service with the result.
   */
  public Intent createServiceIntent(int id) {
    Intent serviceIntent = new Intent(getContext(), ControlCenterService.class);
    serviceIntent.putExtra("intent_data_id_notification", id);
    return serviceIntent;
  }
}
