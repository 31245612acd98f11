package app.config;

import tasks.Task;

/**
 * Gives a string token either as a Task or read directly, and can refresh it.
 */
public interface TokenProvider {

	void refresh();

	Task<String> getTokenTask();

	String getToken();
}
