/*
 * Serves the bundled Firebase piece app/ui/TaskCallback: the worker whose store its critical
 * section resets (a datatransport uploader with its event store, fields that the library keeps private).
 */
package app.runtime;

public final class Worker {
    public Store store;

    public interface Store {
        void reset();
    }
}
