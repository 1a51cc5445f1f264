/*
 * AppHiddenPresenter reports the two app lists through this: onAppsLoaded gives the first pair and
 * onAppsChanged each replacement pair.
 */
package app.core;

import com.evmenia.vssq.bean.AppInfo;

import java.util.List;

/**
 * View side of AppHiddenPresenter: the unhidden and the black (hidden) app lists.
 */
public interface AppHiddenView {
    void onAppsLoaded(List<AppInfo> unhidden, List<AppInfo> black);

    void onAppsChanged(List<AppInfo> newUnhiddenList, List<AppInfo> newBlackList);
}
