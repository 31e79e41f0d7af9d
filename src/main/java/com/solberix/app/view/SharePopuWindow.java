/*
 * A full-screen bottom popup that shares one JSON share message to WeChat chat, WeChat Moments,
 * QQ, Weibo or the system share sheet. It can also copy the link, open a QR code popup, and
 * optionally toggle a collect state on the server. The obtain factories build it and route every
 * button to onClick. onClick parses msgJson for the chosen target and rewrites the fields that
 * target's SDK reads. It uses the webview-based managers when iWebview is set and the
 * activity-based ones otherwise. msgJson is shared mutable state, because several branches
 * overwrite it, so a later action on the same instance sees earlier edits.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.SendShareBean;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.SystemShareUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.share.CustomWeiXinApiManager;
import com.solberix.app.util.share.MyQQApimanager;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.joy.SDK_WebApp;
import com.solberix.sdk.utils.Utils;
import com.solberix.sdk.webview.NativeJsOverrideFeature;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import io.dcloud.common.DHInterface.FeatureMessageDispatcher;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.oauth.sina.AccessTokenKeeper;
import io.dcloud.share.mm.WeiXinApiManager;
import io.dcloud.share.qq.QQApiManager;
import io.dcloud.share.sina.SinaWeiboApiManager;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, so every share button funnels into onClick, and execuShare
 * reuses that same path.
 */
public class SharePopuWindow extends PopupWindow implements OnClickListener{
	private View mMenuView;
	private LinearLayout fp_other, fp_copy, fp_code, fp_more;
	private LinearLayout fp_linear_sharetoWeixin,fp_linear_sharetoquan;
	private LinearLayout fp_linear_sharetoQQ,fp_linear_sharetoSina;
    private TextView fp_cancel;
    private OnCollectListener onCollectListener;
    private LinearLayout ll_collect_share;
    private ImageView iv_collect_share;
    /**
     * When null, every action takes its activity-based branch instead of reporting back to a
     * webview.
     */
    IWebview iWebview;
    Activity activity;
    /**
     * Passed to the webview-based managers along with the message so they can answer the page's
     * request.
     */
    String callbackId;
    /**
     * Share message JSON, read for href, title and thumbs; the share branches rewrite it in place.
     */
    String msgJson;
	/**
	 * Share type codes accepted by execuShare; each maps to one share button.
	 */
	public static final int WEIXIN_SHARE = 1;
	public static final int WEIXINQUAN_SHARE = 2;
	public static final int QQ_SHARE = 3;
	public static final int WEIBO_SHARE = 4;

    private boolean isHasCollectBtn;

