/*
 * Reads and writes the app's persisted state through SettingProvider's tables: the user row, a VIP
 * cache keyed by godin id, auth tokens, the single activation row, usage events and groups. It
 * also reads launcher apps through LauncherAppManager and turns ad rows into AdInfo lists. Server
 * replies arrive with short keys, and toColumns renames them to column names before writing.
 * Several writers update first and insert only when nothing matched, so each key keeps at most one
 * row. Most per-user calls first resolve the signed-in godin id through getUserInfo.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.db.SettingProvider;
import com.godinsec.virtual.helper.proto.AdInfo;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The app's stored state (user, VIP status, activation, events, ads, groups, clones) read and
 * written through the ContentResolver on SettingProvider's tables.
 */
public class UserManager2 {
    /**
     * SignInClient and UserManager use these same URIs, so every class here writes one shared set
     * of tables.
     */
    public static final Uri USER_URI = Uri.withAppendedPath(SettingProvider.BASE_URI, "user");
    public static final Uri SYSTEM_MESSAGE_URI = Uri.withAppendedPath(SettingProvider.BASE_URI, "system_messages");
    public static final Uri UPDATE_MESSAGE_URI = Uri.withAppendedPath(SettingProvider.BASE_URI, "update_messages");
    static final Uri TOKEN_URI = Uri.withAppendedPath(SettingProvider.BASE_URI, "token");
    static final Uri VIP_URI = Uri.withAppendedPath(SettingProvider.BASE_URI, "vip");
    static final Uri ACTIVATION_URI = Uri.withAppendedPath(SettingProvider.BASE_URI, "activation");
    static final Uri EVENTS_URI = Uri.withAppendedPath(SettingProvider.BASE_URI, "events");
    public static final Uri GROUPS_URI = Uri.withAppendedPath(SettingProvider.BASE_URI, "groups");
    static final Uri OPEN_ADS_URI = Uri.withAppendedPath(SettingProvider.BASE_URI, "open_ads");
    static final Uri BANNER_ADS_URI = Uri.withAppendedPath(SettingProvider.BASE_URI, "banner_ads");
    static final Uri INTERACTIVE_ADS_URI = Uri.withAppendedPath(SettingProvider.BASE_URI, "interactive_ads");

    /** Clone packages com.wcleader_001 to _005: at most five can be made. */
    private static final int MAX_CLONES = 5;
    /** A VIP membership this many days or fewer from its end is warned of. */
    private static final int WARN_DAYS = 3;

    /**
     * Index-aligned with VIP_COLUMNS: short key i maps to column i, so both arrays must change
     * together.
     */
    private static final String[] VIP_SHORT_KEYS = {"a", "o", "m", "n", "p", "q"};
    private static final String[] VIP_COLUMNS = {"godin_id", "update_time", "remain_days", "valid_time", "update_code", "activate"};
    /**
     * Index-aligned with TOKEN_COLUMNS in the same way.
     */
    private static final String[] TOKEN_SHORT_KEYS = {"i", "k", "l"};
    private static final String[] TOKEN_COLUMNS = {"token", "expiration", "current_time"};

    /**
     * Created lazily under the class lock in getInstance; the object holds no other state.
     */
    private static UserManager2 instance;

    public static synchronized UserManager2 getInstance() {
        if (instance == null) {
            instance = new UserManager2();
        }
        return instance;
    }

    private ContentResolver resolver() {
        return SettingsApplication.getInstance().getContentResolver();
    }

