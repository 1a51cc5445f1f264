/*
 * Singleton that keeps one notice as JSON under a single key of its own preferences file:
 * requestNotice fetches it on a pooled thread and saves it, getNotice reads it back, and canShow
 * decides whether it may be shown. Each fetch overwrites what was stored, so callers pass the
 * stored notice as old to keep its show time.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.HttpResponseEntity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Fetches the server's notice and keeps the latest one in preferences.
 */
public class NoticeManager {
    private static final String PREFS = "notice";
    private static final String KEY = "notice";
    private static NoticeManager instance;

    /**
     * Retrofit service for the notice call; the uid goes in the JSON body and the token in the
     * Authorization header.
     */
    interface NoticeApi {
        @POST("/mbp/api/v1.0/GetNotice")
        Call<HttpResponseEntity<NoticeInfo>> call(@Body Map<String, String> request, @Header("Authorization") String token);
    }

    public static synchronized NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return SettingsApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored notice, or null when none was fetched yet.
     */
    public NoticeInfo getNotice(StorageKey key) {
        // Every StorageKey reads the same entry, since the file and key are fixed.
        String json = prefs().getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, NoticeInfo.class);
    }

    public void save(StorageKey key, NoticeInfo info) {
        // commit writes to disk before returning; requestNotice calls this from its pooled thread.
        prefs().edit().putString(KEY, new Gson().toJson(info)).commit();
    }

    /**
     * A notice with content that has not passed its end time.
     */
    public boolean canShow(NoticeInfo info) {
        if (info == null || TextUtils.isEmpty(info.getContent())) {
            return false;
        }
        try {
            // The end time is epoch milliseconds compared with the device clock; for example
            // end_time 1000 is long past, so such a notice is hidden.
            return TextUtils.isEmpty(info.getEnd_time())
                    || System.currentTimeMillis() < Long.parseLong(info.getEnd_time());
        } catch (NumberFormatException e) {
            // An end time that is not a number does not hide the notice.
            return true;
        }
    }

    /**
     * Fetches the server's notice on a pooled thread and stores it stamped with the request time;
     * the same notice as old keeps old's show time, so it is not shown twice on one day.
     */
    public void requestNotice(final StorageKey key, String uid, final String token, final NoticeInfo old) {
        // The body map is built on the caller's thread and only read afterwards by the pooled
        // task.
        final Map<String, String> request = new HashMap<>();
        request.put("uid", uid);
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<HttpResponseEntity<NoticeInfo>> response = new ApiClient()
                            .createService(NoticeApi.class).call(request, token).execute();
                    HttpResponseEntity<NoticeInfo> entity = response.body();
                    // Only a response whose head status code is 000000 and whose body is present
                    // is stored; anything else leaves the old notice in place.
                    if (entity == null || entity.getHead() == null
                            || !"000000".equals(entity.getHead().getStatuscode()) || entity.getBody() == null) {
                        return;
                    }
                    NoticeInfo info = entity.getBody();
                    // Stamped with the device clock at arrival, not with a time from the server.
                    info.setRequest_server_time(String.valueOf(System.currentTimeMillis()));
                    // TextUtils.equals treats two nulls as equal, so two notices both lacking a
                    // title or content also count as the same.
                    if (old != null && TextUtils.equals(old.getTitle(), info.getTitle())
                            && TextUtils.equals(old.getContent(), info.getContent())) {
                        info.setShow_time(old.getShow_time());
                    }
                    save(key, info);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
