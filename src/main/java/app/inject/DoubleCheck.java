/*
 * Wraps a provider so its value is created at most once and then reused. The first get call asks
 * the wrapped provider under the object's lock, stores the result and drops the provider. Later
 * calls read the stored value without locking.
 */
package app.inject;

import dagger.internal.Provider;

public final class DoubleCheck<T> implements javax.inject.Provider<T> {
    /**
     * Sentinel that differs from every provided value, including null, so a stored null still
     * counts as initialized.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile javax.inject.Provider<T> provider;
    public volatile Object instance = UNINITIALIZED;

    public DoubleCheck(Provider<T> provider) {
        this.provider = provider;
    }

    public static <T> javax.inject.Provider<T> of(Provider<T> provider) {
        // A provider that is already a DoubleCheck is returned as is rather than wrapped a second
        // time.
        return (Object) provider instanceof DoubleCheck ? provider : new DoubleCheck<>(provider);
    }

    public static void checkNotRecursive(Object instance1, Object instance2) {
        // Throws only when a value was already stored while this call's provider.get ran and that
        // value differs from the new one; the same object twice is accepted.
        if (((instance1 != UNINITIALIZED ? 1 : 0) != 0) && instance1 != instance2) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + instance1 + " & " + instance2 + ". This is likely due to a circular dependency.");
        }
    }

    @Override
    public final T get() {
        // Double-checked locking: the provider is queried at most once
        Object result = instance;
        Object obj = UNINITIALIZED;
        if (result == obj) {
            synchronized (this) {
                result = instance;
                if (result == obj) {
                    Object instance2 = provider.get();
                    // instance is read again after provider.get, so a nested get on this object
                    // that stored a value during the call is caught here.
                    checkNotRecursive(instance, instance2);
                    instance = instance2;
                    // The provider is dropped once a value is stored, because later calls find
                    // instance set and never reach it.
                    provider = null;
                    result = instance2;
                }
            }
        }
        return (T) result;
    }
}
