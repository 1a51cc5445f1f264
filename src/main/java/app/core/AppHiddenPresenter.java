/*
 * Hands an app-hiding view to a WhiteListDataInteractor loader. Construction starts the first
 * load. Both the loaded lists and the lists recomputed after a selection come back through
 * callbacks, which pass them on to the view.
 */
package app.core;

import com.evmenia.vssq.bean.AppInfo;

import java.util.List;

/**
 * 应用隐藏P
 */
public class AppHiddenPresenter implements AppListLoader.AppListCallback, AppHiddenCallback {
    private static final String TAG = "AppHiddenPresenterImpl";
    private AppHiddenView view;
    private AppListLoader loader;

    /**
     * Loading starts in the constructor, so the view must be ready for onAppsLoaded from that
     * moment on.
     */
    public AppHiddenPresenter(AppHiddenView view) {
        this.view = view;
        loader = new WhiteListDataInteractor();
        loader.loadApps(this);
    }

    @Override
    public void onAppsLoaded(List<AppInfo> list, List<AppInfo> whiteList) {
        view.onAppsLoaded(list, whiteList);
    }

    @Override
    public void onAppsUpdated(List<AppInfo> allApps, List<AppInfo> hiddenApps) {
        view.onAppsChanged(allApps, hiddenApps);
    }

    /**
     * Selection does not touch the view directly: the loader recomputes both lists and answers
     * through onAppsUpdated.
     */
    @Override
    public void selectApp(AppInfo app, List<AppInfo> allApps, List<AppInfo> hiddenApps) {
        loader.loadAppsWithSelection(this, app, allApps, hiddenApps);
    }
}
