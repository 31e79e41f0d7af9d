/*
 * Drives a two-sided ID card capture screen: the user picks a front or back image, the screen
 * shows whether each side is valid, and a bottom button sends the images for recognition.
 * Subclasses supply how an image is chosen and how face checking starts, and report back through
 * onActivityResult. Every click goes first to onClick, which passes it to the AspectApp aspect as
 * a closure, and the closure then runs handleClick. The tag on each image view holds that side's
 * validity, and updateBottomBtn reads it. The finish override is the single exit point: it gathers
 * the ID card and face results into one JSON string and stores it through DataUtil before the
 * activity closes.
 */
package com.solberix.certification_core.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberix.certification_core.R;
import com.solberix.certification_core.api.JoyRequest;
import com.solberix.certification_core.api.bean.JoyOCRBean;
import com.solberix.certification_core.base.BaseConfig;
import com.solberix.certification_core.bean.FaceResultBean;
import com.solberix.certification_core.bean.IDCardBean;
import com.solberix.certification_core.bean.IDCardResultBean;
import com.solberix.certification_core.utils.DataUtil;
import com.solberix.certification_core.utils.ToastUtil;
import com.solberix.sdk.AspectApp;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名验证主界面
 */
@SuppressWarnings("all")
public abstract class JOYCertificationActivity extends Activity implements View.OnClickListener, JoyRequest.JoyOCRListener {

    /**
     * These keys are read in onCreate, and a missing extra counts as false.
     */
    public static final String INTENT_IS_VERIFY = "is_verify";//是否需要核身
    public static final String INTENT_IS_START_FACE = "is_start_face";//是否要进行活体检测

    protected Intent intent;
    protected boolean isVerify;//是否需要核身
    protected boolean isStartFace;//是否要进行活体检测
    /**
     * Set when an image view is clicked and read later by clickSelectItem and onActivityResult, so
     * a returning result goes to the side the user tapped.
     */
    protected boolean isSelectFront;//是否是选择正面

    protected ImageView iv_back;
    protected LinearLayout ll_delete_front;
    protected ImageView iv_img_front;
    protected FrameLayout fl_front_container;
    protected LinearLayout ll_select_front_btn;
    protected TextView tv_warn_front;
    protected LinearLayout ll_delete_back;
    protected ImageView iv_img_back;
    protected FrameLayout fl_back_container;
    protected LinearLayout ll_select_back_btn;
    protected TextView tv_warn_back;
    protected TextView tv_bottom_btn;
    protected FrameLayout fl_toast_cover;
    protected TextView tv_btn_toast_cover;
    protected FrameLayout fl_select_toast_cover;
    protected TextView tv_camera_select;
    protected TextView tv_album_select;
    protected TextView tv_cancel_select;

    protected LinearLayout ll_submit_complete_ui;
    protected TextView tv_ocr_btn;
    protected FrameLayout fl_loading_cover;

    /**
     * onActivityResult treats 99 as an ID card result and 100 as a face result; any other code is
     * ignored.
     */
    protected static final int KEY_INTENT_REQUEST_CODE = 99;//Intent 请求码
    protected static final int KEY_INTENT_FACE_CODE = 100;//Intent 请求码

    /**
     * A null value means no valid side is held, and finish derives isFrontVaild and isBackVaild
     * from that.
     */
    protected IDCardBean.FrontBean idCardResultFront;
    protected IDCardBean.BackBean idCardResultBack;

    /**
     * Non-null only after a face result that has a living image; finish uses it to decide
     * isfaceVeritfy.
     */
    private FaceResultBean faceResultBean;//人脸检测结果数据
    private String faceResultJson;//人脸检测结果Json串

