/*
 * Singleton that sends a share described by a Builder to QQ or Qzone, WeChat, Weibo or the system
 * chooser, chosen by mPlatform, and reports the outcome to the builder's OnShareListener. QQ
 * results return through the Tencent IUiListener. WeChat, Weibo and chooser results arrive later
 * through performWechatShareResult, performWBShareResult and performQQOrNativeShareResult. For
 * those paths the builder waits in the single pendingBuilder field; each handler accepts it only
 * if its platform matches, then clears it. Starting another share before a result returns replaces
 * the waiting one. success, failed and cancel post to a main-looper Handler, so listeners run on
 * the main thread even when work happens on worker threads.
 */
package com.solberix.sdk.sharesdk.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.solberix.sdk.sharesdk.Config;
import com.solberix.sdk.sharesdk.utils.BitmpUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享入口：JOYShare.getInstance().builder(activity).setPlatform(..).setShareType(..)...share()
 * <p>平台: 1 QQ, 2 QQ空间, 3 微信好友, 4 微信朋友圈, 5 新浪微博, 6 系统分享
 * <p>类型: 100 网页, 101 文本, 102 图片, 103 视频(按网页), 104 小程序
 * <p>结果回到 OnShareListener；微信/微博/系统分享的结果经各自的回调页面转到 perform*Result。
 */
public class JOYShare {

    private static final String TAG = "JOYShare";

    public static final int PLATFORM_QQ = 1;
    public static final int PLATFORM_QZONE = 2;
    public static final int PLATFORM_WECHAT = 3;
    public static final int PLATFORM_WECHAT_MOMENTS = 4;
    public static final int PLATFORM_WEIBO = 5;
    public static final int PLATFORM_NATIVE = 6;

    public static final int TYPE_WEB = 100;
    public static final int TYPE_TEXT = 101;
    public static final int TYPE_IMAGE = 102;
    public static final int TYPE_VIDEO = 103;
    public static final int TYPE_MINI_PROGRAM = 104;

    // 系统分享面板的请求码
    private static final int REQUEST_NATIVE_SHARE = 0x4A53;
    // 微信缩略图不超过 32k
    private static final int WX_THUMB_MAX_SIZE = 32 * 1024;
    private static final String FILE_PROVIDER = "com.solberix.joy.fileprovider";

    /**
     * Created eagerly; the private constructor keeps it the only instance, so pendingBuilder is
     * shared by all callers.
     */
    private static final JOYShare instance = new JOYShare();

