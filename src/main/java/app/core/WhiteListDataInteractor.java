/*
 * Lists the installed non-system apps other than this one and sorts them into unhidden and hidden
 * by a package-name set kept in SharedPreferences. loadApps builds fresh lists and reports them
 * through onAppsLoaded. loadAppsWithSelection moves one app between the caller's own lists, stores
 * the new set and reports through onAppsUpdated. The stored set is the only state kept between
 * calls.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the installed user apps split into unhidden and hidden (black) ones, and stores which
 * packages are hidden.
 */
public class WhiteListDataInteractor implements AppListLoader {
    private static final String PREFS_NAME = "white_list";
    private static final String HIDDEN_KEY = "hidden_packages";

    @Override
    public void loadApps(AppListCallback callback) {
        Context context = SettingsApplication.getInstance();
        PackageManager pm = context.getPackageManager();
        // Only read here, so the returned set is used as it is; it is empty when nothing has been
        // stored yet.
        Set<String> hidden = prefs().getStringSet(HIDDEN_KEY, new HashSet<String>());
        List<AppInfo> unhidden = new ArrayList<>();
        List<AppInfo> black = new ArrayList<>();
        // Flags 0 asks only for the basic ApplicationInfo of each installed app; a label is loaded
        // for every app that passes the filter.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // System apps and this app itself are not listed.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || context.getPackageName().equals(info.packageName)) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.setPackageName(info.packageName);
            app.setAppName(info.loadLabel(pm).toString());
            if (hidden.contains(info.packageName)) {
                black.add(app);
            } else {
                unhidden.add(app);
            }
        }
        callback.onAppsLoaded(unhidden, black);
    }

    /**
     * Moves app from the list holding it to the other one, in place, and stores the hidden set.
     */
    @Override
    public void loadAppsWithSelection(AppListCallback callback, AppInfo app, List<AppInfo> unhidden, List<AppInfo> black) {
        // Copied because the set that getStringSet returns must not be modified; putStringSet
        // below stores the copy.
        Set<String> hidden = new HashSet<>(prefs().getStringSet(HIDDEN_KEY, new HashSet<String>()));
        // AppInfo does not override equals, so remove matches only the very same object. An app
        // built elsewhere with the same package name is found in neither list: the lists stay as
        // they are and the unchanged set is stored again.
        if (unhidden.remove(app)) {
            black.add(app);
            hidden.add(app.getPackageName());
        } else if (black.remove(app)) {
            unhidden.add(app);
            hidden.remove(app.getPackageName());
        }
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new set for the next loadApps.
        prefs().edit().putStringSet(HIDDEN_KEY, hidden).apply();
        callback.onAppsUpdated(unhidden, black);
    }

    private static SharedPreferences prefs() {
        return SettingsApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
