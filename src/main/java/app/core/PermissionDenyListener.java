/*
 * Callback told which requested permissions were denied.
 */
package app.core;

public interface PermissionDenyListener {
    void onPermissionsDenied(String[] permissions);
}
