/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl, which no job
 * reaches: the measurement core it queues its calls on (the measurement SDK's client, not a
 * dependency here). No measurement service runs in this app, so a queued task is run at once and
 * has nobody to answer it.
 */
package analyticscore;

public class AnalyticsCore {
    /** Counts the session ids made locally when no answer came. */
    public long sessionCounter;

    public void execute(Runnable task) {
        task.run();
    }
}
