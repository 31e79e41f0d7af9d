// Stand-in for DCloud's HTML5 runtime feature routing (not served by any registry): a page's call
// (feature, action, JSON args) reaches the registered feature class, one instance per feature as in the runtime.
package io.dcloud.feature.internal.sdk;

import android.util.Log;

import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IJsInterface;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

class JsApiRouter implements IJsInterface {
    private static final String TAG = "JsApiRouter";
    private final IWebview mWebview;
    private static final Map<String, IFeature> sFeatures = new HashMap<>();

    JsApiRouter(IWebview webview) {
        mWebview = webview;
    }

    @Override
    public String exec(String feature, String action, String argsJson) {
        try {
            return exec(feature, action, new JSONArray(argsJson == null || argsJson.isEmpty() ? "[]" : argsJson));
        } catch (JSONException e) {
            Log.e(TAG, feature + "." + action + ": bad arguments " + argsJson);
            return null;
        }
    }

    @Override
    public String exec(String feature, String action, JSONArray args) {
        IFeature impl = obtainFeature(feature);
        if (impl == null) {
            Log.w(TAG, "no feature " + feature);
            return null;
        }
        if (impl instanceof StandardFeature) {
            return ((StandardFeature) impl).execute(mWebview, action, args);
        }
        String[] strings = new String[args.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = args.optString(i);
        }
        return impl.execute(mWebview, action, strings);
    }

    private static synchronized IFeature obtainFeature(String feature) {
        IFeature impl = sFeatures.get(feature);
        if (impl == null) {
            String className = SDK.obtainFeatureClass(feature);
            if (className == null) {
                return null;
            }
            try {
                impl = (IFeature) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create " + className, e);
                return null;
            }
            impl.init(null, feature);
            sFeatures.put(feature, impl);
        }
        return impl;
    }

    @Override
    public void forceStop(String reason) {
    }

    // Calls come through exec; the prompt channel is not used by this bridge.
    @Override
    public String prompt(String message, String defaultValue) {
        return null;
    }
}
