/*
 * Stand-in for the TM ad SDK's (com.db.ta.sdk) ad listener, which no registry serves.
 */
package com.db.ta.sdk;

public interface TmListener {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onLoadFailed();

    void onCloseClick();

    void onAdClick();

    void onAdExposure();
}
