/*
 * Maps the answer into a list of Body entries, each a number with a status. The status is kept as
 * a string rather than an int, so any comparison must use string values.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;
import java.util.ArrayList;

/**
 * Response of ChannelFrameUpdate: one entry per clone to update.
 */
public class CheckFrameUpdateResponseBean extends HttpResponseEntity<ArrayList<CheckFrameUpdateResponseBean.Body>> {
    public static class Body {
        private String number;
        private String status;

        public String getNumber() {
            return number;
        }

        public String getStatus() {
            return status;
        }
    }
}
