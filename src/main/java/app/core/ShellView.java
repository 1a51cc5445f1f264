package app.core;

/**
 * View contract of ShellPresenter; the screen is only held, never called.
 */
public interface ShellView {
}
