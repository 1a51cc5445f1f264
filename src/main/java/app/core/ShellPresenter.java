/*
 * Holds a ShellView by weak reference; adds nothing to its base.
 */
package app.core;

public class ShellPresenter extends WeakReferenceHolder<ShellView> {
}
