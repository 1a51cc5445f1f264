/*
 * Application subclass that exposes itself through a static instance set in onCreate, so code
 * without a Context reaches it by getInstance. It answers device and app facts from Build,
 * TelephonyManager and DeviceInfo, and the signed-in user's token and id from UserManager2. It
 * also keeps the queue of clones for frame updates: setUpdateApps fills it, loadUpdateApps
 * refreshes it from LauncherAppManager, getCurrentApp reads its head and nextUpdateApp advances
 * it. The updating flag is only stored and read here.
 */
package com.evmenia.vssq;

import app.core.DeviceInfo;
import app.core.LauncherAppManager;
import app.core.PushManager;
import app.core.UserManager2;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.bean.UserInfo;

import java.util.LinkedList;

/**
 * The application: device and app facts for the requests, and the list of clones waiting for a
 * frame update.
 */
public class SettingsApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance returns null before that.
     */
    private static SettingsApplication instance;

    private String imei;
    private boolean updating;
    /**
     * Clones matched by the last frame-update check; the head is the one being updated.
     */
    private LinkedList<LauncherApp> updateApps = new LinkedList<LauncherApp>();

    public static SettingsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // PushManager takes its context from getInstance, so it is created only after instance
        // is set.
        PushManager.getInstance();
    }

    /**
     * Read once and kept; null while the telephony service or the phone-state permission is
     * missing, so a later call reads again.
     */
    public String getImei() {
        // isEmpty also treats an empty string as unread, so an empty answer from the service is
        // read again on the next call.
        if (TextUtils.isEmpty(imei)) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if (telephonyManager == null) {
                    imei = null;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            } catch (SecurityException e) {
                imei = null;
            }
        }
        return imei;
    }

    public String getVersionName() {
        return DeviceInfo.getVersionName(this);
    }

    /**
     * The version name, as the requests send it in app_version.
     */
    public String getAppVersion() {
        return getVersionName();
    }

    public int getVersionCode() {
        return DeviceInfo.getVersionCode(this);
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceFactory() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The signed-in user's token, null without a user.
     */
    public String getToken() {
        UserInfo userInfo = UserManager2.getInstance().getUserInfo();
        return userInfo == null ? null : userInfo.getToken();
    }

    /**
     * The signed-in user's godin id, null without a user.
     */
    public String getUid() {
        UserInfo userInfo = UserManager2.getInstance().getUserInfo();
        return userInfo == null ? null : userInfo.getGodin_id();
    }

    /**
     * This app's type in the VIP remain file; the code names no other value.
     */
    public int getAppType() {
        return 1;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * The list is kept as given, so later changes the caller makes to it show up here.
     */
    public void setUpdateApps(LinkedList<LauncherApp> apps) {
        updateApps = apps;
    }

    /**
     * Returns the live queue, so polling it changes what getCurrentApp and nextUpdateApp see.
     */
    public LinkedList<LauncherApp> getUpdateApps() {
        return updateApps;
    }

    /**
     * Re-reads each waiting clone from the store, dropping those no longer stored.
     */
    public void loadUpdateApps() {
        // Example: a queue [A, B, C] whose B number is no longer stored becomes [A', C'], the
        // stored objects in the old order. A new list replaces the old one instead of editing the
        // list being iterated.
        LinkedList<LauncherApp> apps = new LinkedList<LauncherApp>();
        for (LauncherApp app : updateApps) {
            LauncherApp stored = LauncherAppManager.getInstance().getAppByNumber(app.getNumber());
            if (stored != null) {
                apps.add(stored);
            }
        }
        updateApps = apps;
    }

    /**
     * The clone being updated, null when none waits.
     */
    public LauncherApp getCurrentApp() {
        // peek returns null on an empty list rather than throwing.
        return updateApps.peek();
    }

    /**
     * Drops the clone just updated and returns the next one, null when none is left.
     */
    public LauncherApp nextUpdateApp() {
        // Example: [A, B] drops A and returns B; the next call drops B and returns null, and
        // further calls keep returning null.
        updateApps.poll();
        return updateApps.peek();
    }
}
