/*
 * Callback with no arguments, invoked once an operation has finished.
 */
package app.core;

public interface DoneCallback {
    void onDone();
}
