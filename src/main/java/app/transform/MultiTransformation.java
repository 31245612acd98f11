/*
 * Chains several transformations into one. transform feeds each one's output to the next in the
 * given order and returns the last result. The cache key, equality and hash are all built from the
 * ordered list, so the same transformations in another order count as different.
 */
package app.transform;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.bumptech.glide.load.engine.Resource;

public final class MultiTransformation<T> implements Transformation<T> {
    public final List<Transformation<T>> transforms;

    @SafeVarargs
    public MultiTransformation(Transformation<T>... transforms) {
        // An empty chain is rejected, so transform always calls at least one transformation.
        if (transforms.length == 0) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }
        // The list keeps the argument order, which fixes both the order of application and the
        // order of key parts.
        this.transforms = Arrays.asList(transforms);
    }

    @Override
    public final Resource<T> transform(Context glideContext, Resource<T> initial, int outWidth, int outHeight) {
        Iterator<Transformation<T>> itr = transforms.iterator();
        Resource<T> previous = initial;
        while (itr.hasNext()) {
            Transformation<T> transformation = itr.next();
            Resource<T> transformed = transformation.transform(glideContext, previous, outWidth, outHeight);
            // Intermediate results that are neither the input nor the output are released
            if (previous != null && !previous.equals(initial) && !previous.equals(transformed)) {
                previous.recycle();
            }
            previous = transformed;
        }
        return previous;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        Iterator<Transformation<T>> itr = transforms.iterator();
        while (itr.hasNext()) {
            // Each transformation adds its part in list order, so reordering the chain changes the
            // digest.
            itr.next().updateDiskCacheKey(messageDigest);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof MultiTransformation) {
            return transforms.equals(((MultiTransformation) obj).transforms);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return transforms.hashCode();
    }
}
