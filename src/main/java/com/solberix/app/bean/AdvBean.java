package com.solberix.app.bean;

import java.util.List;

/**
 * 文件名：AdvBean
 * 作用：闪屏广告
 */

public class AdvBean {


    /**
     * adInfoList : [{"adImgPath":"","servicesCompSerial":null,"adTitle":"","adLocationId":"","adInfoId":0,"servicesCompName":null,"adTargetPath":""}]
     * isWifiCache : true
     * showTime : 3
     * gameId : 0
     * skipShowTime : 3
     * showColumn : 1
     * showType : null
     * showRule : 1
     */

    public boolean isWifiCache;
    /**
     * showTime and skipShowTime are whole numbers; the sample uses 3 for both.
     */
    public int showTime;
    public int gameId;
    public int skipShowTime;
    public int showColumn;
    /**
     * Typed Object because the sample value is null, so any JSON type fits.
     */
    public Object showType;
    public int showRule;
    public List<AdInfoListBean> adInfoList;

    public static class AdInfoListBean {
        /**
         * adImgPath :
         * servicesCompSerial : null
         * adTitle :
         * adLocationId :
         * adInfoId : 0
         * servicesCompName : null
         * adTargetPath :
         */

        public String adImgPath;
        /**
         * Typed Object for the same reason; the sample value is null.
         */
        public Object servicesCompSerial;
        public String adTitle;
        public String adLocationId;
        public int adInfoId;
        public Object servicesCompName;
        public String adTargetPath;
    }
}
