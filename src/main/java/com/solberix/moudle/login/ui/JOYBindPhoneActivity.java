/*
 * Binds a phone number to an account that came from a WeChat, QQ or Alipay login, using an SMS
 * code. The caller starts it with startMe, passing a service class name that execPhoneBind later
 * matches to build the service that sends the bind request. Requesting a code goes through
 * PhoneLoginService; when its environment check fails, or the server refuses to send,
 * SafeCodePopuWindow is shown instead, and its callbacks resume the countdown or reset the button.
 * The shared countDownTimer and the tv_getcode_login button are kept in step by updateGetCodeTxt.
 * Keyboard show and hide events from SoftKeyboardSizeWatchListener shrink and restore two spacer
 * views.
 */
package com.solberix.moudle.login.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.bean.SafeBean;
import com.solberix.app.util.SoftKeyboardSizeWatchListener;
import com.solberix.app.util.SpUtil;
import com.solberix.app.util.StatusBarUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.app.view.StateInfoDialog;
import com.solberix.joy.R;
import com.solberix.moudle.login.EventBus;
import com.solberix.moudle.login.service.AlipayService;
import com.solberix.moudle.login.service.BaseService;
import com.solberix.moudle.login.service.PhoneLoginService;
import com.solberix.moudle.login.service.QQLoginService;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.moudle.login.service.WXLoginService;
import com.solberix.moudle.login.view.LoginTipsPopuWindow;
import com.solberix.moudle.login.view.SafeCodePopuWindow;
import com.solberix.sdk.utils.KeyboardControl;
import com.solberix.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定页面
 */
