/*
 * Takes a single device fix, turns it into an address with Geocoder and reports it as JSON to a
 * callback on the main thread. It also converts between 6-digit area codes and the app's city
 * codes. doLocation uses a recent cached fix, or asks one provider for updates and races the first
 * update against a timeout. A shared done flag lets only the first of those two hand the fix to
 * geocodeAndReport. geocodeAndReport looks up the address on a worker thread and calls report,
 * whose buildFix matches the city or province names against CITY_CODES through findCode.
 * getCodeByAMaps and getNameByCode use the same table for lookups by code.
 */
package com.solberix.app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.solberix.joy.JoyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Device location through Android's LocationManager, with the address from Geocoder, and the
 * conversion between the 6-digit area code in a fix ("address.cityCode") and the app's city code.
 * The app's city code is the city-level area code: "440305" gives "440300", and the
 * municipalities give their province code ("110105" gives "110000").
 */
public class AMapGeoDataUtil {

    /**
     * Receives the fix. cityCodeType 1 is a device fix. The JSON carries latitude, longitude
     * (-1 when unknown), coords and an "address" object whose cityCode is the area code, or ""
     * when no fix or no known city was found.
     */
    public interface OnLocationListner {
        void onLocationSuccess(int cityCodeType, JSONObject jsonObject);
    }

    /**
     * A fix waits at most this long for the first update before reporting an empty fix.
     */
    private static final long LOCATION_TIMEOUT = 10 * 1000;

    /**
     * City-level area codes by name (municipalities, provincial capitals and some large cities).
     */
    private static final Map<String, String> CITY_CODES = new LinkedHashMap<>();

    static {
        // Insertion order matters because findCode and getNameByCode scan in this order and return
        // the first match. The four municipalities carry province-level codes, the same codes
        // getCodeByAMaps produces for prefixes 11, 12, 31 and 50.
        CITY_CODES.put("北京", "110000");
        CITY_CODES.put("天津", "120000");
        CITY_CODES.put("上海", "310000");
        CITY_CODES.put("重庆", "500000");
        CITY_CODES.put("石家庄", "130100");
        CITY_CODES.put("太原", "140100");
        CITY_CODES.put("呼和浩特", "150100");
        CITY_CODES.put("沈阳", "210100");
        CITY_CODES.put("大连", "210200");
        CITY_CODES.put("长春", "220100");
        CITY_CODES.put("哈尔滨", "230100");
        CITY_CODES.put("南京", "320100");
        CITY_CODES.put("苏州", "320500");
        CITY_CODES.put("杭州", "330100");
        CITY_CODES.put("宁波", "330200");
        CITY_CODES.put("合肥", "340100");
        CITY_CODES.put("福州", "350100");
        CITY_CODES.put("厦门", "350200");
        CITY_CODES.put("南昌", "360100");
        CITY_CODES.put("济南", "370100");
        CITY_CODES.put("青岛", "370200");
        CITY_CODES.put("郑州", "410100");
        CITY_CODES.put("武汉", "420100");
        CITY_CODES.put("长沙", "430100");
        CITY_CODES.put("广州", "440100");
        CITY_CODES.put("深圳", "440300");
        CITY_CODES.put("佛山", "440600");
        CITY_CODES.put("东莞", "441900");
        CITY_CODES.put("南宁", "450100");
        CITY_CODES.put("海口", "460100");
        CITY_CODES.put("成都", "510100");
        CITY_CODES.put("贵阳", "520100");
        CITY_CODES.put("昆明", "530100");
        CITY_CODES.put("拉萨", "540100");
        CITY_CODES.put("西安", "610100");
        CITY_CODES.put("兰州", "620100");
        CITY_CODES.put("西宁", "630100");
        CITY_CODES.put("银川", "640100");
        CITY_CODES.put("乌鲁木齐", "650100");
    }

