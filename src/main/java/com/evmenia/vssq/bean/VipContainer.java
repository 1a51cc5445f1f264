/*
 * Mutable record whose fields VipContainerCodec writes in declaration order after its version
 * byte. type, lastTime and islogin are written as 4-byte ints, authTime as an 8-byte long, and the
 * strings as length-prefixed modified UTF-8.
 */
package com.evmenia.vssq.bean;

/**
 * The VIP record written to the remain file.
 */
public class VipContainer {
    private int type;
    private int lastTime;
    /**
     * A null here, in uid or in godinseId is written as "", so it reads back as an empty string.
     */
    private String lastVipTime;
    private long authTime;
    private String uid;
    private int islogin;
    private String godinseId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLastTime() {
        return lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public String getLastVipTime() {
        return lastVipTime;
    }

    public void setLastVipTime(String lastVipTime) {
        this.lastVipTime = lastVipTime;
    }

    public long getAuthTime() {
        return authTime;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIslogin() {
        return islogin;
    }

    public void setIslogin(int islogin) {
        this.islogin = islogin;
    }

    public String getGodinseId() {
        return godinseId;
    }

    public void setGodinseId(String godinseId) {
        this.godinseId = godinseId;
    }
}
