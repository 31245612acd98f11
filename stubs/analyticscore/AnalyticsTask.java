/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl: the base of the
 * calls it queues on AnalyticsCore. With no measurement service here, running one forwards nothing.
 */
package analyticscore;

public abstract class AnalyticsTask implements Runnable {
    @Override
    public void run() {
    }
}
