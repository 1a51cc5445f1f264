/*
 * Exposes activate, remain_days and valid_time from the status answer's Body, all read-only.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;

/**
 * Response of GetUserVipStatus.
 */
public class GetUserVipStatusResponseBean extends HttpResponseEntity<GetUserVipStatusResponseBean.Body> {
    public static class Body {
        private int activate;
        /**
         * Both int fields read 0 when absent, so an empty Body looks the same as zero remaining
         * days and an activate value of 0.
         */
        private int remain_days;
        private String valid_time;

        public int getActivate() {
            return activate;
        }

        public int getRemain_days() {
            return remain_days;
        }

        public String getValid_time() {
            return valid_time;
        }
    }
}
