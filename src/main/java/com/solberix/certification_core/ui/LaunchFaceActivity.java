/*
 * Base screen for face verification, with the face SDK work left to subclasses. onCreate clears
 * the stored face result to "{}" and inflates the layout. It then reads the card and mode extras,
 * wires the buttons and starts a base or multiple-face run through routerFaceByType. Subclasses
 * report each outcome through updateView, which switches the main button between finishing and
 * retrying. Every exit through finish turns buildOCRResultJson into JSON, stores it through
 * DataUtil and returns RESULT_OK. The caller therefore learns the outcome from the stored JSON,
 * not from the result code.
 */
package com.solberix.certification_core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberix.certification_core.R;
import com.solberix.certification_core.bean.FaceResultBean;
import com.solberix.certification_core.utils.DataUtil;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public abstract class LaunchFaceActivity extends Activity {

    protected boolean isMutipleFace;
    protected String cardNo;
    protected String cardName;

    protected boolean isSDKLaunched = false;
    protected Intent intent;
    public static final String INTENT_IS_MUTIPLE_FACE = "is_mutiple_face";
    /**
     * 身份证号
     */
    public static final String INTENT_CARD_NO = "cardNo";
    /**
     * 身份证姓名
     */
    public static final String INTENT_CARD_NAME = "cardName";

    protected LinearLayout ll_face_ui;
    protected ImageView iv_top_icon;
    protected TextView tv_face_toast;
    protected TextView tv_face_btn;
    public static final String RESULT_OCR_JSON = "result_ocr_json";
    public static final int RESULT_OCR_CODE = 0xC9;
    protected ImageView iv_back;
    protected TextView tv_quite_face;

    protected String errorMsg;
    protected String errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored result is reset before anything else, so a result left by an earlier run is
        // not read back while this run is still open.
        DataUtil.putFaceResult(getApplicationContext(), "{}");
        setContentView(R.layout.face_layout);
        intent = getIntent();
        // initFaceSDK runs after intent is assigned but before cardNo, cardName and isMutipleFace
        // are read, so inside it those fields still hold null, null and false.
        initFaceSDK();
        cardNo = intent.getStringExtra(INTENT_CARD_NO);
        cardName = intent.getStringExtra(INTENT_CARD_NAME);
        isMutipleFace = intent.getBooleanExtra(INTENT_IS_MUTIPLE_FACE, false);
        initView();
        routerFaceByType(isMutipleFace);

    }

    /**
     * Called once from onCreate and again from each retry click, so startBaseFace and
     * startMutipleFace can run more than once in one activity instance.
     */
    protected void routerFaceByType(boolean isMutipleFace) {
        if (isMutipleFace) {
            startMutipleFace();
        } else {
            startBaseFace();
        }
    }

    /**
     * The view fields are only assigned here, so updateView called before onCreate reaches this
     * point would throw a NullPointerException.
     */
    private void initView() {
        iv_back = findViewById(R.id.iv_back);// 返回键
        iv_back.setOnClickListener(onQuiteClick);
        // --------------- 页面结果-------------------
        ll_face_ui = findViewById(R.id.ll_face_ui);
        iv_top_icon = findViewById(R.id.iv_top_icon);
        tv_face_toast = findViewById(R.id.tv_face_toast);
        tv_face_btn = findViewById(R.id.tv_face_btn);
        // The main button starts out as a finish button; updateView later swaps its listener
        // depending on success.
        tv_face_btn.setOnClickListener(onQuiteClick);
        tv_quite_face = findViewById(R.id.tv_quite_face);// 退出扫脸
        tv_quite_face.setOnClickListener(onQuiteClick);
    }

    @Override
    public void finish() {
        // 结果返回时需要将返回结果进行gson解析,并保存在本地
        FaceResultBean faceResultBean = buildOCRResultJson();
        // buildOCRResultJson is called on every finish, including a back press or quit before any
        // face result exists, so it sees whatever state the subclass holds at that moment.
        String resultJson = DataUtil.gson.toJson(faceResultBean);
        DataUtil.putFaceResult(getApplicationContext(), resultJson);
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * Both listeners are built by field initializers during construction, before onCreate, so they
     * already exist when initView and updateView attach them.
     */
    private View.OnClickListener onQuiteClick = new FinishClickListener(this);

    private View.OnClickListener onFailClick = new RetryClickListener(this);

    /**
     * isShow only controls panel visibility and is independent of isSuccess. The listener on
     * tv_face_btn is replaced on every call, so the button does whatever the most recent call
     * chose. For example, updateView(true, false, msg) shows the panel, sets the button to retry
     * and shows the quit link with msg.
     */
    protected void updateView(boolean isShow, boolean isSuccess, String resultMsg) {
        if (isShow) {
            ll_face_ui.setVisibility(View.VISIBLE);
        } else {
            ll_face_ui.setVisibility(View.GONE);
        }

        if (isSuccess) {
            iv_top_icon.setImageResource(R.drawable.verify_success);
            tv_face_btn.setOnClickListener(onQuiteClick);
            tv_face_btn.setText("完  成");
            tv_quite_face.setVisibility(View.GONE);
            tv_face_toast.setText("识别成功");
        } else {
            iv_top_icon.setImageResource(R.drawable.verifty_fail);
            tv_face_btn.setOnClickListener(onFailClick);
            tv_face_btn.setText("再试一次");
            tv_quite_face.setVisibility(View.VISIBLE);
            tv_face_toast.setText(resultMsg);
        }

    }

    public abstract void startBaseFace();

    public abstract void startMutipleFace();

    public abstract void initFaceSDK();

    public abstract String getClassName();

    public abstract FaceResultBean buildOCRResultJson();

    /**
     * The click is not handled directly: onClick hands AspectApp's onViewClick a closure, and the
     * finish happens only if that closure's run is invoked.
     */
    static class FinishClickListener  implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final LaunchFaceActivity activity;

        static {
            ajc$preClinit();
        }

        /**
         * Called once from the static initializer to build the static join-point metadata that
         * every click of this class reuses.
         */
        private static void ajc$preClinit() {
            Factory factory = new Factory("LaunchFaceActivity.java", FinishClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.solberix.certification_core.ui.LaunchFaceActivity$1",
                            "android.view.View", "v", "", "void"), 134);
        }

        FinishClickListener(LaunchFaceActivity activity) {
            this.activity = activity;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // The join point carries this listener and the clicked view, and the closure state
            // holds the same items in the order run expects.
            try {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
                AspectApp.aspectOf().onViewClick(new FinishClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * The actual click action: it closes the owning activity through its finish override,
         * which stores the result JSON.
         */
        static final void onClick_aroundBody0(FinishClickListener listener, View view, JoinPoint joinPoint) {
            listener.activity.finish();
        }

        // Rethrows any throwable unchecked
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast is erased, so any Throwable, checked or not, leaves onClick
            // unchanged. The RuntimeException return type exists only so callers can write throw
            // rethrow(...).
            throw (T) thrown;
        }
    }

    public static class FinishClickClosure extends AroundClosure {
        public FinishClickClosure(Object[] args) {
            super(args);
        }

        /**
         * The args parameter is ignored; state[0..2] must be listener, view and join point,
         * exactly as packed in onClick.
         */
        public Object run(Object[] args) {
            Object[] state = this.state;
            FinishClickListener.onClick_aroundBody0((FinishClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    static class RetryClickListener  implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final LaunchFaceActivity activity;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("LaunchFaceActivity.java", RetryClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.solberix.certification_core.ui.LaunchFaceActivity$2",
                            "android.view.View", "v", "", "void"), 141);
        }

        RetryClickListener(LaunchFaceActivity activity) {
            this.activity = activity;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
                AspectApp.aspectOf().onViewClick(new RetryClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * On retry the result panel is hidden and the same mode is started again using the
         * isMutipleFace value read in onCreate.
         */
        static final void onClick_aroundBody0(RetryClickListener listener, View view, JoinPoint joinPoint) {
            listener.activity.ll_face_ui.setVisibility(8);
            listener.activity.routerFaceByType(listener.activity.isMutipleFace);
        }

        // Rethrows any throwable unchecked
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static class RetryClickClosure extends AroundClosure {
        public RetryClickClosure(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            RetryClickListener.onClick_aroundBody0((RetryClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