    // 正在等待结果的分享（微信、微博、系统分享的结果异步回来）
    private Builder pendingBuilder;
    /**
     * Bound to the main looper, so posts made from the worker threads in shareToWechat and
     * shareToSystem run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private JOYShare() {
    }

    public static JOYShare getInstance() {
        return instance;
    }

    /**
     * Each call returns a fresh Builder whose unset fields are null or 0; a platform left at 0
     * reaches the default failure branch in executeShare.
     */
    public Builder builder(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Holds public mutable fields set by chained setters; share() hands the builder itself to the
     * singleton, which keeps a reference while a result is pending.
     */
    public static class Builder {
        final Activity mActivity;
        public int mPlatform;
        public int mShareType;
        public String mTitle;
        public String mDesc;
        public String mImageUrl;
        public String mImagePath;
        public String mWebUrl;
        public String mMiniProId;
        public String mMiniProPath;
        public String mMiniProType;
        public String mMiniProWebUrl;
        public OnShareListener mOnShareListener;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setPlatform(int platform) {
            mPlatform = platform;
            return this;
        }

        public Builder setShareType(int shareType) {
            mShareType = shareType;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setDesc(String desc) {
            mDesc = desc;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            mImagePath = imagePath;
            return this;
        }

        public Builder setWebUrl(String webUrl) {
            mWebUrl = webUrl;
            return this;
        }

        public Builder setMiniProId(String miniProId) {
            mMiniProId = miniProId;
            return this;
        }

        public Builder setMiniProPath(String miniProPath) {
            mMiniProPath = miniProPath;
            return this;
        }

        public Builder setMiniProType(String miniProType) {
            mMiniProType = miniProType;
            return this;
        }

        public Builder setMiniProWebUrl(String miniProWebUrl) {
            mMiniProWebUrl = miniProWebUrl;
            return this;
        }

        public Builder setOnShareListener(OnShareListener listener) {
            mOnShareListener = listener;
            return this;
        }

        public void share() {
            JOYShare.getInstance().executeShare(this);
        }
    }

    private void executeShare(Builder builder) {
        // A null or finishing activity drops the share without any listener callback.
        if (builder.mActivity == null || builder.mActivity.isFinishing()) {
            return;
        }
        switch (builder.mPlatform) {
            case PLATFORM_QQ:
            case PLATFORM_QZONE:
                shareToQQ(builder);
                break;
            case PLATFORM_WECHAT:
            case PLATFORM_WECHAT_MOMENTS:
                shareToWechat(builder);
                break;
            case PLATFORM_WEIBO:
                // Saved before the Weibo task starts so performWBShareResult can match the
                // returning result.
                pendingBuilder = builder;
                WBShareTask.executeShare(builder.mActivity, builder);
                break;
            case PLATFORM_NATIVE:
                shareToSystem(builder);
                break;
            default:
                failed(builder, "不支持的分享平台");
                break;
        }
    }

    // ---------------- QQ ----------------

    private void shareToQQ(final Builder builder) {
        Tencent tencent = Tencent.createInstance(Config.TENCENT_APP_ID, builder.mActivity.getApplicationContext());
        Bundle params = new Bundle();
        if (builder.mShareType == TYPE_IMAGE) {
            // 纯图片分享只支持本地图片
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", localImagePath(builder));
        } else {
            // 网页/文本都按图文消息分享
            params.putInt("req_type", 1);
            params.putString("title", builder.mTitle);
            if (!TextUtils.isEmpty(builder.mDesc)) {
                params.putString("summary", builder.mDesc);
            }
            params.putString("targetUrl", builder.mWebUrl);
            // A remote image URL takes precedence over a local path; only one of imageUrl or
            // imageLocalUrl is sent.
            if (!TextUtils.isEmpty(builder.mImageUrl)) {
                params.putString("imageUrl", builder.mImageUrl);
            } else if (!TextUtils.isEmpty(builder.mImagePath)) {
                params.putString("imageLocalUrl", builder.mImagePath);
            }
        }
        // No pendingBuilder is set for QQ; performQQOrNativeShareResult passes activity results to
        // Tencent.onActivityResultData.
        tencent.shareToQQ(builder.mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                success(builder);
            }

            @Override
            public void onError(UiError uiError) {
                failed(builder, "分享失败");
            }

            @Override
            public void onCancel() {
                cancel(builder);
            }
        });
    }

    // QQ 纯图片需要本地文件：没有本地路径时用网络图片地址（由QQ自行处理）
    private String localImagePath(Builder builder) {
        // When the local path is empty, the network address is sent under imageLocalUrl.
        return !TextUtils.isEmpty(builder.mImagePath) ? builder.mImagePath : builder.mImageUrl;
    }

    // ---------------- 微信 ----------------

