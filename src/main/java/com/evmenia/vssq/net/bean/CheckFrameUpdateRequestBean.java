/*
 * Describes one update check over many clone frames. The caller fills one Frameinfo per frame
 * through its setters and collects them in a list. That list goes to the constructor together with
 * user, token and channel.
 */
package com.evmenia.vssq.net.bean;

import java.util.ArrayList;

/**
 * Request of the clone frame update check.
 */
public class CheckFrameUpdateRequestBean {
    private String user_id;
    private String token;
    private ArrayList<Frameinfo> frameinfo;
    private String channel;

    public CheckFrameUpdateRequestBean(String user_id, String token, ArrayList<Frameinfo> frameinfo, String channel) {
        this.user_id = user_id;
        this.token = token;
        // The list is kept by reference, not copied, so adding or changing Frameinfo entries after
        // construction still changes this request.
        this.frameinfo = frameinfo;
        this.channel = channel;
    }

    public static class Frameinfo {
        private String number;
        private String version_code;

        public void setNumber(String number) {
            this.number = number;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }
    }
}
