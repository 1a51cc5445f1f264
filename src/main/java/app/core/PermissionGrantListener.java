package app.core;

/**
 * Receives the permissions that were granted in a single request.
 */
public interface PermissionGrantListener {
    void onPermissionsGranted(String[] permissions);
}
