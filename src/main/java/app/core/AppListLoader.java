package app.core;

import com.evmenia.vssq.bean.AppInfo;

import java.util.List;

/**
 * Loads app lists and returns the result through a callback.
 */
public interface AppListLoader {
    /**
     * start load operation
     * @param callback load result callback
     */
    void loadApps(AppListCallback callback);

    /**
     * load with extra app info and app lists
     * @param callback load result callback
     */
    void loadAppsWithSelection(AppListCallback callback, AppInfo except, List<AppInfo> exceptList, List<AppInfo> appFilterList);

    /**
     * callback interface to receive app lists
     */
    public interface AppListCallback {
        /**
         * The first load reports the installed list together with the full app list.
         */
        public void onAppsLoaded(List<AppInfo> installList, List<AppInfo> allApps);

        /**
         * Unlike onAppsLoaded, the second list here carries the not-used apps rather than all
         * apps.
         */
        public void onAppsUpdated(List<AppInfo> installList, List<AppInfo> notUsedApps);
    }
}
