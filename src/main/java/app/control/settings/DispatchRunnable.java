package app.control.settings;

import android.util.Log;
import android.widget.Toast;

import com.control.center.ios.customizable.R;
import com.google.firebase.messaging.FirebaseMessaging;

import messaging.IntentServiceConnection;
import textfield.ClearTextDelegate;

/**
 * One Runnable class for several jobs, picked by type. target must be of the class its case casts
 * to. Any type other than 0, 2 and 3 takes the default branch.
 */
public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.type) {
        case 0: {
            WallpaperFragment fragment = (WallpaperFragment)this.target;
            int index = WallpaperFragment.DEFAULT_INDEX;
            // Duration 0 is Toast.LENGTH_SHORT. The dialog is cancelled right after, so the toast
            // outlives it.
            Toast.makeText(fragment.getContext(), R.string.wallpaper_process_done, 0).show();
            fragment.loadingDialog.cancel();
            break;
        }
        case 2:
            ((ClearTextDelegate)this.target).setEndIconVisible(true);
            break;
        case 3: {
            FirebaseMessaging firebaseMessaging = (FirebaseMessaging)this.target;
            com.google.firebase.messaging.a_2 ignored = FirebaseMessaging.l_2;
            FirebaseMessaging.a_2 autoInit = firebaseMessaging.g;
            boolean enabled;
            // Reads the flag under autoInit's lock. A stored Boolean in c wins; otherwise the
            // answer comes from a.g(). d() runs only when the result is true.
            synchronized(autoInit) {
                autoInit.a();
                Boolean autoInitEnabled = autoInit.c;
                if (autoInitEnabled != null) {
                    enabled = autoInitEnabled.booleanValue();
                } else {
                    enabled = firebaseMessaging.a.g();
                }
            }

            if (enabled) {
                firebaseMessaging.d();
            }
            break;
        }
        default: {
            IntentServiceConnection.BindRequest request = (IntentServiceConnection.BindRequest)this.target;
            StringBuilder message = new StringBuilder("Service took too long to process intent: ");
            message.append(request.intent.getAction());
            message.append(" Releasing WakeLock.");
            Log.w("FirebaseMessaging", message.toString());
            // Completes the request with a null result after logging, so anything waiting on
            // completion is released.
            request.completion.setResult(null);
            break;
        }
        }

    }
}
