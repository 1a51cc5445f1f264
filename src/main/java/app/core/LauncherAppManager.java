/*
 * Data layer over the launcher_apps content URI: writes go through the application's
 * ContentResolver with pck as the usual key, and query maps each cursor row into a LauncherApp
 * using UserManager2.string. getUpdateInfo reads the newest row of UserManager2's update-message
 * table. Lookups by pck or number take the first row by _id when several match.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.bean.UMengVersionUpdataInfo;
import com.evmenia.vssq.db.SettingProvider;

import java.util.ArrayList;

/**
 * The launcher's stored apps (clones, placeholder slots, offered apps) in SettingProvider's
 * launcher_apps table; every write notifies observers of CONTENT_URI.
 */
public class LauncherAppManager {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(SettingProvider.BASE_URI, "launcher_apps");

    private static LauncherAppManager instance;

    /**
     * Created lazily under the class lock, so all callers share one instance.
     */
    public static synchronized LauncherAppManager getInstance() {
        if (instance == null) {
            instance = new LauncherAppManager();
        }
        return instance;
    }

    /**
     * Fetched from the application on every call, so the manager keeps no context of its own.
     */
    private ContentResolver resolver() {
        return SettingsApplication.getInstance().getContentResolver();
    }

    public void insertApp(LauncherApp app) {
        // Every field of app is written, null values included.
        ContentValues values = new ContentValues();
        values.put("pck", app.getPck());
        values.put("name", app.getName());
        values.put("status", app.getStatus());
        values.put("number", app.getNumber());
        values.put("verson", app.getVerson());
        values.put("local_path", app.getLocal_path());
        values.put("app_link", app.getApp_link());
        values.put("hidden_message", app.getHidden_message());
        resolver().insert(CONTENT_URI, values);
    }

    public void deleteApp(String pck) {
        // Removes every row stored for the package.
        resolver().delete(CONTENT_URI, "pck=?", new String[]{pck});
    }

    public void updateNumber(String pck, String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        resolver().update(CONTENT_URI, values, "pck=?", new String[]{pck});
    }

    /**
     * Stores the app's version for its package.
     */
    public void updateVersion(LauncherApp app) {
        ContentValues values = new ContentValues();
        values.put("verson", app.getVerson());
        resolver().update(CONTENT_URI, values, "pck=?", new String[]{app.getPck()});
    }

    /**
     * A muted clone has hidden_message "1".
     */
    public boolean isHidden(String pck) {
        // With no row for the package the app counts as not hidden.
        ArrayList<LauncherApp> apps = query("pck=?", new String[]{pck});
        return apps.size() > 0 && "1".equals(apps.get(0).getHidden_message());
    }

    public void setHidden(String pck, boolean hidden) {
        ContentValues values = new ContentValues();
        // "2" marks not hidden; isHidden treats anything but "1", null included, as not hidden.
        values.put("hidden_message", hidden ? "1" : "2");
        resolver().update(CONTENT_URI, values, "pck=?", new String[]{pck});
    }

    public LauncherApp getAppByNumber(String number) {
        ArrayList<LauncherApp> apps = query("number=?", new String[]{number});
        // Null when no row has that number.
        return apps.size() > 0 ? apps.get(0) : null;
    }

    /**
     * The newest app update announced by push: state 0 while its version is not the running
     * one, 1 once it is; null when none was announced.
     */
    public UMengVersionUpdataInfo getUpdateInfo() {
        // Sorted by _id descending so moveToFirst lands on the newest announcement.
        Cursor cursor = resolver().query(UserManager2.UPDATE_MESSAGE_URI, null, null, null, "_id DESC");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UMengVersionUpdataInfo info = new UMengVersionUpdataInfo();
            String version = UserManager2.string(cursor, "new_version_name");
            // For example a stored version "2.1" with running version "2.1" gives state 1; a null
            // stored version gives 0.
            info.setState(version != null && version.equals(SettingsApplication.getInstance().getVersionName()) ? 1 : 0);
            info.setDownloadUrl(UserManager2.string(cursor, "download_url"));
            return info;
        } finally {
            // The finally block closes the cursor on both the empty and the found path.
            cursor.close();
        }
    }

    /**
     * Stored apps matching the selection (all when null), in the order they were stored.
     */
    ArrayList<LauncherApp> query(String selection, String[] args) {
        ArrayList<LauncherApp> apps = new ArrayList<>();
        Cursor cursor = resolver().query(CONTENT_URI, null, selection, args, "_id");
        if (cursor == null) {
            // A null cursor from the resolver gives an empty list rather than null, so callers can
            // test size.
            return apps;
        }
        try {
            while (cursor.moveToNext()) {
                LauncherApp app = new LauncherApp();
                app.setPck(UserManager2.string(cursor, "pck"));
                app.setName(UserManager2.string(cursor, "name"));
                app.setStatus(UserManager2.string(cursor, "status"));
                app.setNumber(UserManager2.string(cursor, "number"));
                app.setVerson(UserManager2.string(cursor, "verson"));
                app.setLocal_path(UserManager2.string(cursor, "local_path"));
                app.setApp_link(UserManager2.string(cursor, "app_link"));
                app.setHidden_message(UserManager2.string(cursor, "hidden_message"));
                apps.add(app);
            }
        } finally {
            cursor.close();
        }
        return apps;
    }
}
