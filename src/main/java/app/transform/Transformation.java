package app.transform;

import com.bumptech.glide.h_2;

import app.engine.Resource;

/**
 * Returns a transformed resource for the target size, and also acts as a cache key.
 */
public interface Transformation<T> extends Key {
    Resource<T> transform(h_2 context, Resource<T> resource, int outWidth, int outHeight);
}
