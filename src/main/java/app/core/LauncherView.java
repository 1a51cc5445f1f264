/*
 * Callbacks a launcher screen implements so its presenter can hand back loaded apps, download
 * links or errors, update prompts and the accessibility flag, each result through its own method.
 */
package app.core;

import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.bean.UMengVersionUpdataInfo;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;

import java.util.ArrayList;

/**
 * View side of LauncherPresenter, implemented by the launcher screen.
 */
public interface LauncherView {
    void onAppsLoaded(ArrayList<LauncherApp> apps);

    /**
     * The accessibility tip was confirmed; ever is true when the return from the settings must
     * enter the app.
     */
    void checkAccessibility(boolean ever);

    /**
     * Carries both the server's response and the app it was requested for, so the screen knows
     * which entry the link belongs to.
     */
    void onDownloadUrlReady(GetAvatarAppUrlResponseBean response, LauncherApp app);

    void onDownloadError(Throwable t);

    void showUpdateDialog(UMengVersionUpdataInfo updataInfo);

    void setAccessibleFlag(boolean accessibleFlag);

    /**
     * The app update check ended without a dialog.
     */
    void refreshAds();
}
