/*
 * Opens the system share chooser from a JSON string with content, title, href and pictures. The
 * webview variant turns each picture path into a file URI, shares the pictures as images and
 * reports back to the page through a JS callback. The activity variant always shares text only and
 * shows a toast on error. Both build the intent with shareSystemt.
 */
package com.solberix.app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;
import io.dcloud.common.util.PdrUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemShareUtil {

    public static void shareWithSystem(IWebview pWebview, String callId, String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String content = jsonObject.optString("content");
            String title = jsonObject.optString("title");
            String href = jsonObject.optString("href");
            // A non-empty href is added after two spaces: content "Hi" and href "page" give "Hi
            // page".
            if (!TextUtils.isEmpty(href)) {
                content += "  " + href;
            }
            JSONArray jsrAr = jsonObject.optJSONArray("pictures");
            Intent intent;
            if (PdrUtil.isEmpty(jsrAr) || jsrAr.length() == 0) {

                intent = shareSystemt(content, title, null);
            } else {
                ArrayList<Uri> arrayList = new ArrayList<Uri>();
                for (int i = 0; i < jsrAr.length(); i++) {
                    String s = jsrAr.optString(i);
                    // Each path is resolved to an absolute file path against the webview's current
                    // URL before it becomes a file URI.
                    s = pWebview.obtainApp().convert2AbsFullPath(pWebview.obtainFullUrl(), s);
                    File file = new File(s);
                    Uri uri = Uri.fromFile(file);
                    arrayList.add(uri);
                }
                intent = shareSystemt(content, title, arrayList);
            }
            pWebview.getActivity().startActivity(Intent.createChooser(intent, "系统分享"));
            // Success is reported as soon as the chooser starts, not when the user finishes
            // sharing.
            JSUtil.execCallback(pWebview, callId, "", JSUtil.OK, false, false);
        } catch (Exception e) {
            // Any exception, from bad JSON to a failed startActivity, reports error code -99 to
            // the page.
            JSUtil.execCallback(pWebview, callId, String.format("{code:%d,message:'%s'}", -99, "未知错误"),
                    JSUtil.ERROR, true, false);
        }
    }

    public static void shareWithSystem(Activity activity, String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String content = jsonObject.optString("content");
            String title = jsonObject.optString("title");
            String href = jsonObject.optString("href");
            if (!TextUtils.isEmpty(href)) {
                content += "  " + href;
            }
            JSONArray jsrAr = jsonObject.optJSONArray("pictures");
            Intent intent;
            if (PdrUtil.isEmpty(jsrAr) || jsrAr.length() == 0) {

                intent = shareSystemt(content, title, null);
            } else {
                // Both branches build a text-only intent, so pictures has no effect here.
                intent = shareSystemt(content, title, null);
            }
            activity.startActivity(Intent.createChooser(intent, "系统分享"));
        } catch (Exception e) {
            ToastManager.getInstance(activity).showToastTop("未知错误");
        }
    }

    private static Intent shareSystemt(String content, String title, ArrayList<Uri> arrayList) {
        Intent intent = new Intent();
        if (!PdrUtil.isEmpty(content))
            intent.putExtra(Intent.EXTRA_TEXT, content);
        if (!PdrUtil.isEmpty(title))
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (!PdrUtil.isEmpty(arrayList)) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
        } else {
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
        }
        return intent;
    }
}
