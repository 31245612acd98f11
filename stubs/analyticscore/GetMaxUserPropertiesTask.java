/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl: one of the calls
 * it queues on AnalyticsCore (see AnalyticsTask).
 */
package analyticscore;

public final class GetMaxUserPropertiesTask extends AnalyticsTask {
    public GetMaxUserPropertiesTask(AnalyticsCore core, String appId, BlockingResult result) {
    }
}
