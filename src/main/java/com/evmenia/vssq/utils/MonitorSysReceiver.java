/*
 * Receives package broadcasts and splits them by package name. Names with the clone prefix post an
 * AppEvent to the event bus when the package is added or truly removed. Any other package that is
 * truly removed is recorded through report. A removal that is part of a replacement is ignored in
 * both cases. report is static, so other code can record package events in the same format.
 */
package com.evmenia.vssq.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.EventBusManager;
import app.core.StatisticsRecorder;

import com.evmenia.vssq.bean.AppEvent;

/**
 * Tells the main screen of a clone added, replaced (action 2) or removed (action 6), and reports
 * the removal of any other package as a statistics event.
 */
public class MonitorSysReceiver extends BroadcastReceiver {

    public enum EventType {
        REMOVED
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without data carries no package, so nothing is done.
        if (intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        // PACKAGE_ADDED comes both for a new package and for one replaced by its update; the
        // removal that comes before a replacement is not a removal.
        boolean removed = Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // Packages whose names start with this prefix are counted as clones; all other packages
        // only reach the statistics branch.
        if (packageName.startsWith("com.wcleader_00")) {
            // A clone's removal was reported by the uninstall tap.
            if (removed || Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                AppEvent event = new AppEvent();
                event.setAction(removed ? 6 : 2);
                EventBusManager.getInstance().post(event);
            }
        } else if (removed) {
            // Only the package name is known here, so the event reads "REMOVED_<package>".
            report(EventType.REMOVED, null, null, null, packageName, "");
        }
    }

    /**
     * Records "<type>_<packageName>", with the app name, version and extra when given.
     */
    public static void report(EventType type, String appName, String versionName, String versionCode,
                              String packageName, String extra) {
        // Empty or null parts are skipped, with no placeholder left in their place; for example,
        // report(REMOVED, "Foo", null, null, "com.x", "bar") records "REMOVED_com.x_Foo_bar".
        StringBuilder event = new StringBuilder(type.name()).append('_').append(packageName);
        for (String part : new String[]{appName, versionName, versionCode, extra}) {
            if (part != null && part.length() > 0) {
                event.append('_').append(part);
            }
        }
        StatisticsRecorder.getInstance().recordPageEvent(event.toString());
    }
}
