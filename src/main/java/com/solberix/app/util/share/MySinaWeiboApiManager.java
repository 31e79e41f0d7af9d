/*
 * Shares to Sina Weibo, first making sure a valid OAuth token exists. send reads a stored token,
 * and if it is missing or expired it runs authorize and calls itself again once a token arrives,
 * saving that token only when its session is valid. With a valid token it sets up the Weibo SDK
 * and share handler. It then picks client or web sharing from the message's interface value and
 * whether the Weibo app is installed. getMyWeiboMultiMessage builds the message both paths send,
 * holding only an image decoded from the first local picture path.
 */
package com.solberix.app.util.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.util.JSONUtil;
import io.dcloud.feature.oauth.sina.AccessTokenKeeper;
import io.dcloud.share.sina.SinaWeiboApiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySinaWeiboApiManager extends SinaWeiboApiManager {
    /**
     * OAuth scope passed to AuthInfo when the SDK is installed in send.
     */
    private static String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog";
    /**
     * Cached across calls; reloaded from AccessTokenKeeper only while null, and replaced by the
     * token from a successful authorization.
     */
    private Oauth2AccessToken mAccessToken;
    private boolean hasSinaAppInstalled;
    private WbShareHandler shareHandler;
    private String mInterface;

    @Override
    public void send(final Activity activity, final String pShareMsg) {
        initConfig();
        if (mAccessToken == null) {
            mAccessToken = AccessTokenKeeper.readAccessToken(activity);
        }
        if (mAccessToken == null || !mAccessToken.isSessionValid()) {
            // The retry re-enters send, so a token that is still invalid leads to another
            // authorization. Cancel and failure end the flow with no result.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // 授权后重新分享
                    send(activity, pShareMsg);
                }
            };
            authorize(activity, new WbAuthListener() {

                @Override
                public void onSuccess(Oauth2AccessToken token) {
                    mAccessToken = token;
                    if (mAccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
                    }
                    runnable.run();
                }

                @Override
                public void cancel() {

                }

                @Override
                public void onFailure(WbConnectErrorMessage message) {

                }

            });
        } else {
            // The installed check, the handler and the SDK install are all redone on every send
            // that has a valid token.
            hasSinaAppInstalled = PlatformUtil.hasAppInstalled(activity, "com.sina.weibo");
            shareHandler = new WbShareHandler(activity);
            String APP_KEY_ = "";
            String SINA_APPKEY = AndroidResources.getMetaValue("SINA_APPKEY");
            if (!TextUtils.isEmpty(SINA_APPKEY)) {
                // The manifest value's first character is dropped to form the app key; an empty
                // value leaves the key empty.
                APP_KEY_ = SINA_APPKEY.substring(1);
            }
            String REDIRECT_URL_ = AndroidResources.getMetaValue("SINA_REDIRECT_URI");
            AuthInfo authInfo = new AuthInfo(activity, APP_KEY_, REDIRECT_URL_, SCOPE);
            WbSdk.install(activity, authInfo);
            shareHandler.registerApp();
            JSONObject pShareMsgJSO = null;
            try {
                pShareMsgJSO = new JSONObject(pShareMsg);
                String interfaceType = pShareMsgJSO.optString("interface");

                mInterface = interfaceType;
                JSONArray picsJsonArray = pShareMsgJSO.optJSONArray("pictures");
                String content = pShareMsgJSO.optString("content");
                // If the first picture is a network URL the share stops here and nothing is sent;
                // only local or missing pictures continue.
                if (URLUtil.isNetworkUrl(JSONUtil.getString(picsJsonArray, 0))) {
                    return;
                } else {

                    // The value "slient" goes straight to web share. "editable" shares only
                    // through the installed client and does nothing without it. Any other value
                    // uses the client when installed and falls back to web share otherwise. Client
                    // sharing is skipped when content is empty.
                    if ("slient".equals(mInterface)) {
                        startWebShare(activity, getMyWeiboMultiMessage(pShareMsg));
                    } else if ("editable".equals(mInterface)) {
                        if (hasSinaAppInstalled) {
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            shareHandler.shareMessage(getMyWeiboMultiMessage(pShareMsg), true);// 第二个参数为是否使用微博客户端分享。
                        }
                    } else {
                        if (hasSinaAppInstalled) {
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            shareHandler.shareMessage(getMyWeiboMultiMessage(pShareMsg), true);// 第二个参数为是否使用微博客户端分享。
                        } else {
                            startWebShare(activity, getMyWeiboMultiMessage(pShareMsg));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the first pictures entry as a local file path; a thrown exception yields null
     * instead of an ImageObject.
     */
    private ImageObject getImageObject(JSONObject json_all) {
        ImageObject mediaobj = new ImageObject();
        try {

            Bitmap bimp = BitmapFactory.decodeFile(JSONUtil.getString(json_all.optJSONArray("pictures"), 0));
            mediaobj.setImageObject(bimp);
        } catch (Exception e) {
            e.printStackTrace();
            mediaobj = null;
        }
        return mediaobj;
    }

    /**
     * Content is not added to the message, only the image object. A JSON parse failure returns a
     * message with no image.
     */
    public WeiboMultiMessage getMyWeiboMultiMessage(String msg) {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        JSONObject json_all;
        try {

            json_all = new JSONObject(msg);
            ImageObject imageObject = getImageObject(json_all);
            weiboMessage.imageObject = imageObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weiboMessage;


    }

}
