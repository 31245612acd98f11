/*
 * Forwards each analytics call to AnalyticsCore by wrapping its arguments in a task object and
 * passing it to core.execute. Setters and logging return at once. Getters put a fresh
 * BlockingResult into the task and block on it with a timeout specific to each call, then cast,
 * filter or default the answer. Several task classes are reused for different calls, told apart by
 * their constructor arguments and a trailing integer.
 */
package app.analytics;

import android.os.BaseBundle;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import analyticsapi.AnalyticsInterface;
import analyticscore.AnalyticsCore;
import analyticscore.BlockingResult;
import analyticscore.ClearEventTask;
import analyticscore.GetMaxUserPropertiesTask;
import analyticscore.GetScreenTask;
import analyticscore.GetStringTask;
import analyticscore.GetUserPropertiesMapTask;
import analyticscore.GetUserPropertiesTask;
import analyticscore.LogEventTask;
import analyticscore.MeasurementTask;
import analyticscore.SetScreenTask;

public final class AnalyticsServiceImpl implements AnalyticsInterface {
	public final AnalyticsCore core;

	public AnalyticsServiceImpl(AnalyticsCore core) {
		this.core = core;
	}

	@Override
	public final void setUserId(final String id) {
		core.execute(new MeasurementTask(core, id,
			0));
	}

	@Override
	public final long generateSessionId() {
		final BlockingResult result = new BlockingResult();

		core.execute(new MeasurementTask(core, result, 1));

		// Blocks for at most 500 ms. A null here, whether from no answer in time or from the cast,
		// sends control to the local fallback below.
		Long sessionId = (Long) BlockingResult.cast(result.awaitResult(500L), Long.class);

		// No answer in time: derive a local id from the clock and a running counter
		if (sessionId == null) {

			sessionId = System.nanoTime();

			sessionId ^= System.currentTimeMillis();
			// The counter lives on the shared core and is incremented before it is added, so each
			// fallback id also carries a fresh count.
			sessionId = new Random(sessionId).nextLong() + ++core.sessionCounter;
		}

		return sessionId;
	}

	@Override
	public final void logEvent(final String eventName, final String eventType, Bundle eventData) {
		core.execute( new LogEventTask(core, eventName, eventType, eventData));
	}

	@Override
	public final List getUserProperties(String containerName, String templateName) {
		final BlockingResult result = new BlockingResult();

		core.execute(new GetUserPropertiesTask(core, containerName, templateName, result));

		// Waits up to 5 s. A null is replaced by an empty list, so callers never receive null.
		List list = (List) BlockingResult.cast(result.awaitResult(5000L), List.class);

		return list == null ? Collections.emptyList() : list;
	}

	@Override
	public final Map getUserPropertiesMap(String resourceDir, String resourceId, boolean includeResourceName) {
		final BlockingResult result = new BlockingResult();
		

		core.execute(new GetUserPropertiesMapTask(core, resourceDir, resourceId, includeResourceName, result));

		// The raw bundle is read here rather than cast, because its entries are filtered below.
		BaseBundle bundle = result.awaitResult(5000);
		
		Map map;
		// A null or empty bundle yields an immutable empty map.
		if(bundle != null && bundle.size() != 0) {
			map = new HashMap(bundle.size());
			Iterator keys = bundle.keySet().iterator();

			while(keys.hasNext()) {
				String key = (String)keys.next();
				Object value = bundle.get(key);
				
				// Only Double, Long and String values are copied; anything else is silently
				// dropped. For example, a bundle holding a=1L and b=true gives a map with just
				// a=1L.
				if(value instanceof Double || value instanceof Long || value instanceof String)
					map.put(key, value);
			}
		} else
			map = Collections.emptyMap();

		return map;
	}

	@Override
	public final String getAppInstanceId() {

		final BlockingResult result = new BlockingResult();
		core.execute(new GetStringTask(core, result, 1));

		// The wait here is only 50 ms, far shorter than the other getters.
		return result.awaitString(50L);

	}

	@Override
	public final String getCurrentScreenName() {
		final BlockingResult result = new BlockingResult();

		core.execute(new GetScreenTask(core, result, 1));
		
		return result.awaitString(500);
	}

	@Override
	public final void setCurrentScreenName(String containerName) {
		core.execute(new SetScreenTask(core, containerName, 0));
	}

	@Override
	public final String getCurrentScreenClass() {
		final BlockingResult result = new BlockingResult();

		// The screen class is read through SetScreenTask, given the result holder and flag 1.
		core.execute(new SetScreenTask(core, result, 1));
		
		return result.awaitString(500);

	}

	@Override
	public final String getAppId() {
		final BlockingResult result = new BlockingResult();

		// The app id is read through GetScreenTask with flag 0.
		core.execute(new GetScreenTask(core, result, 0));
		return result.awaitString(500);
	}

	@Override
	public final int getMaxUserProperties(String appId) {
		final BlockingResult result = new BlockingResult();

		core.execute(new GetMaxUserPropertiesTask(core, appId, result));

		Integer maxUserProperties = (Integer)BlockingResult.cast(result.awaitResult(10000), Integer.class);
		
		// Falls back to 25 when no Integer arrives within 10 s.
		return maxUserProperties == null ? 25 : maxUserProperties.intValue();
	}

	@Override
	public final void setDefaultEventParameters(Bundle parameters) {
		// Default event parameters are sent through GetStringTask with flag 0.
		core.execute(new GetStringTask(core, parameters, 0));
	}

	@Override
	public final void clearConditionalUserProperty(String name, String origin, Bundle cullScopes) {
		core.execute(new ClearEventTask(core, name, origin, cullScopes));
	}
}
