/*
 * Serves the bundled Firebase token-provider interface app/config/TokenProvider: the type of its
 * pending token (com.google.android.gms.tasks.Task, not a dependency here).
 */
package tasks;

public abstract class Task<T> {
}
