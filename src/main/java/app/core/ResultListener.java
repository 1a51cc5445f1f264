/*
 * Callback reporting only whether an operation succeeded, with no data.
 */
package app.core;

public interface ResultListener {
    void onSuccess();

    void onFailure();
}
