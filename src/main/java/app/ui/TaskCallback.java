/*
 * One callback that serves two roles and casts target to the type each role needs. As a critical
 * section, it resets the worker's store. As a continuation, it copies a finished task's outcome
 * into a completion source. The target must suit the method called, or the cast throws
 * ClassCastException.
 */
package app.ui;

import java.util.Objects;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.runtime.Worker;

public final class TaskCallback implements SynchronizationGuard.CriticalSection, Continuation {
    public final Object target;

    public TaskCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public final Object execute() {
        ((Worker) this.target).store.reset();
        return null;
    }

    @Override
    public final Object then(Task task) {
        TaskCompletionSource listener = (TaskCompletionSource) this.target;
        // Forward the task's outcome: its result on success, otherwise its exception
        if (task.isSuccessful()) {
            listener.setResult(task.getResult());
        } else {
            Exception e = task.getException();
            // A null exception here raises NullPointerException instead of being passed on to the
            // completion source.
            Objects.requireNonNull(e);
            listener.setException(e);
        }
        return null;
    }
}
