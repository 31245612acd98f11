/*
 * Supplies a refreshable string token, readable directly or as an asynchronous Task.
 */
package app.config;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {

	void refresh();

	Task<String> getTokenTask();

	String getToken();
}
