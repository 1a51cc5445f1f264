/*
 * Immutable status and value pair, built only within app.core because its constructor is
 * package-private.
 */
package app.core;

/**
 * Outcome of a TaskRunner run: status 1 with the value, 0 when the task returned null, -1 when it
 * threw.
 */
public class TaskResult<T> {
    private final int status;
    private final T value;

    TaskResult(int status, T value) {
        this.status = status;
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public T getValue() {
        return value;
    }
}
