// Stand-in for butterknife.Unbinder of the butterknife runtime; the served
// butterknife-annotations jar lacks it, and the real runtime cannot find this app's binders.
package butterknife;

/**
 * Releases what a binder bound.
 */
public interface Unbinder {
    void unbind();
}
