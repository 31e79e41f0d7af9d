/*
 * Click handler attached by ShanYanConfigUtil.thirdLogin to the iv_qq_login icon; it only shows a
 * top toast.
 */
package com.solberix.app.util;

import android.content.Context;
import android.view.View;

final class QqLoginClickListener implements View.OnClickListener {
    final Context context;

    QqLoginClickListener(Context context) {
        this.context = context;
    }


    @Override
    public void onClick(View v) {
        ToastManager.getInstance(context).showToastTop("点击了QQ登录");
    }
}
