package app.core;

import android.app.Activity;
import android.view.View;

/**
 * Looks up the views the binders need in an Activity (or a View) source. A required view that is
 * missing or of another type throws IllegalStateException naming the field or method it was for.
 */
public class ViewFinder {

    public View findRequiredView(Object source, int id, String who) {
        View view = source instanceof Activity
                ? ((Activity) source).findViewById(id) : ((View) source).findViewById(id);
        if (view == null) {
            throw new IllegalStateException("Required view with ID " + id + " for " + who
                    + " was not found.");
        }
        return view;
    }

    public <T> T findRequiredViewAsType(Object source, int id, String who, Class<T> cls) {
        return castView(findRequiredView(source, id, who), id, who, cls);
    }

    public <T> T castView(View view, int id, String who, Class<T> cls) {
        if (!cls.isInstance(view)) {
            throw new IllegalStateException("View with ID " + id + " for " + who + " was of the wrong type "
                    + view.getClass().getName() + ", expected " + cls.getName() + ".");
        }
        return cls.cast(view);
    }
}
