/*
 * Wraps a caller's click listener for a toast. After the shared 150 ms tap filter passes, it
 * starts the box's slide-out on the tapped view, forwards the click, and then records the click
 * time in AspectApp.
 */
package com.solberix.moudle.promptbox.view;

import android.view.View;

import com.solberix.sdk.AspectApp;

/**
 * 点击隐藏自己，并执行传递过来的onClick
 */

class ToastClickDismissListener implements View.OnClickListener {


    final PushPrompBox promptBox;
    final View.OnClickListener onClickListener;


    ToastClickDismissListener(PushPrompBox popovePromoBox, View.OnClickListener onClickListener) {
        this.promptBox=popovePromoBox;
        this.onClickListener=onClickListener;
    }

    @Override
    public void onClick(View v) {
        //150ms内的重复点击忽略
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }

        // Uses the slide-out instead of immediate removal, so the view stays attached while
        // onClickListener runs and is removed only when the animation ends.
        promptBox.startOutAni(v);
        if (onClickListener!=null){
            //执行外部定义其他实现接口方法
            onClickListener.onClick(v);
        }

        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }
}
