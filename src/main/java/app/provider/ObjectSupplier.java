/*
 * Supplies a new ProvidedObject on every get call, while InstanceHolder keeps one shared supplier
 * created at class load.
 */
package app.provider;

import dagger.internal.Provider;

public final class ObjectSupplier implements Provider {
    @Override
    public final Object get() {
        return new ProvidedObject();
    }

    public static final class InstanceHolder {
        public static final ObjectSupplier instance;

        static {
            instance = new ObjectSupplier();
        }
    }
}
