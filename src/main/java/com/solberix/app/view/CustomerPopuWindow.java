/*
 * A full-screen, focusable popup showing an adviser page: title, content, a weixin id and a code
 * image loaded from a path, plus a close button and a copy button. The bean's data is bound once
 * in the constructor. show() will not open any instance again within 1400 ms of the last opening,
 * because lastTime is static. Clicks go through the same 150 ms debounce, shared via AspectApp, as
 * the app's other handlers.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.app.bean.AdviserPageBean;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.ToastManager;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CustomerPopuWindow extends PopupWindow implements PopupWindow.OnDismissListener,View.OnClickListener{

    private Activity activity;
    private View rootView;

    private AdviserPageBean adviserPageBean;

	private ImageView iv_close;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_wx;
    private ImageView iv_wx_code;
    private TextView tv_copy_wx;

	/**
	 * Shared by every instance, so the 1400 ms limit in show() applies across popups, not per
	 * popup.
	 */
	private static long lastTime;

    /**
     * Builds the popup on whichever activity CurrentActivityManager reports as current at call
     * time.
     */
    public static CustomerPopuWindow obtain(Activity activity, AdviserPageBean adviserPageBean) {
        Activity currentActivity = CurrentActivityManager.getInstance().getCurrentActivity();
        return new CustomerPopuWindow(currentActivity, adviserPageBean);
    }

    public CustomerPopuWindow(Activity activity, AdviserPageBean adviserPageBean) {
        super(activity);
        this.activity = activity;
        this.adviserPageBean = adviserPageBean;

        // 设置视图
        rootView = View.inflate(activity, R.layout.coustomer_popu_layout, null);

        iv_close =  (ImageView)rootView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        tv_title = (TextView)rootView.findViewById(R.id.tv_title);
        tv_content = (TextView)rootView.findViewById(R.id.tv_content);
        tv_wx = (TextView)rootView.findViewById(R.id.tv_wx);
        iv_wx_code = (ImageView)rootView.findViewById(R.id.iv_wx_code);
        tv_copy_wx = (TextView)rootView.findViewById(R.id.tv_copy_wx);
        tv_copy_wx.setOnClickListener(this);

        // bindData reads every field of the bean, so the bean must be filled before construction;
        // a null bean throws here.
        bindData();

        this.setContentView(rootView);

        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置透明背景
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(true);
        this.setOnDismissListener(this);
    }

	private void bindData(){
        tv_title.setText(adviserPageBean.pageTitle);
        tv_content.setText(adviserPageBean.pageContent);
        tv_wx.setText(adviserPageBean.weixin);

        ImageLoader.load(activity,adviserPageBean.wxCodePath,iv_wx_code);
    }

	public void show(){

		// 1400 毫秒内不重复弹出
		if(System.currentTimeMillis() - lastTime < 1400) return;
		  // Centered on the activity's content root; with both sizes set to MATCH_PARENT the
		  // window covers it.
		  this.showAtLocation((View) activity.findViewById(android.R.id.content),
                  Gravity.CENTER, 0, 0);
		  // Stamped only after showAtLocation returns, so a blocked call does not push the window
		  // further out.
		  lastTime = System.currentTimeMillis();
	}

    @Override
    public void onDismiss() {
    }

    /**
     * Static descriptor of onClick, built once at class load and reused for every click.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        preClinit();
    }

    private static void preClinit(){
        Factory factory = new Factory("CustomerPopuWindow.java", CustomerPopuWindow.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.CustomerPopuWindow", "android.view.View", "v", "", "void"), 121);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickBody(CustomerPopuWindow window, View v, JoinPoint jp) {
        // Ids other than iv_close and tv_copy_wx fall through and do nothing.
        switch (v.getId())
        {
            case R.id.iv_close:
                window.dismiss();
                break;
            case R.id.tv_copy_wx:
                // Copies the weixin value, asks CommonUtils to open the app on the current
                // activity, then shows a toast at the top; the popup stays open.
                CommonUtils.copyToClipboard(JoyApplication.getJoyApplicaiton(),window.adviserPageBean.weixin);
                CommonUtils.goWeixinApp(CurrentActivityManager.getInstance().getCurrentActivity());
                ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("复制成功");
                break;
        }
    }

    // 150 毫秒内的重复点击不处理
    private static final void onClickAdvice(CustomerPopuWindow window, View v, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint point) {
        // The timestamp is the same one the video controller uses, so a tap here within 150 ms of
        // a handled tap on the video controls is dropped.
        if(System.currentTimeMillis()- AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()<150) return;
        onClickBody(window,(View) point.getArgs()[0],point);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }
}
