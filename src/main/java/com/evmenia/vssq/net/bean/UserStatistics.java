/*
 * Collects device, app and network details through setters and nests two kinds of sub-objects: one
 * OsInfo for system details and an array of Data entries. Each Data entry names a package and page
 * with start and end times. Unset strings stay null and unset ints stay 0. Nothing in this class
 * checks that the top-level deviceid and versioncode agree with the values held by
 * UploadStatisticsRequestBean.
 */
package com.evmenia.vssq.net.bean;

/**
 * The usage statistics of this device.
 */
public class UserStatistics {
    private String deviceid;
    private String accountid;
    /**
     * date is a plain string; no format is checked here.
     */
    private String date;
    /**
     * Stays null until setOs_info is called; the OsInfo is held by reference, so later setter
     * calls on it show here.
     */
    private OsInfo os_info;
    private int versioncode;
    private String channel;
    private String resolution;
    private String access;
    private String network_type;
    private String subtype;
    private String cpu;
    private String operators;
    /**
     * version is a separate int from versioncode; each has its own setter, and neither is derived
     * from the other.
     */
    private int version;
    private String package_name;
    /**
     * The array is held by reference, so entries changed after setData show in this object; it
     * stays null if setData is never called.
     */
    private Data[] data;

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOs_info(OsInfo os_info) {
        this.os_info = os_info;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setData(Data[] data) {
        this.data = data;
    }

    public static class OsInfo {
        private String os_version;
        private String os;
        private String mac;
        private String device_id;

        public void setOs_version(String os_version) {
            this.os_version = os_version;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }
    }

    public static class Data {
        private int serial_number;
        private String package_name;
        private String pagename;
        private String starttime;
        private String endtime;

        /**
         * The only getter in UserStatistics, so serial_number is the one Data value that code can
         * read back after setting it.
         */
        public int getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(int serial_number) {
            this.serial_number = serial_number;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public void setPagename(String pagename) {
            this.pagename = pagename;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }
    }
}
