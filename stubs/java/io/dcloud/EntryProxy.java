// Stand-in for DCloud's HTML5 runtime EntryProxy (not served by any registry): boots the runtime for an
// activity and tells its ICoreStatusListener onCoreReady then onCoreInitEnd (on the main thread, after onCreate).
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

public class EntryProxy {
    private static EntryProxy sInstance;
    private static final ICore sCore = new ICore() {
    };

    private final Activity mActivity;
    private final ICore.ICoreStatusListener mListener;

    private EntryProxy(Activity activity, ICore.ICoreStatusListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    // Each init binds the runtime to the new activity and listener.
    public static synchronized EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
        sInstance = new EntryProxy(activity, listener);
        return sInstance;
    }

    public static synchronized EntryProxy getInstnace() {
        return sInstance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode,
                         IOnCreateSplashView splashView) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onCoreReady(sCore);
                    mListener.onCoreInitEnd(sCore);
                }
            }
        });
    }

    // Key, menu and activity-result events go to the listeners the running app registered.
    public boolean onActivityExecute(Activity activity, ISysEventListener.SysEventType type, Object args) {
        IApp app = SDK.obtainCurrentApp();
        return app != null && app.callSysEventListener(type, args);
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, int orientation) {
    }

    // The apps started in this activity stop; the runtime ends with the activity it was booted for.
    public void onStop(Activity activity) {
        SDK.stopApps(activity);
        synchronized (EntryProxy.class) {
            if (activity == mActivity && sInstance == this) {
                sInstance = null;
                if (mListener != null) {
                    mListener.onCoreStop();
                }
            }
        }
    }
}
