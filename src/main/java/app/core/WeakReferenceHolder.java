/*
 * Holds an object through a weak reference, so holding it does not keep the object from being
 * collected.
 */
package app.core;

import java.lang.ref.WeakReference;

/**
 * 描述：弱引用代理类
 */

public abstract class WeakReferenceHolder<T> {
    protected WeakReference<T> ref;

    public void set(T referent) {
        ref = new WeakReference<T>(referent);
    }

    public boolean isAlive() {
        return ref != null && ref.get() != null;
    }

    public void clear() {
        if (ref != null) {
            ref.clear();
            ref = null;
        }
    }

    public T get() {
        // Call only after set() and before clear(); otherwise ref is null here.
        return ref.get();
    }

}
