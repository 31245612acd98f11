/*
 * Serves the bundled Dagger factory app/provider/ObjectSupplier: the object its get() makes.
 */
package app.provider;

public final class ProvidedObject {
}
