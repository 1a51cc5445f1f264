/*
 * Maps the open-screen ad answer into a list of Body entries, one per ad. Each entry gives id,
 * display count, time window, icon, app link, name, ad number and position. It also carries skip
 * limits, source, sort value and refresh limits. Every field has only a getter.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;
import java.util.ArrayList;

/**
 * Response of GetOpenads.
 */
public class GetOpenScreenAdsResponseBean extends HttpResponseEntity<ArrayList<GetOpenScreenAdsResponseBean.Body>> {
    public static class Body {
        private int ad_id;
        private int display_number;
        private String end_time;
        private String icon;
        private String app_link;
        private String name;
        private String ad_number;
        private int position;
        /**
         * skip_time and skip_count are plain ints; like every int field here, they read 0 when the
         * answer left them out.
         */
        private int skip_time;
        private int skip_count;
        private int source;
        /**
         * start_time and end_time stay strings; this class does no parsing, so any format check
         * falls to the caller.
         */
        private String start_time;
        /**
         * sort is returned as is; the list keeps whatever order it arrived in, and nothing here
         * reorders it.
         */
        private int sort;
        private int refresh_time;
        private int refresh_count;

        public int getAd_id() {
            return ad_id;
        }

        public int getDisplay_number() {
            return display_number;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getIcon() {
            return icon;
        }

        public String getApp_link() {
            return app_link;
        }

        public String getName() {
            return name;
        }

        public String getAd_number() {
            return ad_number;
        }

        public int getPosition() {
            return position;
        }

        public int getSkip_time() {
            return skip_time;
        }

        public int getSkip_count() {
            return skip_count;
        }

        public int getSource() {
            return source;
        }

        public String getStart_time() {
            return start_time;
        }

        public int getSort() {
            return sort;
        }

        public int getRefresh_time() {
            return refresh_time;
        }

        public int getRefresh_count() {
            return refresh_count;
        }
    }
}
