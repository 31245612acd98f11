/*
 * Serves the bundled GMS Binder piece app/ipc/Defaults: the default feature it holds
 * (com.google.android.gms.common.Feature, not a dependency here).
 */
package app.common;

public final class Capability {
}
