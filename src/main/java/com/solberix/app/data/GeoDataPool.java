/*
 * Keeps two city records in local storage: the located city, written by GPS fixes or an IP lookup,
 * and the selected city, filled from it only while empty. execLocation picks the route:
 * location(listner) with fine-location permission, otherwise requestIPLocation, whose results pass
 * through saveLocationData. The stop time from putStopAppTime drives checkSelectCityValid; past
 * three minutes the selection is blanked before a lookup so the result refills it. Both routes
 * then push the selection to the main webview's localStorage under 'city'.
 */
package com.solberix.app.data;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.IPLocationBean;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.AMapGeoDataUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.joy.JoyApplication;
import com.solberix.sdk.utils.PermissionUtil;
import com.solberix.sdk.webview.OverrideJsFeature;
import com.solberix.zpj.PermissionX;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Title:GeoDataPool
 * Description:定位城市与用户所选城市的数据存取
 */
public class GeoDataPool {

    /**
     * Stored as decimal text: location(listner) writes "1" and reports 1, requestIPLocation writes
     * the same number (2, 4 or 5) it passes to the listener.
     */
    public static final String CITY_CODE_TYPE = "city_code_type";

    public static final String CITY_NAME = "city_name";
    public static final String CITY_CODE = "city_code";
    public static final String GEO_LON = "geo_lon";
    public static final String GEO_LAT = "geo_lat";
    public static final String PROVINCE_CODE = "province_code";
    public static final String PROVINCE_NAME = "province_name";

    /**
     * The selected city is kept apart from the located one. Location code fills it only when
     * nothing is stored (first run, or cleared as stale), so a user's choice survives a new fix;
     * it checks the stored values, since the getters below fall back to 北京 / 110000.
     */
    public static final String CITY_NAME_SELECT = "city_name_select";
    public static final String CITY_CODE_SELECT = "city_code_select";


    /**
     * 获取定位返回的code
     *
     * @return
     */
    public static String getCurrentCityCode() {
        // "110000" is passed as SpUtil's default; no empty check is made here, unlike
        // getSelectCityCode.
        return LocalDataPool.getString(CITY_CODE, "110000");
    }

    /**
     * 获取定位返回的name
     *
     * @return
     */
    public static String getCurrentCityName() {
        return LocalDataPool.getString(CITY_NAME, "北京");
    }

    /**
     * 获取定位返回的省code
     *
     * @return
     */
    public static String getCurrentProvinceCode() {
        // Provinces are written only by saveLocationData, so GPS fixes never change this value.
        return LocalDataPool.getString(PROVINCE_CODE, "010");
    }

    /**
     * 获取定位返回的省name
     *
     * @return
     */
    public static String getCurrentProvinceName() {
        return LocalDataPool.getString(PROVINCE_NAME, "北京");
    }

    /**
     * 获取选择城市的code,用于用户切换了当前城市
     * code 发生改变，这里也需要做数据保存
     *
     * @return
     */
    public static String getSelectCityCode() {
        // The empty check covers a selection blanked with "" for staleness, so readers still get
        // "110000" then.
        String code = LocalDataPool.getString(CITY_CODE_SELECT, "110000");
        if (!TextUtils.isEmpty(code)) {
            return code;
        } else {
            return "110000";
        }
    }

    /**
     * 获取选择城市的Name,用于用户切换了当前城市
     * name发生改变，这里也需要做保存
     *
     * @return
     */
    public static String getSelectCityName() {
        // No empty check here, so a name blanked to "" can be returned while getSelectCityCode
        // already falls back.
        return LocalDataPool.getString(CITY_NAME_SELECT, "北京");
    }


    public static void putSelectCityCode(String code) {
        LocalDataPool.putString(CITY_CODE_SELECT, code);
    }

    public static void putSelectCityName(String name) {
        LocalDataPool.putString(CITY_NAME_SELECT, name);
    }


