/*
 * Answers login, VIP, sync and mute questions from SettingProvider through one lazily acquired
 * ContentProviderClient, and reads and writes the event and ad tables through the plain
 * ContentResolver. The client is created on first use and kept until unbind or refresh releases
 * it, so all state readers share it. The table methods never touch the client and do not throw
 * RemoteException. The user-row readers all go through user(), which copies the first row into
 * ContentValues.
 */
package app.core;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SettingProvider;

/**
 * Login, VIP and mute state read through a ContentProviderClient bound to SettingProvider (whose
 * calls may throw RemoteException), plus the event and ad tables, written through the
 * ContentResolver into the same tables UserManager2 reads.
 */
public class UserManager {
    private static UserManager instance;

    /**
     * Shared by every state reader and guarded by this object's monitor in client() and unbind().
     */
    private ContentProviderClient client;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Creates the client on first use and returns that same client until unbind clears it.
     */
    private synchronized ContentProviderClient client() {
        if (client == null) {
            client = SettingsApplication.getInstance().getContentResolver()
                    .acquireContentProviderClient(SettingProvider.AUTHORITY);
        }
        return client;
    }

    /**
     * The signed-in user's columns, or null when no user is stored.
     */
    private ContentValues user() throws RemoteException {
        // Reads the whole user table, but only the first row is used.
        Cursor cursor = client().query(UserManager2.USER_URI, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            // Copying the row lets the cursor be closed in finally while the values stay usable.
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        } finally {
            cursor.close();
        }
    }

    public boolean isLoggedIn() throws RemoteException {
        ContentValues user = user();
        // A stored row without a godin id counts as signed out, which matches
        // UserManager2.isLoggedIn.
        return user != null && !TextUtils.isEmpty(user.getAsString("godin_id"));
    }

    /**
     * VIP while the status the server last replied holds remain_days above zero and a valid_time.
     */
    public boolean isVip() throws RemoteException {
        ContentValues user = user();
        // An empty valid_time makes the user non-VIP even when remain_days is positive. Example:
        // remain_days 5 with valid_time set gives true, and remain_days 0 gives false.
        if (user == null || TextUtils.isEmpty(user.getAsString("valid_time"))) {
            return false;
        }
        Integer remainDays = user.getAsInteger("remain_days");
        return remainDays != null && remainDays > 0;
    }

    /**
     * VIP members skip the splash's in-app message.
     */
    public boolean isEnabled() throws RemoteException {
        return isVip();
    }

    /**
     * A signed-in user whose VIP status was not synced successfully today.
     */
    public boolean needsSync() throws RemoteException {
        ContentValues user = user();
        if (user == null || TextUtils.isEmpty(user.getAsString("godin_id"))) {
            return false;
        }
        Integer updateCode = user.getAsInteger("update_code");
        Long updateTime = user.getAsLong("update_time");
        // Example: update_code 1 with an update_time from today means no sync is needed;
        // update_code 1 from yesterday, or any other code, asks for one. isToday reads update_time
        // as epoch milliseconds.
        return updateCode == null || updateCode != 1 || updateTime == null || !DateUtils.isToday(updateTime);
    }

    /**
     * Push notifications stay silent while every made clone is muted.
     */
    public boolean isSilentMode() throws RemoteException {
        // Only rows with status 2, the clones, are checked, and only their hidden_message column
        // is read.
        Cursor cursor = client().query(LauncherAppManager.CONTENT_URI, new String[]{"hidden_message"},
                "status=?", new String[]{"2"}, null);
        if (cursor == null) {
            return false;
        }
        try {
            // Having no clones counts as not silent, so the loop below can never return true for
            // an empty set.
            if (cursor.getCount() == 0) {
                return false;
            }
            while (cursor.moveToNext()) {
                // One clone whose flag is not "1", null included, ends the check. Clones flagged 1
                // and 0 give false; clones flagged 1 and 1 give true.
                if (!"1".equals(cursor.getString(0))) {
                    return false;
                }
            }
            return true;
        } finally {
            cursor.close();
        }
    }

    /**
     * Binds afresh to the store, so later reads see its current state.
     */
    public void refresh() throws RemoteException {
        // Releasing first forces client() to acquire a new client instead of returning the cached
        // one.
        unbind();
        client();
    }

    /**
     * Lets the store go; the next call binds again.
     */
    public synchronized void unbind() throws RemoteException {
        if (client != null) {
            // Clearing the field after release stops a released client from being reused.
            client.release();
            client = null;
        }
    }

    /**
     * Recorded usage events, oldest first.
     */
    public Cursor getStatisticsCursor() {
        // Sorting by _id gives insertion order; the caller must close the returned cursor.
        return resolver().query(UserManager2.EVENTS_URI, null, null, null, "_id");
    }

    /**
     * Deletes the events up to and including the newest one with that serial number.
     */
    public void deleteStatistics(int lastSerial) {
        // Example: for events with _id 1 to 5 where _id 3 carries serial 7, deleteStatistics(7)
        // removes 1, 2 and 3. When no row has the serial, MAX gives NULL, the comparison matches
        // nothing and no row is deleted.
        resolver().delete(UserManager2.EVENTS_URI,
                "_id <= (SELECT MAX(_id) FROM events WHERE serial_number = ?)",
                new String[]{String.valueOf(lastSerial)});
    }

    /**
     * Returns every open-screen ad row unfiltered; the caller must close the cursor.
     */
    public Cursor queryOpenAds() {
        return resolver().query(UserManager2.OPEN_ADS_URI, null, null, null, null);
    }

    public Cursor queryBannerAds() {
        return resolver().query(UserManager2.BANNER_ADS_URI, null, null, null, null);
    }

    public Cursor queryInteractiveAds() {
        return resolver().query(UserManager2.INTERACTIVE_ADS_URI, null, null, null, null);
    }

    /**
     * Deletes every row in the table, not just one ad.
     */
    public void clearOpenAds() {
        resolver().delete(UserManager2.OPEN_ADS_URI, null, null);
    }

    public void clearBannerAds() {
        resolver().delete(UserManager2.BANNER_ADS_URI, null, null);
    }

    public void clearInteractiveAds() {
        resolver().delete(UserManager2.INTERACTIVE_ADS_URI, null, null);
    }

    public void insertOpenAd(ContentValues values) {
        resolver().insert(UserManager2.OPEN_ADS_URI, values);
    }

    public void insertBannerAd(ContentValues values) {
        resolver().insert(UserManager2.BANNER_ADS_URI, values);
    }

    public void insertInteractiveAd(ContentValues values) {
        resolver().insert(UserManager2.INTERACTIVE_ADS_URI, values);
    }

    public void updateOpenAdIconPath(ContentValues values, int adId) {
        updateIconPath(UserManager2.OPEN_ADS_URI, values, adId);
    }

    public void updateBannerAdIconPath(ContentValues values, int adId) {
        updateIconPath(UserManager2.BANNER_ADS_URI, values, adId);
    }

    private void updateIconPath(Uri uri, ContentValues values, int adId) {
        // Only rows whose ad_id column matches are changed; if none match, nothing is inserted.
        resolver().update(uri, values, "ad_id=?", new String[]{String.valueOf(adId)});
    }

    /**
     * A fresh lookup on each call, independent of the bound client, so these calls keep working
     * after unbind.
     */
    private ContentResolver resolver() {
        return SettingsApplication.getInstance().getContentResolver();
    }
}