public class JOYBindPhoneActivity extends AppCompatActivity implements
        SoftKeyboardSizeWatchListener.OnResizeListener, BaseService.OnLoginListener, SafeCodePopuWindow.OnSafeListener, View.OnClickListener {
    /**
     * Intent key for the fully qualified class name of the login service to bind with, written by
     * startMe and read in execPhoneBind.
     */
    private static final String EXTRA_SERVICE_NAME = "serviceName";

    // Time of the last handled click, used to ignore repeated clicks
    private static long clickLastTime;

    /**
     * Created in the constructor, before onCreate, and used only to request the SMS code.
     */
    private PhoneLoginService phoneLoginService;
    private FrameLayout root;

    /**
     * Reports keyboard show and hide on root. It is destroyed while the security popup is open,
     * and this activity is added back as a listener when the popup reports success or cancel.
     */
    SoftKeyboardSizeWatchListener watchListener;

    private View v_scale_1;
    private View v_scale_2;

    /**
     * Full heights of the spacer views, recorded the first time the keyboard opens; 0 means not
     * yet recorded.
     */
    private int oriScale1Height;
    private int oriScale2Height;

    private ImageView back_login;
    private EditText et_phone_login;
    private TextView tv_getcode_login;
    private EditText et_code_login;
    private TextView tv_btn_login;
    private ProgressBar pb_progress;

    /**
     * Sixty-second resend cooldown ticking once per second. The remaining time is shown in whole
     * seconds by integer division, so 59,500 ms left shows "59s". onFinish restores the label and
     * enables the button.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String msg = String.valueOf((int) (millisUntilFinished / 1000));
            tv_getcode_login.setText(msg + "s");

        }

        @Override
        public void onFinish() {
            updateGetCodeTxt(true);
        }
    };

    /**
     * The service is built with the activity as its context before any view exists, so it must not
     * need the layout at construction.
     */
    public JOYBindPhoneActivity() {
        phoneLoginService = new PhoneLoginService(this);
    }

    /**
     * serviceName should be the getName() of WXLoginService, QQLoginService or AlipayService,
     * because execPhoneBind compares it against exactly those names.
     */
    public static void startMe(Context context, String serviceName) {
        Intent intent = new Intent(context, JOYBindPhoneActivity.class);
        intent.putExtra(EXTRA_SERVICE_NAME, serviceName);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_joybind_phone);

        Utils.setTranslucentBar(getWindow());
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);

        // The root view id comes from io.dcloud.R rather than the app's own R. It is the container
        // used for keyboard watching and as the popup anchor.
        root = findViewById(io.dcloud.R.id.root);

        watchListener = new SoftKeyboardSizeWatchListener(this, root);
        watchListener.addResizeListener(this);

        initView();
    }

    private void initView() {
        v_scale_1 = findViewById(R.id.v_scale_1);
        v_scale_2 = findViewById(R.id.v_scale_2);
        back_login = findViewById(R.id.back_login);
        back_login.setOnClickListener(this);

        et_phone_login = findViewById(R.id.et_phone_login);
        tv_getcode_login = findViewById(R.id.tv_getcode_login);
        tv_getcode_login.setOnClickListener(this);

        et_code_login = findViewById(R.id.et_code_login);
        tv_btn_login = findViewById(R.id.tv_btn_login);
        tv_btn_login.setOnClickListener(this);

        pb_progress = findViewById(R.id.pb_progress);

    }

    @Override
    public void onClick(View v) {
        // Clicks within 150 ms of the last handled click are dropped. The timestamp is static, so
        // it is shared by every instance of this activity.
        if (System.currentTimeMillis() - clickLastTime < 150L) {
            return;
        }
        switch (v.getId()) {

            case R.id.back_login:
                finish();
                break;

            case R.id.tv_getcode_login:
                getMsgCode();
                break;

            case R.id.tv_btn_login:
                execPhoneBind();
                break;

            default:
                break;
        }
        // The time is stamped after the click is handled, including ids that match no case, so any
        // click restarts the 150 ms window.
        clickLastTime = System.currentTimeMillis();
    }

    private void execPhoneBind() {
        String phoneNum = et_phone_login.getText().toString().trim();

        // A phone number is accepted only if it has exactly 11 characters after trimming and
        // starts with "1". For example, "13800000000" passes, and "2380000000" fails on both
        // checks.
        if (!phoneNum.startsWith("1") || phoneNum.length() != 11) {
            ToastManager.getInstance(JOYBindPhoneActivity.this).showToastTop("请输入正确手机号");
            et_phone_login.requestFocus();
            return;
        }

        String msgCode = et_code_login.getText().toString().trim();
        // The code must be exactly four characters after trimming; its content is not checked,
        // only its length.
        if (msgCode.length() != 4) {
            ToastManager.getInstance(JOYBindPhoneActivity.this).showToastTop("请输入四位验证码");
            et_code_login.requestFocus();

            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("phone", phoneNum);
            data.put("code", msgCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The class name passed to startMe chooses which service performs the bind. A name
        // matching none of the three leaves service null.
        String serviceName = getIntent().getStringExtra(EXTRA_SERVICE_NAME);

        BaseService service = null;
        if(serviceName.equals(WXLoginService.class.getName())){
            service = new WXLoginService(JOYBindPhoneActivity.this);
        }else  if(serviceName.equals(QQLoginService.class.getName())){
            service = new QQLoginService(JOYBindPhoneActivity.this);
        }else  if(serviceName.equals(AlipayService.class.getName())){
            service = new AlipayService(JOYBindPhoneActivity.this);
        }

        goBind(service,phoneNum, msgCode);
    }

    /**
     * Hides the keyboard, then asks for confirmation in LoginTipsPopuWindow. Only the OK button
     * shows the "logging in" dialog and calls bindPhone. The result comes back through
     * onLoginSuccess or onLoginFail, which dismiss that dialog.
     */
    private void goBind(BaseService baseService,String phone, String code) {
        KeyboardControl.hidenInputMethod(et_phone_login,JOYBindPhoneActivity.this);
        LoginTipsPopuWindow.obtain(JOYBindPhoneActivity.this, new LoginTipsPopuWindow.OnClickBtnListener() {
            @Override
            public void onOkClick() {
                StateInfoDialog.show("登录中");
                baseService.bindPhone(phone,code);
            }

            @Override
            public void onCancleClick() {
                ToastManager.getInstance(JOYBindPhoneActivity.this).showToastTop("取消");
            }
        }).showOnce();
    }

    /**
     * Applies the same phone check as execPhoneBind, but without moving focus. While the request
     * is pending, the button is hidden and the progress bar is shown, and every path below swaps
     * them back.
     */
    private void getMsgCode() {
        String phoneNum = et_phone_login.getText().toString().trim();
        if (!phoneNum.startsWith("1") || phoneNum.length() != 11) {
            ToastManager.getInstance(JOYBindPhoneActivity.this).showToastTop("请输入正确手机号");
            return;
        }

        et_phone_login.clearFocus();

        KeyboardControl.hidenInputMethod(et_phone_login, JOYBindPhoneActivity.this);

        pb_progress.setVisibility(View.VISIBLE);
        tv_getcode_login.setVisibility(View.GONE);

        // When the environment check fails, no request is made. The button is reset and the
        // security code popup opens at once.
        if (phoneLoginService.checkEnv()) {
            phoneLoginService.reqSafeSend(phoneNum, null, new PhoneLoginService.ResponseListener() {
                @Override
                public void onSuccess(BaseBean<SafeBean> bean) {
                    pb_progress.setVisibility(View.GONE);
                    tv_getcode_login.setVisibility(View.VISIBLE);

                    delSafeSendResponse(bean, phoneNum);
                }

                @Override
                public void onFailure(String msg) {
                    pb_progress.setVisibility(View.GONE);
                    tv_getcode_login.setVisibility(View.VISIBLE);

                    // An empty failure message is replaced with the generic httpcode_other string
                    // resource, so the toast is never blank.
                    if (TextUtils.isEmpty(msg)) {
                        msg = getResources().getString(R.string.httpcode_other);
                    }

                    ToastManager.getInstance(JOYBindPhoneActivity.this).showToastTop(msg);

                    updateGetCodeTxt(true);
                }
            });
        } else {
            pb_progress.setVisibility(View.GONE);
            tv_getcode_login.setVisibility(View.VISIBLE);
            updateGetCodeTxt(true);
            showPopu(phoneNum);
        }
    }

    /**
     * Decides the outcome from a send-code response. Any code other than "000000" shows the server
     * message and re-enables the button. On success, send_status true starts the cooldown. When
     * sending is refused, daily limits per IP ("ip_sms_range") or per number ("mobile_sms_range")
     * are reported, and any other cause opens the security popup. With a success code and null
     * data, nothing further happens.
     */
    private void delSafeSendResponse(BaseBean<SafeBean> bean, String phoneNum) {
        if (!bean.code.equals("000000")) {
            updateGetCodeTxt(true);

            ToastManager.getInstance(JOYBindPhoneActivity.this).showToastTop(bean.message);
        } else if (bean.data != null) {

                if (bean.data.send_status) {
                    et_code_login.requestFocus();
                    updateGetCodeTxt(false);
                    ToastManager.getInstance(JOYBindPhoneActivity.this).showToastTop("验证码已发送");

                } else {

                    if ("ip_sms_range".equals(bean.data.cause_sms)) {
                        ToastManager.getInstance(JOYBindPhoneActivity.this).showToastTop("当前IP获取验证码已超当日最大限制");
                        updateGetCodeTxt(true);
                    } else if ("mobile_sms_range".equals(bean.data.cause_sms)) {
                        ToastManager.getInstance(JOYBindPhoneActivity.this).showToastTop("当前手机号获取验证码已超当日最大限制");
                        updateGetCodeTxt(true);
                    } else {
                        updateGetCodeTxt(true);

                        if ("info_loss".equals(bean.data.cause_safe)) {
                            showPopu(phoneNum);
                        } else {
                            showPopu(phoneNum);
                        }
                    }

                }
        }

    }

    /**
     * The keyboard watcher is destroyed before the popup appears, so the spacer animations stay
     * still while it is open. onSafeSuccess and onSafeCancle register this activity again.
     */
    private void showPopu(String phoneNum) {
        watchListener.destroy();
        SafeCodePopuWindow.obtain(this, root, phoneNum, this).show();
    }

    /**
     * isBack true restores the "get code" label and enables the button without touching the timer.
     * false disables the button and restarts the countdown from the full 60 seconds: cancel first,
     * so a running countdown does not keep ticking alongside the new one.
     */
    private void updateGetCodeTxt(boolean isBack) {
        if (isBack) {
            tv_getcode_login.setText("获取验证码");
            tv_getcode_login.setEnabled(true);
        } else {
            pb_progress.setVisibility(View.GONE);
            tv_getcode_login.setVisibility(View.VISIBLE);
            tv_getcode_login.setEnabled(false);
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watcher is null only if onCreate did not reach its creation. Cancelling the timer
        // keeps ticks from writing to the views of a destroyed activity.
        if (watchListener != null) {
            watchListener.destroy();
        }
        countDownTimer.cancel();
    }

    @Override
    public void onSoftPop(int keyboardHeight) {
        openAni();
    }

    @Override
    public void onSoftClose() {
        closeAni();
    }

    /**
     * Halves both spacer heights while the keyboard is shown; a 300 px spacer animates to 150 px.
     * The full heights are recorded only once, while the sentinel is 0, so later calls start from
     * the recorded full height and not from an already halved value.
     */
    public void openAni() {
        if (oriScale1Height == 0) {
            oriScale1Height = v_scale_1.getHeight();
            oriScale2Height = v_scale_2.getHeight();
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(oriScale1Height, oriScale1Height / 2);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Writing the height into the existing LayoutParams does nothing visible until
                // requestLayout runs.
                v_scale_1.getLayoutParams().height = value;
                v_scale_1.requestLayout();
            }
        });
        valueAnimator.start();

        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(oriScale2Height, oriScale2Height /2);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                v_scale_2.getLayoutParams().height = value;
                v_scale_2.requestLayout();
            }
        });
        valueAnimator2.start();
    }

    /**
     * Reverses openAni, going from half height back to the recorded full height. It expects
     * openAni to have recorded the heights first; until then both are 0.
     */
    public void closeAni() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(oriScale1Height / 2, oriScale1Height);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                v_scale_1.getLayoutParams().height = value;
                v_scale_1.requestLayout();
            }
        });
        valueAnimator.start();

        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(oriScale2Height / 2, oriScale2Height);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                v_scale_2.getLayoutParams().height = value;
                v_scale_2.requestLayout();
            }
        });
        valueAnimator2.start();
    }

    /**
     * The popup finished its check, so keyboard watching resumes, the code field takes focus and
     * the 60 s cooldown starts.
     */
    @Override
    public void onSafeSuccess() {
        watchListener.addResizeListener(this);
        et_code_login.requestFocus();
        updateGetCodeTxt(false);
    }

    @Override
    public void onSafeCancle() {
        watchListener.addResizeListener(this);
        updateGetCodeTxt(true);
    }

    @Override
    public void onLoginSuccess(BaseBean<LoginInfoBean> bean, String msg) {
        StateInfoDialog.dismiss();

        // On "000000", the user info is stored and listeners are notified. Then close_login_event
        // is sent, the tips_agreed preference is set to true, and this screen closes. Any other
        // code only shows the server message and keeps the screen open.
        if (bean.code.equals("000000")) {
            UserDataService.getInstance().putUserInfo(bean.data);
            UserDataService.getInstance().notifyUserDataChangle(true);

            EventBus.getInstance().dispatchEvent("close_login_event", null);

            SpUtil.put("tips_agreed",true);
            finish();
        } else {
            ToastManager.getInstance(JOYBindPhoneActivity.this).showToastTop(bean.message);
        }
    }

    @Override
    public void onLoginFail(String msg) {
        ToastManager.getInstance(JOYBindPhoneActivity.this).showToastTop(msg);
        StateInfoDialog.dismiss();
    }
}
