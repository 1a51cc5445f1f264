package app.core;

import butterknife.Unbinder;

/**
 * Implemented by each screen's "<class>_ViewBinder"; ButterKnife.bind finds it by that name and
 * hands it the finder, the screen and the view source.
 */
public interface ViewBinder<T> {
    Unbinder bind(ViewFinder finder, T target, Object source);
}
