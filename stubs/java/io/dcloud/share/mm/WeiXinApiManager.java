// Stand-in for DCloud's HTML5 runtime WeiXinApiManager (not served by any registry): plus.share to WeChat over
// the WeChat open SDK. WeChat's answer reaches FeatureMessageDispatcher through WXEntryActivity; without
// WeChat installed the answer is ERR_UNSUPPORT, on the main thread as WeChat's answers are.
package io.dcloud.share.mm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.common.DHInterface.FeatureMessageDispatcher;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeiXinApiManager {
    private static final int THUMB_SIZE = 150;
    protected String APPID;
    protected IWXAPI api;

    public void initConfig() {
        initData();
    }

    public void initData() {
        APPID = AndroidResources.getMetaValue("WX_APPID");
    }

    private IWXAPI obtainApi(Context context) {
        if (api == null) {
            if (APPID == null) {
                initData();
            }
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APPID, true);
            api.registerApp(APPID);
        }
        return api;
    }

    // Registers the app with WeChat; with a callbackId the page hears whether WeChat can be used.
    public void authorize(IWebview webview, String callbackId, String options) {
        boolean installed = obtainApi(webview.getActivity()).isWXAppInstalled();
        if (callbackId != null) {
            JSUtil.execCallback(webview, callbackId, installed ? "{}" : "{\"code\":-8,\"message\":\"WeChat not installed\"}",
                    installed ? JSUtil.OK : JSUtil.ERROR, true, false);
        }
    }

    // The share result (WeChat's BaseResp) is handed to the page's callback.
    public void send(final IWebview webview, final String callbackId, String msg) {
        if (callbackId != null) {
            FeatureMessageDispatcher.registerListener(new FeatureMessageDispatcher.MessageListener() {
                @Override
                public void onReceiver(Object o) {
                    if (o instanceof BaseResp) {
                        FeatureMessageDispatcher.unregisterListener(this);
                        BaseResp resp = (BaseResp) o;
                        String result = "{\"code\":" + resp.errCode + ",\"message\":" + JSONObject.quote(String.valueOf(resp.errStr)) + "}";
                        JSUtil.execCallback(webview, callbackId, result,
                                resp.errCode == BaseResp.ErrCode.ERR_OK ? JSUtil.OK : JSUtil.ERROR, true, false);
                    }
                }
            });
        }
        send(webview.getActivity(), msg);
    }

    // msg: {title, content, href, thumbs, flag (1 = timeline) or extra.scene}. A link with href, text otherwise.
    public void send(Activity activity, String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            WXMediaMessage message;
            String href = json.optString("href");
            if (href.length() > 0) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = href;
                message = new WXMediaMessage(webpage);
            } else {
                WXTextObject text = new WXTextObject();
                text.text = json.optString("content");
                message = new WXMediaMessage(text);
            }
            message.title = json.optString("title");
            message.description = json.optString("content");
            Bitmap thumb = decodeLocal(firstString(json.opt("thumbs")));
            if (thumb != null) {
                message.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true), true);
            }
            sendReq(activity, message, scene(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // msg: {image (local path) or pictures[0], flag or extra.scene}.
    public void sendImage(Activity activity, String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            String path = json.optString("image");
            if (path.length() == 0) {
                path = firstString(json.opt("pictures"));
            }
            WXImageObject image = new WXImageObject();
            image.imagePath = path;
            WXMediaMessage message = new WXMediaMessage(image);
            Bitmap thumb = decodeLocal(path);
            if (thumb != null) {
                message.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true), true);
            }
            sendReq(activity, message, scene(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendReq(Activity activity, WXMediaMessage message, int scene) {
        IWXAPI wxapi = obtainApi(activity);
        if (!wxapi.isWXAppInstalled()) {
            final SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
            resp.errStr = "WeChat not installed";
            // WeChat's answers arrive on the main thread (WXEntryActivity), whatever thread sent.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FeatureMessageDispatcher.dispatchMessage(resp);
                }
            });
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        wxapi.sendReq(req);
    }

    private static int scene(JSONObject json) {
        JSONObject extra = json.optJSONObject("extra");
        if (extra != null && extra.has("scene")) {
            return "WXSceneTimeline".equals(extra.optString("scene"))
                    ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        }
        return json.optInt("flag") == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    private static String firstString(Object value) {
        if (value instanceof JSONArray) {
            return ((JSONArray) value).optString(0);
        }
        return value == null ? "" : value.toString();
    }

    private static Bitmap decodeLocal(String path) {
        if (path == null || path.length() == 0 || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    // PNG bytes of bmp (null for null), recycling it when asked.
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
