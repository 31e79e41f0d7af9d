/*
 * Activity that runs ID-card capture and sends the captured image for remote recognition. On
 * creation it asks for an access token, which the asynchronous callback in getToken stores in the
 * token field. The two buttons launch front or back capture with request codes 99 and 100. When
 * the front capture returns, onActivityResult encodes one image as Base64 and getIdCardInfo signs,
 * encrypts and posts it with that token, so a recognition request that starts before the token
 * response arrives is sent as "Bearer null".
 */
package com.solberix.joy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.net.NetWorkManagerNomal;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.view.LoadingDialog;
import com.solberix.bdcertification_lib.JOYCertification;
import com.solberix.bdcertification_lib.utils.ResultUtil;
import com.solberix.certification_core.bean.IDCardResultBean;
import com.solberix.certification_core.utils.AESEncryptUtil;
import com.solberix.joy.idcardocr.OcrSign;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Null until the token response is parsed. Read only when building the Authorization header in
	 * getIdCardInfo.
	 */
	String token;

	// 点击防抖由 AspectApp 切面织入
	@Override
	public void onClick(View v) {
		// Request code 99 is front capture and 100 is back capture. Only 99 is handled in
		// onActivityResult.
		if (v.getId() == R.id.bt1) {
			JOYCertification.launchOCRFront(this, 99);
		} else if (v.getId() == R.id.bt2) {
			JOYCertification.launchOCRBack(this, 100);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		findViewById(R.id.bt1).setOnClickListener(this);
		findViewById(R.id.bt2).setOnClickListener(this);
		// Started at creation so the token request can complete while the user is still capturing.
		getToken();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The loading dialog shown next is dismissed by the callbacks in getIdCardInfo.
		if (requestCode == 99) {
			LoadingDialog.show(this);
			// The capture result is read through ResultUtil with this context, not from the
			// returned Intent.
			IDCardResultBean joyIDCardBean = ResultUtil.getJoyIDCardBean(this);
			// The front image is preferred. The back image is sent only when the front image is
			// not valid.
			if (joyIDCardBean.isFrontVaild) {
				getIdCardInfo(CommonUtils.imageToBase64(joyIDCardBean.imgFront));
			} else {
				ResultUtil.getJoyIDCardBean(this);
				if (joyIDCardBean.isBackVaild) {
					getIdCardInfo(CommonUtils.imageToBase64(joyIDCardBean.imgBack));
				}
			}
		}
	}

	/**
	 * Builds {platId: 12, idcardFront: image, gateSign}, AES-encrypts the whole JSON string and
	 * posts it with the bearer token. The image goes under "idcardFront" even when it came from
	 * the back capture.
	 */
	private void getIdCardInfo(String imgBase64) {
		JSONObject entity = new JSONObject();
		try {
			Map<String, Object> dataMap = new HashMap<>();
			dataMap.put("platId", 12);
			dataMap.put("idcardFront", imgBase64);
			// The signature covers only platId and idcardFront, because gateSign is added to the
			// entity and not to dataMap.
			String gateSign = OcrSign.buildSign(dataMap, "CLIENT_SECRET_16");
			entity.put("gateSign", gateSign);
			Set<String> keys = dataMap.keySet();
			for (String key : keys) {
				entity.put(key, dataMap.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String aesEncrypt = AESEncryptUtil.encryptString(entity.toString(), "CLIENT_SECRET_16");
		LogUtil.d("idcard-aes--" + aesEncrypt);
		LogUtil.d("idcard-des--" + AESEncryptUtil.decryptString(aesEncrypt, "CLIENT_SECRET_16"));

		RequestBody requestBody = NetWorkManager.createRequestBodys(aesEncrypt);
		String url = "https://api.service.example/open-api/realBusiness/ocr/discern";
		String tokenStr = "Bearer " + token;
		NetWorkManagerNomal.requester().getIdCardInfo(tokenStr, requestBody, url).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response != null && response.body() != null) {
					try {
						String string = response.body().string();
						JSONObject jsonObject = new JSONObject(string);
						String resultStr = jsonObject.optString("code");
						// optString returns "" when "code" is missing, so this comparison cannot
						// throw. On success the "data" field is itself encrypted and is decrypted
						// with the same key.
						if (resultStr.equals("000000")) {
							String info = jsonObject.optString("data");
							LogUtil.d("idcard-info--" + AESEncryptUtil.decryptString(info, "CLIENT_SECRET_16"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Runs for every response, including non-success codes and unreadable bodies.
				LoadingDialog.dismiss();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				LoadingDialog.dismiss();
			}
		});
	}


	/**
	 * Posts an empty JSON body with the client credentials and keeps data.access_token. If "data"
	 * is absent, the null dereference is caught and token keeps its previous value.
	 */
	private void getToken() {
		JSONObject entity = new JSONObject();//将要提交的json
		RequestBody requestBody = NetWorkManager.createRequestBody(entity);
		String url = "https://api.service.example/api-auth/oauth/client/token";
		NetWorkManagerNomal.requester().getIdCardToken("YOUR_CLIENT_ID", "CLIENT_SECRET_16", requestBody, url).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response != null && response.body() != null) {
					try {
						String string = response.body().string();
						JSONObject jsonObject = new JSONObject(string);
						JSONObject data = jsonObject.optJSONObject("data");
						token = data.optString("access_token");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// A failed token request leaves token unchanged.
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {

			}
		});
	}

}