    /**
     * A user is signed in while the user table holds a row with a godin id.
     */
    public static boolean isLoggedIn(Context context) {
        // The selection excludes rows with a null or empty godin id, so a row holding only a
        // number does not count.
        Cursor cursor = context.getContentResolver().query(USER_URI, new String[]{"godin_id"},
                "godin_id IS NOT NULL AND godin_id != ''", null, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The signed-in user, or null when there is none.
     */
    public UserInfo getUserInfo() {
        // Only the first user row is read; SignInClient keeps the table to one row.
        Cursor cursor = resolver().query(USER_URI, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserInfo userInfo = new UserInfo();
            // Columns are looked up by name on each read, so their order in the table does not
            // matter.
            userInfo.setToken(string(cursor, "token"));
            userInfo.setGodin_id(string(cursor, "godin_id"));
            userInfo.setNumber(string(cursor, "number"));
            userInfo.setPassword(string(cursor, "password"));
            userInfo.setNickname(string(cursor, "nickname"));
            userInfo.setRemain_days(cursor.getInt(cursor.getColumnIndex("remain_days")));
            userInfo.setValid_time(string(cursor, "valid_time"));
            userInfo.setPhoto_url(string(cursor, "photo_url"));
            return userInfo;
        } finally {
            cursor.close();
        }
    }

    public String getGodinId() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.getGodin_id();
    }

    /**
     * Stores a token reply under its short keys (i token, k expiration, l current_time).
     */
    public void saveToken(ContentValues values) {
        // Always inserts a new row; in this class only clearLoginState empties the token table.
        // Example: {i: "t1", k: "e1"} is stored as {token: "t1", expiration: "e1"}.
        resolver().insert(TOKEN_URI, toColumns(values, TOKEN_SHORT_KEYS, TOKEN_COLUMNS));
    }

    /**
     * Writes VIP status columns (godin_id, update_time, remain_days, ...) into the row of the user
     * with that godin id.
     */
    public void saveVipStatus(ContentValues values) {
        // Update only: when no user row has that godin id, nothing is written. The keys here are
        // full column names, unlike in updateVipStatus.
        resolver().update(USER_URI, values, "godin_id=?", new String[]{values.getAsString("godin_id")});
    }

    /**
     * Writes the VIP cache from its short keys (a godin_id, o update_time, m remain_days,
     * n valid_time, p update_code, q activate); a godin id seen for the first time gets a row.
     */
    public void updateVipStatus(ContentValues values) {
        ContentValues row = toColumns(values, VIP_SHORT_KEYS, VIP_COLUMNS);
        String[] args = {row.getAsString("godin_id")};
        // update returns the number of matched rows; 0 means the id is new, so the row is inserted
        // instead, keeping one cache row per godin id.
        if (resolver().update(VIP_URI, row, "godin_id=?", args) == 0) {
            resolver().insert(VIP_URI, row);
        }
    }

    /**
     * Sets the signed-in user's VIP refresh flag: "1" asks the daily VIP sync to run again, "0"
     * marks it done.
     */
    public void updateVipCache(String refresh, StorageKey key) {
        // With no signed-in user, nothing is written.
        String godinId = getGodinId();
        if (godinId == null) {
            return;
        }
        ContentValues row = new ContentValues();
        row.put("refresh", refresh);
        // Only an existing VIP cache row is changed; when there is none, the flag is not stored
        // and shouldRefreshVip stays false.
        resolver().update(VIP_URI, row, "godin_id=?", new String[]{godinId});
    }

    /**
     * Asks for a VIP sync on the next daily check (called while VIP days remain).
     */
    public void refreshVip() {
        updateVipCache("1", null);
    }

    /**
     * True only when the signed-in user has a VIP cache row whose refresh column is "1"; a missing
     * user, row or flag gives false.
     */
    public boolean shouldRefreshVip(StorageKey key) {
        String godinId = getGodinId();
        if (godinId == null) {
            return false;
        }
        Cursor cursor = resolver().query(VIP_URI, new String[]{"refresh"}, "godin_id=?",
                new String[]{godinId}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && "1".equals(cursor.getString(0));
        } finally {
            cursor.close();
        }
    }

    /**
     * The cached VIP status of a godin id, or null when none is stored.
     */
    public VipInfoBean getVipInfo(String godinId) {
        // A null id returns null without querying.
        if (godinId == null) {
            return null;
        }
        Cursor cursor = resolver().query(VIP_URI, null, "godin_id=?", new String[]{godinId}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            VipInfoBean bean = new VipInfoBean();
            // Only remain_days, valid_time and update_code are copied from the cache row.
            bean.setRemain_days(cursor.getInt(cursor.getColumnIndex("remain_days")));
            bean.setValid_time(string(cursor, "valid_time"));
            bean.setUpdate_code(cursor.getInt(cursor.getColumnIndex("update_code")));
            return bean;
        } finally {
            cursor.close();
        }
    }

    /**
     * True when the signed-in user's VIP ends within WARN_DAYS days; the launcher is then sent
     * AppEvent 13 with the VIP status, which shows the expiry warning.
     */
    public boolean shouldWarnVip() {
        UserInfo userInfo = getUserInfo();
        // Warns only for 1 to WARN_DAYS remaining days with a valid_time set: remain_days 3 warns,
        // while 4 or 0 does not.
        if (userInfo == null || userInfo.getRemain_days() <= 0 || userInfo.getRemain_days() > WARN_DAYS
                || TextUtils.isEmpty(userInfo.getValid_time())) {
            return false;
        }
        VipInfoBean bean = new VipInfoBean();
        bean.setRemain_days(userInfo.getRemain_days());
        bean.setValid_time(userInfo.getValid_time());
        AppEvent event = new AppEvent();
        event.setAction(13);
        event.setObj(bean);
        // Posting is a side effect of the check itself, so every call that returns true sends the
        // event again.
        EventBusManager.getInstance().post(event);
        return true;
    }

    /**
     * Drops the signed-in user's token; the user stays stored so the token can be fetched again.
     */
    public void clearLoginState() {
        ContentValues values = new ContentValues();
        values.putNull("token");
        values.putNull("expiration");
        values.putNull("current_time");
        // A null selection updates every user row, so the token is cleared whichever user is
        // stored.
        resolver().update(USER_URI, values, null, null);
        // Every stored token reply is removed as well.
        resolver().delete(TOKEN_URI, null, null);
    }

    /**
     * Fetches a new token with the stored number and password; the reply is stored by
     * NetProtocolService.
     */
    public void refreshToken() {
        // Asynchronous; the callbacks only log, so callers learn nothing of the outcome here.
        NetProtocolService.fetchAuthToken(new NetProtocolService.AuthCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError2(AuthException error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Free VIP by sign-in is offered while the user's VIP status says activate == 1.
     */
    public boolean isAttendanceEnabled() {
        // Reads activate from the first user row; no row, or a value other than 1, gives false.
        Cursor cursor = resolver().query(USER_URI, new String[]{"activate"}, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Query string for the sign-in page: the user's godin id and token.
     */
    public String getQueryParams() {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            // Returns an empty string rather than null, so callers can append the result to a URL
            // as is.
            return "";
        }
        try {
            // A missing godin id or token becomes an empty value: a user with neither gives
            // ?godin_id=&token=.
            return "?godin_id=" + URLEncoder.encode(nonNull(userInfo.getGodin_id()), "UTF-8")
                    + "&token=" + URLEncoder.encode(nonNull(userInfo.getToken()), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            return "";
        }
    }

    public void setActiveTime(long time) {
        ContentValues values = new ContentValues();
        values.put("active_time", time);
        saveActivation(values);
    }

    public void setImei(String imei) {
        ContentValues values = new ContentValues();
        values.put("imei", imei);
        saveActivation(values);
    }

    /**
     * Writes the device's single activation row.
     */
    void saveActivation(ContentValues values) {
        // A null selection updates every activation row, and inserting only when none exists keeps
        // the table to one row. Each setter writes only its own column, so active_time and imei
        // can be set separately.
        if (resolver().update(ACTIVATION_URI, values, null, null) == 0) {
            resolver().insert(ACTIVATION_URI, values);
        }
    }

    public void saveEvent(ContentValues values) {
        resolver().insert(EVENTS_URI, values);
    }

    /**
     * Stores a QQ group, replacing the one with the same group_key.
     */
    public void saveGroup(ContentValues values) {
        String[] args = {values.getAsString("group_key")};
        // Uses the same update-then-insert scheme as the VIP cache, keyed by group_key, so each
        // group has one row.
        if (resolver().update(GROUPS_URI, values, "group_key=?", args) == 0) {
            resolver().insert(GROUPS_URI, values);
        }
    }

    public ArrayList<LauncherApp> getLauncherApps() {
        // A null selection returns every stored app, whatever its status.
        return LauncherAppManager.getInstance().query(null, null);
    }

    /**
     * Stored apps of one status ("0" offered apps, "1" placeholder slots and links, "2" clones),
     * of one package when pck is given.
     */
    public ArrayList<LauncherApp> getApps(String status, String pck) {
        // A null pck filters by status only.
        if (pck == null) {
            return LauncherAppManager.getInstance().query("status=?", new String[]{status});
        }
        return LauncherAppManager.getInstance().query("status=? AND pck=?", new String[]{status, pck});
    }

    /**
     * Free clone slots, "-1" when all five are made.
     */
    public String getMakeQuota() {
        // Example: three clones give "2", while five or more give "-1", never zero or a negative
        // count.
        int left = MAX_CLONES - getApps("2", null).size();
        return left > 0 ? String.valueOf(left) : "-1";
    }

    /**
     * The number the next clone is named with: clones made so far plus one.
     */
    public String getNextCloneNumber() {
        // Counts clones instead of checking their numbers: two clones give "3".
        return String.valueOf(getApps("2", null).size() + 1);
    }

    /**
     * The first clone number (1 to 5) no made clone uses: the channel of the clone being made.
     */
    public String getFreeCloneNumber() {
        ArrayList<LauncherApp> clones = getApps("2", null);
        // Checks 1 to MAX_CLONES in order and returns the lowest unused number: clones numbered 1
        // and 3 give "2", and all five in use give "-1".
        for (int i = 1; i <= MAX_CLONES; i++) {
            boolean used = false;
            for (LauncherApp app : clones) {
                if (String.valueOf(i).equals(app.getNumber())) {
                    used = true;
                }
            }
            if (!used) {
                return String.valueOf(i);
            }
        }
        return "-1";
    }

    /**
     * Stored open-screen ads of one source (0 own ad, 1 GDT splash, 2 GDT native), as AdCache
     * picks them: display_number is the show limit (0 = shown without limit), sort the weight.
     */
    public ArrayList<AdInfo> getOpenAds(int source) {
        ArrayList<AdInfo> ads = new ArrayList<>();
        // Returns an empty list, never null, when the query yields no cursor.
        Cursor cursor = resolver().query(OPEN_ADS_URI, null, "source=?", new String[]{String.valueOf(source)}, null);
        if (cursor == null) {
            return ads;
        }
        try {
            while (cursor.moveToNext()) {
                // The third AdInfo argument is 1 for a positive display_number and 0 for 0.
                int limit = cursor.getInt(cursor.getColumnIndex("display_number"));
                // The source is passed on as the same string the query filtered by.
                ads.add(new AdInfo(cursor.getInt(cursor.getColumnIndex("ad_id")), limit, limit > 0 ? 1 : 0,
                        cursor.getInt(cursor.getColumnIndex("sort")), String.valueOf(source),
                        cursor.getInt(cursor.getColumnIndex("skip_time"))));
            }
        } finally {
            cursor.close();
        }
        return ads;
    }

    /**
     * Stored banners of one position. Carousel banners make one ad with a slide each; every other
     * banner is an ad of its own. The image is the downloaded icon where there is one.
     */
    public ArrayList<AdInfo> getBannerAds(int position) {
        ArrayList<AdInfo> ads = new ArrayList<>();
        Cursor cursor = resolver().query(BANNER_ADS_URI, null, "position=?", new String[]{String.valueOf(position)}, null);
        if (cursor == null) {
            return ads;
        }
        // Carousel rows collect into these parallel lists, which become a single AdInfo after the
        // loop.
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> links = new ArrayList<>();
        int limit = 0;
        int source = 0;
        int interval = 0;
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ad_id"));
                int displayNumber = cursor.getInt(cursor.getColumnIndex("display_number"));
                String image = string(cursor, "icon_path");
                // Prefers the downloaded icon_path and falls back to the icon column when it is
                // null or empty.
                if (TextUtils.isEmpty(image)) {
                    image = string(cursor, "icon");
                }
                String link = string(cursor, "icon_desk_link");
                if (cursor.getInt(cursor.getColumnIndex("carousel")) == 1) {
                    ids.add(id);
                    images.add(image);
                    links.add(link);
                    // limit, source and interval are overwritten by each carousel row, so the last
                    // row read sets them for the whole carousel.
                    limit = displayNumber;
                    source = cursor.getInt(cursor.getColumnIndex("source"));
                    interval = cursor.getInt(cursor.getColumnIndex("carousel_interval"));
                } else {
                    // A single banner becomes an AdInfo with one id, one image and one link, added
                    // in cursor order.
                    ads.add(new AdInfo(id, new int[]{id}, displayNumber, displayNumber > 0 ? 1 : 0,
                            cursor.getInt(cursor.getColumnIndex("source")), new String[]{image},
                            new String[]{link}, cursor.getInt(cursor.getColumnIndex("carousel_interval"))));
                }
            }
        } finally {
            cursor.close();
        }
        if (ids.size() > 0) {
            int[] adIds = new int[ids.size()];
            for (int i = 0; i < adIds.length; i++) {
                adIds[i] = ids.get(i);
            }
            // The carousel goes after all single banners and takes its first slide's id. Example:
            // rows A (carousel), B (single) and C (carousel) give [B, a carousel of A and C with
            // id A].
            ads.add(new AdInfo(adIds[0], adIds, limit, limit > 0 ? 1 : 0, source,
                    images.toArray(new String[0]), links.toArray(new String[0]), interval));
        }
        return ads;
    }

    /**
     * Copies values from their short keys to the column names at the same index.
     */
    static ContentValues toColumns(ContentValues values, String[] keys, String[] columns) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < keys.length; i++) {
            // Keys absent from values are skipped, so an update leaves those columns untouched; a
            // key present with a null value writes SQL NULL.
            if (values.containsKey(keys[i])) {
                Object value = values.get(keys[i]);
                if (value == null) {
                    row.putNull(columns[i]);
                } else {
                    // Every non-null value is stored in its string form: remain_days 5 becomes
                    // "5".
                    row.put(columns[i], value.toString());
                }
            }
        }
        return row;
    }

    static String string(Cursor cursor, String column) {
        // The column must exist in the cursor; otherwise getColumnIndex gives -1 and the read
        // fails.
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private static String nonNull(String s) {
        // Keeps getQueryParams from handing null to URLEncoder.encode.
        return s == null ? "" : s;
    }
}
