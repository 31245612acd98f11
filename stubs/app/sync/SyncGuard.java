/*
 * Serves the bundled Firebase piece app/ui/TaskCallback: the critical section it runs as
 * (com.google.android.datatransport SynchronizationGuard.CriticalSection, not a dependency here).
 */
package app.sync;

public interface SyncGuard {

    interface Section {
        Object execute();
    }
}
