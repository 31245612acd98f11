/*
 * Holds one shared default Capability and a one-element array containing that same instance.
 */
package app.ipc;

import app.common.Capability;

public final class Defaults {
    public static final Capability DEFAULT_INSTANCE = new Capability();
    public static final Capability[] DEFAULTS = {DEFAULT_INSTANCE};
}
