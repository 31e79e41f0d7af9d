package com.solberix.app.bean;

/**
 * @ClassName: IPLocationBean
 * @Description:IP地址及经纬度
 */
public class IPLocationBean {

    /**
     * cityCode : 0755
     * city : 深圳
     * province : 广东
     * provinceCode : 440000
     * des :
     * source : ixymd
     */

    public String cityCode;
    public String city;
    public String province;
    /**
     * Codes are strings, so a leading zero, like the one in cityCode 0755, is kept.
     */
    public String provinceCode;
    public String des;
    public String source;
}
