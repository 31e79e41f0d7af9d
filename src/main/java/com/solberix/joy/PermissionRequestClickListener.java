/*
 * Handles the confirm click on a permission prompt, behind the same 150 ms repeat-click filter as
 * the dialog listeners. The handler disables the button and turns the location and phone-state
 * checkboxes under rootView into a list of Android permission names. It saves that list and an
 * agreed-privacy flag through SpUtil, then asks SDK_WebApp to request those permissions and calls
 * its initAppPar. The join point is built from a static part created at class load, and the
 * clicked view reaches onClickBody through the join point's argument array.
 */
package com.solberix.joy;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solberix.app.util.SpUtil;
import com.solberix.sdk.AspectApp;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

	/**
	  * 申请用户勾选的权限
	  */
	class  PermissionRequestClickListener implements View.OnClickListener  {
	private static JoinPoint.StaticPart clickJoinPoint ;
	
	static {
	initJoinPoints();
	}
	private static void initJoinPoints() {

		Factory factory = new Factory("SDK_WebApp.java",  
				PermissionRequestClickListener.class);  

		clickJoinPoint = factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
						"1", 
						"onClick", 
						"com.solberix.joy.SDK_WebApp$9", 
						"android.view.View", 
						"v", 
						"", 
						"void"), 
				1078); 

	}

	@Override
	public void onClick( View v) {
		
		
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,
				v);
		
		onClickAdvice(this,v , joinPoint, AspectApp.aspectOf(),(ProceedingJoinPoint) joinPoint);
		
		
	}



	//防止重复点击：距上次点击不足150毫秒时忽略
	private static final  void onClickAdvice(PermissionRequestClickListener dc, View v,
			JoinPoint joinPoint, AspectApp aspect, ProceedingJoinPoint pjp) {
		
		long clickCurrTime = System.currentTimeMillis();
		
		if((clickCurrTime-AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime())<150L){
			return;
		}
		
		PermissionRequestClickListener.onClickBody(dc, (View) pjp.getArgs()[0], pjp);			
		
		AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());

	}

		
		
		final TextView tv_go_permiss;
		final View rootView;
		
		PermissionRequestClickListener(SDK_WebApp activity , TextView tv_go_permiss,View rootView) {
			this.outer=activity;
			this.tv_go_permiss = tv_go_permiss;
			this.rootView=rootView;
		}

		final SDK_WebApp outer;
		
		private static final void onClickBody(PermissionRequestClickListener dc, View v, JoinPoint joinPoint) {
			// The button is disabled before anything else so further taps on it cannot start the
			// request again, and nothing here turns it back on.
			dc.tv_go_permiss.setEnabled(false);
			
			//读取用户勾选的定位和手机识别码选项
			CheckBox cb_location = (CheckBox) dc.rootView.findViewById(R.id.cb_location);
			CheckBox cb_mobile = (CheckBox) dc.rootView.findViewById(R.id.cb_mobile);
			
			// With both boxes checked the list holds three names: coarse location, fine location
			// and phone state. With neither checked it stays empty, and the empty array is still
			// saved and requested.
			ArrayList<String> arrayList = new ArrayList<>();
			if(cb_location.isChecked()){
				//获取定位权限
				arrayList.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
				arrayList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
			}
			
			if(cb_mobile.isChecked()){
				//获取手机识别码权限
				arrayList.add(android.Manifest.permission.READ_PHONE_STATE);
			}
			
			
			String[] permissions = arrayList.toArray(new String[arrayList.size()]);
			SpUtil.putStringArray("checked_permissions", permissions);
			
			// The stored list and flag are written before the request, so they are in place
			// whatever the permission result turns out to be.
			SpUtil.put("isAgreePrivacy", true);
			
			//申请权限
			dc.outer.requestPermissions(permissions);
			
			dc.outer.initAppPar();
		}
	}
