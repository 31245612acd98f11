/*
 * Encoder for resources that also chooses an encode strategy from the given options.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;

public interface ResourceTranscoder<T> extends Encoder<Resource<T>> {
    EncodeStrategy encode(Options options);
}
