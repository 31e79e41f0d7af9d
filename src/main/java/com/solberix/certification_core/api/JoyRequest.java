/*
 * Wraps a remote identity-certification API: each public entry point first fetches a client token,
 * then sends ID-card OCR requests or face-match and liveness-action requests, and reports back
 * through a listener. Each request builder fills a parameter map and signs it with the shared
 * static clientSecret. It then serializes the map with the signature to JSON and AES-encrypts it
 * with that same secret. Control runs getAccessToken, then requestOcr or requestFaceReal, then
 * optionally submitFaceActionReal. A server reply counts as success only when its code equals
 * "000000", ignoring case.
 */
package com.solberix.certification_core.api;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.solberix.certification_core.api.bean.AccessTokenBean;
import com.solberix.certification_core.api.bean.JoyOCRBean;
import com.solberix.certification_core.net.CallBackUtil;
import com.solberix.certification_core.net.UrlHttpUtil;
import com.solberix.certification_core.utils.AESEncryptUtil;
import com.solberix.certification_core.utils.DataUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A static-only helper; every method is static and reads the same clientId, clientSecret and
 * endpoint constants, so no instance is needed.
 */
public class JoyRequest {

    /**
     * Token callback; the failure code is an HTTP status turned into a string, a server code, or
     * "" when the reply could not be parsed.
     */
    public interface GetAccessTokenListener {
        void onSuccess(AccessTokenBean.DataBean accessTokenBean);

        void onFailure(String code, String message);
    }

    /**
     * All five endpoints below are built by appending a path to this base, so changing it moves
     * every request.
     */
    public static final String BASE_URL = "https://api.certification.example/";
    public static final String JOY_OCR_ONLINE =
            BASE_URL + "open-api/realBusiness/ocr/discern";
    public static final String GET_ACCESS_TOKEN =
            BASE_URL + "api-auth/oauth/client/token";
    public static final String JOY_OCR_VERIFY_ONLINE =
            BASE_URL + "open-api/realBusiness/ocr/verify";
    public static final String JOY_FACE_ONLINE =
            BASE_URL + "open-api/realBusiness/police/match";
    public static final String JOY_FACE_SUBMIT_ACTION =
            BASE_URL + "open-api/realBusiness/other/action_img";

    /**
     * Used only to parse the token reply; the OCR and face replies are parsed with DataUtil.gson.
     */
    public static Gson gson = new Gson();
    //TODO 更正客户端身份标识
    private static String clientId = "YOUR_CLIENT_ID";

    //TODO 更正客户端密钥
    private static String clientSecret = "CLIENT_SECRET_16";


    /**
     * Posts clientId and clientSecret with an empty header map, then maps the reply to one of
     * three outcomes: success with the data part, failure with the server's code and message, or
     * failure with "" and the raw body.
     */
    public static void getAccessToken(final GetAccessTokenListener getAccessTokenListener) {


        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);


        UrlHttpUtil.post(GET_ACCESS_TOKEN, headers, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String message) {
                Log.e("getAccessToken", message);
                // Converts the int status to a string so transport and server failures share one
                // listener signature.
                getAccessTokenListener.onFailure(code + "", message);
            }

