/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl: one of the calls
 * it queues on AnalyticsCore (see AnalyticsTask).
 */
package analyticscore;

import android.os.Bundle;

public final class ClearEventTask extends AnalyticsTask {
    public ClearEventTask(AnalyticsCore core, String name, String origin, Bundle cullScopes) {
    }
}
