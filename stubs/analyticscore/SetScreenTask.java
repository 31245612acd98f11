/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl: one of the calls
 * it queues on AnalyticsCore (see AnalyticsTask).
 */
package analyticscore;

public final class SetScreenTask extends AnalyticsTask {
    public SetScreenTask(AnalyticsCore core, String screenName, int kind) {
    }

    public SetScreenTask(AnalyticsCore core, BlockingResult result, int kind) {
    }
}
