/*
 * Maps the banner ad answer into a list of Body entries, one per ad. Each entry gives the ad's id,
 * carousel settings, display count, time window, icon and link, position, source and refresh
 * limits. Every field has only a getter.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;
import java.util.ArrayList;

/**
 * Response of GetBannerads.
 */
public class GetBanneradsInfoResponseBean extends HttpResponseEntity<ArrayList<GetBanneradsInfoResponseBean.Body>> {
    public static class Body {
        /**
         * Int fields read 0 when the answer never filled them, so a zero id, count, position or
         * refresh value cannot be told apart from a missing one.
         */
        private int ad_id;
        private int carousel;
        private int carousel_intercal;
        private int display_number;
        /**
         * Start and end times stay strings here; nothing in this class parses or compares them.
         */
        private String end_time;
        private String icon;
        private String icon_dest_link;
        private String name;
        private String ad_number;
        private int position;
        private int source;
        private String start_time;
        private int refresh_time;
        private int refresh_count;

        public int getAd_id() {
            return ad_id;
        }

        public int getCarousel() {
            return carousel;
        }

        public int getCarousel_intercal() {
            return carousel_intercal;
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

        public String getIcon_dest_link() {
            return icon_dest_link;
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

        public int getSource() {
            return source;
        }

        public String getStart_time() {
            return start_time;
        }

        public int getRefresh_time() {
            return refresh_time;
        }

        public int getRefresh_count() {
            return refresh_count;
        }
    }
}
