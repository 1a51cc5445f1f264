/*
 * Reads the ad icon answer as one Body holding a strategy string and a list of AdsIcon entries.
 * Each entry has an icon link, a jump link and a position, all strings.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;
import java.util.ArrayList;

/**
 * Response of GetAdsIcon: the ad strategy and icons.
 */
public class GetAdsIconResponseBean extends HttpResponseEntity<GetAdsIconResponseBean.Body> {
    public static class Body {
        private String ads_strategy;
        private ArrayList<AdsIcon> ads_icon;

        public String getAds_strategy() {
            return ads_strategy;
        }

        public ArrayList<AdsIcon> getAds_icon() {
            // Returns the list itself, not a copy, so changes made by the caller show up in this
            // Body; it is null if the field was never filled.
            return ads_icon;
        }

        public static class AdsIcon {
            private String icon_link;
            private String jump_link;
            private String position;

            public String getIcon_link() {
                return icon_link;
            }

            public String getJump_link() {
                return jump_link;
            }

            public String getPosition() {
                return position;
            }
        }
    }
}