            @Override
            public void onResponse(String response) {
                AccessTokenBean accessTokenBean = gson.fromJson(response, AccessTokenBean.class);
                // The null check comes first because Gson returns null for an empty body, and
                // reading code would then throw.
                if (accessTokenBean != null && "000000".equalsIgnoreCase(accessTokenBean.code)) {
                    getAccessTokenListener.onSuccess(accessTokenBean.data);
                } else if (accessTokenBean != null) {
                    getAccessTokenListener.onFailure(accessTokenBean.code, accessTokenBean.message);
                } else {
                    getAccessTokenListener.onFailure("", response);
                }
            }
        });
    }


    /**
     * Chains token and OCR: the OCR call starts only inside the token success callback, and a
     * token failure is forwarded unchanged to the OCR listener.
     */
    public static void requestJoyOcr(final boolean isVerify, final Drawable frontImage, final Drawable
            backImage, final
                                     JoyOCRListener
                                             joyOCRListener) {

        getAccessToken(new GetAccessTokenListener() {
            @Override
            public void onSuccess(AccessTokenBean.DataBean accessTokenBean) {
                requestOcr(isVerify, accessTokenBean, frontImage, backImage, joyOCRListener);
            }

            @Override
            public void onFailure(String code, String message) {
                joyOCRListener.onFailure(code, message);
            }
        });


    }


    /**
     * Builds the OCR body from whichever card images are non-null, signs and encrypts it, then
     * posts it to the discern or verify endpoint.
     */
    private static void requestOcr(boolean isVerify,
                                   AccessTokenBean.DataBean accessTokenBean,
                                   Drawable frontImage, Drawable
                                           backImage, final JoyOCRListener joyOCRListener) {

        Map<String, String> headers = new HashMap<>();

        Map<String, String> params = new HashMap<>();
        headers.put("appId", "YOUR_APP_ID");
        headers.put("userId", "YOUR_USER_ID");
        // The Authorization value is token_type, a space, then access_token, for example "bearer
        // abc123".
        headers.put("Authorization", accessTokenBean.token_type + " " + accessTokenBean.access_token);

        params.put("onlyType", "2");
        params.put("platId", "YOUR_APP_ID");
        params.put("buzzType", "1");
        params.put("cardType", "01");
        params.put("gateVersion", "g1.0.1");
        // Millisecond timestamp, so the signed content and the signature change on every call.
        params.put("gateTimestamp", System.currentTimeMillis() + "");
        JSONObject imgParams = new JSONObject();

        // Each side is optional; a null image leaves its key out, and with both null imgParams is
        // an empty object "{}".
        if (frontImage != null) {

            String idCardFront = DataUtil.drawable2Base64(frontImage);
            try {
                imgParams.put("idcardFront", idCardFront);
                Log.e("idcardFront", "length " + idCardFront.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (backImage != null) {

            String idCardBack = DataUtil.drawable2Base64(backImage);
            try {
                imgParams.put("idcardBack", idCardBack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The image object is stored as a JSON string value, not a nested object. It is added
        // before signing so the signature covers the images.
        params.put("imgParams", imgParams.toString());

        String sign = null;
        try {
            // If signing throws IOException, the request still goes out with an empty gateSign.
            sign = DataUtil.buildSign(params, clientSecret);
        } catch (IOException e) {
            e.printStackTrace();
            sign = "";
        }
        // gateSign is inserted only after signing, so the signature is never part of its own
        // input.
        params.put("gateSign", sign);


        // The whole map, including gateSign, becomes one JSON object that is encrypted with
        // clientSecret. If encryption throws, s stays "" and an empty body is posted.
        JSONObject jsonObject = new JSONObject(params);
        String json = jsonObject.toString();
        String s = "";
        try {
            s = AESEncryptUtil.encryptString(json, clientSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = JOY_OCR_ONLINE;
        // The verify endpoint is chosen only when isVerify is set and a front image exists. With
        // isVerify and only a back image, the request goes to the discern endpoint.
        if (isVerify && frontImage != null) {
            url = JOY_OCR_VERIFY_ONLINE;
        }
        UrlHttpUtil.postJson(url, s, headers, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String message) {
                Log.e("requestOcr", message);
                joyOCRListener.onFailure(code + "", message);
            }

            @Override
            public void onResponse(String response) {
                Log.e("requestOcr", response);

                JoyOCRBean joyOCRBean = DataUtil.gson.fromJson(response, JoyOCRBean.class);
                if ("000000".equalsIgnoreCase(joyOCRBean.code)) {
                    // On success, data holds an encrypted string; it is decrypted with the same
                    // secret that encrypted the request, then parsed into a DataBean.
                    String decrypt = AESEncryptUtil.decryptString(joyOCRBean.data, clientSecret);
                    JoyOCRBean.DataBean dataObj = DataUtil.gson.fromJson(decrypt, JoyOCRBean.DataBean.class);
                    joyOCRBean.dataObj = dataObj;
                    // A success code whose data does not decode into a DataBean is still reported
                    // as a failure, carrying the server's code and message.
                    if (dataObj == null) {
                        joyOCRListener.onFailure(joyOCRBean.code, joyOCRBean.message);
                        return;
                    }
                    joyOCRListener.onSuccess(joyOCRBean);
                } else {
                    // The err object mirrors code and message on the bean; the listener receives
                    // only those two strings.
                    joyOCRBean.err = new JoyOCRBean.Err();
                    joyOCRBean.err.code = joyOCRBean.code;
                    joyOCRBean.err.message = joyOCRBean.message;
                    joyOCRListener.onFailure(joyOCRBean.err.code,joyOCRBean.err.message);
                }

            }
        });

    }

    public interface JoyOCRListener {
        void onSuccess(JoyOCRBean joyOCRBean);

        void onFailure(String code, String message);
    }


    /**
     * Same chaining as requestJoyOcr: the face match starts only after a token is obtained, and a
     * token failure goes straight to the face listener.
     */
    public static void requestFace(final String cardNO, final String userName, final
    Map<String, String> faceImgs, final JoyRequest.JoyFaceListener joyFaceListener) {

        getAccessToken(new GetAccessTokenListener() {
            @Override
            public void onSuccess(AccessTokenBean.DataBean accessTokenBean) {
                requestFaceReal(cardNO, userName, faceImgs, accessTokenBean, joyFaceListener);
            }

            @Override
            public void onFailure(String code, String message) {
                joyFaceListener.onFailure(code, message);
            }
        });


    }

    /**
     * 请求人脸接口
     * 当只有一张人脸时，就不调用提交人脸接口
     */
    private static void requestFaceReal(final String cardNO, final String userName,
                                        final Map<String, String> faceImgs, final AccessTokenBean.DataBean
                                                accessTokenBean, final JoyFaceListener joyFaceListener) {


        Map<String, String> headers = new HashMap<>();
        headers.put("appId", "YOUR_APP_ID");
        headers.put("userId", "YOUR_USER_ID");
        // Same header set as the OCR request, with the bearer-style Authorization built from the
        // fresh token.
        headers.put("Authorization", accessTokenBean.token_type + " " + accessTokenBean.access_token);

        Map<String, String> params = new HashMap<>();

        params.put("onlyType", "2");
        params.put("platId", "YOUR_APP_ID");
        params.put("buzzType", "1");
        params.put("cardType", "01");
        // Unlike the OCR and action requests, cardNo and userName are sent here and are covered by
        // the signature.
        params.put("cardNo", cardNO);
        params.put("userName", userName);
        params.put("gateVersion", "g1.0.1");
        params.put("gateTimestamp", System.currentTimeMillis() + "");


        JSONObject imgParams = new JSONObject();

        // Only the "bestImage0" entry is sent. If it is missing, the value is null, and org.json's
        // put removes a key when given null, so imgParams becomes "{}".
        String bestImage = faceImgs.get("bestImage0");


        try {
            imgParams.put("lvingImg", bestImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("imgParams", imgParams.toString());

        String sign = null;
        try {
            sign = DataUtil.buildSign(params, clientSecret);
        } catch (IOException e) {
            e.printStackTrace();
            sign = "";
        }
        params.put("gateSign", sign);


        JSONObject jsonObject = new JSONObject(params);
        String json = jsonObject.toString();
        String s = "";
        try {
            s = AESEncryptUtil.encryptString(json, clientSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }


        UrlHttpUtil.postJson(JOY_FACE_ONLINE, s, headers, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String message) {
                Log.e("requestFaceReal", message);
                joyFaceListener.onFailure(code + "", message);
            }

            @Override
            public void onResponse(String response) {
                Log.e("requestFaceReal", response);
                JoyOCRBean joyOCRBean = DataUtil.gson.fromJson(response, JoyOCRBean.class);
                if ("000000".equalsIgnoreCase(joyOCRBean.code)) {
                    // The size decides whether liveness actions are also sent. A map holding only
                    // bestImage0 returns the match result at once, while one that also holds, say,
                    // "Eye" (size 2) goes on to the action submission with that result.
                    if (faceImgs.size() == 1) {
                        joyFaceListener.onSuccess(joyOCRBean);
                    } else {
                        submitFaceActionReal(cardNO, userName, faceImgs, accessTokenBean,
                                joyFaceListener, joyOCRBean);
                    }
                } else {
                    // A failed match never reaches the action submission; the listener gets the
                    // server's code and message.
                    joyOCRBean.err = new JoyOCRBean.Err();
                    joyOCRBean.err.code = joyOCRBean.code;
                    joyOCRBean.err.message = joyOCRBean.message;
                    joyFaceListener.onFailure(joyOCRBean.err.code, joyOCRBean.err.message);
                }

            }
        });


    }

    /**
     * 人脸提交
     */
    public static void submitFaceAction(final Map<String, String> faceImgs,
                                        final JoyRequest.JoyFaceListener joyFaceListener) {


        // Passes null cardNo, userName and prior result, so the outcome of the action submission
        // alone decides success or failure.
        getAccessToken(new GetAccessTokenListener() {
            @Override
            public void onSuccess(AccessTokenBean.DataBean accessTokenBean) {
                submitFaceActionReal(null, null, faceImgs, accessTokenBean, joyFaceListener, null);
            }

            @Override
            public void onFailure(String code, String message) {
                joyFaceListener.onFailure(code, message);
            }
        });
    }

    public interface JoyFaceListener {
        void onSuccess(JoyOCRBean joyOCRBean);

        void onFailure(String code, String message);
    }


    /**
     * 人脸提交接口
     * 若已有人脸比对结果，则无论提交结果如何都以该结果回调成功
     */
    private static void submitFaceActionReal(final String cardNO, final String userName,
                                             final Map<String, String> faceImgs, final AccessTokenBean
                                                     .DataBean accessTokenBean, final JoyFaceListener
                                                     joyFaceListener, final
                                             JoyOCRBean joyOCRBean) {
        // The headers match the other requests. cardNO and userName are accepted but never added
        // to this request's parameters.
        Map<String, String> headers = new HashMap<>();
        headers.put("appId", "YOUR_APP_ID");
        headers.put("userId", "YOUR_USER_ID");
        headers.put("Authorization", accessTokenBean.token_type + " " + accessTokenBean.access_token);

        Map<String, String> params = new HashMap<>();
        params.put("onlyType", "2");
        params.put("platId", "YOUR_APP_ID");
        params.put("buzzType", "1");
        params.put("cardType", "01");
        params.put("gateVersion", "g1.0.1");
        params.put("gateTimestamp", System.currentTimeMillis() + "");


        JSONObject imgParams = new JSONObject();

        // Reads fixed action keys from the map: Eye, Mouth, HeadLeftOrRight, HeadDown, HeadUp,
        // HeadLeft and HeadRight. Any other key, such as bestImage0, is ignored here.
        String eyeImg = faceImgs.get("Eye");
        String mouthImg = faceImgs.get("Mouth");
        String headShakeImg = faceImgs.get("HeadLeftOrRight");
        String headDownImg = faceImgs.get("HeadDown");
        String headUpImg = faceImgs.get("HeadUp");
        String headLeftImg = faceImgs.get("HeadLeft");
        String headRightImg = faceImgs.get("HeadRight");

        try {
            // Null or empty images are skipped, so only the actions actually captured are sent,
            // each under the server's field name, for example Eye as liveEye.
            if (!TextUtils.isEmpty(eyeImg)) {
                imgParams.put("liveEye", eyeImg);
            }
            if (!TextUtils.isEmpty(mouthImg)) {
                imgParams.put("liveMouth", mouthImg);
            }
            if (!TextUtils.isEmpty(headShakeImg)) {
                imgParams.put("liveYaw", headShakeImg);
            }
            if (!TextUtils.isEmpty(headDownImg)) {
                imgParams.put("pitchDown", headDownImg);
            }
            if (!TextUtils.isEmpty(headUpImg)) {
                imgParams.put("pitchUp", headUpImg);
            }
            if (!TextUtils.isEmpty(headLeftImg)) {
                imgParams.put("yawLeft", headLeftImg);
            }
            if (!TextUtils.isEmpty(headRightImg)) {
                imgParams.put("yawRight", headRightImg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // As in the other builders, the action images are stored as a JSON string and signed
        // together with the rest of the map.
        params.put("imgParams", imgParams.toString());


        String sign = null;
        try {
            sign = DataUtil.buildSign(params, clientSecret);
        } catch (IOException e) {
            e.printStackTrace();
            sign = "";
        }
        params.put("gateSign", sign);


        JSONObject jsonObject = new JSONObject(params);
        String json = jsonObject.toString();
        String s = "";
        try {
            s = AESEncryptUtil.encryptString(json, clientSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }


        UrlHttpUtil.postJson(JOY_FACE_SUBMIT_ACTION, s, headers, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String message) {
                // When there is no prior match result, a transport failure is forwarded with its
                // HTTP status turned into a string.
                if (joyOCRBean != null) {
                    joyFaceListener.onSuccess(joyOCRBean);
                } else {
                    joyFaceListener.onFailure(code + "", message);
                }
            }

            @Override
            public void onResponse(String response) {
                if (joyOCRBean != null) {
                    joyFaceListener.onSuccess(joyOCRBean);
                } else {
                    // This local bean shadows the final parameter; it is reached only when that
                    // parameter is null, so the reply here is the sole result.
                    JoyOCRBean joyOCRBean = DataUtil.gson.fromJson(response, JoyOCRBean.class);
                    if ("000000".equalsIgnoreCase(joyOCRBean.code)) {
                        joyFaceListener.onSuccess(joyOCRBean);
                    } else {
                        // On a non-success code, err mirrors the server's code and message, and
                        // the listener receives those two strings, as in the other failure paths.
                        joyOCRBean.err = new JoyOCRBean.Err();
                        joyOCRBean.err.code = joyOCRBean.code;
                        joyOCRBean.err.message = joyOCRBean.message;
                        joyFaceListener.onFailure(joyOCRBean.err.code, joyOCRBean.err.message);
                    }
                }
            }

        });


    }


}
