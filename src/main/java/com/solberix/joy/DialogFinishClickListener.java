/*
 * Closes an AlertDialog and then finishes its SDK_WebApp activity when clicked, behind the same
 * 150 ms repeat-click filter as the other dialog listener. onClick builds a join point from the
 * static part created at class load and hands it to onClickAdvice. onClickAdvice runs onClickBody
 * only when the shared last-click time on AspectApp is at least 150 ms old.
 */
package com.solberix.joy;

import android.app.AlertDialog;
import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

	/**
	  * 关闭弹窗并结束页面
	  */
	class  DialogFinishClickListener implements View.OnClickListener  {
	private static JoinPoint.StaticPart clickJoinPoint ;
	
	static {
	initJoinPoints();
	}
	private static void initJoinPoints() {

		Factory factory = new Factory("SDK_WebApp.java",  
				DialogFinishClickListener.class);  

		clickJoinPoint = factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
						"1", 
						"onClick", 
						"com.solberix.joy.SDK_WebApp$14", 
						"android.view.View", 
						"view", 
						"", 
						"void"), 
				1442); 

	}

	@Override
	public void onClick( View view) {
		
		
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,
				view);
		
		onClickAdvice(this,view , joinPoint, AspectApp.aspectOf(),(ProceedingJoinPoint) joinPoint);
		
		
	}



	//防止重复点击：距上次点击不足150毫秒时忽略
	private static final  void onClickAdvice(DialogFinishClickListener dc, View view,
			JoinPoint joinPoint, AspectApp aspect, ProceedingJoinPoint pjp) {
		
		long clickCurrTime = System.currentTimeMillis();
		
		if((clickCurrTime-AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime())<150L){
			return;
		}
		
		DialogFinishClickListener.onClickBody(dc, (View) pjp.getArgs()[0], pjp);			
		
		// The timestamp is stored only after the body has run, so ignored clicks do not push the
		// 150 ms window forward.
		AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());

	}

		
		final AlertDialog dialog;
		
		DialogFinishClickListener(SDK_WebApp activity , AlertDialog dialog) {
			this.outer=activity;
			this.dialog = dialog;
		}

		final SDK_WebApp outer;
		private static final void onClickBody(DialogFinishClickListener dc, View view, JoinPoint joinPoint) {
			dc.dialog.dismiss();
			
			// The dialog is dismissed first, then the owning activity is finished.
			dc.outer.finish();
		}
	}
