/*
 * Wraps one UserStatistics object with a device id and an int version code, all set once by the
 * constructor; the statistics object is kept by reference.
 */
package com.evmenia.vssq.net.bean;

/**
 * Upload of the usage statistics.
 */
public class UploadStatisticsRequestBean {
    private String deviceid;
    private int versioncode;
    private UserStatistics statistics;

    public UploadStatisticsRequestBean(String deviceid, int versioncode, UserStatistics statistics) {
        this.deviceid = deviceid;
        this.versioncode = versioncode;
        this.statistics = statistics;
    }
}
