/*
 * Serves the bundled Glide piece app/transform/ResourceTranscoder: the type it extends, named only
 * (Glide's Encoder of a Resource).
 */
package app.transform;

public interface ResourceDecoder<T> {
}
