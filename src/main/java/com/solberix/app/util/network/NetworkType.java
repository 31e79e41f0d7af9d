package com.solberix.app.util.network;

/**
 * Connection kinds reported by NetworkUtil.getType; toString gives the short name sent in the
 * "netType" request header.
 */
public enum NetworkType {
    NETWORK_WIFI("wifi"),
    NETWORK_5G("5g"),
    NETWORK_4G("4g"),
    NETWORK_3G("3g"),
    NETWORK_2G("2g"),
    NETWORK_UNKNOWN("unknown"),
    NETWORK_NO("none");

    private final String desc;

    NetworkType(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }
}
