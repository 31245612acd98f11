package app.transform;

import app.engine.Resource;

/**
 * A decoder producing a Resource, plus an encode strategy chosen from options.
 */
public interface ResourceTranscoder<T> extends ResourceDecoder<Resource<T>> {
    EncodeStrategy encode(Options options);
}
