/*
 * Both values arrive as decimal strings, index 0 the process count and index 1 the megabytes, on a
 * background thread.
 */
package app.core;

/**
 * Receives the result of a clean: the closed process count and the freed size in M.
 */
public interface CleanResultListener {
    void onCleanFinished(String[] result);
}
