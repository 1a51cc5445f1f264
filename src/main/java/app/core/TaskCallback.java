/*
 * Work handed to TaskRunner; it receives the key and returns its result.
 */
package app.core;

/**
 * A task run by TaskRunner with the storage key it hands out.
 */
public interface TaskCallback<T> {
    T call(StorageKey key);
}
