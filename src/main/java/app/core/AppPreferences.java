/*
 * Hands out one private preferences file named "login", opened through the application singleton
 * so any caller gets it without passing a Context.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmenia.vssq.SettingsApplication;

/**
 * The sign-in screen's preferences.
 */
public class AppPreferences {

    public static SharedPreferences getPreferences() {
        return SettingsApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
    }
}
