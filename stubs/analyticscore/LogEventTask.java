/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl: one of the calls
 * it queues on AnalyticsCore (see AnalyticsTask).
 */
package analyticscore;

import android.os.Bundle;

public final class LogEventTask extends AnalyticsTask {
    public LogEventTask(AnalyticsCore core, String eventName, String eventType, Bundle eventData) {
    }
}
