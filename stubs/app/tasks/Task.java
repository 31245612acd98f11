/*
 * Serves the bundled GMS Tasks piece app/ui/TaskCallback: the finished task whose outcome it
 * forwards (com.google.android.gms.tasks.Task, not a dependency here).
 */
package app.tasks;

public interface Task {
    boolean isSuccessful();

    Object getResult();

    Exception getException();
}
