/*
 * A View.OnClickListener whose action is chosen by the type given at construction: type 0 casts
 * the target to RequestActivity and finishes it, and any other type does nothing. The cast happens
 * at click time, so a target of another class throws then.
 */
package base;

import android.view.View;

import com.control.center.ios.customizable.activitys.RequestActivity;

/**
 * One click listener class for several targets, picked by type. Type 0 expects a RequestActivity
 * showing the single Bluetooth page (init_data 4) and closes it as its skip.
 */
public final class PermissionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public PermissionClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.type) {
        case 0: {
            ((RequestActivity)this.target).finish();
            break;
        }
        }

    }
}
