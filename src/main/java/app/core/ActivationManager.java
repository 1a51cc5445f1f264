/*
 * Lazily creates one shared instance whose only task is wiping the activation record by deleting
 * at UserManager2.ACTIVATION_URI through the application's content resolver.
 */
package app.core;

import com.evmenia.vssq.SettingsApplication;

/**
 * The device's activation record (last activation time and IMEI, kept by UserManager2).
 */
public class ActivationManager {
    private static ActivationManager instance;

    /**
     * Synchronized so two threads racing on the first call cannot each build an instance.
     */
    public static synchronized ActivationManager getInstance() {
        if (instance == null) {
            instance = new ActivationManager();
        }
        return instance;
    }

    /**
     * Forgets the activation record, as on a first launch.
     */
    public void clearSession() {
        SettingsApplication.getInstance().getContentResolver().delete(UserManager2.ACTIVATION_URI, null, null);
    }
}
