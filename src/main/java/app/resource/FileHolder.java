/*
 * Glide resource that wraps a non-null File and hands it back unchanged; it reports a size of 1
 * and has nothing to release on recycle.
 */
package app.resource;

import com.bumptech.glide.util.Preconditions;

import java.io.File;

import com.bumptech.glide.load.engine.Resource;

public final class FileHolder implements Resource {

  public final Object file;

  public FileHolder(File file) {
    Preconditions.checkNotNull(file);
    this.file = file;
  }

  @Override
  public Class<File> getResourceClass() {
    // Returns the runtime class of the wrapped object, cast to Class<File>.
    return (Class<File>) file.getClass();
  }

  @Override
  public Object get() {
    return file;
  }

  @Override
  public int getSize() {
    return 1;
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
