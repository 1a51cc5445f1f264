/*
 * Wraps the order_number in the response entity's Body, which hands it back either as a string or
 * as a one-entry map.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;
import java.util.HashMap;

/**
 * Response of BuyVipWare: the new order.
 */
public class BuyVipWareResponseBean extends HttpResponseEntity<BuyVipWareResponseBean.Body> {
    public static class Body {
        private String order_number;

        public String getOrder_number() {
            return order_number;
        }

        /**
         * The order as the pay screen's parameters.
         */
        public HashMap<String, String> toMap() {
            // A fresh map is made on every call, so callers may change it without touching Body; a
            // null order_number still yields the key with a null value, since HashMap allows null
            // values.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("order_number", order_number);
            return map;
        }
    }
}
