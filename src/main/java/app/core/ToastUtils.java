/*
 * Shows short toasts through the application instance; the error and success variants look the
 * same.
 */
package app.core;

import android.widget.Toast;

import com.evmenia.vssq.SettingsApplication;

/**
 * Short toasts on the application context; call on the main thread.
 */
public class ToastUtils {

    public static void show(String text) {
        // The application context keeps the toast from holding on to any activity.
        Toast.makeText(SettingsApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showError(String text) {
        show(text);
    }

    public static void showSuccess(String text) {
        show(text);
    }
}
