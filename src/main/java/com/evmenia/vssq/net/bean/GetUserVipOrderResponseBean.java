/*
 * Reads the user's orders as one Body with a list of WareOrder entries. Each entry has an order
 * number, ware name, price, ware status and sortday.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;
import java.util.List;

/**
 * Response of GetUserVipOrder: the user's orders.
 */
public class GetUserVipOrderResponseBean extends HttpResponseEntity<GetUserVipOrderResponseBean.Body> {
    public static class Body {
        private List<WareOrder> ware_order;

        public List<WareOrder> getWare_order() {
            return ware_order;
        }
    }

    public static class WareOrder {
        private String order_number;
        private String ware_name;
        /**
         * price and ware_status are ints that read 0 when absent; this class states no unit for
         * price.
         */
        private int price;
        private int ware_status;
        /**
         * sortday stays a string and is not parsed here.
         */
        private String sortday;

        public String getOrder_number() {
            return order_number;
        }

        public String getWare_name() {
            return ware_name;
        }

        public int getPrice() {
            return price;
        }

        public int getWare_status() {
            return ware_status;
        }

        public String getSortday() {
            return sortday;
        }
    }
}
