/*
 * A click listener that picks its action by type. Only type 0, the transparent-wallpaper item of
 * WallpaperFragment, does anything: it stores wallpaper type 2, sends ControlCenterService the
 * extra 24, then shows the fragment's progress dialog.
 */
package app.control.settings;

import android.content.Intent;
import android.view.View;

import com.control.center.ios.customizable.services.ControlCenterService;

import app.utils.ScreenUtils;

/**
 * One click listener class for several targets, picked by type. Type 0 expects a
 * WallpaperFragment.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Any type other than 0 makes the click do nothing.
        switch(this.type) {
        case 0: {
            WallpaperFragment fragment = (WallpaperFragment)this.target;
            int index = WallpaperFragment.DEFAULT_INDEX;
            ScreenUtils.setWallpaperType(fragment.getContext(), 2);
            Intent intent = new Intent(fragment.getContext(), ControlCenterService.class);
            intent.putExtra("intent_data_id_notification", 24);
            fragment.getContext().startService(intent);
            // The dialog is shown, and after 1000 ms DispatchRunnable 0 shows a done toast and
            // cancels it.
            fragment.showProgressThenFinish();
            break;
        }
        }

    }
}
