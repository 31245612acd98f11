/*
 * Provider whose get returns the value given at construction every time, without creating
 * anything.
 */
package app.inject;

import dagger.internal.Provider;

public final class InstanceProvider<T> implements Provider<T> {
    public final T value;

    public InstanceProvider(T value) {
        this.value = value;
    }

    @Override
    public final T get() {
        return value;
    }
}
