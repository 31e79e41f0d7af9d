/*
 * Base screen for ID-card OCR, with the OCR SDK work left to subclasses. onCreate clears the
 * stored ID-card result to "{}", shows a loading layout and reads six option flags from the
 * intent. It does not call initOCRSDK, ocrFront or ocrBack itself, so subclasses decide when those
 * run. finish turns buildOCRResultJson into JSON, stores it through DataUtil and always reports
 * RESULT_OK.
 */
package com.solberix.certification_core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solberix.certification_core.R;
import com.solberix.certification_core.bean.IDCardResultBean;
import com.solberix.certification_core.utils.DataUtil;

public abstract class LaunchSDKActivity extends Activity {

    protected boolean isRS01;//是否为rs01
    protected boolean isBoth;//是否一起传
    protected boolean isInfo;//是否取信息区域的照片
    protected boolean isImg;//是否取头像区域的照片
    protected boolean isTypeFront;//是否开启正面检测
    protected boolean isVerify;//是否开启人脸验证

    protected Intent intent;
    public static final String INTENT_IS_BOTH = "is_both";
    public static final String INTENT_IS_VERIFY = "is_verify";
    public static final String INTENT_IS_TYPE_FRONT = "is_type_front";
    public static final String INTENT_IS_INFO = "is_info";
    public static final String INTENT_IS_IMG = "is_img";
    public static final String INTENT_IS_RS01 = "is_rs01";
    private static final int PERMISSIONS_REQUEST_CAMERA = 800;
    public static final int RESULT_OCR_CODE = 0xC9;
    public static final String RESULT_OCR_JSON = "result_ocr_json";
    protected String errorMsg;
    protected String errorCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reset happens first, so a stored result from an earlier scan is not left in place
        // while this one runs.
        DataUtil.putIDCardResult(getApplicationContext(), "{}");
        setContentView(R.layout.empty_loading_layout);
        intent = getIntent();
        // Each flag defaults to false when its extra is missing, so a bare intent gives a
        // front-only run with every option off.
        isBoth = intent.getBooleanExtra(INTENT_IS_BOTH, false);
        isVerify = intent.getBooleanExtra(INTENT_IS_VERIFY, false);
        isTypeFront = intent.getBooleanExtra(INTENT_IS_TYPE_FRONT, false);
        isInfo = intent.getBooleanExtra(INTENT_IS_INFO, false);
        isImg = intent.getBooleanExtra(INTENT_IS_IMG, false);
        isRS01 = intent.getBooleanExtra(INTENT_IS_RS01, false);

    }

    /**
     * 结果返回时需要将返回结果进行gson解析,并保存在本地
     */
    @Override
    public void finish() {
        // This runs on every finish, including an early back press, so the stored JSON is whatever
        // buildOCRResultJson can build at that moment.
        IDCardResultBean resultBean = buildOCRResultJson();
        String resultJson = DataUtil.gson.toJson(resultBean);
        DataUtil.putIDCardResult(getApplicationContext(), resultJson);
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    public abstract void initOCRSDK();

    public abstract void ocrFront();

    public abstract void ocrBack();

    public abstract IDCardResultBean buildOCRResultJson();
}
