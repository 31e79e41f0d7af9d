/*
 * Dismisses an AlertDialog on click and drops repeated clicks. onClick wraps the click in an
 * AspectJ join point made from the static part built at class load, then passes it to
 * onClickAdvice. onClickAdvice compares the current time with the last-click time kept on
 * AspectApp and calls onClickBody only when at least 150 ms have passed. That timestamp is shared
 * with the other listeners here that use the same AspectApp accessors, so a click on any of them
 * can suppress a click on this one.
 */
package com.solberix.joy;

import android.app.AlertDialog;
import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

	/**
	  * 关闭弹窗
	  */
	class  DialogDismissClickListener implements View.OnClickListener  {
	private static JoinPoint.StaticPart clickJoinPoint ;
	
	static {
	initJoinPoints();
	}
	private static void initJoinPoints() {

		Factory factory = new Factory("SDK_WebApp.java",  
				DialogDismissClickListener.class);  

		clickJoinPoint = factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
						"1", 
						"onClick", 
						"com.solberix.joy.SDK_WebApp$15", 
						"android.view.View", 
						"view", 
						"", 
						"void"), 
				1449); 

	}

	@Override
	public void onClick( View view) {
		
		
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,
				view);
		
		onClickAdvice(this,view , joinPoint, AspectApp.aspectOf(),(ProceedingJoinPoint) joinPoint);
		
		
	}



	//防止重复点击：距上次点击不足150毫秒时忽略
	private static final  void onClickAdvice(DialogDismissClickListener dc, View view,
			JoinPoint joinPoint, AspectApp aspect, ProceedingJoinPoint pjp) {
		
		long clickCurrTime = System.currentTimeMillis();
		
		// Example: if the last accepted click was at 1000 ms, a click at 1100 ms gives 100 < 150
		// and is ignored, while one at 1200 ms runs.
		if((clickCurrTime-AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime())<150L){
			return;
		}
		
		// The view comes from the join point's argument array, which holds the view passed to
		// makeJP in onClick.
		DialogDismissClickListener.onClickBody(dc, (View) pjp.getArgs()[0], pjp);			
		
		AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());

	}

		
		final AlertDialog dialog;
		
		DialogDismissClickListener(SDK_WebApp activity , AlertDialog dialog) {
			this.outer=activity;
			this.dialog = dialog;
		}

		final SDK_WebApp outer;
		private static final void onClickBody(DialogDismissClickListener dc, View view, JoinPoint joinPoint) {
			dc.dialog.dismiss();
		}
	}
