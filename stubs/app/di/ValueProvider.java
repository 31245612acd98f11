/*
 * Serves the bundled Dagger piece app/inject/DoubleCheck: the provider type it implements and keeps,
 * which is javax.inject.Provider in Dagger (not a dependency here).
 */
package app.di;

public interface ValueProvider<T> {
    T get();
}
