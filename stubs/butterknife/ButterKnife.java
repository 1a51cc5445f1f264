// Stand-in for butterknife.ButterKnife of the butterknife runtime: binds an Activity through this
// app's own <class>_ViewBinder classes (app.core.ViewBinder), which no served butterknife finds.
package butterknife;

import android.app.Activity;

import app.core.ViewBinder;
import app.core.ViewFinder;

public final class ButterKnife {
    private static final Unbinder EMPTY = new Unbinder() {
        @Override
        public void unbind() {
        }
    };

    private ButterKnife() {
    }

    /**
     * Loads target's "<class>_ViewBinder" (or its nearest superclass's) and lets it bind the
     * activity's views; a class without one is left as it is.
     */
    @SuppressWarnings("unchecked")
    public static Unbinder bind(Activity target) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            String name = cls.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            ViewBinder<Object> binder;
            try {
                binder = (ViewBinder<Object>) Class.forName(name + "_ViewBinder").newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("Unable to create binder for " + name, e);
            }
            return binder.bind(new ViewFinder(), target, target);
        }
        return EMPTY;
    }
}
