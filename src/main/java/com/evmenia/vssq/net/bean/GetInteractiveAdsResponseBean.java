/*
 * Maps the interactive ad answer into a list of Body entries, one per ad. Each entry gives id,
 * icon, name, position, source, third link and refresh limits, and every field has only a getter.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;
import java.util.ArrayList;

/**
 * Response of GetInteractiveAds.
 */
public class GetInteractiveAdsResponseBean extends HttpResponseEntity<ArrayList<GetInteractiveAdsResponseBean.Body>> {
    public static class Body {
        /**
         * Unfilled int fields read 0, so a zero id, position, source or refresh value looks the
         * same as a missing one.
         */
        private int ad_id;
        private String icon;
        private String name;
        private int position;
        private int source;
        private String third_link;
        private int refresh_time;
        private int refresh_count;

        public int getAd_id() {
            return ad_id;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getPosition() {
            return position;
        }

        public int getSource() {
            return source;
        }

        public String getThird_link() {
            return third_link;
        }

        public int getRefresh_time() {
            return refresh_time;
        }

        public int getRefresh_count() {
            return refresh_count;
        }
    }
}
