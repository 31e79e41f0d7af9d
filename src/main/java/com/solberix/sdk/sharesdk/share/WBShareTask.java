/*
 * Shares text, an image or a web page to Weibo, built from a JOYShare.Builder's fields.
 * executeShare installs the Weibo SDK with the app's auth info and registers one static share
 * handler. It then picks a bitmap on a new thread (a local file first, then a downloaded URL, else
 * none) and calls performShare. performShare turns the builder into a single media object through
 * createIMediaObject, validates it with checkShareArgs and passes a WeiboMultiMessage to the
 * handler, reporting failures through the builder's listener. The static handler is read by
 * getWbShareHandler and cleared by onDestory.
 */
package com.solberix.sdk.sharesdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.solberix.sdk.sharesdk.Config;
import com.solberix.sdk.sharesdk.utils.BitmpUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.List;

/**
 * Function:微博分享处理类
 * 注意:
 *  微博分享缩略图大小32k以内
 */
public class WBShareTask {

	/**
	 * Created by the first executeShare and reused afterwards, so it stays bound to that first
	 * activity; onDestory sets it to null so the next share creates a new one.
	 */
	private static WbShareHandler mShareHandler;

	//微博分享缩略图大小，目前为32k
	public static final int IMAGE_MAX_SIZE = 32 * 1024;

