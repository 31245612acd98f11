/*
 * Serves the bundled Firebase Analytics piece app/analytics/AnalyticsServiceImpl, which no job
 * reaches: the interface it implements (the measurement SDK's API, not a dependency here).
 */
package analyticsapi;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AnalyticsInterface {
    void setUserId(String id);

    long generateSessionId();

    void logEvent(String eventName, String eventType, Bundle eventData);

    List getUserProperties(String containerName, String templateName);

    Map getUserPropertiesMap(String resourceDir, String resourceId, boolean includeResourceName);

    String getAppInstanceId();

    String getCurrentScreenName();

    void setCurrentScreenName(String containerName);

    String getCurrentScreenClass();

    String getAppId();

    int getMaxUserProperties(String appId);

    void setDefaultEventParameters(Bundle parameters);

    void clearConditionalUserProperty(String name, String origin, Bundle cullScopes);
}
