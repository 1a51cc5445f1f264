/*
 * Setter-only pair of an ad id and a statistic type, both ints.
 */
package com.evmenia.vssq.bean;

/**
 * One ad and the kind of statistic counted for it.
 */
public class AdInfoType {
    private int ad_id;
    private int type;

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
