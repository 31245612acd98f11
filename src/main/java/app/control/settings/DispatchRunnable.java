package app.control.settings;

import android.content.Intent;
import android.widget.Toast;

import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.activitys.RequestActivity;
import com.control.center.ios.customizable.activitys.SplashActivity;

/**
 * One Runnable class for several jobs, picked by type. target must be of the class its case casts
 * to.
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
        case 6: {
            // Wi-Fi button before API 29, off the main thread: switches Wi-Fi over.
            android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager)this.target;
            wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
            break;
        }
        case 3: {
            RequestActivity activity = (RequestActivity)this.target;
            // Null once a later updateFragment found nothing pending and opened the main screen.
            if (activity.permissionFragment != null) {
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.permission_page, activity.permissionFragment)
                        .commitAllowingStateLoss();
            }
            break;
        }
        case 4: {
            // Splash hand-off: the permission queue opens next and the splash is closed.
            SplashActivity activity = (SplashActivity)this.target;
            activity.startActivity(new Intent(activity, RequestActivity.class));
            activity.finish();
            break;
        }
        case 5: {
            // On the shortcut page's worker thread: fill its lists, then let its handler show them.
            ShortcutFragment fragment = (ShortcutFragment)this.target;
            fragment.loadItems();
            fragment.handler.sendEmptyMessage(0);
            break;
        }
        }

    }
}
