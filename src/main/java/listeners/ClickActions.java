/*
 * Click handler that picks its action from the type number and casts target to match. Only type 4
 * is handled, and other types do nothing. The permission check comes first. The break after
 * launching RequestActivity means nothing else runs on that tap, so the wallpaper is applied only
 * on a later tap once access is granted.
 */
package listeners;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.control.center.ios.customizable.activitys.RequestActivity;
import com.control.center.ios.customizable.services.ControlCenterService;

import app.control.settings.WallpaperFragment;
import app.utils.ScreenUtils;

/**
 * One click listener class for several targets, picked by type. Type 4 expects a
 * WallpaperFragment and selects the current system wallpaper.
 */
public final class ClickActions implements View.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * target must be of the class its type expects; a mismatch throws ClassCastException on the
     * first click.
     */
    public ClickActions(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
        case 4: {
            WallpaperFragment fragment = (WallpaperFragment) this.target;
            // The system wallpaper can only be read with storage access; without it the storage
            // page (init_data 5) asks for it first.
            if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Intent request = new Intent(fragment.getContext(), RequestActivity.class);
                request.putExtra("init_data", 5);
                fragment.startActivity(request);
                break;
            }
            // Type 1 marks the system wallpaper; id 24 makes the service decode it.
            ScreenUtils.setWallpaperType(fragment.getContext(), 1);
            Intent intent = new Intent(fragment.getContext(), ControlCenterService.class);
            intent.putExtra("intent_data_id_notification", 24);
            fragment.getContext().startService(intent);
            // The fragment's progress step runs only after the service has been started with the
            // wallpaper request.
            fragment.showProgressThenFinish();
            break;
        }
        }
    }
}
