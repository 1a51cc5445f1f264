/*
 * Reads the ware list answer as one Body with a list of WareListBean entries. Each entry has an
 * id, name, days, priority, price and discount price.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;
import java.util.ArrayList;

/**
 * Response of GetChannelVipWare.
 */
public class GetVipWareResponseBean extends HttpResponseEntity<GetVipWareResponseBean.Body> {
    public static class Body {
        private ArrayList<WareListBean> ware_list;

        public ArrayList<WareListBean> getWare_list() {
            return ware_list;
        }
    }

    public static class WareListBean {
        private String id;
        private String name;
        private int days;
        private int priority;
        private int price;
        /**
         * discount_price is a separate int from price; when the answer leaves it out it reads 0,
         * so a zero discount price cannot be told apart from a missing one.
         */
        private int discount_price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getDays() {
            return days;
        }

        public int getPriority() {
            return priority;
        }

        public int getPrice() {
            return price;
        }

        public int getDiscount_price() {
            return discount_price;
        }
    }
}
