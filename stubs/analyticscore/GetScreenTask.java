/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl: one of the calls
 * it queues on AnalyticsCore (see AnalyticsTask).
 */
package analyticscore;

public final class GetScreenTask extends AnalyticsTask {
    public GetScreenTask(AnalyticsCore core, BlockingResult result, int kind) {
    }
}
