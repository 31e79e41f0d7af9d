// Stand-in for DCloud's HTML5 runtime web app (not served by any registry): the IApp SDK.startWebApp returns.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.net.Uri;
import android.widget.FrameLayout;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.adapter.ui.AdaFrameItem;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

class WebApp implements IApp {
    private final Activity mActivity;
    private final String mAppId;
    private final String mBasePath;
    private final AdaFrameItem mRootView;
    private IAppStatusListener mStatusListener;
    private final List<ISysEventListener> mSysEventListeners = new ArrayList<>();
    private final List<ISysEventListener.SysEventType> mSysEventTypes = new ArrayList<>();

    WebApp(Activity activity, String appid, String basePath) {
        mActivity = activity;
        mAppId = appid;
        mBasePath = basePath;
        mRootView = new AdaFrameItem(activity, new FrameLayout(activity));
    }

    Activity getActivity() {
        return mActivity;
    }

    @Override
    public String obtainAppId() {
        return mAppId;
    }

    @Override
    public AdaFrameItem obtainWebAppRootView() {
        return mRootView;
    }

    @Override
    public void setIAppStatusListener(IAppStatusListener listener) {
        mStatusListener = listener;
    }

    void onStart() {
        if (mStatusListener != null) {
            mStatusListener.onStart();
        }
    }

    void onStop() {
        if (mStatusListener != null) {
            mStatusListener.onStop();
            mStatusListener.onStoped(true, null);
        }
    }

    // "_www/x" lies under the app's www, "_doc/x" under its private doc folder, anything else is resolved
    // against baseUrl; a file: result is returned as a file path.
    @Override
    public String convert2AbsFullPath(String baseUrl, String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("_doc/")) {
            return new File(mActivity.getFilesDir(), "apps/" + mAppId + "/doc/" + path.substring(5)).getPath();
        }
        String url;
        if (path.startsWith("_www/")) {
            url = mBasePath + "/www/" + path.substring(5);
        } else if (baseUrl != null && !path.startsWith("/") && Uri.parse(path).getScheme() == null) {
            url = URI.create(baseUrl).resolve(path).toString();
        } else {
            url = path;
        }
        if (url.startsWith("file:")) {
            return Uri.parse(url).getPath();
        }
        return url;
    }

    @Override
    public void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
        mSysEventListeners.add(listener);
        mSysEventTypes.add(type);
    }

    @Override
    public void unRegisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
        for (int i = mSysEventListeners.size() - 1; i >= 0; i--) {
            if (mSysEventListeners.get(i) == listener && mSysEventTypes.get(i) == type) {
                mSysEventListeners.remove(i);
                mSysEventTypes.remove(i);
            }
        }
    }

    @Override
    public boolean callSysEventListener(ISysEventListener.SysEventType type, Object args) {
        boolean handled = false;
        List<ISysEventListener> listeners = new ArrayList<>(mSysEventListeners);   // a listener may leave while called
        List<ISysEventListener.SysEventType> types = new ArrayList<>(mSysEventTypes);
        for (int i = 0; i < listeners.size(); i++) {
            if (types.get(i) == type) {
                handled |= listeners.get(i).onExecute(type, args);
            }
        }
        return handled;
    }
}
