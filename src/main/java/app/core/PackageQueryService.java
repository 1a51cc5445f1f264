/*
 * Contract for registering an update listener and querying one module's update details as strings.
 */
package app.core;

/**
 * Update checks of the app and its plugins.
 */
public interface PackageQueryService {

    void register(String channel, String version, VersionUpdateListener listener);

    String[] query(String module, int moduleCode, String channel, int type);
}
