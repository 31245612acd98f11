/*
 * Wraps a byte array as a Glide Resource. The constructor rejects null through Preconditions. The
 * size is the array length, recycle has nothing to release, and get returns the same array
 * instance.
 */
package app.resource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public final class ByteArrayResource
implements Resource<byte[]> {
    public final byte[] data;

    public ByteArrayResource(byte[] bArray) {
        Preconditions.checkNotNull(bArray);
        this.data = bArray;
    }

    @Override
    public final int getSize() {
        return this.data.length;
    }

    @Override
    public final Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final byte[] get() {
        return this.data;
    }
}
