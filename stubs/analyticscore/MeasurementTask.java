/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl: one of the calls
 * it queues on AnalyticsCore (see AnalyticsTask).
 */
package analyticscore;

public final class MeasurementTask extends AnalyticsTask {
    public MeasurementTask(AnalyticsCore core, String id, int kind) {
    }

    public MeasurementTask(AnalyticsCore core, BlockingResult result, int kind) {
    }
}
