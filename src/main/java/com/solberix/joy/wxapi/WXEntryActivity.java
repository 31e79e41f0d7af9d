/*
 * Receives WeChat SDK responses; after the base class handles each one, it passes it to the share
 * result handler and broadcasts it to EventBus listeners under WX_EVENT.
 */
package com.solberix.joy.wxapi;

import com.solberix.moudle.login.EventBus;
import com.solberix.sdk.sharesdk.share.JOYShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

	@Override
	public void onResp(BaseResp baseResp) {
		super.onResp(baseResp);
		JOYShare.getInstance().performWechatShareResult(baseResp);
		EventBus.getInstance().dispatchEvent(EventBus.WX_EVENT,baseResp);
	}
}
