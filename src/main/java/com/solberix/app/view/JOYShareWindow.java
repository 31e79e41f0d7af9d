/*
 * Builds a full-screen share sheet that pops up from the bottom, driven by a JSON options string
 * from a web view. The constructor parses that string once into a JOYShareOptionsBean, then shows
 * or hides the channel and extra rows to match it. After construction, callers either call show()
 * to display the sheet or execuShare() to share straight to one channel without it. Clicks go to
 * ShareRouter with this window as the listener, and share results reach the web view as JS
 * callbacks under the id taken from the options. A static click timestamp debounces every click
 * handler across all instances.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.app.bean.JOYShareOptionsBean;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.ToastManager;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.sharesdk.ShareRouter;
import com.solberix.sdk.sharesdk.share.OnShareListener;
import com.solberix.sdk.utils.Utils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the popup itself, as the click handler for most rows, as the share-result listener
 * passed to ShareRouter, and as a process lifecycle observer while it is shown.
 */
public class JOYShareWindow extends PopupWindow implements View.OnClickListener, OnShareListener, LifecycleObserver {

    private View mMenuView;
    private Activity activity;
    private IWebview iWebview;
    private String msgJson;
    private JOYShareOptionsBean joyShareOptionsBean;
    private LinearLayout fp_share_linear;
    private LinearLayout fp_other;
    private LinearLayout fp_copy;
    private LinearLayout fp_code;
    private LinearLayout fp_more;
    private LinearLayout fp_linear_sharetoWeixin;
    private LinearLayout fp_linear_sharetoquan;
    private LinearLayout fp_linear_sharetoQQ;
    private LinearLayout fp_linear_sharetoSina;
    private LinearLayout fp_empty;

    private LinearLayout ll_collect_share;
    private ImageView iv_collect_share;

    private TextView tv_collect_share;

    private TextView fp_cancel;

    /**
     * Taken from completeCallbackId during parsing; the success, failure and cancel callbacks all
     * report to this one id.
     */
    private String shareCallbackId;

    // time of the last handled click; clicks within 150 ms of it are ignored
    private static long clickLastTime;

    /**
     * These numbers match the channel codes that onClick passes to trackShare as strings: "1"
     * WeChat session, "2" WeChat timeline, "3" QQ, "4" Weibo.
     */
    public static final int WEIXIN_SHARE = 1;
    public static final int WEIXINQUAN_SHARE = 2;
    public static final int QQ_SHARE = 3;
    public static final  int WEIBO_SHARE = 4;


    /**
     * Parsing happens inside the constructor, so a bad options string leaves the bean null; show()
     * and execuShare() then return without doing anything.
     */
    public static JOYShareWindow obtain(Activity activity, IWebview iWebview,String msg) {
        return new JOYShareWindow(activity,iWebview,msg);
    }

    private JOYShareWindow(final Activity activity, IWebview iWebview, String msg) {
        super(activity);
        this.activity = activity;
        this.iWebview = iWebview;
        this.msgJson = msg;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.joy_share_window, null);
        fp_share_linear = mMenuView.findViewById(R.id.fp_linear_share);
        fp_other = mMenuView.findViewById(R.id.fp_other);
        fp_copy =  mMenuView.findViewById(R.id.fp_copy);
        fp_code =  mMenuView.findViewById(R.id.fp_code);
        fp_more =  mMenuView.findViewById(R.id.fp_more);
        fp_linear_sharetoWeixin =  mMenuView.findViewById(R.id.fp_linear_sharetoWeixin);
        fp_linear_sharetoquan =  mMenuView.findViewById(R.id.fp_linear_sharetoquan);
        fp_linear_sharetoQQ =  mMenuView.findViewById(R.id.fp_linear_sharetoQQ);
        fp_linear_sharetoSina =  mMenuView.findViewById(R.id.fp_linear_sharetoSina);
        fp_empty =  mMenuView.findViewById(R.id.fp_empty);

        // The empty placeholder starts hidden and becomes visible only when the options carry no
        // extendsObjs.
        fp_empty.setVisibility(View.GONE);

        ll_collect_share = mMenuView.findViewById(R.id.ll_collect_share);
        ll_collect_share.setOnClickListener(this);
        iv_collect_share = mMenuView.findViewById(R.id.iv_collect_share);
        tv_collect_share = mMenuView.findViewById(R.id.tv_collect_share);


