/*
 * Serves the bundled GMS Tasks piece app/ui/TaskCallback: the completion that a task's outcome is
 * forwarded to (com.google.android.gms.tasks.TaskCompletionSource, not a dependency here).
 */
package app.tasks;

public interface OnCompleteListener {
    void setResult(Object result);

    void setException(Exception e);
}