    /**
     * 获取当前的经度
     *
     * @return
     */
    public static double getCurrentLon() {
        // Returns -1 whenever fine-location permission is missing, even if coordinates are stored;
        // otherwise it parses the stored text, e.g. "116.4" gives 116.4 and a fix without
        // coordinates, stored as "-1.0", gives -1.0.
        if (PermissionUtil.hasPermission(JoyApplication.getJoyApplicaiton(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            return Double.parseDouble(LocalDataPool.getString(GEO_LON, "-1"));
        }
        return -1;
    }


    /**
     * 获取当前的纬度
     *
     * @return
     */
    public static double getCurrentLat() {
        if (PermissionUtil.hasPermission(JoyApplication.getJoyApplicaiton(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            return Double.parseDouble(LocalDataPool.getString(GEO_LAT, "-1"));
        }
        return -1;
    }


    /**
     * GPS refresh without a listener: unlike location(listner) it neither blanks a stale selection
     * nor syncs the webview, and it writes the mapped code, name and type "1" even when the
     * mapping yields an empty code.
     */
    public static void location() {
        AMapGeoDataUtil.doLocation(new AMapGeoDataUtil.OnLocationListner() {
            @Override
            public void onLocationSuccess(int cityCodeTpe, JSONObject jsonObject) {
                JSONObject locationObject = new JSONObject();
                try {
                    locationObject.put("data", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LocalDataPool.putString("location", locationObject.toString());
                double lat = jsonObject.optDouble("latitude", -1);
                double lon = jsonObject.optDouble("longitude", -1);
                LocalDataPool.putString(GEO_LON, "" + lon);
                LocalDataPool.putString(GEO_LAT, "" + lat);
                // Expects the fix to carry an "address" object; its cityCode is converted by
                // AMapGeoDataUtil into the stored code and name.
                JSONObject addressObject = (JSONObject) jsonObject.opt("address");
                String adCode = addressObject.optString("cityCode");
                String cityCode = AMapGeoDataUtil.getCodeByAMaps(adCode);
                String cityName = AMapGeoDataUtil.getNameByAMaps(adCode);
                LocalDataPool.putString(CITY_CODE, cityCode);
                LocalDataPool.putString(CITY_NAME, cityName);
                LocalDataPool.putString(CITY_CODE_TYPE, 1 + "");

                if (TextUtils.isEmpty(LocalDataPool.getString(CITY_CODE_SELECT))) {
                    putSelectCityCode(cityCode);
                }

                if (TextUtils.isEmpty(LocalDataPool.getString(CITY_NAME_SELECT))) {
                    putSelectCityName(cityName);
                }

            }
        });
    }

    /**
     * GPS lookup with a callback; the listener is called only from the success callback, so a fix
     * that never succeeds reports nothing.
     */
    public static void location(AMapGeoDataUtil.OnLocationListner listner) {
        // Blanking happens before the asynchronous fix, so the emptiness checks in the callback
        // refill the selection from the new location.
        if (!checkSelectCityValid()) {
            //如果city信息无效，也要被刷新
            putSelectCityCode("");
            putSelectCityName("");
        }
        AMapGeoDataUtil.doLocation(new AMapGeoDataUtil.OnLocationListner() {
            @Override
            public void onLocationSuccess(int cityCodeType, JSONObject jsonObject) {
                JSONObject locationObject = new JSONObject();
                try {
                    locationObject.put("data", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LocalDataPool.putString("location", locationObject.toString());
                double lat = jsonObject.optDouble("latitude", -1);
                double lon = jsonObject.optDouble("longitude", -1);
                LocalDataPool.putString(GEO_LON, "" + lon);
                LocalDataPool.putString(GEO_LAT, "" + lat);
                JSONObject addressObject = (JSONObject) jsonObject.opt("address");
                String adCode = addressObject.optString("cityCode");
                String cityCode = AMapGeoDataUtil.getCodeByAMaps(adCode);
                String cityName = AMapGeoDataUtil.getNameByAMaps(adCode);
                // An empty mapped code clears the located city rather than keeping an old one and
                // leaves CITY_CODE_TYPE unchanged; "110000"/"北京" then only fill an unset
                // selection.
                if (!TextUtils.isEmpty(cityCode)) {
                    LocalDataPool.putString(CITY_CODE, cityCode);
                    LocalDataPool.putString(CITY_NAME, cityName);
                    LocalDataPool.putString(CITY_CODE_TYPE, 1 + "");
                } else {
                    LocalDataPool.putString(CITY_CODE, "");
                    LocalDataPool.putString(CITY_NAME, "");
                    cityCode = "110000";
                    cityName = "北京";
                }


                if (TextUtils.isEmpty(LocalDataPool.getString(CITY_CODE_SELECT))) {
                    putSelectCityCode(cityCode);
                }

                if (TextUtils.isEmpty(LocalDataPool.getString(CITY_NAME_SELECT))) {
                    putSelectCityName(cityName);
                }
                // Built from the getters after the fill, so the webview gets a kept choice when
                // one exists and the new location otherwise, e.g.
                // {"data":{"cityName":"北京","cityCode":"110000"}}.
                JSONObject cityObject = new JSONObject();
                try {
                    JSONObject city = new JSONObject();
                    city.put("cityName", GeoDataPool.getSelectCityName());
                    city.put("cityCode", GeoDataPool.getSelectCityCode());
                    cityObject.put("data", city);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // JSONObject.quote turns the JSON text into a quoted JavaScript string literal, so
                // quotes inside it do not end the setItem argument.
                ViewRouter.evalMainWebviewJs("window.localStorage.setItem('city'," + JSONObject.quote(cityObject.toString()) + ");");
                if (listner != null) {
                    // Reports 1 regardless of the cityCodeType AMapGeoDataUtil passed in, and
                    // hands over the raw fix.
                    listner.onLocationSuccess(1, jsonObject);
                }
            }
        });
    }


    /**
     * 请求一次当前位置并打印已保存的定位信息
     */
    public static void logLocationInfo() {
        // Logs the stored "location" text right after asking for a position, so the log shows what
        // was stored at that moment.
        OverrideJsFeature f = new OverrideJsFeature();
        f.getCurrentPosition(null, null);
        Log.e("joy_location", LocalDataPool.getString("location"));
    }


    /**
     * Stored as decimal text; checkSelectCityValid compares it with the clock to decide whether
     * the selection is stale.
     */
    public static void putStopAppTime(long time) {
        LocalDataPool.putString("stop_app_time", "" + time);

    }

    public static long getStopAppTime() {
        // With no stored time the default is now, so the selection counts as fresh.
        return Long.parseLong(LocalDataPool.getString("stop_app_time", System.currentTimeMillis() + ""));
    }


    /**
     * Valid while at most 180,000 ms have passed: stop time 1,000,000 and now 1,150,000 gives
     * 150,000, valid; now 1,200,000 gives 200,000, stale.
     */
    public static boolean checkSelectCityValid() {
        long stopTime = GeoDataPool.getStopAppTime();
        if ((System.currentTimeMillis() - stopTime) > 180 * 1000) {//三分钟
            return false;
        }
        return true;
    }

    /**
     * With fine-location permission the GPS route runs and does its own staleness check; otherwise
     * a stale selection is blanked here before the IP lookup.
     */
    public static void execLocation(Context context, AMapGeoDataUtil.OnLocationListner listner) {
        if (PermissionX.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            location(listner);
            return;
        }
        if (!checkSelectCityValid()) {
            //如果city信息无效，也要被刷新
            putSelectCityCode("");
            putSelectCityName("");
        }

        requestIPLocation(context, listner);

    }

    /**
     * Posts an empty JSON body and maps the outcome to types 2, 4 or 5; the listener always gets
     * an empty JSONObject, not location data.
     */
    public static void requestIPLocation(Context context, AMapGeoDataUtil.OnLocationListner listner) {
        NetWorkManager.getInstance();
        RequestBody body = NetWorkManager.createRequestBody(new JSONObject());
        NetWorkManager.requester().ipLocation(body)
                .enqueue(new Callback<BaseBean<IPLocationBean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<IPLocationBean>> call, Response<BaseBean<IPLocationBean>> response) {
                        HttpCodeManager.getInstance().ManagerCode(context, response);
                        // A null body ends silently: nothing saved, no type written, listener not
                        // called.
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            // Only the exact code "000000" saves the server's city; a null code
                            // throws NullPointerException and takes the catch branch like any
                            // other miss.
                            if (response.body().code.equals("000000")) {
                                saveLocationData(response.body().data);
                                LocalDataPool.putString(CITY_CODE_TYPE, 2 + "");
                                if (listner != null) {
                                    listner.onLocationSuccess(2, new JSONObject());
                                }
                            } else {
                                // Read before saveLocationData(null), which fills an empty
                                // selection with "110000"/"北京"; read afterwards it would always
                                // report 4. Type 5 means no selection existed, 4 that an existing
                                // one was kept.
                                boolean noSelectCity = TextUtils.isEmpty(LocalDataPool.getString(CITY_CODE_SELECT));
                                saveLocationData(null);
                                if (listner == null) {
                                    return;
                                }
                                if (noSelectCity) {
                                    LocalDataPool.putString(CITY_CODE_TYPE, 5 + "");
                                    listner.onLocationSuccess(5, new JSONObject());
                                } else {
                                    LocalDataPool.putString(CITY_CODE_TYPE, 4 + "");
                                    listner.onLocationSuccess(4, new JSONObject());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            boolean noSelectCity = TextUtils.isEmpty(LocalDataPool.getString(CITY_CODE_SELECT));
                            saveLocationData(null);
                            if (listner == null) {
                                return;
                            }
                            if (noSelectCity) {
                                LocalDataPool.putString(CITY_CODE_TYPE, 5 + "");
                                listner.onLocationSuccess(5, new JSONObject());
                            } else {
                                LocalDataPool.putString(CITY_CODE_TYPE, 4 + "");
                                listner.onLocationSuccess(4, new JSONObject());
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<BaseBean<IPLocationBean>> call, Throwable t) {
                        // Network failures get the same miss handling: earlier located values
                        // stay, an empty selection gets the fallback, and the type tells whether
                        // one existed.
                        boolean noSelectCity = TextUtils.isEmpty(LocalDataPool.getString(CITY_CODE_SELECT));
                        saveLocationData(null);
                        if (listner == null) {
                            return;
                        }
                        if (noSelectCity) {
                            LocalDataPool.putString(CITY_CODE_TYPE, 5 + "");
                            listner.onLocationSuccess(5, new JSONObject());
                        } else {
                            LocalDataPool.putString(CITY_CODE_TYPE, 4 + "");
                            listner.onLocationSuccess(4, new JSONObject());
                        }
                    }
                });
    }

    /**
     * Writes city and province only when the city code is non-empty; otherwise earlier located
     * values stay and "110000"/"北京" just fill an unset selection. Either way 'city' is pushed to
     * the webview, in the same format as location(listner).
     */
    public static void saveLocationData(IPLocationBean data) {
        if (data == null) {
            data = new IPLocationBean();
        }
        String cityCode = data.cityCode;
        String cityName = data.city;
        String provinceStr = data.province;
        String provinceCode = data.provinceCode;
        if (!TextUtils.isEmpty(cityCode)) {//服务端返回空的话默认北京
            LocalDataPool.putString(CITY_CODE, cityCode);
            LocalDataPool.putString(CITY_NAME, cityName);
            LocalDataPool.putString(PROVINCE_CODE, provinceCode);
            LocalDataPool.putString(PROVINCE_NAME, provinceStr);
        } else {
            cityCode = "110000";
            cityName = "北京";
        }


        if (TextUtils.isEmpty(LocalDataPool.getString(CITY_CODE_SELECT))) {
            putSelectCityCode(cityCode);
        }

        if (TextUtils.isEmpty(LocalDataPool.getString(CITY_NAME_SELECT))) {
            putSelectCityName(cityName);
        }
        JSONObject cityObject = new JSONObject();
        try {
            JSONObject city = new JSONObject();
            city.put("cityName", GeoDataPool.getSelectCityName());
            city.put("cityCode", GeoDataPool.getSelectCityCode());
            cityObject.put("data", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ViewRouter.evalMainWebviewJs("window.localStorage.setItem('city'," + JSONObject.quote(cityObject.toString()) + ");");
    }


}
