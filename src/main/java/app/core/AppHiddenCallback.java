/*
 * One call carries the tapped app together with both current lists, so the implementation can move
 * it from one list to the other.
 */
package app.core;

import com.evmenia.vssq.bean.AppInfo;

import java.util.List;

/**
 * Moves an app between the unhidden and the hidden list.
 */
public interface AppHiddenCallback {
    void selectApp(AppInfo app, List<AppInfo> allApps, List<AppInfo> hiddenApps);
}
