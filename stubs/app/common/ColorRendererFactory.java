/*
 * Serves the bundled Glide piece app/resource/ByteArrayResource: the null check its constructor
 * makes (com.bumptech.glide.util.Preconditions.checkNotNull in Glide's BytesResource).
 */
package app.common;

public final class ColorRendererFactory {
    public static void checkNotNull(byte[] value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
    }
}
