/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl: one of the calls
 * it queues on AnalyticsCore (see AnalyticsTask).
 */
package analyticscore;

import android.os.Bundle;

public final class GetStringTask extends AnalyticsTask {
    public GetStringTask(AnalyticsCore core, BlockingResult result, int kind) {
    }

    public GetStringTask(AnalyticsCore core, Bundle parameters, int kind) {
    }
}
