/*
 * Records named page events with a running serial number kept in the "ActivityNumber" preferences,
 * and hands each event to UserManager2.saveEvent on the main thread.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.evmenia.vssq.SettingsApplication;

public class StatisticsRecorder {
    private static final String TAG = "StatisticsManager";
    private static StatisticsRecorder instance = null;

    /**
     * Created lazily on the first call.
     */
    public static StatisticsRecorder getInstance(){
        if (instance == null) {
            instance = new StatisticsRecorder();
        }
        return instance;
    }

    /**
     * record pageName
     */
    public void recordPageEvent(final String pageName) {
        // The counter is read and updated inside the posted runnable, so events are numbered in
        // the order they run on the main thread.
        MainHandler.getInstance().post(new Runnable() {
            public void run() {
                ContentValues eventInfo = new ContentValues();
                SharedPreferences sharedPreferences = SettingsApplication.getInstance().getSharedPreferences("ActivityNumber",  Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                int Count = sharedPreferences.getInt("count", 0);
                // The event carries the counter value before it is incremented.
                eventInfo.put("serial_number", Count);
                eventInfo.put("package_name", "event_wcleader");
                long time = System.currentTimeMillis();
                eventInfo.put("pagename", pageName);
                // Start and end time are the same instant, so each event has zero duration.
                eventInfo.put("starttime", time);
                eventInfo.put("endtime", time);
                // Wraps the counter: a stored 65537 is used for this event, then reset to -1 and
                // incremented, so the next event gets 0. A stored 65536 still advances to 65537.
                if(Count > Math.pow(2,16)) {
                    Count = -1;
                }
                Count += 1;
                editor.putInt("count", Count);
                editor.apply();
                UserManager2.getInstance().saveEvent(eventInfo);
            }
        });
    }
}
