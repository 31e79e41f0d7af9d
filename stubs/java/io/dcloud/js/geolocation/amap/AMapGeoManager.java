// Stand-in for DCloud's HTML5 runtime geolocation over AMap (not served by any registry): plus.geolocation,
// feature "geolocation". getCurrentPosition reads the system's last known fix (the phone's location service
// stands in for AMap's); makeJSON builds the position (AspectApp.makeJSON, @Around, may empty it without the
// precise-location permission) and saveGeoData keeps it for start statistics (AspectApp.saveGeoData, @After).
package io.dcloud.js.geolocation.amap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.solberix.sdk.AspectApp;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.JSUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class AMapGeoManager implements IFeature {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        Factory factory = new Factory("AMapGeoManager.java", AMapGeoManager.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "makeJSON",
                "io.dcloud.js.geolocation.amap.AMapGeoManager", "android.location.Location", "location", "",
                "org.json.JSONObject"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "saveGeoData",
                "io.dcloud.js.geolocation.amap.AMapGeoManager", "org.json.JSONObject", "position", "", "void"), 0);
    }

    public static final String PLUS_GEOLOCATION_JS = "(function(p){p.geolocation={getCurrentPosition:function(s,f,o){"
            + "p.bridge.exec('geolocation','getCurrentPosition',[p.bridge.callbackId(s,f),o]);}};})(window.plus);";

    @Override
    public void init(AbsMgr featureMgr, String featureName) {
    }

    // getCurrentPosition [callbackId, options]: the position, or error 2 when the phone has no fix.
    @Override
    public String execute(IWebview webview, String action, String[] args) {
        if (!"getCurrentPosition".equals(action)) {
            return null;
        }
        // The options in args[1] are not read in this stub, so timeout and enableHighAccuracy have
        // no effect, unlike plus.geolocation in the HTML5+ runtime.
        Location location = lastKnownLocation(webview.getContext());
        if (location == null) {
            JSUtil.execCallback(webview, args[0], "{\"code\":2,\"message\":\"no location\"}", JSUtil.ERROR, true, false);
            return null;
        }
        JSONObject position = makeJSON(location);
        saveGeoData(position);
        JSUtil.execCallback(webview, args[0], position, JSUtil.OK, false);
        return null;
    }

    private static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for it, or no such provider on this phone
            }
        }
        return null;
    }

    public JSONObject makeJSON(Location location) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, location);
        return (JSONObject) AspectApp.aspectOf().makeJSON(
                new MakeJSONClosure(new Object[]{this, location, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final JSONObject makeJSON_aroundBody0(AMapGeoManager manager, Location location, JoinPoint joinPoint) {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("accuracy", location.getAccuracy());
            json.put("altitude", location.getAltitude());
            json.put("coordsType", "wgs84");
            json.put("timestamp", location.getTime());
        } catch (JSONException e) {
            // numbers always fit
        }
        return json;
    }

    public void saveGeoData(JSONObject position) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, position);
        try {
            SP.setBundleData(SP.getOrCreateBundle("start_statistics_data"), "geo_data", position.toString());
        } finally {
            AspectApp.aspectOf().saveGeoData(joinPoint);
        }
    }

    @Override
    public void dispose(String appid) {
    }

    static class MakeJSONClosure extends AroundClosure {
        MakeJSONClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            return makeJSON_aroundBody0((AMapGeoManager) state[0], (Location) state[1], (JoinPoint) state[2]);
        }
    }
}
