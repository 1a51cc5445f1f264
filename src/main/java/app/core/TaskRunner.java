/*
 * Runs a task synchronously and folds its return value or exception into a TaskResult.
 */
package app.core;

/**
 * Runs a task at once on the calling thread, handing it a storage key.
 */
public class TaskRunner<T> {

    public TaskResult<T> execute(TaskCallback<T> callback) {
        try {
            // Only RuntimeException is caught; an Error thrown by the task propagates to the
            // caller.
            T value = callback.call(new StorageKey());
            return new TaskResult<T>(value != null ? 1 : 0, value);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new TaskResult<T>(-1, null);
        }
    }
}
