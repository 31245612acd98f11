package app.resource;

import app.common.ColorRendererFactory;

import l1.v;

/**
 * Holds a byte array as a resource; its size is the array length in bytes.
 */
public final class ByteArrayResource
implements v<byte[]> {
    public final byte[] data;

    public ByteArrayResource(byte[] bArray) {
        ColorRendererFactory.checkNotNull(bArray);
        // Keeps the caller's array itself, not a copy, so later writes to it show through data and
        // get().
        this.data = bArray;
    }

    @Override
    public final int b() {
        return this.data.length;
    }

    @Override
    public final Class<byte[]> c() {
        return byte[].class;
    }

    @Override
    public final void d() {
    }

    @Override
    public final Object get() {
        return this.data;
    }
}
