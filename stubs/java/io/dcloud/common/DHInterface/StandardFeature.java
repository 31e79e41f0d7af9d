// Stand-in for DCloud's HTML5 runtime StandardFeature (not served by any registry):
// a page's call (feature, action, args) reaches the public method action(IWebview, JSONArray).
package io.dcloud.common.DHInterface;

import android.util.Log;

import org.json.JSONArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StandardFeature implements IFeature {
    private static final String TAG = "StandardFeature";

    @Override
    public void init(AbsMgr featureMgr, String featureName) {
    }

    @Override
    public String execute(IWebview webview, String actionName, String[] jsArgs) {
        JSONArray args = new JSONArray();
        if (jsArgs != null) {
            for (String arg : jsArgs) {
                args.put(arg);
            }
        }
        return execute(webview, actionName, args);
    }

    // Calls this.actionName(webview, args); a String result is handed back to the page.
    public String execute(IWebview webview, String actionName, JSONArray args) {
        try {
            Method method = getClass().getMethod(actionName, IWebview.class, JSONArray.class);
            Object result = method.invoke(this, webview, args);
            return result instanceof String ? (String) result : null;
        } catch (NoSuchMethodException e) {
            Log.w(TAG, getClass().getName() + " has no action " + actionName);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "action " + actionName, e);
        } catch (InvocationTargetException e) {
            Log.w(TAG, "action " + actionName, e.getCause());
        }
        return null;
    }

    @Override
    public void dispose(String appid) {
    }
}