    /**
     * Takes one fix and reports it on the main thread. Without location permission, or when no
     * fix arrives in time, an empty fix is reported, so callers fall back to their default city.
     */
    @SuppressLint("MissingPermission")
    public static void doLocation(final OnLocationListner listner) {
        final Context context = JoyApplication.getJoyApplicaiton();
        final Handler handler = new Handler(Looper.getMainLooper());
        // A null context is handled like missing permission and reports an empty fix. Either fine
        // or coarse permission is enough, see hasPermission.
        if (context == null || !hasPermission(context)) {
            report(handler, listner, null, null);
            return;
        }
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            report(handler, listner, null, null);
            return;
        }
        try {
            // Newest cached fix over all enabled providers, or null when none has one.
            Location last = getLastKnown(lm);
            // A cached fix younger than two minutes is good enough.
            if (last != null && System.currentTimeMillis() - last.getTime() < 2 * 60 * 1000) {
                geocodeAndReport(context, handler, listner, last);
                return;
            }
            // Network is preferred over GPS when both are enabled, so updates come from a single
            // provider.
            String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER
                    : (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null);
            // With both providers off, the older cached fix is reported as it is; if it is null,
            // an empty fix is reported.
            if (provider == null) {
                geocodeAndReport(context, handler, listner, last);
                return;
            }
            // The flag sits in a one-element array so the anonymous listener and the timeout
            // runnable can both set it. Both run on the main looper, because updates are requested
            // with it and handler posts to it, so the check-and-set needs no locking and only the
            // first of them reports.
            final Location fallback = last;
            final boolean[] done = {false};
            final LocationListener updateListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (done[0]) {
                        return;
                    }
                    done[0] = true;
                    // Stops further updates once the first fix is taken, so the provider is not
                    // kept running.
                    lm.removeUpdates(this);
                    geocodeAndReport(context, handler, listner, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Zero minimum time and distance deliver the first available update at once.
            lm.requestLocationUpdates(provider, 0, 0, updateListener, Looper.getMainLooper());
            // If no update arrives within LOCATION_TIMEOUT, listening stops and the older cached
            // fix is reported. That fix may be null, which gives an empty fix.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (done[0]) {
                        return;
                    }
                    done[0] = true;
                    lm.removeUpdates(updateListener);
                    geocodeAndReport(context, handler, listner, fallback);
                }
            }, LOCATION_TIMEOUT);
        } catch (Exception e) {
            // Any failure in the location calls still reports an empty fix, so a non-null listener
            // still gets a callback.
            e.printStackTrace();
            report(handler, listner, null, null);
        }
    }

    /**
     * App city code for an area code from a fix, or "" when it is not a 6-digit code.
     */
    public static String getCodeByAMaps(String adCode) {
        // Anything other than exactly six digits returns "", including null, "" or "4403".
        if (adCode == null || !adCode.matches("\\d{6}")) {
            return "";
        }
        String prefix = adCode.substring(0, 2);
        // Municipality prefixes keep only the province part, so "310115" gives "310000". Every
        // other code keeps its first four digits, so "510107" gives "510100".
        if ("11".equals(prefix) || "12".equals(prefix) || "31".equals(prefix) || "50".equals(prefix)) {
            return prefix + "0000";
        }
        return adCode.substring(0, 4) + "00";
    }

    /**
     * City name for an area code from a fix, "" when the city is not known.
     */
    public static String getNameByAMaps(String adCode) {
        // Example: "440305" becomes "440300" and then "深圳". A code whose city is not in CITY_CODES
        // gives "".
        return getNameByCode(getCodeByAMaps(adCode));
    }

    /**
     * City name for an app city code, "" when the code is not known.
     */
    public static String getNameByCode(String cityCode) {
        if (TextUtils.isEmpty(cityCode)) {
            return "";
        }
        // Linear scan by value over the 39 entries; each code appears once, so the match is
        // unambiguous.
        for (Map.Entry<String, String> entry : CITY_CODES.entrySet()) {
            if (entry.getValue().equals(cityCode)) {
                return entry.getKey();
            }
        }
        return "";
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    private static Location getLastKnown(LocationManager lm) {
        Location best = null;
        // getProviders(true) lists only enabled providers, and the fix with the latest time wins.
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    /**
     * Geocoder may block on the network, so the address is looked up off the main thread.
     */
    private static void geocodeAndReport(final Context context, final Handler handler,
                                         final OnLocationListner listner, final Location location) {
        // A null location reports the empty fix directly, without starting a thread.
        if (location == null) {
            report(handler, listner, null, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                try {
                    // Without a geocoding backend, or when the lookup throws, address stays null
                    // and only the coordinates are reported.
                    if (Geocoder.isPresent()) {
                        // Chinese locale so the returned names can match the Chinese keys in
                        // CITY_CODES.
                        List<Address> list = new Geocoder(context, Locale.CHINA)
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            address = list.get(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a failed lookup, so a fix is still reported, with an empty
                // address.
                report(handler, listner, location, address);
            }
        }).start();
    }

    private static void report(Handler handler, final OnLocationListner listner, Location location, Address address) {
        if (listner == null) {
            return;
        }
        // The JSON is built on the calling thread, and only the delivery is posted, so
        // onLocationSuccess runs on the main looper.
        final JSONObject json = buildFix(location, address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listner.onLocationSuccess(1, json);
            }
        });
    }

    private static JSONObject buildFix(Location location, Address address) {
        JSONObject json = new JSONObject();
        try {
            // Empty fix: -1 for both coordinates, 0 for accuracy, altitude and speed, and the
            // current time as timestamp.
            double lat = location == null ? -1 : location.getLatitude();
            double lon = location == null ? -1 : location.getLongitude();
            JSONObject coords = new JSONObject();
            coords.put("latitude", lat);
            coords.put("longitude", lon);
            coords.put("accuracy", location == null ? 0 : location.getAccuracy());
            coords.put("altitude", location == null ? 0 : location.getAltitude());
            coords.put("speed", location == null ? 0 : location.getSpeed());
            json.put("latitude", lat);
            json.put("longitude", lon);
            json.put("coords", coords);
            json.put("coordsType", "wgs84");
            json.put("timestamp", location == null ? System.currentTimeMillis() : location.getTime());

            JSONObject addr = new JSONObject();
            String city = "";
            String province = "";
            String cityCode = "";
            if (address != null) {
                province = nonNull(address.getAdminArea());
                city = nonNull(address.getLocality());
                // Falls back to the sub-admin area when the locality is missing.
                if (TextUtils.isEmpty(city)) {
                    city = nonNull(address.getSubAdminArea());
                }
                // City first, then province. With locality and sub-admin area empty and province
                // "北京市", the province gives "110000" through "北京". A province such as "广东省" is not
                // in the table and gives "".
                cityCode = findCode(city);
                if (TextUtils.isEmpty(cityCode)) {
                    cityCode = findCode(province);
                }
                addr.put("country", nonNull(address.getCountryName()));
                addr.put("district", nonNull(address.getSubLocality()));
                addr.put("street", nonNull(address.getThoroughfare()));
                addr.put("streetNum", nonNull(address.getSubThoroughfare()));
                addr.put("poiName", nonNull(address.getFeatureName()));
                // "addresses" is only present when an address was found, while "address" always
                // has province, city and cityCode.
                json.put("addresses", nonNull(address.getAddressLine(0)));
            }
            addr.put("province", province);
            addr.put("city", city);
            addr.put("cityCode", cityCode);
            json.put("address", addr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Area code for a place name such as "深圳市", "" when not in the table.
     */
    private static String findCode(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        for (Map.Entry<String, String> entry : CITY_CODES.entrySet()) {
            // Prefix match tolerates suffixes, so "成都市" matches "成都" and gives "510100".
            if (name.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return "";
    }

    private static String nonNull(String s) {
        // Keeps the JSON fields as "" instead of null.
        return s == null ? "" : s;
    }
}
