package app.ui;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

import app.concurrent.TaskExecutors;
import app.runtime.Worker;
import app.sync.SyncGuard;
import app.tasks.OnCompleteListener;
import app.tasks.Task;
import app.tasks.TaskContinuation;

/**
 * Serves two roles. As a sync section it resets a Worker's store. As a continuation it forwards a
 * task's outcome to a listener.
 */
public final class TaskCallback implements SyncGuard.Section, TaskContinuation {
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
    public final Object apply(Task task) {
        OnCompleteListener listener = (OnCompleteListener) this.target;
        ExecutorService executor = TaskExecutors.executor;
        // Forward the task's outcome: its result on success, otherwise its exception
        if (task.isSuccessful()) {
            listener.setResult(task.getResult());
        } else {
            Exception e = task.getException();
            // A failed task must carry an exception; a null one throws NullPointerException here.
            Objects.requireNonNull(e);
            listener.setException(e);
        }
        return null;
    }
}