	public static void executeShare(Activity activity, JOYShare.Builder builder) {
		isWeiboClientAvailable(activity);
		final OnShareListener mOnShareListener = builder.mOnShareListener;
		WbSdk.install(activity,new AuthInfo(activity, Config.WEIBO_APP_ID,Config.WEIBO_WEB_SITE,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog"));
		if (mShareHandler == null) {
			mShareHandler = new WbShareHandler(activity);
		}
		// 注册到新浪微博
		mShareHandler.registerApp();
		final JOYShare.Builder finalBuilder = builder;

		//加载图片
		//图片优先级：本地图片路径 > 网络图片
		Bitmap mLocalImage = BitmapFactory.decodeFile(builder.mImagePath);
		// decodeFile yields null for a missing or unreadable path, which sends the worker thread
		// to the URL branch or the no-image branch.
		final Bitmap mLocalImage2 = mLocalImage;
		final String mImageUrl = builder.mImageUrl;
		// Captured before the thread starts, so a later onDestory nulling the field does not
		// affect this pending share.
		final WbShareHandler finalShareHandler = mShareHandler;
		// Loading runs on a worker thread because the URL branch downloads the image, so
		// performShare and any listener callbacks also run on this thread.
		Thread threadLoadImage = new Thread() {
			@Override
			public void run() {
				if (mLocalImage2 != null) {
					performShare(mLocalImage2,finalShareHandler,finalBuilder);
				}else if(!TextUtils.isEmpty(mImageUrl)) {
					performShare(BitmpUtils.getUrlBitmap(finalBuilder.mImageUrl),finalShareHandler, finalBuilder);
				} else {
					// With no image, type 102 still builds an empty ImageObject and leaves the
					// decision to its checkArgs.
					performShare(null,finalShareHandler, finalBuilder);
				}
			}
		};
		threadLoadImage.start();
	}

	/**
	 * 构建并发送分享消息
	 * @param localImage 分享的图片
	 */
	private static  void performShare(Bitmap localImage,WbShareHandler mShareHandler,JOYShare.Builder builder) {
		final OnShareListener mOnShareListener=builder.mOnShareListener;
		BaseMediaObject mediaObject = createIMediaObject(builder,localImage);
		// A null object means either an unknown share type, with no callback, or a thumbnail
		// failure already reported to the listener; in both cases nothing is sent.
		if (mediaObject != null) {
			boolean checkShareParamsPass = checkShareArgs(builder.mShareType, mediaObject);
			if (checkShareParamsPass) {
				WeiboMultiMessage multiMessage = new WeiboMultiMessage();
				// Each object kind goes into its own message field; a WebpageObject ends up in
				// mediaObject.
				if(mediaObject instanceof TextObject) {
					multiMessage.textObject = (TextObject)mediaObject;
				}else if(mediaObject instanceof ImageObject) {
					multiMessage.imageObject = (ImageObject)mediaObject;
				} else {
					multiMessage.mediaObject = mediaObject;
				}
				//执行分享操作
				mShareHandler.shareMessage(multiMessage,false);
			}else{
				if(mOnShareListener!=null){
					mOnShareListener.onShareFailed(builder.mPlatform, builder.mShareType, "分享参数异常");
				}
			}
		}
	}

	/**
	 * 对分享的类型作区分,分为文本,图片,网页;
	 * 注意:需要注意新浪微博缩略图大小限制要小于32K
	 */
	private static  BaseMediaObject createIMediaObject(JOYShare.Builder builder, Bitmap localImage) {
		BaseMediaObject mediaObject = null;
		int shareType = builder.mShareType;
		final OnShareListener mOnShareListener=builder.mOnShareListener;
		// Share type codes map as follows: 101 is text, 102 is an image, and 103 or 100 is a web
		// page; any other value returns null.
		if(shareType== 101){
			//分享文本消息
			TextObject textObject = new TextObject();
			textObject.text = builder.mDesc;
			textObject.title=builder.mTitle;
			mediaObject=textObject;
		}else if(shareType==102){
			//分享图片(本地+网络)
			final ImageObject imageObject = new ImageObject();
			if (localImage != null) {
				// For example, a compressed result of 40000 bytes is above 32768 and takes the
				// failure branch below.
				byte[] imgBytes = BitmpUtils.compressBitmapSpecifySize(localImage, IMAGE_MAX_SIZE);
				// The target is 32 * 1024 = 32768 bytes. A result still over that fails through
				// the listener, and null is returned so nothing is sent.
				if(imgBytes.length > IMAGE_MAX_SIZE){
					//could not share since thumbnail is too large
					if(mOnShareListener!=null){
						mOnShareListener.onShareFailed(builder.mPlatform, builder.mShareType, "分享的缩略图过大");
					}
					return null;
				}else{
					// The compressed bytes are decoded back into a Bitmap because setImageObject
					// takes a Bitmap.
					Bitmap thumbImg = BitmpUtils.byteToBitmap(imgBytes);
					if(thumbImg != null) {
						imageObject.setImageObject(thumbImg);
					}else{
						//could not share since thumbnail open failed
						if(mOnShareListener!=null){
							mOnShareListener.onShareFailed(builder.mPlatform, builder.mShareType, "分享的缩略图异常");
						}
						return null;
					}
				}
			}
			mediaObject=imageObject;
		}else if(shareType==103||shareType==100){
			//分享web URL
			WebpageObject webObject = new WebpageObject();
			webObject.actionUrl = builder.mWebUrl;
			webObject.title = builder.mTitle;
			webObject.description = builder.mDesc;
			mediaObject=webObject;
		}
		return mediaObject;
	}

	/**
	 * 检测分享参数合法性
	 * @param mediaObject 分享媒体
	 * @return 是否合法
	 */
	private static boolean checkShareArgs(int shareType,BaseMediaObject mediaObject) {
		// The casts below depend on createIMediaObject's type-to-class mapping, so both methods
		// must change together; any other type returns false.
		boolean result=false;
		if(shareType==101){
			result=((TextObject)mediaObject).checkArgs();
		}else if(shareType==102){
			result=((ImageObject)mediaObject).checkArgs();
		}else if(shareType==103 ||shareType==100){
			result=((WebpageObject)mediaObject).checkArgs();
		}
		return result;
	}

	/**
	 * 检测是否安装微博客户端
	 * @param context activity
	 *
	 */
	public static boolean isWeiboClientAvailable(Context context) {
		boolean isInstalled=false;
		// Scans every installed package and compares names case-insensitively; the result is false
		// when the list is null or has no match.
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String name = packageInfos.get(i).packageName;
				if (name.equalsIgnoreCase("com.sina.weibo")) {
					isInstalled=true;
					break;
				}
			}
		}
		return isInstalled;
	}

	/**
	 * 获取新浪微博分享句柄，执行回调处理
	 */
	public static WbShareHandler getWbShareHandler(){
		// Returns null before the first executeShare or after onDestory.
		return mShareHandler;
	}

	/**
	 * 销毁资源
	 */
	public static void onDestory(){
		// Only drops the static reference so it can be collected; the handler itself receives no
		// release call.
		if (mShareHandler != null) {
			mShareHandler = null;
		}
	}
}
