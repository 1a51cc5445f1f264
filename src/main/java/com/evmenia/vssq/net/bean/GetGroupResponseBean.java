/*
 * Reads the group answer as one Body holding a list of GroupInfo entries, each a key, a number and
 * a type as strings; GroupInfo is declared beside Body, not inside it.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;
import java.util.List;

/**
 * Response of GetCommGroup.
 */
public class GetGroupResponseBean extends HttpResponseEntity<GetGroupResponseBean.Body> {
    public static class Body {
        private List<GroupInfo> group_info;

        /**
         * Returns the list itself, not a copy; it is null if never filled.
         */
        public List<GroupInfo> getGroup_info() {
            return group_info;
        }
    }

    public static class GroupInfo {
        private String group_key;
        private String group_number;
        private String type;

        public String getGroup_key() {
            return group_key;
        }

        public String getGroup_number() {
            return group_number;
        }

        public String getType() {
            return type;
        }
    }
}
