/*
 * Mutable event carrier: an int action, an untyped payload and an app name, all freely read and
 * set.
 */
package com.evmenia.vssq.bean;

/**
 * An in-process event between screens and background jobs.
 */
public class AppEvent {
    private int action;
    /**
     * Declared as Object, so a reader must know the payload type before casting it.
     */
    private Object obj;
    private String appName;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
