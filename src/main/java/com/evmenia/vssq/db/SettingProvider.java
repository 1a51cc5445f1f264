/*
 * ContentProvider over one SQLite file. The first path segment of each uri picks the table, and
 * query, insert, update and delete pass their arguments straight to that table. The helper creates
 * every table in TABLES when the file is first made. Every write calls notifyChange on the uri it
 * was given, and query registers that uri on its cursor, so observers of a table learn of each
 * write. Inserts into user, token and activation first empty that table.
 */
package com.evmenia.vssq.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's store: one SQLite table per kind of data, addressed as content://AUTHORITY/table.
 * Columns are named as the code that writes them names them.
 */
public class SettingProvider extends ContentProvider {
    /**
     * Forms BASE_URI and the MIME types that getType returns.
     */
    public static final String AUTHORITY = "com.wcleader.settings";
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
    /** Ad icons (icon_link, jump_link, position, icon_path); both names address the same table. */
    public static final Uri ADS_ICON_URI = Uri.withAppendedPath(BASE_URI, "ads_icon");
    /**
     * The same Uri object as ADS_ICON_URI, so observers registered on either name see the same
     * notifications.
     */
    public static final Uri CONTENT_URI = ADS_ICON_URI;

    /**
     * Run in this order only when the database file is first created. Existing files pick up a
     * change here only through onUpgrade with a higher version number.
     */
    private static final String[] TABLES = {
            // the signed-in user, at most one row
            "CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, password TEXT,"
                    + " godin_id TEXT, nickname TEXT, photo_url TEXT, token TEXT, expiration TEXT,"
                    + " current_time TEXT, update_time INTEGER, remain_days INTEGER, valid_time TEXT,"
                    + " update_code INTEGER, activate INTEGER)",
            "CREATE TABLE token (_id INTEGER PRIMARY KEY AUTOINCREMENT, token TEXT, expiration TEXT,"
                    + " current_time TEXT)",
            // VIP status per godin id; refresh is "1" while a VIP sync is asked for
            "CREATE TABLE vip (_id INTEGER PRIMARY KEY AUTOINCREMENT, godin_id TEXT, update_time INTEGER,"
                    + " remain_days INTEGER, valid_time TEXT, update_code INTEGER, activate INTEGER,"
                    + " refresh TEXT)",
            "CREATE TABLE activation (_id INTEGER PRIMARY KEY AUTOINCREMENT, active_time INTEGER, imei TEXT)",
            "CREATE TABLE open_ads (_id INTEGER PRIMARY KEY AUTOINCREMENT, ad_id INTEGER,"
                    + " display_number INTEGER, end_time TEXT, icon TEXT, app_link TEXT, name TEXT,"
                    + " ad_number TEXT, position INTEGER, skip_time INTEGER, skip_count INTEGER,"
                    + " source INTEGER, start_time TEXT, sort INTEGER, refresh_time TEXT,"
                    + " refresh_count INTEGER, icon_path TEXT)",
            "CREATE TABLE banner_ads (_id INTEGER PRIMARY KEY AUTOINCREMENT, ad_id INTEGER, carousel INTEGER,"
                    + " carousel_interval INTEGER, display_number INTEGER, end_time TEXT, icon TEXT,"
                    + " icon_desk_link TEXT, name TEXT, ad_number TEXT, position INTEGER, source INTEGER,"
                    + " start_time TEXT, refresh_time TEXT, refresh_count INTEGER, icon_path TEXT)",
            "CREATE TABLE interactive_ads (_id INTEGER PRIMARY KEY AUTOINCREMENT, ad_id INTEGER, icon TEXT,"
                    + " name TEXT, position INTEGER, source INTEGER, third_link TEXT, refresh_time TEXT,"
                    + " refresh_count INTEGER, icon_path TEXT)",
            "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, serial_number INTEGER,"
                    + " package_name TEXT, pagename TEXT, starttime TEXT, endtime TEXT)",
            "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_key TEXT, group_number TEXT,"
                    + " type TEXT)",
            "CREATE TABLE ads_icon (_id INTEGER PRIMARY KEY AUTOINCREMENT, icon_link TEXT, jump_link TEXT,"
                    + " position TEXT, icon_path TEXT)",
            "CREATE TABLE system_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, text TEXT,"
                    + " custom TEXT, url TEXT, openedActivity TEXT, key1 TEXT, key2 TEXT, key3 TEXT,"
                    + " value1 TEXT, value2 TEXT, value3 TEXT, time TEXT, type TEXT, unRead TEXT)",
            "CREATE TABLE update_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                    + " new_version_name TEXT, update_message TEXT, download_url TEXT)",
            "CREATE TABLE launcher_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, pck TEXT, name TEXT,"
                    + " status TEXT, number TEXT, verson TEXT, local_path TEXT, app_link TEXT,"
                    + " hidden_message TEXT)"
    };

    /**
     * Made in onCreate; the database itself opens on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "settings.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : TABLES) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Returning true reports the provider as loaded; nothing has touched the disk yet.
        return true;
    }

    /**
     * The table a uri names: its first path segment.
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
        // Lets a later notifyChange on this uri reach the observers of the returned cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        // user, token and activation hold one row each: a new row replaces the old one.
        if ("user".equals(table) || "token".equals(table) || "activation".equals(table)) {
            // The delete and insert are separate statements with no transaction, so a failed
            // insert leaves the table empty.
            db.delete(table, null, null);
        }
        long id = db.insert(table, null, values);
        // Observers are notified even when the insert failed.
        notifyChange(uri);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Notification follows even when no row matched and the count is 0.
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table.
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Example: the vip uri gives vnd.android.cursor.dir/com.wcleader.settings.vip; every table
        // is reported as a directory type.
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + table(uri);
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        // A null observer means every registered observer of the uri is told, including the one
        // that made the change.
        context.getContentResolver().notifyChange(uri, null);
    }
}
