/*
 * Package name and label of one installed app, filled in by WhiteListDataInteractor. It does not
 * override equals, so list lookups match entries by identity.
 */
package com.evmenia.vssq.bean;

/**
 * An installed app in the hidden-apps list.
 */
public class AppInfo {
    private String packageName;
    private String appName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
