/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl: one of the calls
 * it queues on AnalyticsCore (see AnalyticsTask).
 */
package analyticscore;

public final class GetUserPropertiesMapTask extends AnalyticsTask {
    public GetUserPropertiesMapTask(AnalyticsCore core, String resourceDir, String resourceId, boolean includeResourceName, BlockingResult result) {
    }
}