        fp_cancel =  mMenuView.findViewById(R.id.fp_cancel);
        fp_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the static timestamp with onClick and the root-view handler, so a tap
                // within 150 ms of any handled click in any instance is dropped.
                if (System.currentTimeMillis() - clickLastTime < 150L) {
                    return;
                }
                JOYShareWindow.this.dismiss();
                clickLastTime = System.currentTimeMillis();
            }
        });

        fp_copy.setOnClickListener(this);
        fp_code.setOnClickListener(this);
        fp_more.setOnClickListener(this);
        fp_linear_sharetoWeixin.setOnClickListener(this);
        fp_linear_sharetoquan.setOnClickListener(this);
        fp_linear_sharetoSina.setOnClickListener(this);
        fp_linear_sharetoQQ.setOnClickListener(this);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        // A fully transparent background, so that only the inflated layout is visible over the
        // activity.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // The window fills the screen, so taps that land on the root view rather than on a row
        // with its own listener dismiss the sheet.
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - clickLastTime < 150L) {
                    return;
                }
                JOYShareWindow.this.dismiss();
                clickLastTime = System.currentTimeMillis();
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the observer registration made in show(), then resets the activity window
                // alpha to fully opaque.
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(JOYShareWindow.this);
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });


        delOptionsJson(msgJson);


    }

    /**
     * Parses the options, normalises the thumbnail list and sets row visibility. If parsing
     * throws, it shows a toast and leaves the bean null. If the bean or its message is null, every
     * row keeps its inflated visibility.
     */
    private void delOptionsJson(String msgJson) {
        try {
            joyShareOptionsBean = Utils.GSON.fromJson(msgJson, JOYShareOptionsBean.class);
        } catch (Exception e) {
            ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("参数格式有误");
            return;
        }

        if (joyShareOptionsBean == null || joyShareOptionsBean.message == null) {
            return;
        }

        // thumbObj may be a single string or a list. For example, "a.jpg" becomes ["a.jpg"], a
        // list is used as it is, and any other type leaves thumbs null.
        Object object = joyShareOptionsBean.message.thumbObj;
        if (object instanceof String) {
            joyShareOptionsBean.message.thumbs = new ArrayList<>();
            joyShareOptionsBean.message.thumbs.add((String) object);
        } else if (object instanceof List) {
            joyShareOptionsBean.message.thumbs = (List<String>) joyShareOptionsBean.message.thumbObj;
        } else {
            joyShareOptionsBean.message.thumbs = null;
        }

        // The per-scene message objects convert their own thumbnail fields in the same way.
        if (joyShareOptionsBean.message.weixin_WXSceneSession != null) {
            joyShareOptionsBean.message.weixin_WXSceneSession.convertThumb();
        }

        if (joyShareOptionsBean.message.WXSceneSession != null) {
            joyShareOptionsBean.message.WXSceneSession.convertThumb();
        }
        if (joyShareOptionsBean != null && joyShareOptionsBean.message != null) {
            shareCallbackId = joyShareOptionsBean.completeCallbackId;
            //渠道的
            if (joyShareOptionsBean.channels != null && joyShareOptionsBean.channels.size() > 0) {
                fp_linear_sharetoWeixin.setVisibility(View.GONE);
                fp_linear_sharetoquan.setVisibility(View.GONE);
                fp_linear_sharetoQQ.setVisibility(View.GONE);
                fp_linear_sharetoSina.setVisibility(View.GONE);
                for (String channel : joyShareOptionsBean.channels) {
                    switch (channel) {
                        case "WXSceneSession":
                            fp_linear_sharetoWeixin.setVisibility(View.VISIBLE);
                            break;
                        case "WXSceneTimeline":
                            fp_linear_sharetoquan.setVisibility(View.VISIBLE);
                            break;
                        case "qq":
                            fp_linear_sharetoQQ.setVisibility(View.VISIBLE);
                            break;
                        case "sinaweibo":
                            fp_linear_sharetoSina.setVisibility(View.VISIBLE);
                            break;
                        default:break;
                    }
                }
            }

            //拓展的
            if (joyShareOptionsBean.extendsObjs != null && joyShareOptionsBean.extendsObjs.size() > 0) {
                fp_more.setVisibility(View.GONE);
                ll_collect_share.setVisibility(View.GONE);
                for (JOYShareOptionsBean.ExtendsObj extendsObj : joyShareOptionsBean.extendsObjs) {
                    switch (extendsObj.name) {
                        case "system":
                            fp_more.setVisibility(View.VISIBLE);
                            break;
                        case "fav":
                            ll_collect_share.setVisibility(View.VISIBLE);
                            ll_collect_share.setTag(extendsObj.callbackId);
                            if (extendsObj.text != null && extendsObj.text.contains("取消")) {
                                iv_collect_share.setImageResource(R.drawable.collect_ok_share);
                            } else {
                                iv_collect_share.setImageResource(R.drawable.colloect_share);
                            }
                            tv_collect_share.setText(extendsObj.text);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Without extendsObjs, the empty placeholder takes the place of the extra rows.
                ll_collect_share.setVisibility(View.GONE);
                fp_empty.setVisibility(View.VISIBLE);
            }

            try {
                ll_collect_share.setVisibility(View.GONE);
                // This runs after the extendsObjs loop, so the presence of href decides the final
                // visibility of the copy, QR-code, more and other rows, whatever "system" set. Any
                // exception hides all four.
                if (!TextUtils.isEmpty(joyShareOptionsBean.message.href)) {
                    fp_copy.setVisibility(View.VISIBLE);
                    fp_code.setVisibility(View.VISIBLE);
                    fp_more.setVisibility(View.VISIBLE);
                    fp_other.setVisibility(View.VISIBLE);
                } else {
                    fp_copy.setVisibility(View.GONE);
                    fp_code.setVisibility(View.GONE);
                    fp_more.setVisibility(View.GONE);
                    fp_other.setVisibility(View.GONE);
                }
            }catch (Exception e){
                fp_copy.setVisibility(View.GONE);
                fp_code.setVisibility(View.GONE);
                fp_more.setVisibility(View.GONE);
                fp_other.setVisibility(View.GONE);
            }

            // An empty first thumbnail is removed and the bundled logo is appended at the end. For
            // example, ["", "b.jpg"] becomes ["b.jpg", "_www/images/logo.jpg"].
            if (joyShareOptionsBean.message.thumbs != null && joyShareOptionsBean.message.thumbs.size() > 0 && TextUtils.isEmpty(joyShareOptionsBean.message.thumbs.get(0))) {
                joyShareOptionsBean.message.thumbs.remove(0);
                joyShareOptionsBean.message.thumbs.add("_www/images/logo.jpg");
            }

            // When there are neither pictures nor thumbnails, the bundled logo becomes the single
            // thumbnail, so a share always has an image.
            if ((joyShareOptionsBean.message.pictures == null || joyShareOptionsBean.message.pictures.size() == 0)
                    && (joyShareOptionsBean.message.thumbs == null || joyShareOptionsBean.message.thumbs.size() == 0)
            ) {
                joyShareOptionsBean.message.thumbs = new ArrayList<>();
                joyShareOptionsBean.message.thumbs.add("_www/images/logo.jpg");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Same 150 ms debounce as the other handlers. The timestamp at the end is updated even
        // when the view id matches no branch.
        if (System.currentTimeMillis() - clickLastTime < 150L) {
            return;
        }
        int id = view.getId();
        // The collect row answers the web view directly: it sends "{}" as a successful, non-kept
        // callback to the id stored in the tag, then closes.
        if (id == R.id.ll_collect_share) {
            Object tag = ll_collect_share.getTag();
            if (tag != null && tag instanceof String) {
                String callbackId = (String) tag;
                if (iWebview != null) {
                    JSUtil.execCallback(iWebview, callbackId, "{}", JSUtil.OK, false);
                }
            }
            dismiss();
        } else if (id == R.id.fp_code) {
            String href = joyShareOptionsBean.message.href;
            dismiss();
            // The href is handed to a separate QR-code popup after this sheet has been dismissed.
            showQRCode(href);
        } else if (id == R.id.fp_copy) {
            String href = joyShareOptionsBean.message.href;
            CommonUtils.copyToClipboard(activity, href);
            ToastManager.getInstance(activity).showToastTop("复制成功");
            JOYShareWindow.this.dismiss();

        } else if (id == R.id.fp_more) {
            JOYShareWindow.this.dismiss();
            // The system share goes through ShareRouter with this window as listener, so its
            // result also reaches shareCallbackId.
            ShareRouter.getInstance().nativeShareRouter(activity,joyShareOptionsBean,JOYShareWindow.this);
        }
        else if (id == R.id.fp_linear_sharetoWeixin) {
            // Each channel row hands the same bean to its own router method, records the tracking
            // code for that channel and then closes the sheet.
            ShareRouter.getInstance().wechatShareRouter(activity,joyShareOptionsBean,JOYShareWindow.this);
            trackShare("1");
            JOYShareWindow.this.dismiss();
        }
        else if (id == R.id.fp_linear_sharetoquan) {
            ShareRouter.getInstance().wechatMomentsShareRouter(activity,joyShareOptionsBean,JOYShareWindow.this);
            trackShare("2");
            JOYShareWindow.this.dismiss();
        }
        else if (id == R.id.fp_linear_sharetoSina) {
            ShareRouter.getInstance().wbShareRouter(activity,joyShareOptionsBean,JOYShareWindow.this);
            trackShare("4");
            JOYShareWindow.this.dismiss();
        }
        else if (id == R.id.fp_linear_sharetoQQ) {
            ShareRouter.getInstance().qqShareRouter(activity,joyShareOptionsBean,JOYShareWindow.this);
            trackShare("3");
            JOYShareWindow.this.dismiss();
        }
        clickLastTime = System.currentTimeMillis();
    }

    /**
     * 渠道统计
     */
    private void trackShare(String shareChannel) {
        // Any exception here, such as a null message, is caught and printed, so a tracking failure
        // never stops the share that follows.
        try {
            JOYShareOptionsBean.ShareMsg shareMsg = joyShareOptionsBean.message;
            AppStatisticsUtil.trackJoyShare(shareMsg.title,shareMsg.href,shareChannel);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns silently when parsing failed. Otherwise it registers for app lifecycle events and
     * anchors the sheet at the bottom of the activity content view with the share animation style.
     */
    public void show() {
        if (null == joyShareOptionsBean) {
            return;
        }

        // Registers for process-wide lifecycle events while shown, so the sheet closes when the
        // whole app goes to the background (see onAppBackgrounded).
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        View view = activity.findViewById(android.R.id.content);
        setAnimationStyle(R.style.share_popu_window);
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Shares without showing the sheet. It reads channel, falls back to the chanel field, and
     * shows a toast when both are empty. It then calls onClick with the matching row, so the 150
     * ms debounce and tracking both apply. An unknown channel name does nothing.
     */
    public void execuShare() {
        if (null == joyShareOptionsBean) {
            return;
        }
        String channel = joyShareOptionsBean.channel;
        if(TextUtils.isEmpty(channel)){
            channel = joyShareOptionsBean.chanel;
            if(TextUtils.isEmpty(channel)){
                ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("渠道参数有误");
                return;
            }
        }

        switch (channel){
            case "WXSceneSession":
                onClick(fp_linear_sharetoWeixin);
                break;
            case "WXSceneTimeline":
                onClick(fp_linear_sharetoquan);
                break;
            case "qq":
                onClick(fp_linear_sharetoQQ);
                break;
            case "sinaweibo":
                onClick(fp_linear_sharetoSina);
                break;
            default:break;
        }
    }

    private void showQRCode(String href) {
        QRCodePopuWindow.obtain(activity, href).show();
    }

    /**
     * Results use code 0 for success, 1 for failure and 2 for cancel. Each result is sent as a
     * non-kept callback, so the web view receives a single result per share.
     */
    @Override
    public void onShareSuccess(int i, int i1) {
        if (iWebview != null) {
            JSUtil.execCallback(iWebview, shareCallbackId, "{\"code\":0,\"message\":\"分享成功\"}", JSUtil.OK, false);
        }
    }

    @Override
    public void onShareFailed(int i, int i1, String s) {
        if (iWebview != null) {
            // JSONObject.quote escapes the failure text, so the payload stays valid JSON even when
            // the text contains quotes or control characters.
            JSUtil.execCallback(iWebview, shareCallbackId, "{\"code\":1,\"message\":" + org.json.JSONObject.quote(s) + "}", JSUtil.OK, false);
        }
    }

    @Override
    public void onCancleShare(int i, int i1, String s) {
        if (iWebview != null) {
            JSUtil.execCallback(iWebview, shareCallbackId, "{\"code\":2,\"message\":\"分享取消\"}", JSUtil.OK, false);
        }
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP when the whole app moves to the background. Dismissing
     * here runs the dismiss listener, which removes this observer again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
        dismiss();
    }
}
