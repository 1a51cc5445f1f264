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
     * moves app between the shown and the hidden list
     * @param callback load result callback
     */
    void loadAppsWithSelection(AppListCallback callback, AppInfo app, List<AppInfo> unhidden, List<AppInfo> hidden);

    /**
     * callback interface to receive app lists
     */
    public interface AppListCallback {
        /**
         * The first load reports the apps shown and the apps hidden.
         */
        public void onAppsLoaded(List<AppInfo> unhidden, List<AppInfo> hidden);

        /**
         * After a selection, the same two lists with the app moved.
         */
        public void onAppsUpdated(List<AppInfo> unhidden, List<AppInfo> hidden);
    }
}
