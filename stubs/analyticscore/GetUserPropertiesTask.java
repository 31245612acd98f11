/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl: one of the calls
 * it queues on AnalyticsCore (see AnalyticsTask).
 */
package analyticscore;

public final class GetUserPropertiesTask extends AnalyticsTask {
    public GetUserPropertiesTask(AnalyticsCore core, String containerName, String templateName, BlockingResult result) {
    }
}
