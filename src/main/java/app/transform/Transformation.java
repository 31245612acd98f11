/*
 * Key that turns a resource into another for a target width and height, and adds its own part to
 * cache keys.
 */
package app.transform;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Key;

public interface Transformation<T> extends Key {
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
