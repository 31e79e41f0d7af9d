package com.solberix.joy;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.util.ViewFliter;
import com.solberix.sdk.AspectApp;

import io.dcloud.feature.apsGt.JOYPushRouter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

	/**
	  * 点击事件
	  */
	class  PushToastClickListener implements View.OnClickListener  {
	private static JoinPoint.StaticPart clickJoinPoint ;
	
	static {
	initJoinPoints();
	}
	private static void initJoinPoints() {

		Factory factory = new Factory("SDK_WebApp.java",  
				PushToastClickListener.class);  

		// Built once in the class initializer and reused by every onClick to create its join
		// point.
		clickJoinPoint = factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
						"1", 
						"onClick", 
						"com.solberix.joy.SDK_WebApp$MyBroadcastRec$1", 
						"android.view.View", 
						"v", 
						"", 
						"void"), 
				621); 

	}

	@Override
	public void onClick( View v) {
		
		
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,
				v);
		
		// The join point is cast to ProceedingJoinPoint, and onClickAdvice reads the view back
		// from its first argument rather than from v.
		onClickAdvice(this,v , joinPoint, AspectApp.aspectOf(),(ProceedingJoinPoint) joinPoint);
		
		
	}



	//防止重复点击：距上次点击不足150毫秒时忽略
	private static final  void onClickAdvice(PushToastClickListener dc, View v,
			JoinPoint joinPoint, AspectApp aspect, ProceedingJoinPoint pjp) {
		
		long clickCurrTime = System.currentTimeMillis();
		
		// E.g. last handled at 5000 and now 5120 gives 120 < 150, so the tap is ignored; at 5200
		// it runs.
		if((clickCurrTime-AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime())<150L){
			return;
		}
		
		PushToastClickListener.onClickBody(dc, (View) pjp.getArgs()[0], pjp);			
		
		// Stored only after the body returns, so a body that throws an unchecked exception leaves
		// the last time unchanged.
		AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());

	}

		
		PushToastClickListener(SDK_WebApp.MyBroadcastRec receiver , String extra) {
			this.outer=receiver;
			this.extra = extra;
		}
		
		final SDK_WebApp.MyBroadcastRec outer;
		
		final String extra;

		private static final void onClickBody(PushToastClickListener dc, View v, JoinPoint joinPoint) {
			try {
				// Extra has the form content===taskId, e.g. {"url":"a"}===42 gives content
				// {"url":"a"} and taskId 42. Without the separator only the push intent is
				// removed.
				String[] split = dc.extra.split("===");
				LogUtil.d("download--开始处理推送消息33");
				String pushContent = split[0];
				JOYPushRouter.getInstance().delPushIntent(pushContent);
				if(split.length>1){
					String taskId = split[1];
					//上报点击事件
					ViewFliter.clickPushMsg(2,taskId);
					// A payload such as {"url":"a"}=== has an empty taskId: it still gets the code
					// 2 report but skips URL handling.
					if(!TextUtils.isEmpty(taskId)){
						// Content that is not JSON throws here; the intent removal and the code 2
						// report have already happened.
						JSONObject jsonObject = new JSONObject(pushContent);
						String url = "";
						if(jsonObject.has("url")){
							url = jsonObject.optString("url");
						}
						
						// url defaults to empty when the key is missing, so this check never sees
						// null.
						if(url.startsWith("WXMiniPro://")){
							// 延迟1秒后上报
							new Handler().postDelayed(new PushClickReportTask(dc, taskId), 1000);
						}else{
							//保存点击事件
							AdConfigUtil.getInstance().setTaskId(taskId);
							// Non-mini-program links get no delayed report here; the taskId and
							// click flag are left in AdConfigUtil instead.
							AdConfigUtil.getInstance().setPushClick(true);		
						}
					}
				}
			} catch (JSONException e1) {
				// Only JSONException is caught; the tap then ends after printing the stack trace.
				e1.printStackTrace();
			}
			
		}
	}
