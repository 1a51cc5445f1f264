/*
 * Token type proving that a call runs inside a TaskRunner task.
 */
package app.core;

/**
 * Handed out only by TaskRunner to the task it runs: the stores that take one (VIP cache, notice)
 * are touched only from inside such a task.
 */
public final class StorageKey {

    StorageKey() {
    }
}