    private void shareToWechat(final Builder builder) {
        final IWXAPI api = WXAPIFactory.createWXAPI(builder.mActivity.getApplicationContext(), Config.WECHAT_APP_ID, true);
        api.registerApp(Config.WECHAT_APP_ID);
        // Checked on the calling thread before any image work, so a missing client fails at once.
        if (!api.isWXAppInstalled()) {
            failed(builder, "您还未安装微信客户端");
            return;
        }
        // 图片需要下载/解码，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because loadImage may decode a file or download over
                // the network.
                Bitmap image = loadImage(builder);
                WXMediaMessage msg = createWXMessage(builder, image);
                if (msg == null) {
                    failed(builder, "分享参数异常");
                    return;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "joyshare" + System.currentTimeMillis();
                req.message = msg;
                // Moments uses the timeline scene except for mini programs, which always go to a
                // chat session; e.g. platform 4 with type 104 uses WXSceneSession.
                req.scene = builder.mPlatform == PLATFORM_WECHAT_MOMENTS && builder.mShareType != TYPE_MINI_PROGRAM
                        ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                // Set before sendReq so a response reaching performWechatShareResult finds it;
                // cleared again if sendReq returns false.
                pendingBuilder = builder;
                if (!api.sendReq(req)) {
                    pendingBuilder = null;
                    failed(builder, "分享失败");
                }
            }
        }).start();
    }

    /**
     * Returns null when a required field is missing (empty text, no image, empty web url) or the
     * type is unknown, and the caller reports that as a parameter error.
     */
    private WXMediaMessage createWXMessage(Builder builder, Bitmap image) {
        WXMediaMessage msg;
        switch (builder.mShareType) {
            case TYPE_TEXT: {
                if (TextUtils.isEmpty(builder.mDesc)) {
                    return null;
                }
                WXTextObject textObject = new WXTextObject();
                textObject.text = builder.mDesc;
                msg = new WXMediaMessage(textObject);
                msg.description = builder.mDesc;
                // Text returns early, so no thumbnail is attached even when an image was loaded.
                return msg;
            }
            case TYPE_IMAGE: {
                if (image == null) {
                    return null;
                }
                msg = new WXMediaMessage(new WXImageObject(image));
                break;
            }
            case TYPE_MINI_PROGRAM: {
                WXMiniProgramObject miniObject = new WXMiniProgramObject();
                miniObject.userName = builder.mMiniProId;
                miniObject.path = builder.mMiniProPath;
                miniObject.webpageUrl = builder.mMiniProWebUrl;
                // An empty or non-numeric type becomes 0.
                miniObject.miniprogramType = parseInt(builder.mMiniProType);
                msg = new WXMediaMessage(miniObject);
                msg.title = builder.mTitle;
                msg.description = builder.mDesc;
                break;
            }
            case TYPE_WEB:
            // Video is shared as a web page and needs mWebUrl.
            case TYPE_VIDEO: {
                if (TextUtils.isEmpty(builder.mWebUrl)) {
                    return null;
                }
                WXWebpageObject webObject = new WXWebpageObject();
                webObject.webpageUrl = builder.mWebUrl;
                msg = new WXMediaMessage(webObject);
                msg.title = builder.mTitle;
                msg.description = builder.mDesc;
                break;
            }
            default:
                return null;
        }
        // The thumbnail is optional: it is left off if compression yields no bytes or more than
        // 32768 bytes.
        if (image != null) {
            byte[] thumb = BitmpUtils.compressBitmapSpecifySize(thumbOf(image), WX_THUMB_MAX_SIZE);
            if (thumb.length > 0 && thumb.length <= WX_THUMB_MAX_SIZE) {
                msg.thumbData = thumb;
            }
        }
        return msg;
    }

    /**
     * Scales down to fit within 150x150 while keeping the aspect ratio; e.g. 600x300 gives scale
     * min(0.25, 0.5) = 0.25 and a 150x75 bitmap. Images within 150 on both sides are returned
     * unchanged, and Math.max(1, ...) stops a very thin image from rounding to a size of 0.
     */
    private static Bitmap thumbOf(Bitmap image) {
        int max = 150;
        int w = image.getWidth();
        int h = image.getHeight();
        if (w <= max && h <= max) {
            return image;
        }
        float scale = Math.min((float) max / w, (float) max / h);
        return Bitmap.createScaledBitmap(image, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
    }

    /**
     * Surrounding spaces are trimmed, so " 2 " gives 2; "abc" gives 0.
     */
    private static int parseInt(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // 图片优先级：本地图片路径 > 网络图片
    private static Bitmap loadImage(Builder builder) {
        // Falls back to the URL when the path is empty or does not decode; returns null if both
        // fail, which only the image and mini-program paths react to differently.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(builder.mImagePath)) {
            bitmap = BitmapFactory.decodeFile(builder.mImagePath);
        }
        if (bitmap == null && !TextUtils.isEmpty(builder.mImageUrl)) {
            bitmap = BitmpUtils.getUrlBitmap(builder.mImageUrl);
        }
        return bitmap;
    }

    /**
     * 微信回调页（WXEntryActivity）收到的结果
     */
    public void performWechatShareResult(BaseResp resp) {
        // Other response types are ignored and leave pendingBuilder untouched.
        if (resp == null || resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            return;
        }
        Builder builder = pendingBuilder;
        // A share waiting for another platform stays in place so its own handler can still claim
        // it.
        if (builder == null || (builder.mPlatform != PLATFORM_WECHAT && builder.mPlatform != PLATFORM_WECHAT_MOMENTS)) {
            return;
        }
        // Cleared before dispatch, so a repeated response finds nothing and is ignored.
        pendingBuilder = null;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                success(builder);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                cancel(builder);
                break;
            default:
                // The SDK's error text is passed on when present; otherwise a generic message is
                // used.
                failed(builder, TextUtils.isEmpty(resp.errStr) ? "分享失败" : resp.errStr);
                break;
        }
    }

    // ---------------- 微博 ----------------

    /**
     * 微博分享完成后带着结果回到页面的 intent：_weibo_resp_errcode 0 成功、1 取消、2 失败
     */
    public void performWBShareResult(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // -1 marks a missing extra; any code other than 0 or 1, e.g. 2, is reported as a failure.
        int code = intent.getExtras().getInt("_weibo_resp_errcode", -1);
        Builder builder = pendingBuilder;
        if (code == -1 || builder == null || builder.mPlatform != PLATFORM_WEIBO) {
            return;
        }
        pendingBuilder = null;
        switch (code) {
            case 0:
                success(builder);
                break;
            case 1:
                cancel(builder);
                break;
            default:
                failed(builder, "分享失败");
                break;
        }
    }

    // ---------------- 系统分享 ----------------

    private void shareToSystem(final Builder builder) {
        // Image shares obtain a file on a worker thread, then return to the main thread to build
        // the intent and start the chooser.
        if (builder.mShareType == TYPE_IMAGE) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final File file = imageFile(builder);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (file == null) {
                                failed(builder, "分享的图片异常");
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            // The file is exposed through the FileProvider authority, and the
                            // read-permission flag lets the chosen app open it.
                            Uri uri = FileProvider.getUriForFile(builder.mActivity, FILE_PROVIDER, file);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            if (!TextUtils.isEmpty(builder.mDesc)) {
                                intent.putExtra(Intent.EXTRA_TEXT, builder.mDesc);
                            }
                            startSystemShare(builder, intent);
                        }
                    });
                }
            }).start();
        } else {
            // Fallback order is desc, then title, then web url; e.g. with desc empty and title
            // "Hi", the text and subject are both "Hi".
            String text = builder.mDesc;
            if (TextUtils.isEmpty(text)) {
                text = TextUtils.isEmpty(builder.mTitle) ? builder.mWebUrl : builder.mTitle;
            }
            if (TextUtils.isEmpty(text)) {
                failed(builder, "分享参数异常");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (!TextUtils.isEmpty(builder.mTitle)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, builder.mTitle);
            }
            startSystemShare(builder, intent);
        }
    }

    private void startSystemShare(Builder builder, Intent intent) {
        try {
            // Set before launching so the result can be matched; if the chooser cannot start, it
            // is cleared and a failure is reported.
            pendingBuilder = builder;
            builder.mActivity.startActivityForResult(Intent.createChooser(intent, "分享到"), REQUEST_NATIVE_SHARE);
        } catch (Exception e) {
            pendingBuilder = null;
            failed(builder, "没有可用的分享应用");
        }
    }

    // 本地图片直接用；网络图片下载后存到缓存目录
    private static File imageFile(Builder builder) {
        // An existing local file is shared directly; a missing one falls through to downloading
        // mImageUrl.
        if (!TextUtils.isEmpty(builder.mImagePath)) {
            File file = new File(builder.mImagePath);
            if (file.exists()) {
                return file;
            }
        }
        Bitmap bitmap = BitmpUtils.getUrlBitmap(builder.mImageUrl);
        if (bitmap == null) {
            return null;
        }
        // Each downloaded image is written under the same cache name, so a later share overwrites
        // the earlier file.
        File file = new File(builder.mActivity.getCacheDir(), "joy_share_image.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            Log.e(TAG, "imageFile: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 页面 onActivityResult 转来的结果：QQ 的交给 Tencent；系统分享面板 RESULT_OK 为完成，其余为取消
     */
    public void performQQOrNativeShareResult(int requestCode, int resultCode, Intent data) {
        // Called for every request code before the chooser check, so QQ results are passed to
        // Tencent whatever the code.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
        if (requestCode != REQUEST_NATIVE_SHARE) {
            return;
        }
        Builder builder = pendingBuilder;
        if (builder == null || builder.mPlatform != PLATFORM_NATIVE) {
            return;
        }
        pendingBuilder = null;
        // Any result code other than RESULT_OK is reported as a cancel.
        if (resultCode == Activity.RESULT_OK) {
            success(builder);
        } else {
            cancel(builder);
        }
    }

    // ---------------- 结果（主线程回调） ----------------

    private void success(final Builder builder) {
        // Always posted, even from the main thread, so a listener never runs inside the caller's
        // stack.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener set, the outcome is dropped.
                if (builder.mOnShareListener != null) {
                    builder.mOnShareListener.onShareSuccess(builder.mPlatform, builder.mShareType);
                }
            }
        });
    }

    private void failed(final Builder builder, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (builder.mOnShareListener != null) {
                    builder.mOnShareListener.onShareFailed(builder.mPlatform, builder.mShareType, msg);
                }
            }
        });
    }

    private void cancel(final Builder builder) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (builder.mOnShareListener != null) {
                    builder.mOnShareListener.onCancleShare(builder.mPlatform, builder.mShareType, "分享取消");
                }
            }
        });
    }
}
