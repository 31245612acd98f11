/*
 * Serves the bundled GMS Tasks piece app/ui/TaskCallback: the shared executor it names
 * (com.google.android.gms.tasks.TaskExecutors, not a dependency here).
 */
package app.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutors {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
