/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl: the answer a
 * getter waits for. No measurement service answers here (see AnalyticsCore), so every wait ends
 * with no answer and the caller's own fallbacks apply.
 */
package analyticscore;

import android.os.Bundle;

public final class BlockingResult {
    public Bundle awaitResult(long timeoutMs) {
        return null;
    }

    public String awaitString(long timeoutMs) {
        return (String) cast(awaitResult(timeoutMs), String.class);
    }

    /** The answer's value under "r" when it has the asked type, else null. */
    public static Object cast(Bundle bundle, Class<?> type) {
        Object value = bundle == null ? null : bundle.get("r");
        return type.isInstance(value) ? value : null;
    }
}
