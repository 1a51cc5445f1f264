/*
 * Holds an activity and the update info, then hands the download URL to OptionalUpdateDialog when
 * shown.
 */
package app.core;

import android.app.Activity;

import com.evmenia.vssq.bean.UMengVersionUpdataInfo;

/**
 * Offers a stored app update; the offer and its download are OptionalUpdateDialog's.
 */
public class UpdateDialog {
    private Activity activity;
    private UMengVersionUpdataInfo updateInfo;

    public UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    public void setUpdateInfo(UMengVersionUpdataInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void show() {
        // setUpdateInfo must be called first; without it updateInfo is null and show throws
        // NullPointerException.
        OptionalUpdateDialog.show(activity, updateInfo.getDownloadUrl());
    }
}
