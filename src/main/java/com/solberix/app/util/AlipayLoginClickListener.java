/*
 * Click handler attached by ShanYanConfigUtil.thirdLogin to the iv_ali_login icon; it only shows a
 * top toast.
 */
package com.solberix.app.util;

import android.content.Context;
import android.view.View;

final class AlipayLoginClickListener implements View.OnClickListener {
    final Context context;

    AlipayLoginClickListener(Context context) {
        this.context = context;
    }


    @Override
    public void onClick(View v) {
        ToastManager.getInstance(context).showToastTop("点击了支付宝登录");
    }
}
