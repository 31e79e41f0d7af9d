/*
 * Shows a full-screen bottom popup with a screenshot preview and share targets, and routes each
 * tap to a copy, QR-code, system-share or third-party share path. The static factory builds the
 * window; the constructor inflates the layout, wires the listeners and scales the bitmap into the
 * preview once the view has been laid out; show() then attaches it to the activity's content view.
 * Every click goes through an AspectJ around-advice that drops taps arriving less than 150 ms
 * after the last accepted one, and then dispatches by view id. Share branches parse msgJson and
 * rewrite it in place. They use webview-backed SDK managers when iWebview is set and
 * activity-based managers otherwise.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.app.shotscreen.Utils;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.SystemShareUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.share.CustomWeiXinApiManager;
import com.solberix.app.util.share.MyQQApimanager;
import com.solberix.app.util.share.MySinaWeiboApiManager;
import com.solberix.joy.R;
import com.solberix.joy.SDK_WebApp;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.webview.NativeJsOverrideFeature;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import io.dcloud.common.DHInterface.FeatureMessageDispatcher;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.oauth.sina.AccessTokenKeeper;
import io.dcloud.share.mm.WeiXinApiManager;
import io.dcloud.share.qq.QQApiManager;
import io.dcloud.share.sina.SinaWeiboApiManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenShotSharePopuWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Share type codes accepted by execuShare. Each code maps to one share row, whose click
     * handler it replays.
     */
    public static final int WEIXIN_SHARE = 1;
    public static final int WEIXINQUAN_SHARE = 2;
    public static final int QQ_SHARE = 3;
    public static final int WEIBO_SHARE = 4;

    /**
     * Static join-point description of onClick, filled by the static initializer before any
     * instance exists and reused for every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private View mMenuView;
    private ImageView iv_cancel;
    private ImageView iv_preview_screen;
    Activity activity;
    /**
     * Passed to the webview share calls as the id under which results are reported back.
     */
    String callbackId;
    private LinearLayout fp_linear_sharetoWeixin;
    private LinearLayout fp_linear_sharetoquan;
    private LinearLayout fp_linear_sharetoQQ;
    private LinearLayout fp_linear_sharetoSina;
    private LinearLayout fp_code;
    private LinearLayout ll_collect_share;
    private LinearLayout fp_more;
    private TextView fp_cancel;
    private LinearLayout fp_other;
    private LinearLayout fp_copy;
    private String imgPath;
    /**
     * When non-null, share branches use webview-based managers and pass callbackId; when null,
     * they use activity-based managers with no callback id.
     */
    IWebview iWebview;

    /**
     * Share payload as a JSON string. Branches overwrite it with their rewritten copy, so
     * trackShare and any later handler on this instance read the modified JSON, for example with
     * "extra" or "flag" added.
     */
    String msgJson;
    private boolean isHasCollectBtn;
    private ImageView iv_collect_share;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ScreenShotSharePopuWindow.java", ScreenShotSharePopuWindow.class);
        // Records onClick's signature (public, one View parameter named v, void) so that makeJP
        // can build a join point for each call.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.ScreenShotSharePopuWindow", "android.view.View", "v", "", "void"), 234);
    }


    public static ScreenShotSharePopuWindow obtain(Activity activity, IWebview iWebview, Bitmap splash, BitmapDrawable drawable, String msgJson) {
        ScreenShotSharePopuWindow screenShotSharePopuWindow = new ScreenShotSharePopuWindow(activity, iWebview, splash, drawable, msgJson, false);
        return screenShotSharePopuWindow;
    }


    /**
     * splash is final because the posted Runnable below reads it after the constructor has
     * returned.
     */
    private ScreenShotSharePopuWindow(Activity activity, IWebview iWebview, final Bitmap splash, BitmapDrawable drawable, String msgJson, boolean isHasCollectBtn) {
        super(activity);
        this.activity = activity;
        this.iWebview = iWebview;
        this.callbackId = callbackId;
        this.msgJson = msgJson;
        this.isHasCollectBtn = isHasCollectBtn;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the popup's own width and height, set below, decide its
        // size.
        mMenuView = inflater.inflate(R.layout.screen_shot_share_popuwindow, null);
        iv_cancel = (ImageView) mMenuView.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new CancelIconClickListener(this));
        iv_preview_screen = (ImageView) mMenuView.findViewById(R.id.iv_preview_screen);
        fp_other = (LinearLayout) mMenuView.findViewById(R.id.fp_other);
        fp_copy = (LinearLayout) mMenuView.findViewById(R.id.fp_copy);
        fp_code = (LinearLayout) mMenuView.findViewById(R.id.fp_code);
        fp_more = (LinearLayout) mMenuView.findViewById(R.id.fp_more);
        fp_linear_sharetoWeixin = (LinearLayout) mMenuView.findViewById(R.id.fp_linear_sharetoWeixin);
        fp_linear_sharetoquan = (LinearLayout) mMenuView.findViewById(R.id.fp_linear_sharetoquan);
        fp_linear_sharetoQQ = (LinearLayout) mMenuView.findViewById(R.id.fp_linear_sharetoQQ);
        fp_linear_sharetoSina = (LinearLayout) mMenuView.findViewById(R.id.fp_linear_sharetoSina);
        // 收藏
        ll_collect_share = mMenuView.findViewById(R.id.ll_collect_share);
        ll_collect_share.setOnClickListener(this);
        iv_collect_share = mMenuView.findViewById(R.id.iv_collect_share);

        fp_cancel = (TextView) mMenuView.findViewById(R.id.fp_cancel);
        fp_cancel.setOnClickListener(new CancelTextClickListener(this));

        // 设置按钮监听
        fp_copy.setOnClickListener(this);
        fp_code.setOnClickListener(this);
        fp_more.setOnClickListener(this);
        fp_linear_sharetoWeixin.setOnClickListener(this);
        fp_linear_sharetoquan.setOnClickListener(this);
        fp_linear_sharetoSina.setOnClickListener(this);
        fp_linear_sharetoQQ.setOnClickListener(this);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        // 设置透明背景并可获取焦点
        this.setBackgroundDrawable(new ColorDrawable(0x0000));
        // Together with the non-null background set just before, focusable lets the popup take
        // touch and back-key input, so outside touches and back can dismiss it.
        this.setFocusable(true);

        // Resets the activity window alpha to 1 whenever the popup closes, whichever path closed
        // it.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ScreenShotSharePopuWindow.this.activity
                        .getWindow().getAttributes();
                lp.alpha = 1f;
                ScreenShotSharePopuWindow.this.activity.getWindow().setAttributes(lp);
            }
        });

        // Posting defers the crop until the ImageView has been measured. Before layout, getWidth
        // and getHeight return 0, which would hand Utils.reClip zero target sizes.
        iv_preview_screen.post(new Runnable() {
            @Override
            public void run() {
                if (splash != null) {
                    Bitmap reClip = Utils.reClip(splash, iv_preview_screen.getWidth(), iv_preview_screen.getHeight());
                    if (reClip != null) {
                        iv_preview_screen.setImageBitmap(reClip);

                    }
                }
            }
        });

    }

    /**
     * The animation style is set before showAtLocation so that it applies to this showing. The
     * popup is anchored to the activity's content root at the bottom.
     */
    public void show() {
        View view = activity.findViewById(android.R.id.content);
        setAnimationStyle(R.style.screen_share_popu_window);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Replays the matching row click, so programmatic shares pass through the same 150 ms throttle
     * and the same branch logic. Unknown codes do nothing.
     */
    public void execuShare(int share_type){
        switch (share_type) {
            case WEIXIN_SHARE:
                onClick(fp_linear_sharetoWeixin);
                break;
            case WEIXINQUAN_SHARE:
                onClick(fp_linear_sharetoquan);
                break;
            case QQ_SHARE:
                onClick(fp_linear_sharetoQQ);
                break;
            case WEIBO_SHARE:
                onClick(fp_linear_sharetoSina);
                break;
        }
    }

    // 实现onClick方法
    @Override
    public void onClick(View v) {
        // Builds a fresh join point for each click, carrying v as its only argument, which the
        // advice reads back.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Reads the last-click time shared through AspectApp and runs the real handler only if at
     * least 150 ms have passed, then stores the new time. Example: with the last accepted click at
     * t=1000 ms, a tap at 1100 gives 100 < 150 and is dropped, while a tap at 1150 runs. The
     * cancel listeners use the same timestamp, so a cancel tap also throttles share taps.
     */
    private static void onClick_aroundBody1$advice(ScreenShotSharePopuWindow window, View v, JoinPoint thisJoinPoint, AspectApp aspectApp, ProceedingJoinPoint joinPoint) {
        // 距上次点击不足150毫秒时忽略本次点击
        boolean canClick = System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150;
        if (canClick) {
            // Takes the view from the join point's arguments rather than from v; both are the same
            // object passed to onClick.
            View jp = (View) joinPoint.getArgs()[0];
            window.onClick_aroundBody0(jp);
            // The timestamp is updated only after the handler returns, so a handler that throws
            // leaves the previous time in place.
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }
    }

    private void onClick_aroundBody0(View v) {
        // Holds the link for the copy and QR branches. It is set only when msgJson parses and has
        // a non-empty href.
        String href = null;
        switch (v.getId()) {
            case R.id.fp_copy:
                try {
                    // optString returns "" for a missing key, so a missing or empty href returns
                    // without dismissing. Unparsable JSON also leaves the popup open.
                    href = new JSONObject(msgJson).optString("href");
                    if (TextUtils.isEmpty(href)) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                // With a webview, the copy goes through the JS bridge feature with the link as
                // argument 0; otherwise it goes straight to the clipboard.
                if (iWebview!=null) {
                    JSONArray args=new JSONArray();
                    try {
                        args.put(0,href);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new NativeJsOverrideFeature().copyText(iWebview,args);
                } else {
                    CommonUtils.copyToClipboard(activity, href);
                }

                ToastManager.getInstance(activity).showToastTop("复制成功");
                dismiss();
                break;
            case R.id.fp_code:
                try {
                    href = new JSONObject(msgJson).optString("href");
                    if (TextUtils.isEmpty(href)) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                dismiss();
                showQRCode(href);
                break;
            case R.id.fp_more:
                dismiss();
                // The webview path passes callbackId for the result; the activity path has no
                // callback.
                if (iWebview!=null) {
                    SystemShareUtil.shareWithSystem(iWebview, callbackId, msgJson);
                } else {
                    SystemShareUtil.shareWithSystem(activity, msgJson);
                }
                break;
            case R.id.fp_linear_sharetoWeixin:
                try {
                    // Session share. With a webview, it adds extra.scene = "WXSceneSession",
                    // authorizes, then sends with callbackId. Without one, it adds flag = 0 and
                    // sends an image through the activity. A JSON error skips tracking and dismiss
                    // and shows an error toast, leaving the popup open.
                    JSONObject json = new JSONObject(msgJson);
                    WeiXinApiManager manager = new CustomWeiXinApiManager();
                    manager.initConfig();
                    if (iWebview != null) {
                        JSONObject jsonExtra = new JSONObject();
                        jsonExtra.put("scene", "WXSceneSession");
                        json.put("extra", jsonExtra);
                        msgJson = json.toString();
                        manager.authorize(iWebview, null, null);
                        manager.send(iWebview, callbackId, msgJson);
                    } else {
                        
                        json.put("flag", 0);
                        msgJson = json.toString();

                        if (activity instanceof SDK_WebApp){
                            // Only an SDK_WebApp activity has a listener to register. For any
                            // other activity, nothing is registered before sending.
                            FeatureMessageDispatcher.registerListener(((SDK_WebApp)activity).sSendCallbackMessageListener);
                        }
                        manager.sendImage(activity, msgJson);
                    }
                    trackShare("1");
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastManager.getInstance(activity).showToastTop("分享信息有误");
                }

                break;
            case R.id.fp_linear_sharetoquan:
                // Timeline share. It copies title into content, then either sends through the
                // webview or adds flag = 1 (versus 0 for the session share) and sends an image.
                // Unlike the session branch, JSON errors are only logged, and tracking and dismiss
                // still run.
                WeiXinApiManager manager = new CustomWeiXinApiManager();
                manager.initConfig();
                
             // 用title赋值content字段
				try {
					JSONObject json = new JSONObject(msgJson);
					// optString gives "" when title is missing, so content becomes empty rather
					// than absent.
					json.put("content", json.optString("title"));
					msgJson = json.toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
                if (iWebview != null) {
                    manager.authorize(iWebview, null, null);
                    manager.send(iWebview, callbackId, msgJson);
                } else {
                    try {
                        JSONObject json = new JSONObject(msgJson);
                        json.put("flag", 1);
                        msgJson = json.toString();
                        if (activity instanceof SDK_WebApp){
                            FeatureMessageDispatcher.registerListener(((SDK_WebApp)activity).sSendCallbackMessageListener);
                        }
                        manager.sendImage(activity, msgJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                trackShare("2");
                dismiss();
                break;
            case R.id.fp_linear_sharetoQQ:
                try {
                    JSONObject json = new JSONObject(msgJson);
                    // Flattens a one-element array into a plain string. optString returns the
                    // array's JSON text, for example ["x.png"], and stripping the leading [" and
                    // trailing "] leaves x.png. With several items, the inner "," separators
                    // remain in the string.
                    String thumbs = json.optString("thumbs");
                    thumbs = thumbs.replace("[\"", "").replace("\"]", "");
                    json.put("thumbs", thumbs);
                    msgJson = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The webview path uses QQApiManager with callbackId; otherwise MyQQApimanager
                // sends an image from the activity.
                if (iWebview != null) {
                    QQApiManager m = new QQApiManager();
                    m.initConfig();
                    m.send(iWebview, callbackId, msgJson);
                } else {
                    MyQQApimanager qqManager = new MyQQApimanager();
                    qqManager.initConfig();
                    if (activity instanceof SDK_WebApp){
                        FeatureMessageDispatcher.registerListener(((SDK_WebApp)activity).sSendCallbackMessageListener);
                    }
                    qqManager.sendImage(activity, msgJson);
                }
                trackShare("3");
                dismiss();
                break;
            case R.id.fp_linear_sharetoSina:
                if (iWebview != null) {
                    final SinaWeiboApiManager weiboManager = new SinaWeiboApiManager();
                    weiboManager.initConfig();
                    // A stored token that is still valid lets the share go straight out. Otherwise
                    // the code authorizes first and sends only from onSuccess, after saving the
                    // new token.
                    Oauth2AccessToken readAccessToken = AccessTokenKeeper.readAccessToken(activity);
                    if (readAccessToken != null&&readAccessToken.isSessionValid()){
                    	weiboManager.send(iWebview, callbackId, msgJson);
                    }else {
                    	weiboManager.authorize(iWebview.getActivity(), new WbAuthListener() {
        					
        					@Override
        					public void onSuccess(final Oauth2AccessToken token) {
        						AccessTokenKeeper.writeAccessToken(iWebview.getActivity(), token);
        						final SinaWeiboApiManager weiboManager1 = new SinaWeiboApiManager();
        						weiboManager1.initConfig();
        						weiboManager1.send(iWebview, callbackId, msgJson);
        					}
        					
        					// Failure and cancel are ignored: nothing is sent and nothing is
        					// reported to callbackId.
        					@Override
        					public void onFailure(WbConnectErrorMessage arg0) {
        					}
        					
        					@Override
        					public void cancel() {
        					}
        				});
                    }
                    
                } else {
                    // Without a webview, the JSON rewrite runs on a worker thread and the send is
                    // posted back to the UI thread. The trackShare and dismiss calls below run
                    // right away, before that send happens.
                    ToastManager.getInstance(activity).showToastTop("分享中");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                JSONObject json = new JSONObject(msgJson);
                                String image = json.optString("image");

                                JSONArray arr = new JSONArray();
                                arr.optString(0);
                                // Wraps the single image string in a one-element pictures array.
                                // For example, image "a.png" gives pictures ["a.png"], and a
                                // missing image gives [""].
                                arr.put(image);
                                json.put("pictures", arr);
                                msgJson = json.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The manager is created and used on the UI thread, after the worker
                            // thread has rebuilt msgJson.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MySinaWeiboApiManager manager = new MySinaWeiboApiManager();
                                    manager.send(activity, msgJson);
                                }
                            });
                        }
                    }).start();
                }
                trackShare("4");
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Reports title, href and the type code ("1" to "4", matching the share constants) to
     * statistics. It reads msgJson after the branch has rewritten it, and bad JSON is only logged.
     */
    private void trackShare(String type) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msgJson);
            String title = jsonObject.optString("title");
            String href = jsonObject.optString("href");
            AppStatisticsUtil.trackJoyShare(title, href, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示二维码
     *
     * @param href 网址
     */
    private void showQRCode(String href) {
        QRCodePopuWindow menuWindow = QRCodePopuWindow.obtain(activity, href);
        menuWindow.show();
    }

    /**
     * Dismiss-only listener for the close icon. It runs through the same 150 ms throttle as the
     * outer onClick and shares AspectApp's last-click time.
     */
    static class CancelIconClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0;
        final ScreenShotSharePopuWindow popup;

        CancelIconClickListener(ScreenShotSharePopuWindow popup) {
            this.popup = popup;
        }

        static {
            ajc$preClinit();
        }

        private static void onClick_aroundBody0(CancelIconClickListener listener, View view, JoinPoint joinPoint) {
            listener.popup.dismiss();
        }

        private static void onClick_aroundBody1$advice(CancelIconClickListener listener, View v, JoinPoint thisJoinPoint, AspectApp aspectApp, ProceedingJoinPoint joinPoint) {
            // 距上次点击不足150毫秒时忽略本次点击
            boolean canClick = System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150;
            if (canClick) {
                onClick_aroundBody0(listener, (View) joinPoint.getArgs()[0], joinPoint);
                AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
                return;
            }
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("ScreenShotSharePopuWindow.java", CancelIconClickListener.class);
            // Signature recorded for this listener's onClick and used for every join point it
            // creates.
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.ScreenShotSharePopuWindow$1", "android.view.View", "v", "", "void"), 114);
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            onClick_aroundBody1$advice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }

    /**
     * Same behaviour as CancelIconClickListener, attached to the cancel text instead of the icon.
     */
    static class CancelTextClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0;
        final ScreenShotSharePopuWindow popup;

        CancelTextClickListener(ScreenShotSharePopuWindow popup) {
            this.popup = popup;
        }

        static {
            ajc$preClinit();
        }

        private static void onClick_aroundBody0(CancelTextClickListener listener, View view, JoinPoint joinPoint) {
            listener.popup.dismiss();
        }

        private static void onClick_aroundBody1$advice(CancelTextClickListener listener, View v, JoinPoint thisJoinPoint, AspectApp aspectApp, ProceedingJoinPoint joinPoint) {
            // 距上次点击不足150毫秒时忽略本次点击
            boolean canClick = System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150;
            if (canClick) {
                onClick_aroundBody0(listener, (View) joinPoint.getArgs()[0], joinPoint);
                AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
                return;
            }
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("ScreenShotSharePopuWindow.java", CancelTextClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.ScreenShotSharePopuWindow$2", "android.view.View", "v", "", "void"), 140);
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            onClick_aroundBody1$advice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
