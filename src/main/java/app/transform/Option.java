/*
 * A named option with a default value and a hook that writes the option into a cache-key digest.
 * Identity rests on the key string alone, so equals and hashCode ignore value and updater.
 * keyBytes holds the encoded key once Options fills it.
 */
package app.transform;

import android.text.TextUtils;

import java.security.MessageDigest;

public final class Option<T> {
    /**
     * Updater that adds nothing to the digest; of uses it for options that leave the cache key
     * unchanged.
     */
    public static final OptionUpdater<Object> EMPTY_UPDATER = new OptionUpdater<Object>() {
        @Override
        public final void update(byte[] bytes, Object value, MessageDigest digest) {
        }
    };

    /**
     * Volatile so that bytes stored by one thread are seen by others; two threads racing only
     * repeat the encoding.
     */
    public volatile byte[] keyBytes;
    public final String key;
    public final T value;
    public final OptionUpdater<T> updater;

    public Option(String key, T value, OptionUpdater<T> updater) {
        // TextUtils.isEmpty covers both a null key and an empty one.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    /**
     * Arguments come as value then key, the reverse of the constructor's order.
     */
    public static Option of(Object value, String key) {
        return new Option<>(key, value, EMPTY_UPDATER);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Option) {
            Option option = (Option) obj;
            return key.equals(option.key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Option{key='");
        stringBuilder.append(key);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public interface OptionUpdater<T> {
        void update(byte[] bytes, T t, MessageDigest messageDigest);
    }
}
