/*
 * A View.OnClickListener whose behaviour comes from its construction type: for type 0 the target
 * is cast to RequestActivity and finished, and any other type leaves the click without effect. The
 * cast is checked only when the click arrives.
 */
package base;

import android.view.View;

import com.control.center.ios.customizable.activitys.RequestActivity;

/**
 * One click listener class for several targets, picked by type. Type 0 expects a RequestActivity
 * showing the single storage page (init_data 5) and closes it as its skip.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public SettingsClickListener(int type, Object target) {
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
