/*
 * Request payload for an ad lookup. It carries app and build versions, channel and origin, the ad
 * location id, OS and language, device identifiers, city, and a nested location with coordinates
 * and a structured address. Every field is public, and unset values stay null or zero.
 */
package com.solberix.app.bean;

/**
 * @ClassName: AdvRequestBean
 */
public class AdvRequestBean {


    /**
     * timestamp : 0
     * appid :
     * resVersion :
     * appVersion :
     * innerVersion :
     * origin :
     * channel :
     * adLocationId :
     * androidId :
     * os :
     * osVersion :
     * osLanguage :
     * deviceModel :
     * deviceVendor :
     * deviceImei :
     * deviceId :
     * idfa :
     * idfv :
     * androidDeviceId :
     * geTuiId :
     * cityCode :
     * cityName :
     * location : {"timestamp":0,"addresses":"","coordsType":"","coords":{"latitude":0,"accuracy":0,"altitude":0,"altitudeAccuracy":0,"heading":null,"speed":0,"longitude":0},"address":{"street":"","cityCode":"","city":"","district":"","streetNum":"","poiName":"","province":"","country":""}}
     */

    public long timestamp;
    public String appid;
    public String resVersion;
    public String appVersion;
    public String innerVersion;
    public String origin;
    public String channel;
    /**
     * Names which ad slot is requested; held as text.
     */
    public String adLocationId;
    /**
     * androidId and androidDeviceId are separate fields, so each must be filled on its own.
     */
    public String androidId;
    public String os;
    public String osVersion;
    public String osLanguage;
    public String deviceModel;
    public String deviceVendor;
    public String deviceImei;
    public String deviceId;
    /**
     * idfa and idfv sit beside the Android ids, so one payload shape covers both platforms.
     */
    public String idfa;
    public String idfv;
    public String androidDeviceId;
    public String geTuiId;
    public String cityCode;
    public String cityName;
    /**
     * Null unless a caller builds and sets it.
     */
    public LocationBean location;

    /**
     * Location snapshot: its own timestamp, a free-text addresses string, the coordinate type, and
     * nested coords and address objects.
     */
    public static class LocationBean {
        /**
         * timestamp : 0
         * addresses :
         * coordsType :
         * coords : {"latitude":0,"accuracy":0,"altitude":0,"altitudeAccuracy":0,"heading":null,"speed":0,"longitude":0}
         * address : {"street":"","cityCode":"","city":"","district":"","streetNum":"","poiName":"","province":"","country":""}
         */

        public long timestamp;
        public String addresses;
        public String coordsType;
        public CoordsBean coords;
        public AddressBean address;

        /**
         * Latitude and longitude are doubles, but accuracy, altitude, altitudeAccuracy and speed
         * are ints, so they hold whole numbers only; heading is an Object because the sample shows
         * null.
         */
        public static class CoordsBean {
            /**
             * latitude : 0
             * accuracy : 0
             * altitude : 0
             * altitudeAccuracy : 0
             * heading : null
             * speed : 0
             * longitude : 0
             */

            public double latitude;
            public int accuracy;
            public int altitude;
            public int altitudeAccuracy;
            public Object heading;
            public int speed;
            public double longitude;
        }

        /**
         * All address parts are strings; cityCode here is separate from the top-level cityCode.
         */
        public static class AddressBean {
            /**
             * street :
             * cityCode :
             * city :
             * district :
             * streetNum :
             * poiName :
             * province :
             * country :
             */

            public String street;
            public String cityCode;
            public String city;
            public String district;
            public String streetNum;
            public String poiName;
            public String province;
            public String country;
        }
    }
}
