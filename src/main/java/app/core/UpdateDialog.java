package app.core;

import android.app.Activity;

import com.evmenia.vssq.bean.UMengVersionUpdataInfo;

/**
 * Offers a stored app update; the offer and its download are UpdateDialog3's.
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
        UpdateDialog3.show(activity, updateInfo.getDownloadUrl());
    }
}
