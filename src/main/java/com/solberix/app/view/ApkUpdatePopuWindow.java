/*
 * Shows a full-screen update prompt over an activity, with a version title, a scrollable
 * description and confirm/cancel buttons. The constructor chooses force mode, inflates and wires
 * the layout and sets the window properties. show() then centers the popup on the activity's
 * content view, but only after the launch flag is set and while the activity is alive. In force
 * mode the cancel button is hidden, confirm leaves the popup open, and any dismissal finishes the
 * activity; every dismissal also shows a queued dialog from DialogManagerUtil or clears the shared
 * dialog flag.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.app.util.DialogManagerUtil;
import com.solberix.app.util.SpUtil;
import com.solberix.joy.R;
import com.solberix.sdk.utils.Utils;

/**
 * 类描述：下载更新弹出框
 * 点击防抖由 AspectApp 切面在编译时织入
 */
public class ApkUpdatePopuWindow extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
	/**
	 * Value of force that turns on forced update; compared in the constructor, onClick and
	 * onDismiss.
	 */
	private final int FORCE_TAG=2;
	private Activity activity;
	
	private View rootView;
	private String appVersion;
	private String desc;
	//0:允许忽略版本更新。2:强制更新,不允许忽略版本更新
	private int force=0;
	/**
	 * Caller's handler, run only for confirm clicks; may be null.
	 */
	private View.OnClickListener onClickListener;
	private TextView tv_title_updateapk;
	private TextView tv_desc_updateapk;
	private TextView tv_cancel_updateapk;
	private TextView tv_confirm_updateapk;
	private TextView tv_force_updateapk;
	
	public static ApkUpdatePopuWindow obtain(Activity _act,String version,String des,String min_version,View.OnClickListener onClickListener){
		return new ApkUpdatePopuWindow(_act,version,des, min_version , onClickListener);
	}
	
	public ApkUpdatePopuWindow(Activity _act, String version, String des, String min_version, View.OnClickListener onClickListener) {
		super(_act);
		this.activity = _act;
		this.appVersion=version;
		this.desc=des;
		// Force mode depends only on Utils.compareVersions(min_version, "3.8.4") returning true;
		// otherwise force stays 0 and the cancel button stays available.
		if(Utils.compareVersions(min_version,"3.8.4")){
			this.force=FORCE_TAG;
		}
		this.onClickListener=onClickListener;
		rootView = View.inflate(activity, R.layout.apk_update_popu_layout, null);
		//拦截背景点击
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tv_title_updateapk = (TextView) rootView.findViewById(R.id.tv_title_updateapk);
		tv_desc_updateapk = (TextView) rootView.findViewById(R.id.tv_desc_updateapk);
		tv_confirm_updateapk = (TextView) rootView.findViewById(R.id.tv_confirm_updateapk);
		tv_confirm_updateapk.setOnClickListener(this);
		tv_cancel_updateapk = (TextView) rootView.findViewById(R.id.tv_cancel_updateapk);
		tv_cancel_updateapk.setOnClickListener(this);
		tv_force_updateapk = (TextView) rootView.findViewById(R.id.tv_force_updateapk);

		tv_title_updateapk.setText("发现新版本V" + appVersion);
		if (TextUtils.isEmpty(desc)) {
			tv_desc_updateapk.setVisibility(View.GONE);
		} else {
			tv_desc_updateapk.setText(this.desc);
		}
		//设置滚动方法
		tv_desc_updateapk.setMovementMethod(ScrollingMovementMethod.getInstance());
		if(force==FORCE_TAG){
			//强制更新时隐藏取消按钮
			tv_cancel_updateapk.setVisibility(View.GONE);
			//显示强制更新提示
			tv_force_updateapk.setVisibility(View.VISIBLE);
		}else{
			tv_force_updateapk.setVisibility(View.GONE);
		}
		setContentView(rootView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// A transparent background with MATCH_PARENT size makes the popup cover the whole window,
		// and being focusable lets it take the back key, whose dismissal in force mode reaches the
		// finish in onDismiss.
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOnDismissListener(this);
	}
	
	public void show(){
		// 启动过闪屏后才显示弹框
		if (SpUtil.getBoolean("is_launched", false)) {
			if (null != activity && !activity.isFinishing()) {
				// Activity.isDestroyed exists only from API 17, so older devices rely on the
				// isFinishing check alone.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if(!activity.isDestroyed()) {
						showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
					}
				}else{
					showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
				}
			}
		}
	}

	@Override
	public void onDismiss() {
		//强制更新时关闭弹框即关闭当前页面
		if(force==FORCE_TAG) {
			// In force mode confirm never dismisses, so this runs for the back key or a
			// programmatic dismiss.
			activity.finish();
		}
		// A queued RedPackageViewManager is shown after this popup closes. The queued object is
		// cleared either way, and the dialog flag unless a queued view is shown.
		if (null != DialogManagerUtil.getInstance().getObject()) {
			Object dialog = DialogManagerUtil.getInstance().getObject();
			if (dialog instanceof RedPackageViewManager) {
				RedPackageViewManager redPackageOverDialog = (RedPackageViewManager) dialog;
				RedPackageViewManager.show();
			} else {
				DialogManagerUtil.getInstance().setDialogShow(false);
			}
			DialogManagerUtil.getInstance().setObject(null);
		} else {
			DialogManagerUtil.getInstance().setDialogShow(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_cancel_updateapk) {
			dismiss();
		} else if (id == R.id.tv_confirm_updateapk) {
			if (onClickListener != null) {
				onClickListener.onClick(v);
			}
			//强制更新时不关闭弹框
			if (force != FORCE_TAG) {
				dismiss();
			}
		}
	}
}
