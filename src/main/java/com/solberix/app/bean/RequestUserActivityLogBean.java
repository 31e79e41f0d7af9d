package com.solberix.app.bean;

public class RequestUserActivityLogBean {

    /**
     * timestamp：	时间
     * appId：	appId
     * os：	操作系统
     * osLanguage： 操作系统语言
     * osVersion：	操作系统版本
     * deviceVendor：设备供应商
     * deviceModel： 设备模型
     * deviceId：	设备IMEI
     * appVersion：	app版本
     * channel：	渠道
     * innerVersion：内部版本
     * resVersion：	资源版本
     * country：	国家
     * provice：	省
     * rowAdd：		路段
     * houseNummer：	门牌号
     * address：	详细地址
     * poiName：	地址描述
     * cityCode：	城市代码
     * coordsType：	gps坐标系：bd09ll(百度经纬度坐标)：gcj02(国测局加密经纬度坐标)；wgs84(GPS返回的原始经纬度坐标)
     * cityCodeType：	城市代码类型
     * cityId：		自己的行政id
     * orgAttributionType：所属组织： 0-joy 1-航信 2-顺能
     * androidDeviceId：安卓设备的ID,如果有多个,按逗号隔开
     * idfa：idfa
     * idfv：idfv
     * activeType：	页面类型 0：首页 1：非首页
     * sysIsPermit：	系统是否允许App使用定位；0-允许 1-禁止
     * netType：	网络类型-2G=2-3G=3-4G=4-wifi=5
     * launcher：	启动类型；1-平台启动 2-分享渠道启动 3-push 4-scheme
     * activeStatus：活跃状态，活跃状态为：0-无效的, 1-实时的, 2-活跃的, 3-休眠的, 4-流失的, 5-预流失的, 6-沉默的, 7-睡眠的, 8-回流的, 9-重新激活的, 10复活的,11-昏迷的
     * getuiType： 推送类型 0未开启 1开启
     */
    public long timestamp;
    /**
     * coords, androidId, townCode, geTuiId, origin and deviceImei are not described in the note
     * above.
     */
    public String coords;
    public String appId;
    public String os;
    public String osLanguage;
    public String osVersion;
    public String deviceVendor;
    public String deviceModel;
    public String deviceId;
    public String appVersion;
    public String channel;
    public String country;
    public String provice;
    public String cityCode;
    public String coordsType;
    public String cityId;
    /**
     * Kept as a String although the note lists the codes 0 to 2.
     */
    public String orgAttributionType;
    public String androidDeviceId;
    public String androidId;
    public String idfa;
    public String idfv;
    /**
     * These int codes read 0 when unset. By the note that means home page, location allowed,
     * invalid status and push off. netType has no meaning listed for 0.
     */
    public int activeType;
    public int sysIsPermit;
    public int netType;
    /**
     * launcher is a String, while the other coded fields here are int.
     */
    public String launcher;
    public String townCode;
    public String rowAdd;
    public String houseNummer;
    public String address;
    public String poiName;
    public String geTuiId;
    public String innerVersion;
    public String resVersion;
    public String cityCodeType;
    public int activeStatus;
    public int getuiType;

    public String origin;
    public String deviceImei;
}
