/*
 * Builds device, push and location reports and ad requests, then sends them as asynchronous
 * Retrofit calls through NetWorkManager. The report methods fill a RequestUserActivityLogBean from
 * static helpers, the Build and Locale values and a cached location JSON stored under "location"
 * in LocalDataPool, falling back to GeoDataPool when that cache is short or unreadable. The bean
 * is turned into JSON with Gson, extra keys are added, and the result is wrapped in a RequestBody.
 * The activity log response stores "joyId" and "activeStatus" in SpUtil; the supplement call sends
 * nothing without that joyId, and the liveness log reads activeStatus back. The splash ad response
 * is cached under "splash_ad".
 */
package com.solberix.app.mvp.presenter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.igexin.sdk.PushManager;
import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BasePresenter;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.bean.CommonStateBean;
import com.solberix.app.bean.RequestUserActivityLogBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.data.LocalDataPool;
import com.solberix.app.mvp.contract.MainContract;
import com.solberix.app.mvp.model.MainModel;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.AMapGeoDataUtil;
import com.solberix.app.util.AdReplaceUtil;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.JoyNotificationUtil;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.SpUtil;
import com.solberix.app.util.ViewFliter;
import com.solberix.joy.JoyApplication;
import com.solberix.sdk.utils.Utils;

import io.dcloud.common.util.NetworkTypeUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view inherited from BasePresenter can be null when a callback fires. Most callbacks here
 * check it and hand the response to HttpCodeManager instead of the view.
 */
public class MainPresenter extends BasePresenter<MainContract.Model, MainContract.View> implements MainContract.Presenter {
    @Override
    protected MainContract.Model createModel() {
        // None of the request methods in this class go through this model; they call
        // NetWorkManager.requester() directly.
        return new MainModel();
    }

    @Override
    public void requestkeyword() {
        // The response goes to view.operaResponse first, so the view sees every status. The
        // keyword list is bound only after that.
        NetWorkManager.requester().getKeyWordList().enqueue(new Callback<BaseBean<List<String>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<String>>> call, Response<BaseBean<List<String>>> response) {
                // With no view attached, HttpCodeManager handles the response with the application
                // context, and the keywords are dropped.
                if (view == null) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                } else {
                    view.operaResponse(response);
                    // A null body (for example on an HTTP error) or null data returns after
                    // operaResponse. The view has seen the response but binds nothing.
                    if (response.body() == null || response.body().data == null)
                        return;
                    view.bindKeyword(response.body().data);
                }
            }

