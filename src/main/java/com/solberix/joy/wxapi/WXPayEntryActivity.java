/*
 * Receives WeChat payment callbacks and, after the base class handles them, broadcasts both
 * requests and responses under WX_PAY_EVENT, so a listener gets either a BaseReq or a BaseResp and
 * must check which.
 */
package com.solberix.joy.wxapi;

import com.solberix.moudle.login.EventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
	@Override
	public void onReq(BaseReq baseReq) {
		super.onReq(baseReq);
		EventBus.getInstance().dispatchEvent(EventBus.WX_PAY_EVENT,baseReq);
	}

	@Override
	public void onResp(BaseResp baseResp) {
		super.onResp(baseResp);
		EventBus.getInstance().dispatchEvent(EventBus.WX_PAY_EVENT,baseResp);
	}
}
