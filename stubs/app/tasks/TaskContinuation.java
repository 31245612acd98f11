/*
 * Serves the bundled GMS Tasks piece app/ui/TaskCallback: the continuation it is
 * (com.google.android.gms.tasks.Continuation, not a dependency here).
 */
package app.tasks;

public interface TaskContinuation {
    Object apply(Task task);
}
