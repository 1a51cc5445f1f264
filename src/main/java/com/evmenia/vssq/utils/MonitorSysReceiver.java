package com.evmenia.vssq.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.StatisticsRecorder;

/**
 * Reports the removal of a package as a statistics event.
 */
public class MonitorSysReceiver extends BroadcastReceiver {

    public enum EventType {
        REMOVED
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A package replaced by its update is not reported.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && intent.getData() != null
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            report(EventType.REMOVED, null, null, null, intent.getData().getSchemeSpecificPart(), "");
        }
    }

    /**
     * Records "<type>_<packageName>", with the app name, version and extra when given.
     */
    public static void report(EventType type, String appName, String versionName, String versionCode,
                              String packageName, String extra) {
        StringBuilder event = new StringBuilder(type.name()).append('_').append(packageName);
        for (String part : new String[]{appName, versionName, versionCode, extra}) {
            if (part != null && part.length() > 0) {
                event.append('_').append(part);
            }
        }
        StatisticsRecorder.getInstance().recordPageEvent(event.toString());
    }
}
