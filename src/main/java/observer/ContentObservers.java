/*
 * Container for the content observers of the permission pages. SecureSettingObserver binds one
 * ContentResolver to any number of Settings.Secure keys, and each registered key reports its
 * changes through a single abstract hook that the page implements.
 */
package observer;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Content observers used by the permission pages.
 */
public final class ContentObservers {

    /**
     * Watches Settings.Secure keys on the main thread; every change of a registered key calls
     * onSettingChanged. The owner unregisters it through resolver.
     */
    public abstract static class SecureSettingObserver extends ContentObserver {
        public final ContentResolver resolver;

        public SecureSettingObserver(ContentResolver resolver) {
            // A Handler on the main looper makes the framework deliver onChange on the UI thread,
            // so onSettingChanged may touch views.
            super(new Handler(Looper.getMainLooper()));
            this.resolver = resolver;
        }

        public final void register(String key) {
            // false: only this exact key's URI notifies, not URIs below it; registering the same
            // key twice is not guarded here.
            resolver.registerContentObserver(Settings.Secure.getUriFor(key), false, this);
        }

        @Override
        public final void onChange(boolean selfChange) {
            onSettingChanged();
        }

        public abstract void onSettingChanged();
    }
}
