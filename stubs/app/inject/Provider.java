/*
 * Serves the bundled Dagger pieces app/inject/DoubleCheck, app/inject/InstanceProvider and
 * app/provider/ObjectSupplier: Dagger's internal Provider, a subtype of the plain provider.
 */
package app.inject;

import app.di.ValueProvider;

public interface Provider<T> extends ValueProvider<T> {
}
