/*
 * Gives WeakReferenceHolder presenter-style names: isViewAttached maps to isAlive and getView to
 * get. Subclasses check attachment before using the view, since the screen may be gone.
 */
package app.core;

/**
 * Presenter of the base screens; the view is held weakly, so replies reach it only while the
 * screen lives.
 */
public abstract class BasePresenter<V> extends WeakReferenceHolder<V> {

    protected boolean isViewAttached() {
        return isAlive();
    }

    protected V getView() {
        return get();
    }
}
