/*
 * Returns one Body per order, pairing order_num with an int status.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;
import java.util.ArrayList;

/**
 * Response of GetVipOrdersStatus: one entry per order, status 1 paid.
 */
public class GetVipOrdersStatusResponseBean extends HttpResponseEntity<ArrayList<GetVipOrdersStatusResponseBean.Body>> {
    public static class Body {
        private String order_num;
        /**
         * An absent status reads 0, which is not the paid value of 1.
         */
        private int status;

        public String getOrder_num() {
            return order_num;
        }

        public int getStatus() {
            return status;
        }
    }
}