    /**
     * Stored from the ID card result whether or not that side is valid, and copied into the result
     * built in finish.
     */
    protected String imgFront;//身份证正面 图片地址
    protected String imgBack;//身份证背面 图片地址

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joycertification);

        // Both flags must be read before initView, because initViewStates uses isStartFace to pick
        // the bottom button label.
        intent = getIntent();
        isVerify = intent.getBooleanExtra(INTENT_IS_VERIFY, false);
        isStartFace = intent.getBooleanExtra(INTENT_IS_START_FACE, false);

        initView();
    }


    private void initView()
    {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        ll_delete_front = (LinearLayout) findViewById(R.id.ll_delete_front);
        ll_delete_front.setOnClickListener(this);

        fl_front_container = (FrameLayout) findViewById(R.id.fl_front_container);

        iv_img_front = (ImageView) findViewById(R.id.iv_img_front);
        iv_img_front.setOnClickListener(this);

        ll_select_front_btn = (LinearLayout) findViewById(R.id.ll_select_front_btn);

        tv_warn_front = (TextView) findViewById(R.id.tv_warn_front);

        ll_delete_back = (LinearLayout) findViewById(R.id.ll_delete_back);
        ll_delete_back.setOnClickListener(this);

        fl_back_container = (FrameLayout) findViewById(R.id.fl_back_container);

        iv_img_back = (ImageView) findViewById(R.id.iv_img_back);
        iv_img_back.setOnClickListener(this);

        ll_select_back_btn = (LinearLayout) findViewById(R.id.ll_select_back_btn);

        tv_warn_back = (TextView) findViewById(R.id.tv_warn_back);

        tv_bottom_btn = (TextView) findViewById(R.id.tv_bottom_btn);
        tv_bottom_btn.setOnClickListener(this);

        fl_toast_cover = (FrameLayout) findViewById(R.id.fl_toast_cover);
        fl_toast_cover.setOnClickListener(this);

        tv_btn_toast_cover = (TextView) findViewById(R.id.tv_btn_toast_cover);
        tv_btn_toast_cover.setOnClickListener(this);

        fl_select_toast_cover = (FrameLayout) findViewById(R.id.fl_select_toast_cover);
        fl_select_toast_cover.setOnClickListener(this);

        tv_camera_select = (TextView) findViewById(R.id.tv_camera_select);
        tv_camera_select.setOnClickListener(this);

        tv_album_select = (TextView) findViewById(R.id.tv_album_select);
        tv_album_select.setOnClickListener(this);

        tv_cancel_select = (TextView) findViewById(R.id.tv_cancel_select);
        tv_cancel_select.setOnClickListener(this);

        ll_submit_complete_ui = (LinearLayout) findViewById(R.id.ll_submit_complete_ui);

        ll_submit_complete_ui = (LinearLayout) findViewById(R.id.ll_submit_complete_ui);

        tv_ocr_btn = (TextView) findViewById(R.id.tv_ocr_btn);
        // This button bypasses onClick and handleClick and gets its own listener, which closes the
        // activity through the finish override.
        tv_ocr_btn.setOnClickListener(onQuiteClick);

        fl_loading_cover = (FrameLayout) findViewById(R.id.fl_loading_cover);

        // Must run after every findViewById above, because it sets the image tags that
        // updateBottomBtn later casts to boolean.
        initViewStates();
    }

    private void initViewStates()
    {
        ll_delete_front.setVisibility(View.GONE);

        fl_front_container.setBackground(null);
        // A Boolean tag is needed here: updateBottomBtn unboxes it, so a null tag there would
        // fail.
        iv_img_front.setTag(false);
        tv_warn_front.setVisibility(View.INVISIBLE);

        ll_delete_back.setVisibility(View.GONE);
        fl_back_container.setBackground(null);
        iv_img_back.setTag(false);
        tv_warn_back.setVisibility(View.INVISIBLE);

        // The button stays disabled until updateBottomBtn sees both sides valid.
        tv_bottom_btn.setEnabled(false);
        if (isStartFace) {
            tv_bottom_btn.setText("下一步");
        } else {
            tv_bottom_btn.setText("提  交");
        }

        ll_submit_complete_ui.setVisibility(View.GONE);
        fl_loading_cover.setVisibility(View.GONE);
    }

    /**
     * Dispatches on the view id; an id with no branch does nothing, and the join point argument is
     * not read.
     */
    static final void handleClick(final JOYCertificationActivity activity, final View v, final JoinPoint joinPoint)
    {
        int id = v.getId();
        if (id == R.id.iv_back) {//返回按钮
            activity.finish();
        } else if (id == R.id.ll_delete_front) {//删除身份证正面
            activity.onDeleteFrontClick();
        } else if (id == R.id.iv_img_front) {//点击选择身份证正面
            // Records the side before the cover appears, so the later camera or album choice
            // applies to this side.
            activity.isSelectFront = true;
            activity.showSelectToastCover();
        } else if (id == R.id.ll_delete_back) {//删除身份证反面
            activity.onDeleteBackClick();
        } else if (id == R.id.iv_img_back) {//点击选择身份证反面
            activity.isSelectFront = false;
            activity.showSelectToastCover();
        } else if (id == R.id.tv_bottom_btn) {//底部按钮
            activity.delBottomBtn();
        } else if (id == R.id.tv_btn_toast_cover) {//身份证提示遮罩上的按钮
            activity.fl_toast_cover.setVisibility(View.GONE);
            activity.fl_select_toast_cover.setVisibility(View.VISIBLE);
            activity.fl_toast_cover.setTag(true);//切记修改第一次显示遮罩的标志位
        } else if (id == R.id.tv_camera_select) {//相机选择选中按钮
            // This static flag is set before clickSelectItem, so it already holds the choice when
            // onSelectFrontClick or onSelectBackClick runs.
            BaseConfig.isSelectAlbum = false;
            activity.clickSelectItem();
        } else if (id == R.id.tv_album_select) {//相册选择选中按钮
            BaseConfig.isSelectAlbum = true;
            activity.clickSelectItem();
        } else if (id == R.id.tv_cancel_select) {//选择遮罩的取消选中按钮
            activity.fl_select_toast_cover.setVisibility(View.GONE);
        } else if (id == R.id.fl_select_toast_cover) {//选择遮罩
            activity.fl_select_toast_cover.setVisibility(View.GONE);
        } else if (id == R.id.fl_toast_cover) {//身份证提示遮罩
            activity.fl_toast_cover.setVisibility(View.GONE);
            activity.fl_toast_cover.setTag(true);//切记修改第一次显示遮罩的标志位
        }
    }

    /**
     * Starts recognition when at least one side shows a drawable; if both are null, nothing
     * happens and no loading cover appears.
     */
    private void delBottomBtn()
    {
        Drawable frontDrawable = iv_img_front.getDrawable();
        Drawable backDrawable = iv_img_back.getDrawable();
        if (frontDrawable != null || backDrawable != null)
        {
            fl_loading_cover.setVisibility(View.VISIBLE);
            // The loading cover stays visible until JoyRequest calls back onSuccess or onFailure,
            // and both of those hide it.
            JoyRequest.requestJoyOcr(isVerify, frontDrawable, backDrawable, this);
        }

    }

    private void showSelectToastCover()
    {
        // A null tag means the instruction cover has not yet been dismissed, so it is shown first;
        // after either dismissal path sets the tag to true, taps go straight to the camera or
        // album cover.
        if (fl_toast_cover.getTag() == null)
        {
            fl_toast_cover.setVisibility(View.VISIBLE);
        }
        else
        {
            fl_select_toast_cover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击选择中任一项
     */
    private void clickSelectItem()
    {
        // The cover is hidden before the subclass callback runs, so a screen it opens does not
        // leave the cover showing.
        fl_select_toast_cover.setVisibility(View.GONE);
        if (isSelectFront)
        {
            onSelectFrontClick();
        }
        else
        {
            onSelectBackClick();
        }
    }

    /**
     * 更新身份证正面照片
     * 控制控件整体状态
     *
     * @param isValid 身份证正面 照片是否有效
     * @param bitmap 身份证正面 照片 Bitmap
     */
    protected final void updateImgFront(boolean isValid, Bitmap bitmap)
    {
        // Storing the validity on the view is what later lets updateBottomBtn combine both sides.
        iv_img_front.setTag(isValid);
        // The image stays disabled until onDeleteFrontClick enables it again, so a loaded side
        // cannot be picked again without deleting it first.
        iv_img_front.setEnabled(false);
        iv_img_front.setImageBitmap(bitmap);
        if (isValid)
        {
            ll_delete_front.setVisibility(View.GONE);

            fl_front_container.setBackground(null);

            tv_warn_front.setVisibility(View.INVISIBLE);
        }
        else
        {
            // On an invalid side, the red border, the warning and the delete button appear
            // together, giving the user a way to reset.
            fl_front_container.setBackgroundResource(R.drawable.shape_error_stroke);

            tv_warn_front.setVisibility(View.VISIBLE);

            ll_delete_front.setVisibility(View.VISIBLE);
        }

        // Refreshes the bottom button, because this side's validity may have changed.
        updateBottomBtn();
    }

    /**
     * 更新身份证反面照片
     * 控制控件整体状态
     *
     * @param isValid 身份证反面 照片是否有效
     * @param bitmap 身份证反面 照片 Bitmap
     */
    protected final void updateImgBack(boolean isValid, Bitmap bitmap)
    {
        iv_img_back.setTag(isValid);
        iv_img_back.setEnabled(false);
        iv_img_back.setImageBitmap(bitmap);

        if (isValid)
        {
            ll_delete_back.setVisibility(View.GONE);

            fl_back_container.setBackground(null);

            tv_warn_back.setVisibility(View.INVISIBLE);
        }
        else
        {
            fl_back_container.setBackgroundResource(R.drawable.shape_error_stroke);

            tv_warn_back.setVisibility(View.VISIBLE);

            ll_delete_back.setVisibility(View.VISIBLE);
        }

        updateBottomBtn();
    }

    /**
     * 更新底部按钮状态
     */
    protected final void updateBottomBtn()
    {
        // Both tags always hold a Boolean, since initViewStates, the update methods and the delete
        // methods each set one before this is called.
        boolean isValidFront = (boolean) iv_img_front.getTag();
        boolean isValidBack = (boolean) iv_img_back.getTag();

        // For example, with the front true and the back false the condition holds, so the button
        // stays disabled; only true and true enable it.
        if (!isValidFront || !isValidBack)
        {//识别的身份证正面、反面 任意一个无效就不能点击底部提交按钮
            tv_bottom_btn.setEnabled(false);
        }
        else
        {
            tv_bottom_btn.setEnabled(true);
        }
    }

    /**
     * 点击删除身份证正面按钮回调
     */
    protected void onDeleteFrontClick()
    {
        iv_img_front.setTag(false);
        // Resets the front to its placeholder image with validity false and makes it tappable
        // again, undoing what updateImgFront did.
        iv_img_front.setEnabled(true);
        iv_img_front.setImageResource(R.drawable.img_front);

        fl_front_container.setBackground(null);

        tv_warn_front.setVisibility(View.INVISIBLE);

        ll_delete_front.setVisibility(View.GONE);

        updateBottomBtn();
    }

    /**
     * 点击删除身份证反面 按钮回调
     */
    protected void onDeleteBackClick()
    {
        // Mirrors onDeleteFrontClick for the back side, using the back placeholder.
        iv_img_back.setTag(false);
        iv_img_back.setEnabled(true);
        iv_img_back.setImageResource(R.drawable.img_back);

        fl_back_container.setBackground(null);

        tv_warn_back.setVisibility(View.INVISIBLE);

        ll_delete_back.setVisibility(View.GONE);

        updateBottomBtn();
    }

    /**
     * 选择 身份证正面 照片方式（相机 、相册）回调
     */
    public abstract void onSelectFrontClick();

    /**
     * 选择 身份证反面 照片方式（相机 、相册）回调
     */
    public abstract void onSelectBackClick();

    /**
     * 点击底部按钮回调
     */
    protected void onBottomBtnClick()
    {
        // This default ends the screen through the finish override, which stores the collected
        // result; subclasses may replace it.
        finish();
    }

    /**
     * 执行 刷脸 时回调
     */
    public abstract void onStartFaceClick();



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == KEY_INTENT_REQUEST_CODE)
        {
            // The ID card result arrives as stored JSON fetched through DataUtil, not through the
            // returned Intent, and resultCode is not checked.
            String idCardResultBeanJson = DataUtil.getIDCardResult(getApplicationContext());

            IDCardResultBean idCardResultBean = DataUtil.gson.fromJson(idCardResultBeanJson, IDCardResultBean.class);
            if (isSelectFront)
            {
                // Only a valid side updates the image; on an invalid one the stored bean is
                // cleared and the view keeps its current state.
                boolean isFrontVaild = idCardResultBean.isFrontVaild;
                if (isFrontVaild) {
                    Bitmap bitmap = DataUtil.getBitmapByLocalPath(idCardResultBean.imgFront);
                    updateImgFront(idCardResultBean.isFrontVaild, bitmap);
                    idCardResultFront = idCardResultBean.frontBean;
                } else {
                    idCardResultFront = null;
                }

                // The image path is kept even when the side is invalid, so finish still reports
                // it.
                imgFront = idCardResultBean.imgFront;
            }
            else
            {
                boolean isBackVaild = idCardResultBean.isBackVaild;
                if (isBackVaild) {
                    Bitmap bitmap = DataUtil.getBitmapByLocalPath(idCardResultBean.imgBack);
                    updateImgBack(idCardResultBean.isBackVaild, bitmap);
                    idCardResultBack = idCardResultBean.backBean;
                } else {
                    idCardResultBack = null;
                }

                imgBack = idCardResultBean.imgBack;
            }
        }
        else if (requestCode == KEY_INTENT_FACE_CODE)
        {
            String faceResultBeanJson = DataUtil.getFaceResult(getApplicationContext());
            FaceResultBean faceResultBean = DataUtil.gson.fromJson(faceResultBeanJson, FaceResultBean.class);
            // Success requires a parsed result with a non-empty living image; a null parse or an
            // empty image counts as a failure.
            if (faceResultBean != null && !TextUtils.isEmpty(faceResultBean.lvingImg))
            {//人脸识别成功
                this.faceResultBean = faceResultBean;
                this.faceResultJson = faceResultBeanJson;

                finish();
            }
            else
            {//人脸识别失败
                this.faceResultBean = null;
                if (faceResultBean != null) {
                    // The error message is shown only when the result parsed; a null result closes
                    // the screen silently.
                    ToastUtil.toast(this, faceResultBean.errorData.msg);//提示失败信息
                }

                // Both face outcomes close the screen, so finish records isfaceVeritfy as true or
                // false.
                finish();//关闭本界面
            }
        }

    }


    /**
     * Every way out (back, quit, OCR failure, face result, bottom button) reaches this override,
     * so the combined result is always stored before closing.
     */
    @Override
    public void finish()
    {
        IDCardResultBean idCardResultBean = new IDCardResultBean();
        JSONObject jo = new JSONObject();

        // Validity is rebuilt here from whether a bean is present, not taken from any earlier
        // flag.
        if (idCardResultFront != null)
        {
            idCardResultBean.frontBean = idCardResultFront;
            idCardResultBean.isFrontVaild = true;
        }
        else
        {
            idCardResultBean.isFrontVaild = false;
        }
        idCardResultBean.imgFront = imgFront;

        if (idCardResultBack != null)
        {
            idCardResultBean.backBean = idCardResultBack;
            idCardResultBean.isBackVaild = true;
        }
        else
        {
            idCardResultBean.isBackVaild = false;
        }
        idCardResultBean.imgBack = imgBack;

        String idCardResultBeanJson = DataUtil.gson.toJson(idCardResultBean);

        try
        {
            // The ID card result is placed as a JSON string inside the outer object, so a reader
            // must parse it a second time.
            jo.put("idCardResultBean", idCardResultBeanJson);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (faceResultBean != null)
        {//人脸识别成功时保存人脸识别结果
            try
            {
                String faceResultBeanJson = DataUtil.gson.toJson(faceResultBean);

                // The face result is written to a file in the app's files directory, and only that
                // file path is placed in the outer JSON.
                File file = new File(getApplicationContext().getFilesDir(), "faceResultBeanJson");
                DataUtil.saveJson(faceResultBeanJson, file.getAbsolutePath());

                jo.put("faceResultBean", file.getAbsolutePath());
                jo.put("isfaceVeritfy", true);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try {
                jo.put("isfaceVeritfy", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The outer JSON holds the key idCardResultBean, plus faceResultBean when face data
        // exists, plus isfaceVeritfy.
        DataUtil.putCertificationResult(getApplicationContext(), jo.toString());

        // RESULT_OK is set on every exit, whether the steps succeeded or failed; the caller reads
        // the stored result to tell which.
        setResult(Activity.RESULT_OK);//设置实名认证结果，返回给接入方

        super.finish();
    }

    /**
     * 实名认证（身份证识别）成功
     */
    @Override
    public void onSuccess(JoyOCRBean joyBean)
    {
        // Hides the loading cover that delBottomBtn showed.
        fl_loading_cover.setVisibility(View.GONE);

        // The papers field is itself a JSON string and is parsed into Papers here.
        JoyOCRBean.Papers papers = DataUtil.gson.fromJson(joyBean.dataObj.papers, JoyOCRBean.Papers.class);
        // A single response can fill one side or both: the front counts when cardNo and userName
        // are both non-empty, the back when validityDate and papersOrgan are both non-empty.
        if (!TextUtils.isEmpty(papers.cardNo) && !TextUtils.isEmpty(papers.userName)) //身份证正面
        {
            // For example, userSex "1" gives 男, while "2", an empty string or null all give 女.
            String userSex = "1".equals(papers.userSex) ? "男" : "女";
            idCardResultFront = new IDCardBean.FrontBean(papers.userAddr, papers.cardNo, papers.birthDate, papers.userName, userSex, papers.userNation);
            // Reuses the image already shown, turning it into a bitmap so updateImgFront can mark
            // the side valid.
            updateImgFront(true, DataUtil.drawableToBitmap(iv_img_front.getDrawable()));
        }

        if (!TextUtils.isEmpty(papers.validityDate) && !TextUtils.isEmpty(papers.papersOrgan)) //身份证反面
        {
            idCardResultBack = new IDCardBean.BackBean(papers.issueDate, papers.validityDate, papers.papersOrgan);
            updateImgBack(true, DataUtil.drawableToBitmap(iv_img_back.getDrawable()));
        }

        // After recognition the flow either hands off to the subclass's face step or ends through
        // onBottomBtnClick.
        if (isStartFace) {//如需要执行刷脸
            onStartFaceClick();
        } else {
            onBottomBtnClick();
        }
    }

    /**
     * 实名认证（身份证识别）失败
     */
    @Override
    public void onFailure(String errorCode, String errorMsg)
    {
        // A recognition failure ends the screen, and finish stores whatever results are held so
        // far.
        fl_loading_cover.setVisibility(View.GONE);
        finish();
    }

    /**
     * Built once per class, not per instance, and shared by every onClick call.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        // The static initializer runs before any instance exists, so the join point is ready
        // before the first click.
        initJoinPoints();
    }

    private static void initJoinPoints()
    {
        // The numeric arguments here and in linkClosureAndJoinPoint are passed through unchanged
        // to the AspectJ runtime.
        Factory factory = new Factory("JOYCertificationActivity.java", JOYCertificationActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                        "com.solberix.certification_core.ui.JOYCertificationActivity", "android.view.View",
                        "v", "", "void"), 186);
    }

    @Override
    public void onClick(View v)
    {
        try {
            // Creates a join point with this as both this and target and v as the argument, then
            // hands the aspect a closure; handleClick runs only when that closure's run is
            // invoked.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            //点击事件交给切面处理，再回调 handleClick
            AspectApp.aspectOf().onViewClick(new ActivityClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            // Any Throwable, checked or not, is rethrown unchanged rather than wrapped.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception escape without being declared, and the
     * RuntimeException return type lets callers write throw rethrow(t) so the code compiles.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // 退出监听
    private View.OnClickListener onQuiteClick = new QuitClickListener(this);

}
