/*
 * An Rx subscriber that writes a downloaded body to iconPath and, on success, sets icon_path on
 * the ads-icon rows whose icon_link equals iconLink. Both public fields must be set before
 * subscribing; errors are only logged.
 */
package app.core;

import android.content.ContentValues;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SettingProvider;

import okhttp3.ResponseBody;

import rx.Subscriber;

/**
 * Saves a downloaded ad icon to iconPath and records that path on the icon's row.
 */
public class IconDownloadSubscriber extends Subscriber<ResponseBody> {
    public String iconLink;
    public String iconPath;

    @Override
    public void onNext(ResponseBody body) {
        if (new FileDownloader().writeToFile(body, iconPath, null)) {
            ContentValues values = new ContentValues();
            values.put("icon_path", iconPath);
            // Every row with the same link gets the path, so one download serves all of them.
            SettingsApplication.getInstance().getContentResolver()
                    .update(SettingProvider.ADS_ICON_URI, values, "icon_link=?", new String[]{iconLink});
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
