/*
 * Runs a login screen that takes a phone number plus a four-digit SMS code, or hands off to one of
 * three third-party login services, and reports back to the script page that opened it. Phone
 * input goes through getMsgCode, which either asks phoneLoginService to send a code or opens
 * SafeCodePopuWindow for an extra check, and then through execPhoneLogin and goLogin, which
 * confirm in LoginTipsPopuWindow before calling the service. Every service reports back through
 * onLoginSuccess or onLoginFail. A soft-keyboard watcher shrinks and restores two spacer views,
 * and one 60-second timer locks the code button between sends. The static loginPageOpener and
 * callBackId in OverrideJsFeature are shared state: onCreate answers with OK, and finish answers
 * with ERROR and then clears them.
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

import com.cjt2325.cameralibrary.util.LogUtil;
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
import com.solberix.sdk.webview.OverrideJsFeature;
import com.tencent.tauth.Tencent;

import io.dcloud.common.util.JSUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class JOYLoginActivity extends AppCompatActivity implements SoftKeyboardSizeWatchListener.OnResizeListener, View.OnClickListener, SafeCodePopuWindow.OnSafeListener ,BaseService.OnLoginListener{

    /**
     * Spacer views whose heights openAni halves while the soft keyboard is up and closeAni
     * restores.
     */
    private View v_scale_1;
    private View v_scale_2;
    private ImageView back_login;
    private EditText et_phone_login;
    private TextView tv_getcode_login;
    private EditText et_code_login;
    private TextView tv_btn_login;
    private ProgressBar pb_progress;
    private ImageView iv_wx_login;
    private ImageView iv_ali_login;
    private ImageView iv_qq_login;
    /**
     * Each service is built at field initialisation with this activity as its listener. onDestroy
     * destroys each one and sets it to null.
     */
    private PhoneLoginService phoneLoginService=new PhoneLoginService(this);
    private WXLoginService wxLoginService=new WXLoginService(this);
    private AlipayService alipayService=new AlipayService(this);
    private QQLoginService qqLoginService=new QQLoginService(this);


    public static void startMe(Context ctx){
        LogUtil.d("download---吊起登录页");
        Intent intent = new Intent(ctx, JOYLoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the layout is set
        // only after the window feature and orientation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_joylogin);
        Utils.setTranslucentBar(getWindow());
        StatusBarUtil.setStatusBarMode(this,true,R.color.white);
        // root must be found before the keyboard watcher is built on it, and showPopu later uses
        // it as the popup anchor.
        root=findViewById(io.dcloud.R.id.root);
        watchListener=new SoftKeyboardSizeWatchListener(this,root);
        watchListener.addResizeListener(this);
        initView();

        // Lets other code close this screen by firing "close_login_event". The registration is
        // removed in onDestroy.
        EventBus.getInstance().regisiEvent(event);

        // Tells the opening script page that the login page is up. The OK result and the static
        // callback id stay set, so finish can answer again later.
        if (OverrideJsFeature.loginPageOpener!=null){
            try {
                JSUtil.execCallback(OverrideJsFeature.loginPageOpener, OverrideJsFeature.callBackId, "{}", JSUtil.OK, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView(){
        v_scale_1=findViewById(R.id.v_scale_1);
        v_scale_2=findViewById(R.id.v_scale_2);
        back_login=findViewById(R.id.back_login);
        back_login.setOnClickListener(this);

        et_phone_login=findViewById(R.id.et_phone_login);
        tv_getcode_login=findViewById(R.id.tv_getcode_login);
        tv_getcode_login.setOnClickListener(this);

        et_code_login=findViewById(R.id.et_code_login);
        tv_btn_login=findViewById(R.id.tv_btn_login);
        tv_btn_login.setOnClickListener(this);
        pb_progress=findViewById(R.id.pb_progress);

        bindThridLogin();
    }


    private void bindThridLogin() {
        iv_wx_login = findViewById(R.id.iv_wx_login);
        iv_wx_login.setOnClickListener(this);

        iv_ali_login = findViewById(R.id.iv_ali_login);
        iv_ali_login.setOnClickListener(this);

        iv_qq_login = findViewById(R.id.iv_qq_login);
        iv_qq_login.setOnClickListener(this);
    }

    SoftKeyboardSizeWatchListener watchListener;
    private FrameLayout root;
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_getcode_login://获取短信验证码
                getMsgCode();
                break;
            case R.id.tv_btn_login://验证码登录
                execPhoneLogin();
                break;
            case R.id.back_login://关闭
                finish();
                break;
            case R.id.iv_wx_login://微信登录
                StateInfoDialog.show("第三方登录中");
                wxLoginService.login(null);
                break;
            case R.id.iv_ali_login://支付宝登录
                StateInfoDialog.show("第三方登录中");
                alipayService.login(null);
                break;
            case R.id.iv_qq_login:
                StateInfoDialog.show("第三方登录中");
                qqLoginService.login(null);
                break;
        }
    }



    private void execPhoneLogin() {
        String phone=et_phone_login.getText().toString().trim();
        // The number must start with "1" and be exactly 11 characters after trimming. For example,
        // "12345678901" passes, while "1234567890" (10 chars) and "22345678901" fail. Only the
        // first character and the length are checked.
        if (!(phone.startsWith("1")&&phone.length()==11)){
            ToastManager.getInstance(this).showToastTop("请输入正确手机号");
            et_phone_login.requestFocus();
            return;
        }
        String code=et_code_login.getText().toString().trim();
        // Only the length is checked, so any four trimmed characters pass, digits or not.
        if (code.length()!=4){
            ToastManager.getInstance(this).showToastTop("请输入四位验证码");
            et_code_login.requestFocus();
            return;
        }
        // With fixed non-null keys and string values, put does not throw here. The catch only
        // satisfies the checked exception.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("phone",phone);
            jsonObject.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        goLogin(phoneLoginService,jsonObject);
    }

    /**
     * 显示提示弹窗，确认后显示加载弹窗并调用登录服务的登录方法
     * @param baseService 各平台登录逻辑实现的服务
     * @param jsonObject 登录参数
     */
    private void goLogin(BaseService baseService,JSONObject jsonObject){
        // Hides the keyboard so it does not cover the confirmation popup. The login call runs only
        // from onOkClick. Cancel only shows a toast, and no service is touched.
        KeyboardControl.hidenInputMethod(et_phone_login,this);
        LoginTipsPopuWindow.obtain(this, new LoginTipsPopuWindow.OnClickBtnListener() {
            @Override
            public void onOkClick() {
                StateInfoDialog.show("登录中");
                baseService.login(jsonObject);
            }

            @Override
            public void onCancleClick() {
                ToastManager.getInstance(JOYLoginActivity.this).showToastTop("取消");
            }
        }).showOnce();
    }


    private void getMsgCode() {
        String phone=et_phone_login.getText().toString().trim();
        // Uses the same phone rule as execPhoneLogin, but focus stays where it is on failure.
        if (!(phone.startsWith("1")&&phone.length()==11)){
            ToastManager.getInstance(this).showToastTop("请输入正确手机号");
            return;
        }

        et_phone_login.clearFocus();
        KeyboardControl.hidenInputMethod(et_phone_login,this);//会收起键盘

        // Swaps the button for the spinner while the request or check is pending. Every outcome
        // below swaps it back.
        pb_progress.setVisibility(View.VISIBLE);
        tv_getcode_login.setVisibility(View.GONE);

        // If checkEnv passes, the code is requested directly. Otherwise no network call is made:
        // the button is restored and the safety-check popup opens instead.
        if (phoneLoginService.checkEnv()){
            phoneLoginService.reqSafeSend(phone,null, new PhoneLoginService.ResponseListener() {
                @Override
                public void onSuccess(BaseBean<SafeBean> rts) {
                    pb_progress.setVisibility(View.GONE);
                    tv_getcode_login.setVisibility(View.VISIBLE);

                    delSafeSendResponse(rts,phone);
                }

                @Override
                public void onFailure(String msg) {
                    pb_progress.setVisibility(View.GONE);
                    // An empty failure message is replaced by the generic httpcode_other string.
                    if (TextUtils.isEmpty(msg)){
                        msg=getResources().getString(R.string.httpcode_other);
                    }
                    ToastManager.getInstance(JOYLoginActivity.this).showToastTop(msg);
                    updateGetCodeTxt(true);
                }
            });
            return;
        }
        pb_progress.setVisibility(View.GONE);
        tv_getcode_login.setVisibility(View.VISIBLE);
        updateGetCodeTxt(true);
        showPopu(phone);
    }

    /**
     * 处理安全校验类请求的接口响应
     * @param rts 服务端校验结果，为null时不处理
     * @param phone 手机号码
     */
    private void delSafeSendResponse(BaseBean<SafeBean> rts,String phone){
        // A null response leaves the button as onSuccess restored it. Any code other than "000000"
        // re-enables the button and shows the server message. Null data returns with nothing more
        // shown.
        if (rts==null)return;
        if(!rts.code.equals("000000")){
            updateGetCodeTxt(true);
            ToastManager.getInstance(this).showToastTop(rts.message);
            return;
        }
        if (rts.data==null)return;

        // Only send_status true starts the countdown. The IP and per-number daily limits re-enable
        // the button. Any other cause opens the safety-check popup.
        if (rts.data.send_status){//验证码已发送
            et_code_login.requestFocus();
            updateGetCodeTxt(false);
            ToastManager.getInstance(this).showToastTop("验证码已发送");
        }else if ("ip_sms_range".equals(rts.data.cause_sms)){//当前IP获取验证码已超当日最大限制
            ToastManager.getInstance(this).showToastTop("当前IP获取验证码已超当日最大限制");
            updateGetCodeTxt(true);
        }else if ("mobile_sms_range".equals(rts.data.cause_sms)){//当前手机号获取验证码已超当日最大限制
            ToastManager.getInstance(this).showToastTop("当前手机号获取验证码已超当日最大限制");
            updateGetCodeTxt(true);
        }else{//发送失败,弹出安全校验
            updateGetCodeTxt(true);
            if ("info_loss".equals(rts.data.cause_safe)){//请求字段缺失
                showPopu(phone);
            }else{
                showPopu(phone);
            }
        }
    }

    private void showPopu(String phone) {
        // Stops keyboard tracking while the popup is shown. onSafeSuccess and onSafeCancle add
        // this activity back as a resize listener.
        watchListener.destroy();
        SafeCodePopuWindow.obtain(this,root, phone,this)
                .show();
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
     * Zero marks the spacer heights as not yet captured. They are read on the first openAni, after
     * layout, because views have no height before then.
     */
    private int oriScale1Height;
    private int oriScale2Height;
    public void openAni(){
        if (oriScale1Height==0){
            oriScale1Height=v_scale_1.getHeight();
            oriScale2Height=v_scale_2.getHeight();
        }

        // Animates from the captured height down to its integer half. For example, 200 goes to
        // 100, and 201 also goes to 100.
        ValueAnimator mHeightAnimator1 = ValueAnimator.ofInt(oriScale1Height,oriScale1Height/2);
        mHeightAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                v_scale_1.getLayoutParams().height = animatedValue;
                v_scale_1.requestLayout();
            }
        });
        mHeightAnimator1.start();

        ValueAnimator mHeightAnimator2 = ValueAnimator.ofInt(oriScale2Height,oriScale2Height/2);
        mHeightAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                v_scale_2.getLayoutParams().height = animatedValue;
                v_scale_2.requestLayout();
            }
        });
        mHeightAnimator2.start();
    }

    public void closeAni(){
        // Runs the reverse of openAni, from the integer half back to the captured height. For
        // example, 100 goes to 201 when the original was 201.
        ValueAnimator mHeightAnimator1 = ValueAnimator.ofInt(oriScale1Height/2,oriScale1Height);
        mHeightAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                v_scale_1.getLayoutParams().height = animatedValue;
                v_scale_1.requestLayout();
            }
        });
        mHeightAnimator1.start();

        ValueAnimator mHeightAnimator2 = ValueAnimator.ofInt(oriScale2Height/2,oriScale2Height);
        mHeightAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                v_scale_2.getLayoutParams().height = animatedValue;
                v_scale_2.requestLayout();
            }
        });
        mHeightAnimator2.start();
    }

    @Override
    public void onSafeSuccess() {
        // The safety check led to a sent code, so focus moves to the code field and the 60-second
        // lock starts.
        watchListener.addResizeListener(this);
        et_code_login.requestFocus();
        updateGetCodeTxt(false);
    }

    @Override
    public void onSafeCancle() {
        // The check was abandoned, so the button is made clickable again without a countdown.
        watchListener.addResizeListener(this);
        updateGetCodeTxt(true);
    }

    /**
     * Receives the close event by its name and this class name, and simply finishes the screen.
     */
    private EventBus.Event event=new EventBus.Event("close_login_event",JOYLoginActivity.class.getName()) {
        @Override
        public void onReciveEvent(Object data) {
            finish();
        }
    };

    /**
     * Counts down 60000 ms in 1000 ms ticks. Integer division shows whole seconds left, so l =
     * 59998 gives "59s". onFinish unlocks the button.
     */
    private CountDownTimer countDownTimer=new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long l) {
            String progress=String.valueOf((int)(l/1000));
            tv_getcode_login.setText(progress+"s");
        }

        @Override
        public void onFinish() {
            updateGetCodeTxt(true);
        }
    };
    /**
     * Both branches hide the spinner and show the button. The false branch disables the button and
     * restarts the timer. Cancelling before start resets a countdown that is already running, so
     * it begins again at 60 instead of continuing.
     */
    private void updateGetCodeTxt(boolean enable){
        if (enable){//可点击状态
            pb_progress.setVisibility(View.GONE);
            tv_getcode_login.setVisibility(View.VISIBLE);
            tv_getcode_login.setText("获取验证码");
            tv_getcode_login.setEnabled(true);
        }else{//不可点击状态
            pb_progress.setVisibility(View.GONE);
            tv_getcode_login.setVisibility(View.VISIBLE);
            tv_getcode_login.setEnabled(false);
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    /**
     * 关闭页面时通知JS调用方
     */
    @Override
    public void finish(){
        // Answers the opening page with ERROR and then clears both statics, so a later finish or a
        // new instance does not answer the same callback again. If the callback throws, the
        // exception is only printed, and super.finish still runs.
        if (OverrideJsFeature.loginPageOpener!=null){
            try {
                JSUtil.execCallback(OverrideJsFeature.loginPageOpener, OverrideJsFeature.callBackId, "{}", JSUtil.ERROR, false);
                OverrideJsFeature.loginPageOpener=null;
                OverrideJsFeature.callBackId=null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (watchListener!=null){
            watchListener.destroy();
        }
        // Stops the timer so no further ticks touch the button after destruction.
        countDownTimer.cancel();
        EventBus.getInstance().unregisiEvent(event);
        // Each service is destroyed and nulled. The null checks here and in onActivityResult then
        // skip released services.
        if (phoneLoginService!=null){
            phoneLoginService.destroy();
            phoneLoginService=null;
        }
        if (wxLoginService!=null){
            wxLoginService.destroy();
            wxLoginService=null;
        }
        if (qqLoginService!=null){
            qqLoginService.destroy();
            qqLoginService=null;
        }
        if (alipayService!=null){
            alipayService.destroy();
            alipayService=null;
        }
    }

    /**
     * 登录结果回调
     * @param result 登录结果数据
     * @param serviceName 登录服务的名称
     */
    @Override
    public void onLoginSuccess(final BaseBean<LoginInfoBean> result, final String serviceName) {
        // Moves the handling onto the UI thread, so the dialog, toasts and finish run there
        // whatever thread the service reports from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StateInfoDialog.dismiss();
                // A null result only dismisses the dialog and leaves the screen open.
                if (result==null)return;
                // On "000000", stores the user data, notifies listeners, saves tips_agreed as true
                // and closes the screen.
                if (result.code.equals("000000")){
                    UserDataService.getInstance().putUserInfo(result.data);
                    UserDataService.getInstance().notifyUserDataChangle(true);
                    SpUtil.put("tips_agreed",true);
                    finish();
                }else if (result.code.equals("cu0003")||result.code.equals("cu0008")){//未绑定手机号
                    JOYBindPhoneActivity.startMe(JOYLoginActivity.this,serviceName);
                }else{
                    ToastManager.getInstance(JOYLoginActivity.this).showToastTop(result.message);
                }
            }
        });
    }

    /**
     * 登录失败
     * @param msg 失败信息
     */
    @Override
    public void onLoginFail(final String msg) {
        // Dismisses the dialog and shows msg as given, with no fallback text for an empty message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StateInfoDialog.dismiss();
                ToastManager.getInstance(JOYLoginActivity.this).showToastTop(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Forwards results to the Tencent SDK with the QQ service's listener, but only while that
        // service, its mTencent and its listener all exist. After onDestroy nulls the service,
        // this is skipped.
        if (qqLoginService!=null&&qqLoginService.mTencent!=null&&qqLoginService.baseUiListener!=null){
            Tencent.onActivityResultData(requestCode,resultCode,data,qqLoginService.baseUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
