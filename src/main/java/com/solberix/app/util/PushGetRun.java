package com.solberix.app.util;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.joy.JoyApplication;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.sdk.webview.OverrideJsFeature;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理推送跳转问题
 */

public class PushGetRun {
    /**
     * Null or empty data does nothing, and a JSONException from parsing or building objects ends
     * handling through the catch at the end. optString returns "" for a missing key, so the string
     * comparisons below never see null.
     */
    public static void run(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    // Any url containing "order" while logged out defers the whole push, whatever
                    // its domain. Example: {"url":"x/order/1"} stores the raw payload, opens login
                    // and returns without reaching the domain branches.
                    if (url.contains("order") && !LoginUtil.isLogin()) {
                        LogUtil.d("download--有order--开始登录");
                        AdConfigUtil.getInstance().setFinishLoginToJump(true);
                        AdConfigUtil.getInstance().setFinishLoginToJumpUrl(data);
                        ViewRouter.toAuthLogin(CurrentActivityManager.getInstance().getCurrentActivity());
                        return;
                    }
                }
                LogUtil.d("download--有order--开始登录333");
                String domain = jsonObject.optString("domain");
                // For "joyart", type 2 opens the video article page. Any other type, including a
                // missing one (which defaults to 0), opens the plain article page. Example: aid
                // "15" with type 2 gives "article-video.html?aid=15".
                if ("joyart".equals(domain)) {
                    int type = jsonObject.optInt("type", 0);
                    String aid = jsonObject.optString("aid");
                    if (type == 2) {
                        url = "article-video.html?aid=" + aid;
                    } else {
                        url = "article.html?aid=" + aid;
                    }
                    // JSONObject.quote wraps the url in double quotes and escapes it, so it forms
                    // a valid JavaScript string literal.
                    String runJs = "window.main.openWebview(" + JSONObject.quote(url) + ");";
                    ViewRouter.evalMainWebviewJs(runJs);
                } else if ("joyurl".equals(domain)) {
                    url = jsonObject.optString("url");
                    // Native schemes hand the payload object itself to openNative, with the
                    // original payload text added under "extras".
                    if (url.startsWith("solberix://") || url.startsWith("WXMiniPro://")) {
                        jsonObject.put("url", url);
                        jsonObject.put("extras", data);
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(jsonObject);
                        OverrideJsFeature.openNative(null, jsonArray);
                    } else {
                        String js = null;
                        // http and https links go to window.app.openUrl with id "joyurl" added to
                        // the payload. Any other string is treated as an app page and opened by
                        // window.main.openWebview, with the payload as its second argument.
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            jsonObject.put("id", "joyurl");
                            js = "window.app.openUrl(" + JSONObject.quote(url) + "," + jsonObject + ");";
                        } else {
                            js = "window.main.openWebview(" + JSONObject.quote(url) + "," + jsonObject + ");";
                        }
                        ViewRouter.evalMainWebviewJs(js);
                    }
                } else if ("shebaoBindLogins".equals(domain)) {
                    // Only the exact success text, in either content or title, opens the info page
                    // for the pushed account id. Any other message opens the binding page instead.
                    if (jsonObject.optString("content").equals("社保卡登录成功，点此查看") || jsonObject.optString("title").equals("社保卡登录成功，点此查看")) {
                        String securityAcctId = jsonObject.optString("securityAcctId");
                        showSheBaoInfo(securityAcctId, "");
                    } else {
                        showSheBaoAdd("");
                    }

                } else if ("gjjBindLogins".equals(domain)) {
                    // This mirrors the social-security branch above for fund accounts, using its
                    // own success text and the fundAcctId field.
                    if (jsonObject.optString("content").equals("公积金卡登录成功，点此查看") || jsonObject.optString("title").equals("公积金卡登录成功，点此查看")) {
                        String fundAcctId = jsonObject.optString("fundAcctId");
                        showGongJiJinInfo(fundAcctId, "");
                    } else {
                        showGongJiJinAdd("");
                    }

                } else if ("shebaoInfoToUpdates".equals(domain)) {
                    // This domain skips the text check and always opens or refreshes the info page
                    // for the given id.
                    String securityAcctId = jsonObject.optString("securityAcctId");
                    showSheBaoInfo(securityAcctId, "");
                } else if ("gongjijinInfoToUpdates".equals(domain)) {
                    String fundAcctId = jsonObject.optString("fundAcctId");
                    showGongJiJinInfo(fundAcctId, "");
                } else if ("joyRefreshSec".equals(domain)) {
                    // The current activity may be null, so the application object stands in as the
                    // toast context. A stored securityAcctId that is empty or "0" counts as
                    // unbound. A bound account gets its info page with extras {"refresh":1}.
                    ContextWrapper contextWrapper = CurrentActivityManager.getInstance().getCurrentActivity();
                    if (LoginUtil.isLogin()) {
                        // If the stored user info is not valid JSON, a JSONException is thrown
                        // here and ends handling through the outer catch.
                        JSONObject object = new JSONObject(UserDataService.getInstance().getUserInfo());
                        String securityAcctId = object.optString("securityAcctId");
                        if (TextUtils.isEmpty(securityAcctId) || securityAcctId.equals("0")) {
                            ToastManager.getInstance(contextWrapper==null? JoyApplication.getJoyApplicaiton():contextWrapper).showToastTop("您还未绑定社保账户,请绑定后查询");
                            showSheBaoAdd("");
                        } else {
                            JSONObject extras = new JSONObject();
                            extras.put("refresh",1);
                            showSheBaoInfo(securityAcctId, extras.toString());
                        }
                    } else {
                        // A logged-out user gets the same deferral as the "order" case, storing
                        // the payload and opening login, plus a toast.
                        if (contextWrapper == null){
                            contextWrapper =JoyApplication.getJoyApplicaiton();
                        }
                        AdConfigUtil.getInstance().setFinishLoginToJump(true);
                        AdConfigUtil.getInstance().setFinishLoginToJumpUrl(data);
                        ViewRouter.toAuthLogin(CurrentActivityManager.getInstance().getCurrentActivity());
                        ToastManager.getInstance(contextWrapper).showToastTop("您还未登录,请登录后查询");
                    }
                } else if ("joyRefreshFun".equals(domain)) {
                    // This mirrors the joyRefreshSec branch for the fund account, using fundAcctId
                    // and the fund pages.
                    ContextWrapper contextWrapper = CurrentActivityManager.getInstance().getCurrentActivity();
                    if (LoginUtil.isLogin()) {
                        JSONObject object = new JSONObject(UserDataService.getInstance().getUserInfo());
                        String fundAcctId = object.optString("fundAcctId");
                        if (TextUtils.isEmpty(fundAcctId) || fundAcctId.equals("0")) {
                            ToastManager.getInstance(contextWrapper==null? JoyApplication.getJoyApplicaiton():contextWrapper).showToastTop("您还未绑定公积金账户,请绑定后查询");
                            showGongJiJinAdd("");
                        } else {
                            JSONObject extras = new JSONObject();
                            extras.put("refresh",1);
                            showGongJiJinInfo(fundAcctId, extras.toString());
                        }
                    } else {
                        if (contextWrapper == null){
                            contextWrapper =JoyApplication.getJoyApplicaiton();
                        }
                        AdConfigUtil.getInstance().setFinishLoginToJump(true);
                        AdConfigUtil.getInstance().setFinishLoginToJumpUrl(data);
                        ViewRouter.toAuthLogin(CurrentActivityManager.getInstance().getCurrentActivity());
                        ToastManager.getInstance(contextWrapper).showToastTop("您还未登录,请登录后查询");
                    }
                } else if ("joymsg".equals(domain)) {
                    // 消息类推送不做处理
                } else if ("chat".equals(domain)) {
                    // The chat event is sent only if a webview registered as "solberix" exists.
                    // Otherwise the push is dropped.
                    AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebview("solberix");
                    if (webviewWrapper != null)
                        webviewWrapper.iWebview.evalJS("plus.JOYUser.dispatchEvent('openChat');");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showSheBaoInfo(String securityAcctId, String extras) {
        try {
            // The open page is first looked up by its id "sbkinfo"+id, then by its URL fragment.
            // An empty extras string adds no extras. A non-empty one must be a JSON object, or the
            // catch swallows the error and nothing is shown.
            AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebviewByLike("sbkinfo" + securityAcctId);
            if (webviewWrapper == null) {
                webviewWrapper = AppWebviewPool.getWebviewByLike("sbk-info.html?id=" + securityAcctId);
            }
            // If no page is found, a new one opens. Example: id "7" opens url
            // "_www/view/sbk-info.html?id=7" with id "sbkinfo7". If a page is found, it receives a
            // 'show' event carrying securityAcctId and any extras.
            if (webviewWrapper == null) {
                JSONObject showWebview = new JSONObject();
                showWebview.put("url", "_www/view/sbk-info.html?id=" + securityAcctId);
                showWebview.put("id", "sbkinfo" + securityAcctId);
                if (!TextUtils.isEmpty(extras)) {
                    JSONObject extrasObject = new JSONObject(extras);
                    showWebview.put("extras", extrasObject);
                }
                LogUtil.d("download---重新创建");
                String runJsRes = "window.main.openWebview(" + showWebview + ");";
                ViewRouter.evalMainWebviewJs(runJsRes);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("securityAcctId", securityAcctId);
                if (!TextUtils.isEmpty(extras)) {
                    JSONObject extrasObject = new JSONObject(extras);
                    jsonObject.put("extras", extrasObject);
                }
                LogUtil.d("download---show出来");
                String runJsInfo = "plus.JOYUser.dispatchEvent('show'," + jsonObject + ");";
                webviewWrapper.iWebview.evalJS(runJsInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showGongJiJinInfo(String fundAcctId, String extras) {
        try {
            AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebviewByLike("gjjinfo" + fundAcctId);

            if (webviewWrapper == null) {
                // The fallback lookup matches "gjj-info.html" without an id. Any open fund info
                // page can therefore receive the 'show' event with the new fundAcctId, in place of
                // a fresh page being opened.
                webviewWrapper = AppWebviewPool.getWebviewByLike("gjj-info.html");
            }
            if (webviewWrapper == null) {
                JSONObject showWebview = new JSONObject();
                showWebview.put("url", "_www/view/gjj-info.html?id=" + fundAcctId);
                showWebview.put("id", "gjjinfo" + fundAcctId);
                if (!TextUtils.isEmpty(extras)) {
                    JSONObject extrasObject = new JSONObject(extras);
                    showWebview.put("extras", extrasObject);
                }
                String runJsRes = "window.main.openWebview(" + showWebview + ");";
                ViewRouter.evalMainWebviewJs(runJsRes);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("fundAcctId", fundAcctId);
                if (!TextUtils.isEmpty(extras)) {
                    JSONObject extrasObject = new JSONObject(extras);
                    jsonObject.put("extras", extrasObject);
                }
                String runJsInfo = "plus.JOYUser.dispatchEvent('show'," + jsonObject + ");";
                webviewWrapper.iWebview.evalJS(runJsInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showSheBaoAdd(String extras) {
        try {
            // The current time in milliseconds is appended so that each call builds a different
            // URL. The page id stays fixed as "addSbk".
            String url = "_www/view/shebaobind.html?t=" + System.currentTimeMillis();
            JSONObject showWebview = new JSONObject();
            showWebview.put("url", url);
            showWebview.put("id", "addSbk");
            String runJsRes = "window.main.openWebview(" + showWebview + ");";
            ViewRouter.evalMainWebviewJs(runJsRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showGongJiJinAdd(String extras) {
        try {
            // This has the same timestamped-URL scheme as showSheBaoAdd, for the fund binding
            // page, with the fixed id "addGjj".
            String url = "_www/view/gjj-bind.html?t=" + System.currentTimeMillis();
            JSONObject showWebview = new JSONObject();
            showWebview.put("url", url);
            showWebview.put("id", "addGjj");
            String runJsRes = "window.main.openWebview(" + showWebview + ");";
            ViewRouter.evalMainWebviewJs(runJsRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void newIntentHandler(String url) {
        LogUtil.d("download---url--" + url);
        try {
            if (!TextUtils.isEmpty(url)) {
                String[] parts = url.replaceFirst("^solberix://", "").split("\\?");
                if (parts != null) {
                    if (parts.length > 1) {
                        String service = parts[0];
                        JSONObject extraObject = new JSONObject();
                        String openUrl = "";
                        String extras = "";
                        if (parts[1].startsWith("url=")) {
                            // String.replace removes every "url=" in the part, not only the
                            // leading one. In this case extras stays empty unless a third part
                            // follows.
                            openUrl = parts[1].replace("url=", "");
                            extras = "";
                        } else {
                            extraObject = getExtras(extraObject, parts[1]);
                            extras = parts[1];
                        }

                        // A third part arises when the embedded URL has its own query. It replaces
                        // extras and merges its pairs into the same object, so equal keys from the
                        // third part win.
                        if (parts.length == 3) {
                            extras = parts[2];
                            extraObject = getExtras(extraObject, parts[2]);
                        }
                        openUrl = openUrl + "?" + extras;
                        if ("joyart".equals(service)) {
                            // The article is opened only when aid is present. type is compared as
                            // the text "2" because every query value is stored as a string.
                            if (!TextUtils.isEmpty(extraObject.optString("aid"))) {
                                if ("2".equals(extraObject.optString("type"))) {
                                    JSONObject showWebview2 = new JSONObject();
                                    showWebview2.put("url", "article-video.html?aid=" + extraObject.optString("aid"));
                                    showWebview2.put("id", "article-video");
                                    ViewRouter.evalMainWebviewJs("window.main.openWebview(" + showWebview2 + ");");
                                } else {
                                    JSONObject showWebview2 = new JSONObject();
                                    showWebview2.put("url", "article.html?aid=" + extraObject.optString("aid"));
                                    showWebview2.put("id", "article");
                                    ViewRouter.evalMainWebviewJs("window.main.openWebview(" + showWebview2 + ");");
                                }
                            }

                        } else if ("browser".equals(service) || "joyurl".equals(service)) {
                            // The same three-way split as run applies: web links go to openUrl
                            // with id "joyurl", native schemes go to openNative, and anything else
                            // opens as an app page. Extras are passed as the parsed object.
                            if (openUrl.startsWith("http://") || openUrl.startsWith("https://")) {
                                extraObject.put("id", "joyurl");
                                String runJs = "window.app.openUrl(" + JSONObject.quote(openUrl) + "," + extraObject + ");";
                                ViewRouter.evalMainWebviewJs(runJs);
                            } else {
                                if (openUrl.startsWith("solberix://") || openUrl.startsWith("WXMiniPro://")) {
                                    JSONObject showWebview = new JSONObject();
                                    showWebview.put("url", openUrl);
                                    showWebview.put("extras", extraObject);
                                    JSONArray data = new JSONArray();
                                    data.put(showWebview);
                                    OverrideJsFeature.openNative(null, data);
                                } else {
                                    JSONObject showWebview = new JSONObject();
                                    showWebview.put("url", openUrl);
                                    showWebview.put("extras", extraObject);
                                    String runJs = "window.main.openWebview(" + showWebview + ");";
                                    ViewRouter.evalMainWebviewJs(runJs);
                                }
                            }
                        } else if ("joypayment".equals(service)) {
                            JSONObject showWebview = new JSONObject();
                            if (extraObject.has("orderId")) {
                                showWebview.put("url", "_www/view/payment/payment.html?" + extras);
                                showWebview.put("id", "payment");
                            } else {
                                showWebview.put("url", extras);
                                showWebview.put("extras", extraObject);
                            }
                            String runJsRes = "window.main.openWebview(" + showWebview + ");";
                            ViewRouter.evalMainWebviewJs(runJsRes);
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any exception, including from JSON building or getExtras, is printed and the intent
            // is dropped.
            e.printStackTrace();
        }
    }

    private static JSONObject getExtras(JSONObject extraObject, String extras) throws Exception {
        // Pairs are split on "&" and then on "=". One "=" maps key to value, and a bare key or
        // "k=" maps to "". Items containing two or more "=" are dropped, later duplicates
        // overwrite earlier ones, and values are not URL-decoded. Example: "a=1&b&c=x=y" adds
        // {"a":"1","b":""}. Entries are added into the passed object, which is also returned.
        String[] pairs = extras.split("&");
        if (pairs == null) {
            return new JSONObject();
        }
        for (String params : pairs) {
            String[] param = params.split("=");
            if (param != null) {
                if (param.length == 2) {
                    extraObject.put(param[0], param[1]);
                } else if (param.length == 1) {
                    extraObject.put(param[0], "");
                }
            }

        }
        return extraObject;
    }


}
