package app.resource2;

import a3.e_2;

import java.io.File;

import l1.v;

/**
 * Wraps one File passed in at construction; get() returns that same instance.
 */
public final class FileHolder implements v {

  public final Object file;

  public FileHolder(File file) {
    e_2.v(file);
    this.file = file;
  }

  @Override
  public Class<File> c() {
    return (Class<File>) file.getClass();
  }

  @Override
  public Object get() {
    return file;
  }

  @Override
  public int b() {
    return 1;
  }

  @Override
  public void d() {
    // Do nothing.
  }
}