            // Network failures are ignored, so the view gets no callback at all.
            @Override
            public void onFailure(Call<BaseBean<List<String>>> call, Throwable t) {

            }
        });
        // This runs right after enqueue, before any response arrives. The +"" turns a null client
        // id into the text "null".
        Log.e("clientId--zpj",PushManager.getInstance().getClientid(JoyApplication.getInstance())+"");
    }

    @Override
    public void requsetUserActivityLog() {
        // Delegates with 0 and no listener, so the outcome of the call is reported to nobody.
        requsetUserActivityLog(0, null);
    }

    /**
     * Each id is computed fresh on every call. The listener, when given, receives true or false
     * once the call ends.
     */
    public void requsetUserActivityLog(int endPageOpenWay, ViewFliter.OnCheckTokenValidListener onCheckTokenValidListener) {
        RequestUserActivityLogBean bean = new RequestUserActivityLogBean();
        // Concatenating with "" means a null id becomes the four-character string "null", so this
        // field is never null.
        bean.androidDeviceId = (CommonUtils.getAdrDeviceId(JoyApplication.getJoyApplicaiton()) + "");
        bean.appId = "solberix";
        bean.appVersion = "3.8.4";
        bean.channel = Utils.getChannel(JoyApplication.getInstance());
        bean.deviceId = (CommonUtils.getIMIE(JoyApplication.getInstance()) + "");
        // The Android ID fallback runs only when getIMIE yields an empty string. A null result has
        // already become "null" by the line above and is kept.
        if (TextUtils.isEmpty(bean.deviceId)) {
            bean.deviceId = (CommonUtils.getAndroidID(JoyApplication.getJoyApplicaiton()));
        }
        bean.androidId = CommonUtils.getAndroidID(JoyApplication.getJoyApplicaiton());
        bean.deviceImei = (CommonUtils.getIMIE(JoyApplication.getInstance()) + "");
        bean.deviceModel = Build.MODEL;
        bean.deviceVendor = Build.MANUFACTURER;
        bean.geTuiId = PushManager.getInstance().getClientid(JoyApplication.getInstance());

        // The push service state is sent as 1 when it is turned on and 0 otherwise.
        bean.getuiType = PushManager.getInstance().isPushTurnedOn(JoyApplication.getJoyApplicaiton()) ? 1 : 0;
        bean.idfa = "";
        bean.idfv = "";
        bean.innerVersion = "3.8.4";
        bean.launcher = "default";
        bean.netType = NetworkTypeUtil.getNetworkType(JoyApplication.getInstance());
        bean.origin = "default";
        bean.orgAttributionType = "1";
        bean.os = "Android";
        bean.osLanguage = Locale.getDefault().getLanguage();
        bean.osVersion = Build.VERSION.RELEASE;

        bean.resVersion = "3.8.4";
        // The system notification permission is sent as 1 when enabled and 0 otherwise.
        bean.sysIsPermit = JoyNotificationUtil.areNotificationsEnabled(JoyApplication.getJoyApplicaiton()) ? 1 : 0;
        boolean isLogin = LoginUtil.isLogin();

        try {

            // Strings shorter than 5 characters, such as "" or "{}", count as no cached location
            // and take the GeoDataPool fallback.
            String location = LocalDataPool.getString("location", "");
            if (location.length() >= 5) {
                JSONObject locationObject = new JSONObject(location);
                // optJSONObject returns null for a missing key, so a missing "data" or "address"
                // makes the next lookup throw. The catch below then takes over. Example: a cached
                // {"x":1} passes the length test, "data" is null, and the exception leads to the
                // GeoDataPool current city code and name.
                JSONObject dataObject = locationObject.optJSONObject("data");

                JSONObject addressObject = dataObject.optJSONObject("address");
                String country = addressObject.optString("country", "中国");
                String province = addressObject.optString("province", "");
                String prefecture = addressObject.optString("city", "");
                String cityCode_normal = addressObject.optString("district", "");
                String rowObject = addressObject.optString("street", "");
                String houseBroken = addressObject.optString("streetNum", "");
                String poiName = addressObject.optString("poiName", "");
                String addresses = addressObject.optString("cityCode", "");

                // cityCode receives the province name. cityId receives the code that
                // AMapGeoDataUtil derives from the address's "cityCode" value.
                bean.cityCode = province;
                bean.cityId = AMapGeoDataUtil.getCodeByAMaps(addresses);
                // The coordinates come from GeoDataPool's current lat/lon, not from the cached
                // address JSON, so they can belong to a newer fix than the address.
                JSONObject coordsJSON = new JSONObject();
                coordsJSON.put("latitude", GeoDataPool.getCurrentLat());
                coordsJSON.put("longitude", GeoDataPool.getCurrentLon());
                bean.coords = coordsJSON.toString(); //可能是个json字符串
                bean.coordsType = "gcj02";//android 拿的高德地图的经纬度
                bean.country = country;
                bean.houseNummer = houseBroken; //门牌号
                bean.poiName = poiName;
                bean.provice = province;
                bean.rowAdd = rowObject;
                bean.townCode = cityCode_normal;//用户所在城镇的代码
                // The full address string is read from the "data" object under the key
                // "addresses", not from "address".
                bean.address = dataObject.optString("addresses");

            } else {
                // Without a usable cache only cityId, cityCode and coordsType are sent. Coords and
                // the address parts stay unset.
                bean.cityId = GeoDataPool.getCurrentCityCode();
                bean.cityCode = GeoDataPool.getCurrentCityName();
                bean.coordsType = "gcj02";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fields assigned before the exception keep their values. Only cityId and cityCode are
            // replaced, and unlike the else branch coordsType is not set here.
            bean.cityId = GeoDataPool.getCurrentCityCode();
            bean.cityCode = GeoDataPool.getCurrentCityName();
        }
        // This bean timestamp is overwritten in the JSON below by a second currentTimeMillis call
        // made moments later.
        bean.timestamp = System.currentTimeMillis();
        bean.cityCodeType = LocalDataPool.getString("city_code_type");
        RequestBody body = null;
        try {
            // Gson renders the bean to a string, which is parsed back into a JSONObject so keys
            // outside the bean can be added. By default Gson leaves out null fields, so unset
            // location parts are absent rather than null.
            JSONObject requestData = new JSONObject(Utils.GSON.toJson(bean));
            requestData.put("timestamp", System.currentTimeMillis());
            // The oaid comes from SpUtil and is sent as "" when it was never stored.
            requestData.put("oaid", SpUtil.getString("oaid", ""));
            body = NetWorkManager.createRequestBody(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When the view is attached, it gets the response; otherwise HttpCodeManager does. In both
        // cases the stored values and the listener are then handled.
        NetWorkManager.requester().userActiveLog(body).enqueue(new Callback<BaseBean<CommonStateBean>>() {
            @Override
            public void onResponse(Call<BaseBean<CommonStateBean>> call, Response<BaseBean<CommonStateBean>> response) {
                if (view == null) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                } else {
                    view.operaResponse(response);
                }
                try {
                    // A body whose data is null throws here, which the catch turns into a false
                    // result. Example: the server answers with data missing, so reading
                    // data.activeStatus throws, nothing is stored, and the listener gets false.
                    if (response.body() != null) {
                        SpUtil.put("activeStatus", response.body().data.activeStatus);
                        SpUtil.put("joyId", response.body().data.joyId);
                    }
                    // True is also reported when the body is null, in which case nothing was
                    // stored. If the listener itself throws on true, the catch calls it again with
                    // false.
                    if (onCheckTokenValidListener!=null)
                        onCheckTokenValidListener.onIsValidLoginState(true);
                } catch (Exception e) {
                    if (onCheckTokenValidListener!=null)
                        onCheckTokenValidListener.onIsValidLoginState(false);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<CommonStateBean>> call, Throwable t) {
                // Transport failures report false and leave the stored joyId and activeStatus
                // unchanged.
                if (onCheckTokenValidListener!=null)
                    onCheckTokenValidListener.onIsValidLoginState(false);
            }
        });
    }

    /**
     * Sends a smaller bean with vendor, model, push data and location only. endPageOpenWay is used
     * only as the cityCodeType fallback.
     */
    public void requsetUserSupplement(int endPageOpenWay, ViewFliter.OnCheckTokenValidListener onCheckTokenValidListener) {
        RequestUserActivityLogBean bean = new RequestUserActivityLogBean();

        bean.deviceVendor = Build.MANUFACTURER;
        bean.deviceModel = Build.MODEL;
        bean.geTuiId = PushManager.getInstance().getClientid(JoyApplication.getInstance());
        bean.getuiType = PushManager.getInstance().isPushTurnedOn(JoyApplication.getJoyApplicaiton()) ? 1 : 0;

        try {

            String location = LocalDataPool.getString("location", "");
            if (location.length() >= 5) {
                JSONObject locationObject = new JSONObject(location);
                JSONObject dataObject = locationObject.optJSONObject("data");
                JSONObject addressObject = dataObject.optJSONObject("address");
                String country = addressObject.optString("country", "中国");
                String province = addressObject.optString("province", "");
                String prefecture = addressObject.optString("city", "");
                String cityCode_normal = addressObject.optString("district", "");
                String rowObject = addressObject.optString("street", "");
                String houseBroken = addressObject.optString("streetNum", "");
                String poiName = addressObject.optString("poiName", "");
                String addresses = addressObject.optString("cityCode", "");

                bean.cityCode = province;
                bean.cityId = AMapGeoDataUtil.getCodeByAMaps(addresses);
                // Coordinates are attached only when the current longitude is above 0. Example:
                // with no fix, longitude 0 leaves coords unset, and Gson leaves it out of the
                // JSON.
                if (GeoDataPool.getCurrentLon() > 0) {
                    JSONObject coordsJSON = new JSONObject();
                    coordsJSON.put("latitude", GeoDataPool.getCurrentLat());
                    coordsJSON.put("longitude", GeoDataPool.getCurrentLon());
                    bean.coords = coordsJSON.toString(); //可能是个json字符串
                }
                bean.coordsType = "gcj02";//android 拿的高德地图的经纬度
                bean.country = country;
                bean.houseNummer = houseBroken; //门牌号
                bean.poiName = poiName;
                bean.provice = province;
                bean.rowAdd = rowObject;
                bean.townCode = cityCode_normal;//用户所在城镇的代码
                bean.address = dataObject.optString("addresses");
                String cityCodeLocalType = LocalDataPool.getString("city_code_type");
                // The stored city_code_type wins; when it is empty, endPageOpenWay is sent as
                // text. Example: a stored "" with endPageOpenWay 2 gives "2".
                bean.cityCodeType = TextUtils.isEmpty(cityCodeLocalType) ? "" + endPageOpenWay : cityCodeLocalType;

                // Here sysIsPermit is set only on the cached-location path. The fallback and catch
                // paths leave it at the bean's default.
                bean.sysIsPermit = JoyNotificationUtil.areNotificationsEnabled(JoyApplication.getJoyApplicaiton()) ? 1 : 0;
            } else {
                // The fallback uses the current city, and cityCodeType is filled after the try
                // block from the stored value.
                bean.cityId = GeoDataPool.getCurrentCityCode();
                bean.cityCode = GeoDataPool.getCurrentCityName();
                bean.coordsType = "gcj02";
            }
        } catch (Exception e) {
            e.printStackTrace();
            bean.cityId = GeoDataPool.getCurrentCityCode();
            bean.cityCode = GeoDataPool.getCurrentCityName();
        }
        bean.timestamp = System.currentTimeMillis();
        // Runs after the location block and only fills cityCodeType when it was not set above.
        if (TextUtils.isEmpty(bean.cityCodeType)) bean.cityCodeType = LocalDataPool.getString("city_code_type");
        // These two constants are set after the location block, so every path sends them.
        bean.orgAttributionType = "1";
        bean.appId = "solberix";

        // The body is built before the joyId check below, so the serialization work is discarded
        // when no joyId has been stored yet.
        RequestBody body = null;
        try {
            JSONObject requestData = new JSONObject(Utils.GSON.toJson(bean));
            // This JSON gets no second timestamp, unlike the other two reports; the bean's own
            // timestamp is used.
            requestData.put("oaid", SpUtil.getString("oaid", ""));

            body = NetWorkManager.createRequestBody(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //没有 joyId 时不补充
        if (TextUtils.isEmpty(SpUtil.getString("joyId", ""))) return;

        // The joyId checked above exists only after a successful activity log response, so this
        // call depends on requsetUserActivityLog having completed first.
        NetWorkManager.requester().userActiveSupplement(body).enqueue(new Callback<BaseBean<Boolean>>() {
            @Override
            public void onResponse(Call<BaseBean<Boolean>> call, Response<BaseBean<Boolean>> response) {
                if (view == null) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                } else {
                    view.operaResponse(response);
                }
                // Any onResponse, including HTTP error codes, reports true. The catch only runs if
                // the listener itself throws, in which case it is called again with false.
                try {

                    if (onCheckTokenValidListener!=null)
                        onCheckTokenValidListener.onIsValidLoginState(true);
                } catch (Exception e) {
                    if (onCheckTokenValidListener!=null)
                        onCheckTokenValidListener.onIsValidLoginState(false);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<Boolean>> call, Throwable t) {
                if (onCheckTokenValidListener!=null)
                    onCheckTokenValidListener.onIsValidLoginState(false);
            }
        });
    }

    /**
     * This report adds the activeStatus stored by the activity log response, defaulting to 0. Its
     * location fallbacks use the selected city rather than the current one.
     */
    public void requsetUserLivenessLog(ViewFliter.OnCheckTokenValidListener onCheckTokenValidListener) {
        RequestUserActivityLogBean bean = new RequestUserActivityLogBean();
        bean.activeStatus = SpUtil.getInt("activeStatus", 0);
        bean.androidDeviceId = CommonUtils.getAdrDeviceId(JoyApplication.getJoyApplicaiton()) + "";
        bean.appId = "solberix";
        bean.appVersion = "3.8.4";
        bean.channel = Utils.getChannel(JoyApplication.getInstance());
        bean.androidId = CommonUtils.getAndroidID(JoyApplication.getJoyApplicaiton());
        // As above, a null IMEI turns into "null" and skips the Android ID fallback; only an empty
        // result triggers it.
        bean.deviceId = CommonUtils.getIMIE(JoyApplication.getInstance()) + "";
        if (TextUtils.isEmpty(bean.deviceId)) {
            bean.deviceId = (CommonUtils.getAndroidID(JoyApplication.getJoyApplicaiton()));
        }
        // deviceImei is filled from getAdrDeviceId here, the same source as androidDeviceId.
        bean.deviceImei = CommonUtils.getAdrDeviceId(JoyApplication.getInstance()) + "";
        bean.deviceModel = Build.MODEL;
        bean.deviceVendor = Build.MANUFACTURER;
        bean.geTuiId = PushManager.getInstance().getClientid(JoyApplication.getInstance());
        bean.getuiType = PushManager.getInstance().isPushTurnedOn(JoyApplication.getJoyApplicaiton()) ? 1 : 0;
        bean.netType = NetworkTypeUtil.getNetworkType(JoyApplication.getInstance());
        bean.orgAttributionType = "1";
        bean.os = "Android";
        bean.osLanguage = Locale.getDefault().getLanguage();
        bean.osVersion = Build.VERSION.RELEASE;
        bean.resVersion = "3.8.4";
        bean.sysIsPermit = JoyNotificationUtil.areNotificationsEnabled(JoyApplication.getJoyApplicaiton()) ? 1 : 0;
        boolean isLogin = LoginUtil.isLogin();

        try {

            String location = LocalDataPool.getString("location", "");
            // The same length test and null-lookup behavior as in the activity log apply. A
            // missing "data" ends in the catch branch.
            if (location.length() >= 5) {
                JSONObject locationObject = new JSONObject(location);
                JSONObject dataObject = locationObject.optJSONObject("data");

                JSONObject addressObject = dataObject.optJSONObject("address");
                String country = addressObject.optString("country", "中国");
                String province = addressObject.optString("province", "");
                String prefecture = addressObject.optString("city", "");
                String cityCode_normal = addressObject.optString("district", "");
                String rowObject = addressObject.optString("street", "");
                String houseBroken = addressObject.optString("streetNum", "");
                String poiName = addressObject.optString("poiName", "");
                String addresses = addressObject.optString("cityCode", "");

                bean.cityCode = province;
                bean.cityId = AMapGeoDataUtil.getCodeByAMaps(addresses);
                JSONObject coordsJSON = new JSONObject();
                coordsJSON.put("latitude", GeoDataPool.getCurrentLat());
                coordsJSON.put("longitude", GeoDataPool.getCurrentLon());
                bean.coords = coordsJSON.toString(); //可能是个json字符串
                bean.coordsType = "gcj02";//android 拿的高德地图的经纬度
                bean.country = country;
                bean.houseNummer = houseBroken; //门牌号
                bean.poiName = poiName;
                bean.provice = province;
                bean.rowAdd = rowObject;
                bean.townCode = cityCode_normal;//用户所在城镇的代码
                bean.address = dataObject.optString("addresses");
                // cityCodeType is assigned on every path of this block, so the value after the try
                // is always the stored one.
                bean.cityCodeType = LocalDataPool.getString("city_code_type");
            } else {
                bean.coordsType = "gcj02";
                // The selected city code and name are used here, while the other two reports fall
                // back to the current city.
                bean.cityId = GeoDataPool.getSelectCityCode();
                bean.cityCode = GeoDataPool.getSelectCityName();
                bean.cityCodeType = LocalDataPool.getString("city_code_type");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bean.cityId = GeoDataPool.getSelectCityCode();
            bean.cityCode = GeoDataPool.getSelectCityName();
            bean.cityCodeType = LocalDataPool.getString("city_code_type");
        }
        bean.timestamp = System.currentTimeMillis();
        //对象转jsonobject对象
        RequestBody body = null;
        try {
            // No oaid is added to this report. The timestamp is refreshed the same way as in the
            // activity log.
            JSONObject requestData = new JSONObject(Utils.GSON.toJson(bean));
            requestData.put("timestamp", System.currentTimeMillis());
            body = NetWorkManager.createRequestBody(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The outcome rule is the same as the supplement call: any HTTP response reports true, and
        // a transport failure reports false.
        NetWorkManager.requester().userLivenessLog(body).enqueue(new Callback<BaseBean<Boolean>>() {
            @Override
            public void onResponse(Call<BaseBean<Boolean>> call, Response<BaseBean<Boolean>> response) {
                if (view == null) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                } else {
                    view.operaResponse(response);
                }
                try {
                    if (onCheckTokenValidListener!=null)
                        onCheckTokenValidListener.onIsValidLoginState(true);
                } catch (Exception e) {
                    if (onCheckTokenValidListener!=null)
                        onCheckTokenValidListener.onIsValidLoginState(false);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<Boolean>> call, Throwable t) {
                if (onCheckTokenValidListener!=null)
                    onCheckTokenValidListener.onIsValidLoginState(false);
            }
        });
    }

    @Override
    public void requestSplashAD() {
        // The request asks for the ad location "guide" with fixed version values and the device
        // id.
        JSONObject jsonObject = new JSONObject();

        // The channel comes from Utils.getMetaData, with the literal as the value used when
        // nothing is found.
        String mChannel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "solberix");
        try {
            jsonObject.put("adLocationId", "guide");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getInstance()));
            jsonObject.put("appid", "solberix");
            jsonObject.put("channel", mChannel);
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If one of the puts failed, the JSON built so far is still sent.
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);

        Call<BaseBean<AdvBean>> advGameAndInfo = NetWorkManager.requester().getAdvGameAndInfo(body);
        advGameAndInfo.enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                if (view == null) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                } else {
                    view.operaResponse(response);
                }
                // A null body returns early and keeps whatever splash ad was cached before.
                if (response.body() == null) return;
                AdvBean advBeans = response.body().data;
                // The ad data is cached only when at least one entry is in adInfoList. Null data
                // or an empty list writes "", which clears the old cached ad.
                if (advBeans != null && advBeans.adInfoList != null && advBeans.adInfoList.size() > 0) {
                    LocalDataPool.putString("splash_ad", Utils.GSON.toJson(advBeans));
                } else {
                    LocalDataPool.putString("splash_ad", "");
                }
            }

            // Failures leave the previous "splash_ad" cache in place.
            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {

            }
        });
    }

    @Override
    public void requestScreenAD(Context context) {
        LogUtil.d("download----zxcv");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adLocationId", "guide");
            // The catch below handles JSONException only. A missing "data" or "address" throws a
            // NullPointerException that reaches the caller.
            String location = LocalDataPool.getString("location", "");
            if (location.length() >= 5) {
                JSONObject locationObject = new JSONObject(location);
                JSONObject dataObject = locationObject.optJSONObject("data");
                JSONObject addressObject = dataObject.optJSONObject("address");
                String addresses = addressObject.optString("cityCode", "");

                // With a cached location, the code derived by AMapGeoDataUtil is sent. The else
                // branch sends the selected city name under the same key.
                jsonObject.put("cityCode",AMapGeoDataUtil.getCodeByAMaps(addresses));
            } else {
                jsonObject.put("cityCode", GeoDataPool.getSelectCityName());
            }
            String mChannel = android.os.Build.MANUFACTURER;
            RequestBody body = NetWorkManager.createRequestBody(jsonObject);
            Call<ResponseBody> advGameAndInfo =
                    NetWorkManager.requester().getScreenAdvGameAndInfo(body);
            advGameAndInfo.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The body is read once as a raw string, as OkHttp allows. Parsing and reading
                    // errors are only printed.
                    if (response != null && response.body() != null) {
                        try {
                            String string = response.body().string();
                            if (!TextUtils.isEmpty(string)) {
                                JSONObject jsonObject1 = new JSONObject(string);
                                // When the response's "code" field equals this literal, a debug
                                // line is written; no other action follows.
                                if (jsonObject1.optString("code").equals("000000")) {
                                    LogUtil.d("screenAD-数据请求完成");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reportAD(String url, String type) {
        LogUtil.d("download-readpackage-上报key--" + type + "--url--" + url);
        // The event time is stored in the AdConfigUtil singleton as a millisecond string before
        // the replace call.
        AdConfigUtil.getInstance().setEventTime(System.currentTimeMillis() + "");
        String extraMsg = "";
        // A null or empty type leaves the marker "". The later checks override earlier ones.
        // Example: a type containing both "start_dod_urls" and "finish_install_urls" ends with
        // "6", because the install check runs last.
        if (!TextUtils.isEmpty(type)) {
            extraMsg = type.contains("start_dod_urls") ? "5" : "";
            if (type.contains("finish_dod_urls")) extraMsg = "7";
            if (type.contains("finish_install_urls")) extraMsg = "6";

        }
        String reportAd = AdReplaceUtil.replace(type, JoyApplication.getJoyApplicaiton(), url, extraMsg,"");
        // The string from AdReplaceUtil is passed directly as the request target.
        Call<ResponseBody> responseBodyCall = NetWorkManager.requester().reportAD(reportAd);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The result is only logged along with the type, and an IOException while reading
                // the body is caught and printed.
                try {
                    if (response != null && response.body() != null) {
                        String string = response.body().string();
                        LogUtil.d("download-readpackage-上报的结果--" + string + "--key--" + type);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }


}