    /**
     * Builds the popup without the collect button and with no collect listener.
     */
    public static SharePopuWindow obtain(Activity context , IWebview iWebview, String callbackId, String msgJson) {
        return new SharePopuWindow(context, iWebview, callbackId, msgJson,false,null);
    }
    /**
     * Shows the collect button; msgJson must parse into a SendShareBean with a non-null
     * collectState, because the constructor calls equals on it.
     */
    public static SharePopuWindow obtainWithCollect(Activity context , IWebview iWebview, String callbackId, String msgJson, OnCollectListener onCollectListener) {
        return new SharePopuWindow(context, iWebview, callbackId, msgJson,true,onCollectListener);
    }
	private SharePopuWindow(Activity context, IWebview iWebview, String callbackId, String msgJson, boolean isHasCollect, OnCollectListener onCollectListener) {
		super(context);
		this.activity = context;
		this.iWebview = iWebview;
		this.callbackId = callbackId;
		this.msgJson = msgJson;
		this.isHasCollectBtn = isHasCollect;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.share_popuwindow, null);
		fp_other = mMenuView.findViewById(R.id.fp_other);
		fp_copy = mMenuView.findViewById(R.id.fp_copy);
		fp_code = mMenuView.findViewById(R.id.fp_code);
		fp_more = mMenuView.findViewById(R.id.fp_more);
		fp_linear_sharetoWeixin = mMenuView.findViewById(R.id.fp_linear_sharetoWeixin);
		fp_linear_sharetoquan = mMenuView.findViewById(R.id.fp_linear_sharetoquan);
		fp_linear_sharetoQQ = mMenuView.findViewById(R.id.fp_linear_sharetoQQ);
		fp_linear_sharetoSina = mMenuView.findViewById(R.id.fp_linear_sharetoSina);
		ll_collect_share = mMenuView.findViewById(R.id.ll_collect_share);
		// Registered in both modes, but the button is only reachable when it is made visible
		// below.
		ll_collect_share.setOnClickListener(this);
		iv_collect_share = mMenuView.findViewById(R.id.iv_collect_share);
        fp_cancel = mMenuView.findViewById(R.id.fp_cancel);
		fp_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		fp_copy.setOnClickListener(this);
		fp_code.setOnClickListener(this);
		fp_more.setOnClickListener(this);
		fp_linear_sharetoWeixin.setOnClickListener(this);
		fp_linear_sharetoquan.setOnClickListener(this);
		fp_linear_sharetoSina.setOnClickListener(this);
		fp_linear_sharetoQQ.setOnClickListener(this);
		this.setContentView(mMenuView);
		// Full-screen size with a transparent background, so the root view covers the whole window
		// and can catch taps outside the panel.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// Focusable so the popup takes input focus while shown.
		this.setFocusable(true);
		// Taps on the root outside the child buttons dismiss the popup.
		mMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Every dismissal, whether from cancel, an outside tap or any action, resets the activity
		// window alpha to fully opaque.
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = SharePopuWindow.this.activity
						.getWindow().getAttributes();
				lp.alpha = 1f;
				SharePopuWindow.this.activity.getWindow().setAttributes(lp);
			}
		});
		if (isHasCollect) {
			ll_collect_share.setVisibility(View.VISIBLE);
			this.onCollectListener = onCollectListener;
			SendShareBean sendShareBean = Utils.GSON.fromJson(msgJson, SendShareBean.class);
			String collectState = sendShareBean.collectState;
			// A collectState of "1" means already collected and selects the filled icon; any other
			// value shows the empty one.
			if (sendShareBean.collectState.equals("1")) {
				iv_collect_share.setImageResource(R.drawable.collect_ok_share);
			}else {
				iv_collect_share.setImageResource(R.drawable.colloect_share);
			}
		}else {
			ll_collect_share.setVisibility(View.GONE);
			// Without the collect button, a weight-1 empty LinearLayout is added to fp_other to
			// take up that slot in the row.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1;
			fp_other.addView(new LinearLayout(activity),layoutParams);
		}
	}

	/**
	 * Anchors at the bottom of the activity's content root with the share_popu_window animation.
	 */
	public void show() {
		View rootView = activity.findViewById(android.R.id.content);
		this.setAnimationStyle(R.style.share_popu_window);
		this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 按分享类型触发对应的分享按钮
	 */
	public void execuShare(int shareType) {
		// Simulates a tap on the matching button, so tracking and dismissal happen as for a real
		// click; unknown codes do nothing.
		switch (shareType) {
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
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_collect_share:
			// Collects only after the login check passes, but the popup closes either way.
			if (ViewFliter.checkLogin(activity)) {
				requestCollect();
			}
			dismiss();
			break;
		case R.id.fp_copy:
			String copyLink = null;
			try {
				JSONObject jsonObject = new JSONObject(msgJson);
				copyLink = jsonObject.optString("href");
				// An empty href returns early, leaving the popup open and showing no toast.
				if (TextUtils.isEmpty(copyLink)) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With a webview, the copy goes through NativeJsOverrideFeature.copyText with a
			// one-element array holding the link; otherwise it is copied straight to the
			// clipboard.
			if (iWebview != null) {
				JSONArray dataJson = new JSONArray();
				try {
					dataJson.put(0, copyLink);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NativeJsOverrideFeature nativeJsOverrideFeature = new NativeJsOverrideFeature();
				nativeJsOverrideFeature.copyText(iWebview, dataJson);
			} else {
				CommonUtils.copyToClipboard(activity, copyLink);
			}
			ToastManager.getInstance(activity).showToastTop("复制成功");
			dismiss();
			break;
		case R.id.fp_code:
			String qrUrl = null;
			try {
				JSONObject jsonObject1 = new JSONObject(msgJson);
				qrUrl = jsonObject1.optString("href");
				if (TextUtils.isEmpty(qrUrl)) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Closes this popup before the QR popup opens.
			dismiss();
			showQRCode(qrUrl);
		break;
		case R.id.fp_more:
			dismiss();
			if (iWebview != null) {
				// The webview variant also gets callbackId.
				SystemShareUtil.shareWithSystem(iWebview, callbackId,msgJson);
			} else {
				SystemShareUtil.shareWithSystem(activity, msgJson);
			}
			break;
		case R.id.fp_linear_sharetoSina:
			if (iWebview != null) {
				SinaWeiboApiManager manager = new SinaWeiboApiManager();
				manager.initConfig();
				// Reuses a stored Weibo token if its session is still valid; otherwise it
				// authorizes first.
				Oauth2AccessToken oauth2AccessToken = AccessTokenKeeper.readAccessToken(activity);
				if (oauth2AccessToken != null && oauth2AccessToken.isSessionValid()) {
					manager.send(iWebview, callbackId, msgJson);
				}else {
					manager.authorize(iWebview.getActivity(), new WbAuthListener() {
						@Override
						public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
							AccessTokenKeeper.writeAccessToken(iWebview.getActivity(),oauth2AccessToken);
							SinaWeiboApiManager manager = new SinaWeiboApiManager();
							manager.initConfig();
							manager.send(iWebview, callbackId, msgJson);
						}

						@Override
						public void cancel() {

						}

						@Override
						public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {

						}
					});
				}
			} else {
				if (activity != null){
					ToastManager.getInstance(activity).showToastTop("分享中");
				}else {
				    ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("分享中");
				}
				// Runs on a background thread because a network thumbnail may be downloaded before
				// sending.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final JSONObject jsonObject = new JSONObject(msgJson);
							String thumbIcon = jsonObject.optString("thumbs");
							JSONArray thumbsArray = new JSONArray(thumbIcon);
							jsonObject.put("pictures", thumbsArray);
							String shareIcon = thumbsArray.optString(0);
							if (PdrUtil.isNetPath(shareIcon)){
								Bitmap thumbaData = Utils.getThumbaData(shareIcon);
                                thumbsArray.put(0, Utils.saveBitmap(JoyApplication.getJoyApplicaiton(),
                                        thumbaData, "share_article"));
							} else  {
                                //重新赋值
                                thumbsArray.put(0,shareIcon);
							}
							// On any exception this line is skipped, so the original msgJson is
							// sent unchanged.
							msgJson = jsonObject.toString();
						}catch (Exception e){
							e.printStackTrace();
						}
						// The send is posted back to the UI thread after the thumbnail work.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								SinaWeiboApiManager manager = new SinaWeiboApiManager();
								manager.send(activity, msgJson);
							}
						});
					}
				}).start();
			}
			// Tracked right away, before authorization or the background send finishes.
			trackShare("4");
			dismiss();
			break;
		case R.id.fp_linear_sharetoQQ:
			try {
				JSONObject jsonObject2 = new JSONObject(msgJson);
				String thumbQQ = jsonObject2.optString("thumbs");
				// Turns a one-entry array text such as ["a.png"] into the plain string a.png for
				// the QQ thumbs field, and the edit persists in msgJson.
				thumbQQ = thumbQQ.replace("[\"","").replace("\"]","");
				jsonObject2.put("thumbs", thumbQQ );
				msgJson = jsonObject2.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (iWebview != null) {
				QQApiManager qqApiManager = new QQApiManager();
				qqApiManager.initConfig();
				qqApiManager.send(iWebview, callbackId, msgJson);
			} else {
				MyQQApimanager myQqApiManager = new MyQQApimanager();
				myQqApiManager.initConfig();
				// Only an SDK_WebApp host gets its sSendCallbackMessageListener registered with
				// FeatureMessageDispatcher before sending.
				if(activity instanceof SDK_WebApp) {
					FeatureMessageDispatcher.registerListener(((SDK_WebApp)activity).sSendCallbackMessageListener);
				}
				myQqApiManager.send(activity, msgJson);
			}
			trackShare("3");
			dismiss();
			break;
		case R.id.fp_linear_sharetoWeixin:
			try {
				// A parse failure here shows a toast and skips tracking and dismissal, so the
				// popup stays open.
				JSONObject jsonObjects = new JSONObject(msgJson);
				WeiXinApiManager manager = new CustomWeiXinApiManager();
				manager.initConfig();
				//分享到聊天列表
				if (iWebview != null) {
					JSONObject object = new JSONObject();
					// The webview path targets chat through extra.scene WXSceneSession; the
					// activity path uses flag 0, while Moments uses flag 1.
					object.put("scene", "WXSceneSession");
					jsonObjects.put("extra", object);
					msgJson = jsonObjects.toString();
					// authorize is called with null arguments before each webview send, both here
					// and for Moments.
					manager.authorize(iWebview, null, null);
					manager.send(iWebview, callbackId, msgJson);
				} else {
					jsonObjects.put("flag", 0);
					msgJson = jsonObjects.toString();

					if(activity instanceof SDK_WebApp) {
						FeatureMessageDispatcher.registerListener(((SDK_WebApp)activity).sSendCallbackMessageListener);
					}

					manager.send(activity, msgJson);
				}
				trackShare("1");
				dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
				ToastManager.getInstance(activity).showToastTop("分享信息有误");
			}
			break;
		case R.id.fp_linear_sharetoquan:
			WeiXinApiManager manager = new CustomWeiXinApiManager();
			manager.initConfig();
			try {
				JSONObject jsonObject3 = new JSONObject(msgJson);
				// Moments gets the title copied into content; if parsing fails, the unmodified
				// message is still sent.
				String title1 = jsonObject3.optString("title");
				jsonObject3.put("content", title1);
				msgJson = jsonObject3.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (iWebview != null) {
				manager.authorize(iWebview, null, null);
				manager.send(iWebview, callbackId, msgJson);
			} else {
				try {
					JSONObject jsonObjects = new JSONObject(msgJson);
					jsonObjects.put("flag", 1);
					msgJson = jsonObjects.toString();

					if(activity instanceof SDK_WebApp) {
						FeatureMessageDispatcher.registerListener(((SDK_WebApp)activity).sSendCallbackMessageListener);
					}

					manager.send(activity, msgJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			trackShare("2");
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads title and href from the current msgJson after any branch edits; the codes are "1"
	 * WeChat, "2" Moments, "3" QQ and "4" Weibo.
	 */
	private void trackShare(String type) {
        try {
            JSONObject jsonObject = new JSONObject(msgJson);
            String articleTitle = jsonObject.optString("title");
            String articleUrl = jsonObject.optString("href");
            AppStatisticsUtil.trackJoyShare(articleTitle, articleUrl, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

	}

	/**
	 * 显示二维码
	 */
	private void showQRCode(String url) {
        // Shows a separate QR popup for the link.
        QRCodePopuWindow.obtain(activity, url).show();
	}

	/**
	 * 请求收藏
	 */
	private void requestCollect() {
		// Flips the parsed state as the requested operation: a stored "1" sends operation "0" to
		// remove the collection, and anything else sends "1".
		final SendShareBean sendShareBean = Utils.GSON.fromJson(msgJson, SendShareBean.class);
		final String collectState = sendShareBean.collectState;
		if (sendShareBean.collectState.equals("1")) {
			//取消收藏
			sendShareBean.collectState = "0";
		}else {
			//添加收藏
			sendShareBean.collectState = "1";
		}
		//准备数据
		JSONObject jsonObject = new JSONObject();
		try {
			// The server receives the bean's id as documentId.
			jsonObject.put("documentId",sendShareBean.id);
			jsonObject.put("operation",sendShareBean.collectState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
		//请求信息
		NetWorkManager.requester().requestCollectNews(requestBody).enqueue(new Callback<BaseBean<String>>() {
			@Override
			public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
				// The response goes to HttpCodeManager before the null checks below.
				if (activity != null) {
					HttpCodeManager.getInstance().ManagerCode(activity, response);
				}
				if (response == null) {
					return;
				}
				if (response.body() == null) {
					return;
				}
				// The login-state check returns a flag; a flag of 1 reports "登录失效" to the
				// listener.
				int flag = ViewFliter.checkResponseLoingState(CurrentActivityManager.getInstance().getCurrentActivity(), response.body().code);
				// On code "000000" the listener receives the new state parsed to an int, for
				// example 0 after uncollecting. The icon here is not updated, since the popup is
				// already dismissed.
				if (response.body().code.equals("000000")) {
					//请求成功
					if (onCollectListener != null) {
						onCollectListener.onCollectSuccess(Integer.parseInt(sendShareBean.collectState));
					}
				}
				if (flag == 1) {
					if (onCollectListener != null) {
						onCollectListener.onError("登录失效");
					}
				}
			}

			@Override
			public void onFailure(Call<BaseBean<String>> call, Throwable t) {
				if (activity != null) {
					ToastManager.getInstance(activity).showToastTop("网络异常");
				}else {
                    ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("网络异常");
				}
			}
		});
	}
    /**
     * Callback from obtainWithCollect, given either the new collect state (0 or 1) or an error
     * message.
     */
    public interface OnCollectListener{
		void onCollectSuccess(int collectState);
		void onError(String message);
	}
}
