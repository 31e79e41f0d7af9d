/*
 * A full-screen, transparent popup offers take-photo, album and cancel choices, and is created
 * only through obtain. show() anchors it at the bottom of the activity's content view. Clicks on
 * the three options and on the root view pass the same 150 ms check, whose timestamp is shared
 * with other listeners through AspectApp. An accepted option click dismisses the popup and
 * forwards every choice except cancel to the onChooseClick callback. A click on the root itself
 * only dismisses.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

/*
* 相机选择弹出框
* */
public class JOYChoiceImageWindow extends PopupWindow implements View.OnClickListener {

    private View mMenuView;
    /**
     * handleClick compares these by identity to tell which option was clicked.
     */
    TextView tv_cancle, tv_takealumb, tv_takephoto;

    private Activity activity;
    /**
     * Supplied through obtain and used without a null check in handleClick.
     */
    onChooseClick click;
    /**
     * The constructor is private, so this factory is the only way to build the popup.
     */
    public static JOYChoiceImageWindow obtain(Activity activity, onChooseClick click) {
        return new JOYChoiceImageWindow(activity, click);
    }

    /**
     * 初始化相机选择弹出框
     */
    private JOYChoiceImageWindow(Activity activity, onChooseClick click) {
        super(activity);
        this.click = click;
        this.activity = activity;
        mMenuView = LayoutInflater.from(activity).inflate(R.layout.joy_choice_image_window, null);
        tv_cancle = (TextView) mMenuView.findViewById(R.id.tv_cancle);
        tv_takealumb = (TextView) mMenuView.findViewById(R.id.tv_takealumb);
        tv_takephoto = (TextView) mMenuView.findViewById(R.id.tv_takephoto);
        tv_takephoto.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_takealumb.setOnClickListener(this);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 点击选择框以外的区域时关闭弹出框
        mMenuView.setOnClickListener(new OutsideClickListener(this));
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }
    public void show() {
        // Anchors to android.R.id.content, so the activity must already have its content view set.
        View content = activity.findViewById(android.R.id.content);
        this.setAnimationStyle(R.style.share_popu_window);
        this.showAtLocation(content, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // 忽略距上次点击不足150毫秒的点击
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        // The shared timestamp is written after handleClick, so the callback runs before the 150
        // ms window restarts.
        handleClick(v);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    private void handleClick(View v) {
        // Dismissal happens before the callback, so the receiver always sees the popup already
        // closed.
        dismiss();
        if (v == tv_cancle) return;
        if (v == tv_takealumb) {
        } else if (v == tv_takephoto) {
        }
        // The receiver gets the clicked view itself and must tell album from photo by it, for
        // example by its id.
        click.chooseViewClick(v);
    }


    public interface onChooseClick {
        /**
         * 点击事件回调
         * @param view
         */
        void chooseViewClick(View view);
    }

    /**
     * Static nested class that holds its window through an explicit field rather than an implicit
     * outer reference.
     */
    static class OutsideClickListener implements View.OnClickListener {
        final JOYChoiceImageWindow window;

        @Override
        public void onClick(View view) {
            // 忽略距上次点击不足150毫秒的点击
            if (System.currentTimeMillis()
                    - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                    < 150L) {
                return;
            }
            this.window.dismiss();
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }

        OutsideClickListener(JOYChoiceImageWindow window) {
            this.window = window;
        }
    }
}
