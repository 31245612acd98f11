/*
 * Cache key built from option-to-value pairs. updateDiskCacheKey passes each stored option's
 * encoded key and value to that option's own updater. get returns the stored value, or the
 * option's default when none is stored.
 */
package app.transform;

import java.security.MessageDigest;

import androidx.collection.ArrayMap;
import com.bumptech.glide.load.Key;

public final class Options implements Key {
    public final ArrayMap<Option<?>, Object> values = new ArrayMap<>();

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The loop goes by ArrayMap index, so pairs reach the digest in the map's index order.
        for (int i = 0; i < values.size(); i++) {
            Option option = (Option) values.keyAt(i);
            Object value = values.valueAt(i);
            Option.OptionUpdater updater = option.updater;
            if (option.keyBytes == null) {
                // The encoded key is computed once and kept on the Option, so every Options
                // holding that option reuses it.
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            updater.update(option.keyBytes, value, messageDigest);
        }
    }

    public final <T> T get(Option<T> option) {
        // containsKey is checked first, so a stored null comes back as null instead of being
        // replaced by the default.
        return values.containsKey(option) ? (T) values.getOrDefault(option, null) : option.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Options) {
            return values.equals(((Options) obj).values);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return values.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Options{values=");
        stringBuilder.append(values);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
