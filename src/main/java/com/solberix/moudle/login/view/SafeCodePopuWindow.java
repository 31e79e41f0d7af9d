/*
 * Full-screen popup that makes the user type the characters from an image before an SMS code is
 * sent to the given phone. On creation it asks PhoneLoginService for the image and decodes its
 * base64 payload into the ImageView; tapping the image fetches a new one. OK sends the trimmed
 * input with the phone through reqSafeSend, and the reply decides whether to report success or
 * cancel, show a toast, or shake an error label and reload the image. While the popup is open, a
 * keyboard watcher slides the content up and back, and the watcher is destroyed on dismiss.
 */
package com.solberix.moudle.login.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.SafeBean;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.SoftKeyboardSizeWatchListener;
import com.solberix.app.util.ToastManager;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.moudle.login.service.PhoneLoginService;
import com.solberix.sdk.sharesdk.utils.BitmpUtils;

public class SafeCodePopuWindow extends PopupWindow implements PhoneLoginService.ResponseListener, View.OnClickListener, SoftKeyboardSizeWatchListener.OnResizeListener, PopupWindow.OnDismissListener {


    private ImageView iv_safe_code;
    private OnSafeListener onSafeListener;
    private PhoneLoginService phoneLoginService;
    private String phone;
    private EditText et_code;
    private TextView tv_code_error;
    private Activity activity;
    /**
     * Pixel distance the content slides up while the keyboard is open; onSoftClose slides it back
     * only when the translation equals exactly the negative of this value.
     */
    int translateHeight = DisplayUtil.dip2px(this.activity, 100);
    private TextView tv_cancle;
    private TextView tv_ok;
    private LinearLayout ll_content;
    private SoftKeyboardSizeWatchListener watchListener;

    public static SafeCodePopuWindow obtain(Activity activity, View decorView, String phone, OnSafeListener onClickBtnListener) {
        return new SafeCodePopuWindow(activity, decorView, phone, onClickBtnListener);
    }

    @Override
    public void onClick(View view) {
        // Cancel dismisses before notifying the listener; a tap on the image requests a fresh
        // image with this popup as the receiver.
        switch (view.getId()) {
            case R.id.tv_cancle:
                dismiss();
                onSafeListener.onSafeCancle();
                break;
            case R.id.tv_ok:
                authCode();
                break;
            case R.id.iv_safe_code:
                //更新验证码
                phoneLoginService.reqSafeImg(phone, this);
                break;
        }
    }

