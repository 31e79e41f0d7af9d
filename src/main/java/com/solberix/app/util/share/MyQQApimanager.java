/*
 * Shares to QQ through the Tencent SDK in place of the inherited QQ manager's sending. send posts
 * a link share with title, summary, target URL and an image, and sendImage posts a local image
 * with a title. Both call initConfig first, create the Tencent instance once from the QQ_APPID
 * manifest value, and build a Bundle from the JSON message. The listener passed to each reports
 * the outcome as a QQResp through FeatureMessageDispatcher, with code 0 for success, -1 for error
 * and 1 for cancel.
 */
package com.solberix.app.util.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.solberix.app.bean.QQResp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.dcloud.common.DHInterface.FeatureMessageDispatcher;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.share.qq.QQApiManager;

import org.json.JSONObject;

public class MyQQApimanager extends QQApiManager {


    /**
     * Created lazily by whichever send method runs first, bound to that activity, and reused
     * afterwards.
     */
    private Tencent mTencent;

    @Override
    public void send(final Activity activity, final String msg) {
        initConfig();
        if (mTencent == null) {
            mTencent = Tencent.createInstance(AndroidResources.getMetaValue("QQ_APPID"), activity);
        }
        final Bundle bundle = new Bundle();

        try {
            JSONObject json = new JSONObject(msg);
            // optString gives empty strings for missing keys, so title and targetUrl are put even
            // when empty; only the summary is skipped when content is empty.
            String content = json.optString("content");
            String href = json.optString("href");
            String thumbs = json.optString("thumbs");
            String title = json.optString("title");
            if (!TextUtils.isEmpty(content)) {
                //分享的消息摘要
                bundle.putString("summary", content);
            }
            //分享的标题
            bundle.putString("title", title);
            bundle.putInt("req_type", 1);
            //这条分享消息被好友点击后的跳转URL。
            bundle.putString("targetUrl", href);
            // Backslashes are removed before the path test. A network path goes under imageUrl;
            // anything else, an empty string included, goes under imageLocalUrl.
            String dd = thumbs.replace("\\", "");
            String qqDir = dd.replace("\\", "");

            if (PdrUtil.isNetPath(qqDir)) {
                bundle.putString("imageUrl", qqDir);
            } else {
                bundle.putString("imageLocalUrl", qqDir);
            }




            // The listener only reports the SDK's outcome; an exception while parsing the message
            // is printed in the catch below and produces no QQResp.
            mTencent.shareToQQ(activity, bundle, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    QQResp ssSResp = new QQResp();
                    ssSResp.code = 0;
                    ssSResp.msg = "分享成功";

                    FeatureMessageDispatcher.dispatchMessage(ssSResp);
                }

                @Override
                public void onError(UiError uiError) {
                    QQResp ssSResp = new QQResp();
                    ssSResp.code = -1;
                    ssSResp.msg = "分享错误";

                    FeatureMessageDispatcher.dispatchMessage(ssSResp);
                }

                @Override
                public void onCancel() {
                    QQResp ssSResp = new QQResp();
                    ssSResp.code = 1;
                    ssSResp.msg = "分享取消";

                    FeatureMessageDispatcher.dispatchMessage(ssSResp);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses req_type 5 with only title and imageLocalUrl; the image value is passed as given, with
     * no backslash removal and no network-path check.
     */
    public void sendImage(final Activity activity, final String msg) {
        initConfig();
        if (mTencent == null) {
            mTencent = Tencent.createInstance(AndroidResources.getMetaValue("QQ_APPID"), activity);
        }
        final Bundle bundle = new Bundle();
        try {
            JSONObject oj = new JSONObject(msg);

            String thumbs = oj.optString("image");
            String title = oj.optString("title");
            bundle.putInt("req_type", 5);
            bundle.putString("title", title);
            bundle.putString("imageLocalUrl", thumbs);
            mTencent.shareToQQ(activity, bundle, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    QQResp ssSResp = new QQResp();
                    ssSResp.code = 0;
                    ssSResp.msg = "分享成功";

                    FeatureMessageDispatcher.dispatchMessage(ssSResp);
                }

                @Override
                public void onError(UiError uiError) {
                    QQResp ssSResp = new QQResp();
                    ssSResp.code = -1;
                    ssSResp.msg = "分享错误";

                    FeatureMessageDispatcher.dispatchMessage(ssSResp);
                }

                @Override
                public void onCancel() {
                    QQResp ssSResp = new QQResp();
                    ssSResp.code = 1;
                    ssSResp.msg = "分享取消";

                    FeatureMessageDispatcher.dispatchMessage(ssSResp);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
