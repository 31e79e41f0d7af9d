// Stand-in for DCloud's HTML5 runtime GalleryFeatureImpl (not served by any registry): plus.gallery, feature
// "gallery". pick [callbackId, options] opens the phone's picker, b for one picture, a for several
// (options.multiple); the page gets the picked uri, or {files:[...]}. AspectApp's onGallery/onGalleryMutile
// advice runs around a and b, as in the woven runtime, so the picker is started from the screen on top.
package io.dcloud.js.gallery;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import com.solberix.sdk.AspectApp;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFeatureImpl implements IFeature {
    private static final int REQUEST_PICK = 0x4d02;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        Factory factory = new Factory("GalleryFeatureImpl.java", GalleryFeatureImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "a", "io.dcloud.js.gallery.GalleryFeatureImpl",
                "io.dcloud.common.DHInterface.IWebview:java.lang.String", "webview:callbackId", "", "void"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "b", "io.dcloud.js.gallery.GalleryFeatureImpl",
                "io.dcloud.common.DHInterface.IWebview:java.lang.String", "webview:callbackId", "", "void"), 0);
    }

    public static final String PLUS_GALLERY_JS = "(function(p){p.gallery={pick:function(s,f,o){"
            + "p.bridge.exec('gallery','pick',[p.bridge.callbackId(s,f),o]);}};})(window.plus);";

    @Override
    public void init(AbsMgr featureMgr, String featureName) {
    }

    @Override
    public String execute(IWebview webview, String action, String[] args) {
        if ("pick".equals(action)) {
            boolean multiple = false;
            try {
                multiple = args.length > 1 && new JSONObject(args[1]).optBoolean("multiple");
            } catch (JSONException e) {
                // no options: one picture
            }
            if (multiple) {
                a(webview, args[0]);
            } else {
                b(webview, args[0]);
            }
        }
        return null;
    }

    // several pictures
    public void a(IWebview webview, String callbackId) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, webview, callbackId);
        AspectApp.aspectOf().onGalleryMutile(joinPoint);
        try {
            pick(webview, callbackId, true);
        } finally {
            AspectApp.aspectOf().onGalleryMutileAfter(joinPoint);
        }
    }

    // one picture
    public void b(IWebview webview, String callbackId) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, webview, callbackId);
        AspectApp.aspectOf().onGallery(joinPoint);
        try {
            pick(webview, callbackId, false);
        } finally {
            AspectApp.aspectOf().onGalleryAfter(joinPoint);
        }
    }

    private void pick(final IWebview webview, final String callbackId, final boolean multiple) {
        final IApp app = webview.obtainApp();
        // This stub always asks for images; the filter option of plus.gallery.pick in the HTML5+
        // runtime, which can ask for videos, is not read.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        app.registerSysEventListener(new ISysEventListener() {
            @Override
            public boolean onExecute(SysEventType type, Object result) {
                Object[] values = (Object[]) result;
                if ((Integer) values[0] != REQUEST_PICK) {
                    return false;
                }
                app.unRegisterSysEventListener(this, type);
                Intent data = (Intent) values[2];
                if ((Integer) values[1] != Activity.RESULT_OK || data == null) {
                    JSUtil.execCallback(webview, callbackId, "{\"code\":12,\"message\":\"cancelled\"}", JSUtil.ERROR, true, false);
                } else if (!multiple) {
                    // The page gets the picker's content uri as it is; plus.gallery.pick in the
                    // HTML5+ runtime hands back a file path.
                    JSUtil.execCallback(webview, callbackId, String.valueOf(data.getData()), JSUtil.OK, false);
                } else {
                    JSONArray files = new JSONArray();
                    ClipData clip = data.getClipData();
                    for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                        files.put(String.valueOf(clip.getItemAt(i).getUri()));
                    }
                    if (clip == null && data.getData() != null) {
                        files.put(String.valueOf(data.getData()));
                    }
                    try {
                        JSUtil.execCallback(webview, callbackId, new JSONObject().put("files", files), JSUtil.OK, false);
                    } catch (JSONException e) {
                        // files is a list of strings
                    }
                }
                return true;
            }
        }, ISysEventListener.SysEventType.onActivityResult);
        webview.getActivity().startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void dispose(String appid) {
    }
}