    private SafeCodePopuWindow(Activity activity, View decorView, String phone, OnSafeListener onSafeListener) {
        super(activity);
        this.activity = activity;
        this.phone = phone;
        this.onSafeListener = onSafeListener;
        View inflate = View.inflate(activity, R.layout.safecode_popu_layout, null);
        setContentView(inflate);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        ll_content = inflate.findViewById(R.id.ll_content);
        iv_safe_code = inflate.findViewById(R.id.iv_safe_code);
        iv_safe_code.setOnClickListener(this);
        et_code = inflate.findViewById(R.id.et_code);
        tv_code_error = inflate.findViewById(R.id.tv_code_error);
        tv_cancle = inflate.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);
        tv_ok = inflate.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        // The watcher works on the decorView supplied by the caller; it is registered here and
        // destroyed in onDismiss.
        watchListener = new SoftKeyboardSizeWatchListener(activity, decorView);
        watchListener.addResizeListener(this);
        initDatas();
        setOnDismissListener(this);
    }

    private void initDatas() {
        // The service is built with null, and each request passes its own response listener
        // instead.
        phoneLoginService = new PhoneLoginService(null);
        phoneLoginService.reqSafeImg(phone, this);
    }

    public void show() {
        // Returns without showing anything if the activity is gone or finishing, so no popup is
        // attached to a dead window.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onSuccess(BaseBean<SafeBean> dataBean) {
        // Replies with any code other than "000000" are ignored, and the previous image stays on
        // screen.
        if ("000000".equals(dataBean.code)) {
            // Keeps the text after the "base64," marker, e.g. "data:image/png;base64,AAAA" gives
            // "AAAA"; if the marker is missing, index 1 throws.
            Bitmap bitmap = BitmpUtils.base64ToBitmap(dataBean.data.image.split("base64,")[1]);
            iv_safe_code.setImageBitmap(bitmap);
        }
    }

    /**
     * A failed image request is ignored, leaving the current image in place.
     */
    @Override
    public void onFailure(String error) {
    }

    /**
     * 认证验证码
     */
    private void authCode() {
        //避免点击多次
        tv_ok.setEnabled(false);
        // OK was disabled above; the empty-input branch re-enables it, and every server reply
        // re-enables it when it arrives.
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("请输入");
            tv_ok.setEnabled(true);
            return;
        }
        phoneLoginService.reqSafeSend(phone, code, new PhoneLoginService.ResponseListener() {
            @Override
            public void onSuccess(BaseBean<SafeBean> dataBean) {
                tv_ok.setEnabled(true);
                // A non-success code shows the server's message, reports cancel and closes the
                // popup.
                if (!dataBean.code.equals("000000")) {
                    ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop(dataBean.message);
                    onSafeListener.onSafeCancle();
                    dismiss();
                    return;
                }
                if (dataBean.data != null) {
                    // send_status true means the SMS went out, so success is reported and the
                    // popup closes.
                    if (dataBean.data.send_status) {
                        ToastManager.getInstance(activity).showToastTop("验证码已发送");
                        onSafeListener.onSafeSuccess();
                        dismiss();

                    } else {
                        // Either daily-limit cause ends the flow: the listener gets cancel and the
                        // popup closes.
                        if ("ip_sms_range".equals(dataBean.data.cause_sms)) {
                            ToastManager.getInstance(activity).showToastTop("当前IP获取验证码已超当日最大限制");
                            onSafeListener.onSafeCancle();
                            dismiss();
                            return;
                        } else if ("mobile_sms_range".equals(dataBean.data.cause_sms)) {
                            ToastManager.getInstance(activity).showToastTop("当前手机号获取验证码已超当日最大限制");
                            onSafeListener.onSafeCancle();
                            dismiss();
                            return;
                        } else {
                            // Any other cause keeps the popup open: info_loss only shows a toast,
                            // safe_code_error shakes the label and reloads the image, and any
                            // other value shows nothing.
                            String cause_safe = dataBean.data.cause_safe;
                            if ("info_loss".equals(cause_safe)) {
                                ToastManager.getInstance(activity).showToastTop("请求参数有误，请重试");
                            }
                            if ("safe_code_error".equals(cause_safe)) {
                                checkFilaView();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                tv_ok.setEnabled(true);
                // A network failure reports cancel but does not dismiss, so the popup stays open
                // for another try.
                onSafeListener.onSafeCancle();
                if (TextUtils.isEmpty(error)) {
                    error = "网络错误，请稍后重试!";
                }
                ToastManager.getInstance(JoyApplication.getInstance()).showToastTop(error);

            }
        });

    }

    /**
     * 提示错误view停留500毫秒
     */
    private void checkFilaView() {
        // OK stays disabled for the 500 ms of the shake; CycleInterpolator(4) swings translationX
        // four times between -20 and +20 px and ends at 0.
        tv_ok.setEnabled(false);
        tv_code_error.setVisibility(View.VISIBLE);
        tv_code_error.clearAnimation();
        tv_code_error.animate().translationX(20).setInterpolator(new CycleInterpolator(4)).setDuration(500).start();
        et_code.setText("");
        // Once the label hides, a new image is requested because the wrong attempt used up the old
        // one, and OK is enabled again.
        tv_code_error.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_code_error.setVisibility(View.GONE);
                phoneLoginService.reqSafeImg(phone, SafeCodePopuWindow.this);
                tv_ok.setEnabled(true);
            }
        }, 500);
    }

    @Override
    public void onSoftPop(int keyboardHeight) {
        // The keyboardHeight argument is not used; the content always moves by the fixed
        // translateHeight.
        ValueAnimator animator = ValueAnimator.ofInt(0, -translateHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int property = (int) animation.getAnimatedValue();
                ll_content.setTranslationY(property);
            }
        });

        animator.start();
    }

    @Override
    public void onSoftClose() {
        // Slides back only when the content is fully raised, so a close that arrives while the
        // raise animation is still running is skipped.
        if (ll_content.getTranslationY() != -translateHeight) return;
        ValueAnimator animator = ValueAnimator.ofInt(-translateHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int property = (int) animation.getAnimatedValue();
                ll_content.setTranslationY(property);

            }
        });

        animator.start();
    }

    @Override
    public void onDismiss() {
        // Stops keyboard callbacks once the popup is gone, so they no longer move ll_content.
        if (watchListener!=null)watchListener.destroy();
    }

    public interface OnSafeListener {
        void onSafeCancle();

        void onSafeSuccess();
    }
}
