// Stand-in for DCloud's HTML5 runtime JS bridge (not served by any registry): the object a page calls
// (window.<name>.exec(feature, action, argsJson)); the call runs on the main thread as the runtime's does.
package io.dcloud.common.adapter.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import io.dcloud.common.DHInterface.IJsInterface;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class JsBridge {
    public static final String NAME = "_dcloudBridge";

    // plus.bridge for the plug-in scripts: exec/execSync reach the native feature, callbackId keeps the
    // page's callbacks until JSUtil.execCallback calls callbackFromNative (status 1 = OK).
    public static final String PLUS_BRIDGE_JS = "(function(w){var p=w.plus=w.plus||{};if(p.bridge)return;"
            + "var cbs={},n=0;p.bridge={"
            + "callbackId:function(s,f){var id='plus'+(n++)+'_'+Date.now();cbs[id]={s:s,f:f};return id;},"
            + "exec:function(f,a,args){return p.bridge.execSync(f,a,args);},"
            + "execSync:function(f,a,args){var r=w." + NAME + ".exec(f,a,JSON.stringify(args||[]));"
            + "if(r==null)return r;try{return JSON.parse(r);}catch(e){return r;}},"
            + "callbackFromNative:function(id,r){var c=cbs[id];if(!c)return;if(!r.keepCallback)delete cbs[id];"
            + "var fn=r.status==1?c.s:c.f;if(fn)fn(r.message);}};})(window);";

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private final IJsInterface mJsInterface;

    public JsBridge(IJsInterface jsInterface) {
        mJsInterface = jsInterface;
    }

    @JavascriptInterface
    public String exec(final String feature, final String action, final String argsJson) {
        return onMainThread(new Callable<String>() {
            @Override
            public String call() {
                return mJsInterface.exec(feature, action, argsJson);
            }
        });
    }

    @JavascriptInterface
    public String prompt(final String message, final String defaultValue) {
        return onMainThread(new Callable<String>() {
            @Override
            public String call() {
                return mJsInterface.prompt(message, defaultValue);
            }
        });
    }

    private static String onMainThread(Callable<String> call) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return call.call();
            }
            FutureTask<String> task = new FutureTask<>(call);
            sMainHandler.post(task);
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e("JsBridge", "exec", e);
            return null;
        }
    }
}
