/*
 * Shares to WeChat through the inherited manager, adding two behaviours: a mini-program card built
 * and sent directly with the WeChat open SDK, and a network thumbnail that is downloaded, shrunk
 * and saved to a local file before the inherited send runs. send parses the JSON message and picks
 * the path, and both paths run on a new thread because they may read from the network. The static
 * APP_ID is filled by initData, which sendMini calls before it creates or registers the SDK handle
 * kept in iwxapi. getThumbaData, getMiniThumbaData and cpBitmap do the thumbnail download and
 * downscaling.
 */
package com.solberix.app.util.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.solberix.joy.JoyApplication;
import com.solberix.sdk.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.RInformation;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.share.mm.WeiXinApiManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomWeiXinApiManager extends WeiXinApiManager {
    /**
     * Static and set on every initData call from the WX_APPID manifest meta value, so all
     * instances see the last value read.
     */
    public static String APP_ID;

    @Override
    public void initData() {
        super.initData();
        APP_ID = AndroidResources.getMetaValue("WX_APPID");
    }

    /**
     * Created once per manager from the application context, not the activity, and reused on later
     * sendMini calls.
     */
    private IWXAPI iwxapi;

    /**
     * Returns at once; the real work runs on a worker thread, so the inherited send is called from
     * that thread, not from the caller's.
     */
    @Override
    public void send(final Activity activity, final String msg) {
        JSONObject final_msg = null;
        try {
            final_msg = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String type = final_msg.optString("type");
        int flag = final_msg.optInt("flag");
        // Only a flag of 0 together with type miniProgram takes the mini-program path; a
        // miniProgram message with flag 1 falls through to the ordinary share below.
        if (flag == 0 && "miniProgram".equals(type)) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    sendMini(activity,msg);
                }
            });

            t.start();
            return;
        }

        try {
            JSONArray arr = final_msg.optJSONArray("thumbs");
            // Only the first thumbs entry is used; a missing array gives null.
            final String thumb = arr == null ? null : arr.optString(0);
            final JSONObject finalFinal_msg = final_msg;
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A network thumb is replaced by the saved local file path. In both
                        // branches the thumbs key changes from an array to a single string, which
                        // is what the inherited send then receives.
                        if (PdrUtil.isNetPath(thumb)) {
                            Bitmap bitmap = getThumbaData(thumb);
                            String imgPath = Utils.saveBitmap(JoyApplication.getJoyApplicaiton(), bitmap, "share_article");
                            finalFinal_msg.put("thumbs", imgPath);
                        } else {

                            finalFinal_msg.put("thumbs", thumb);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even if the download or save threw, in which case thumbs keeps whatever
                    // value it held before.
                    CustomWeiXinApiManager.super.send(activity, finalFinal_msg.toString());
                }
            });
            t.start();
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * content, href and flag are read with getString and getInt, so a message missing any of them
     * throws and nothing is sent; the exception is only printed.
     */
    public void sendMini(Activity activity, String msg) {

        try {
            JSONObject json = new JSONObject(msg);
            String title = json.optString("title");
            String content = json.getString("content");

            String href = json.getString("href");
            JSONArray arr = json.optJSONArray("thumbs");
            final String thumb = arr == null ? null : arr.optString(0);
            int flag = json.getInt("flag");

            // initData refreshes APP_ID before it is used to create and register the handle.
            initData();
            if (iwxapi == null) {
                iwxapi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), APP_ID, true);
            }

            // 将应用的appId注册到微信
            iwxapi.registerApp(APP_ID);
            if (!iwxapi.isWXAppInstalled()) {
                // sendMini runs on a worker thread: the toast is shown on the UI thread
                final Activity host = activity;
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(host.getApplicationContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // The nested miniProgram object supplies webUrl, type, id and path for the card.
            JSONObject miniObj = new JSONObject(msg).optJSONObject("miniProgram");

            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = miniObj.optString("webUrl");
            miniProgramObj.miniprogramType = miniObj.optInt("type");
            miniProgramObj.userName = miniObj.optString("id");
            miniProgramObj.path = miniObj.optString("path");
            WXMediaMessage msgWX = new WXMediaMessage(miniProgramObj);
            msgWX.description = content;
            msgWX.title = content;
            Bitmap objBmp = null;
            // A readable local thumb file is preferred; if it is absent or fails to decode, the
            // app icon drawable is used instead.
            if (!TextUtils.isEmpty(thumb)) {
                File f = new File(thumb);
                if (f.exists()) {
                    objBmp = BitmapFactory.decodeFile(thumb);
                }

            }
            if (objBmp == null) {
                objBmp = BitmapFactory.decodeResource(activity.getResources(), RInformation.DRAWABLE_ICON);
            }
            msgWX.setThumbImage(objBmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msgWX;
            req.scene = flag;
            if (!PdrUtil.isEmpty(title)) {
                msgWX.title = title;
            } else if (req.scene == SendMessageToWX.Req.WXSceneTimeline) {
                if (!TextUtils.isEmpty(title)) {
                    msgWX.title = title;
                }
            }
            // req.scene holds flag only for the title choice above; it is then set to the session
            // scene, so the request goes to a chat whatever flag was.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            if (!PdrUtil.isEmpty(thumb)) {


                // A downloaded thumb replaces the thumbnail data set above. A local path or a
                // failed download yields none and keeps it.
                byte[] thumbData = getMiniThumbaData(thumb);
                if (thumbData != null) msgWX.thumbData = thumbData;

            }
            // The description ends as the title, replacing the content set earlier.
            msgWX.description = title;
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msgWX;

            iwxapi.sendReq(req);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Strips backslashes from the thumb string, then downloads and decodes it only if it is a
     * network path, shrinking it with cpBitmap when large. Non-network input leaves the bitmap
     * null before the final byte conversion.
     */
    private byte[] getMiniThumbaData(String thumb) {

        Bitmap data = null;
        String f = thumb.replaceAll("\\\\", "");
        if (PdrUtil.isNetPath(f)) {
            InputStream file_is = null;
            boolean isTiny=false;
            try {
                file_is = new URL(f).openStream();
                // available() counts only bytes readable without blocking, so this 131072-byte
                // (128 KiB) test sees what has arrived so far, not the whole image. A true result,
                // or a decoded image of more than 128 KiB, marks the bitmap for shrinking.
                if(file_is.available()>128 * 1024){
                    isTiny=true;
                };
                if (file_is != null) {
                    data = BitmapFactory.decodeStream(file_is);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (file_is != null) {
                        file_is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For example, a 400×400 image at 4 bytes per pixel has a getByteCount of 640000,
            // above 131072, so it is shrunk even when available() was small.
            if (data!=null&&(isTiny||data.getByteCount()>128 * 1024)){
                data=cpBitmap(data);
            }
        }
        return bmpToByteArray(data, true);
    }
    /**
     * Same download as getMiniThumbaData, but it returns the Bitmap and shrinks only when
     * available() exceeded 128 KiB. A large image whose bytes had not yet arrived at that check is
     * returned at full size.
     */
    private Bitmap getThumbaData(String thumb) {

        Bitmap data = null;
        String f = thumb.replaceAll("\\\\", "");
        if (PdrUtil.isNetPath(f)) {
            InputStream file_is = null;
            boolean isTiny=false;
            try {
                file_is = new URL(f).openStream();
                if(file_is.available()>128 * 1024){
                    isTiny=true;
                };
                if (file_is != null) {
                    data = BitmapFactory.decodeStream(file_is);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (file_is != null) {
                        file_is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (data!=null&&isTiny){
                data=cpBitmap(data);
            }
        }
        return data;
    }

    /**
     * Repeatedly scales to two thirds of width and height until height times row bytes falls below
     * 32768. Each step recycles the previous bitmap, the caller's original included on the first
     * pass, so the input must not be used afterwards. Empty input gives null.
     */
    private static Bitmap cpBitmap(Bitmap img){
        if(PdrUtil.isEmpty(img)){
            return null;
        }
        int h = img.getHeight();
        int rb = img.getRowBytes();
        int size = h * rb;
        Bitmap b = img;
        // Example: a 300×300 bitmap with 1200 row bytes gives 360000; it becomes 200×200 (160000),
        // then 133×133 (70756), then 88×88 (30976), which ends the loop.
        while (size>=32 * 1024) {
            b = Bitmap.createScaledBitmap(b, 2 * b.getWidth() / 3, 2 * b.getHeight() / 3, true);
            img.recycle();
            img=b;
            h=img.getHeight();
            rb= img.getRowBytes();
            size=h*rb;
        }
        return img;
    }

}
