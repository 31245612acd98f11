/*
 * A View.OnClickListener dispatching on the type given at construction: type 0 casts the target to
 * RequestActivity and calls its updateFragment, and any other type ignores the click. Because the
 * page is not finished here, the activity stays open while its queue still has pages.
 */
package base;

import android.view.View;

import com.control.center.ios.customizable.activitys.RequestActivity;

/**
 * One click listener class for several targets, picked by type. Type 0 expects a RequestActivity
 * running the permission queue and skips its current page.
 */
public final class SkipClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public SkipClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.type) {
        case 0: {
            // The head of the queue is the page just shown (lastRequest), so updateFragment drops
            // it and shows the next one, or opens the main screen once none is left.
            ((RequestActivity)this.target).updateFragment();
            break;
        }
        }

    }
}
