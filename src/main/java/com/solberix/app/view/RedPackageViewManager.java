/*
 * Drives an in-layout ad banner: a LinearLayout switched between visible and gone, rather than a
 * popup window. requestRedPackage posts the home-screen ad request, anyData keeps the first ad
 * entry and its report object, and Glide fetches the image. Once the bitmap is ready, the banner
 * is shown at once, or the manager is parked in DialogManagerUtil if another dialog is already up,
 * for later display by whichever code closes that dialog. onClick sends the skip or click report,
 * hides the banner and passes control to a queued ApkUpdatePopuWindow. rootView and report are
 * static, so the static show acts on the most recently constructed manager's view and the most
 * recent report.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.mvp.presenter.MainPresenter;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.DialogManagerUtil;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RedPackageViewManager implements View.OnClickListener {
    /**
     * Static, and reassigned by each constructor. Every instance and the static show share the
     * view of the last manager created.
     */
    static LinearLayout rootView;
    Activity context;
    ImageView iv_redpackage_popu;
    ImageView iv_close_redpackage_popu;
    JSONObject redData;
    /**
     * Also static. Each anyData call replaces it, with null if the response has no report, so show
     * and onClick report against the latest response.
     */
    static JSONObject report;
    String target;
    String img;

    public RedPackageViewManager(Activity context, LinearLayout rootView) {
        this.context = context;
        this.rootView = rootView;
        iv_redpackage_popu = (ImageView) rootView.findViewById(R.id.iv_redpackage_popu);
        iv_close_redpackage_popu = (ImageView) rootView.findViewById(R.id.iv_close_redpackage_popu);
        // The root layout itself is clickable, so a tap anywhere on the banner outside the image
        // counts as a close.
        rootView.setOnClickListener(this);
        iv_close_redpackage_popu.setOnClickListener(this);
        iv_redpackage_popu.setOnClickListener(this);

    }

    /**
     * Runs asynchronously, and the Retrofit callback does all the work. A failed request does
     * nothing: the banner stays hidden and the dialog flag is untouched.
     */
    public void requestRedPackage() {
        LogUtil.d("readpackage---view开始请求红包");
        JSONObject data = new JSONObject();
        try {
            data.put("adLocationId", "activity_home");
            data.put("triggerPoint", "105");
            data.put("cityCode", GeoDataPool.getSelectCityCode());
            data.put("userId", LoginUtil.getUserId());
            data.put("orgAttributionType", 1);
            data.put("appid", "YOUR_APP_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(data);
        Call<ResponseBody> requestCall = NetWorkManager.requester().getRedPackage(body);
        requestCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtil.d("dialog---view开始处理红包");
                try {
                    // HttpCodeManager sees the response before the body is parsed. Any exception
                    // from it, from reading the body or from malformed JSON lands in the catch
                    // below and ends handling with nothing shown.
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                    if (response != null) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            // body.string() consumes the response stream, so the body can be read
                            // only once.
                            String s = body.string();
                            LogUtil.d("dialog---s--" + s);
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject obj = new JSONObject(s);
                                JSONObject data = obj.optJSONObject("data");
                                if (data != null) {
                                    // If adInfoList is missing or empty, img is cleared and
                                    // nothing is loaded or shown.
                                    anyData(data);
                                    if (TextUtils.isEmpty(img)) {
                                        return;
                                    }

                                    LogUtil.d("dialog---img--" + img);
                                    // Glide is given the activity, so the load follows that
                                    // activity's lifecycle. The SimpleTarget receives the decoded
                                    // bitmap instead of binding it straight to an ImageView.
                                    Glide.with(context)
                                            .asBitmap()
                                            .load(img)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onLoadStarted(Drawable placeholder) {
                                                    LogUtil.d("dialog---img--1111");
                                                }

                                                @Override
                                                public void onLoadFailed(Drawable errorDrawable) {
                                                    LogUtil.d("dialog---img--222");
                                                }

                                                @SuppressWarnings("ResultOfMethodCallIgnored")
                                                @Override
                                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                    LogUtil.d("dialog---img--1111111111111111111111111111");

                                                    // The bitmap is set before the visibility decision,
                                                    // so a queued banner already holds its image when it
                                                    // is shown later.
                                                    iv_redpackage_popu.setImageBitmap(bitmap);
                                                    // DialogManagerUtil's flag puts this banner in
                                                    // sequence with other dialogs. If one is showing,
                                                    // this manager is stored as the pending object and
                                                    // stays hidden. Otherwise the flag is claimed and
                                                    // the banner is shown now.
                                                    if (DialogManagerUtil.getInstance().isDialogShow()) {
                                                        //代表已经显示了窗口，当前收到的窗口不显示
                                                        DialogManagerUtil.getInstance().setObject(RedPackageViewManager.this);
                                                    } else {
                                                        DialogManagerUtil.getInstance().setDialogShow(true);
                                                        // A static call on the static rootView. It shows
                                                        // this manager's view only if no later manager has
                                                        // been constructed.
                                                        RedPackageViewManager.show();
                                                    }
                                                }

                                                @Override
                                                public Request getRequest() {
                                                    return null;
                                                }

                                                @Override
                                                public void onDestroy() {
                                                }

                                                @Override
                                                public void onLoadCleared(Drawable placeholder) {
                                                }

                                                @Override
                                                public void onStart() {
                                                }

                                                @Override
                                                public void onStop() {
                                                }

                                                @Override
                                                public void removeCallback(SizeReadyCallback cb) {
                                                }

                                                @Override
                                                public void setRequest(Request request) {
                                                }
                                            });
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * A null data argument changes nothing. An empty or missing adInfoList sets img to null, which
     * stops requestRedPackage before any image load, but target and redData keep the values of an
     * earlier response.
     */
    private void anyData(JSONObject data) {
        if (data != null) {
            JSONArray infoArray = data.optJSONArray("adInfoList");
            report = data.optJSONObject("report");
            if (infoArray != null && infoArray.length() > 0) {
                redData = infoArray.optJSONObject(0);
                img = redData.optString("adImgPath");
                target = redData.optString("adTargetPath");
            } else {
                img = null;
            }
        }
    }

    /**
     * Each call sends the show report again, so showing the same ad twice reports two impressions.
     */
    public static void show() {
        rootView.setVisibility(View.VISIBLE);

        //处理上报参数
        if (report != null) {
            JSONArray show = report.optJSONArray("show");
            if (show != null) {
                // Only the first URL of the show array is used; an empty or missing entry sends
                // nothing.
                String url = show.optString(0);
                if (!TextUtils.isEmpty(url)) {
                    MainPresenter presenter = new MainPresenter();
                    presenter.reportAD(url, "showRed");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        //距上次点击不足150毫秒时不处理
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        // The root and the close button share the skip path; only the image tap navigates and
        // sends the click report. Both paths fall through to the hide and queue handling below.
        if (v == rootView || v == iv_close_redpackage_popu) {
            if (report != null) {
                JSONArray skip = report.optJSONArray("skip");
                if (skip != null) {
                    String url = skip.optString(0);
                    if (!TextUtils.isEmpty(url)) {
                        MainPresenter presenter = new MainPresenter();
                        presenter.reportAD(url, "skipRed");
                    }
                }
            }
        } else if (v == iv_redpackage_popu) {
            // Navigates through ViewRouter.toByUrl with an empty third argument. target is
            // whatever the last anyData stored.
            ViewRouter.toByUrl(context, target, "");
            if (report != null) {
                JSONArray click = report.optJSONArray("click");
                if (click != null) {
                    String url = click.optString(0);
                    if (!TextUtils.isEmpty(url)) {
                        MainPresenter presenter = new MainPresenter();
                        presenter.reportAD(url, "clickRed");
                    }
                }
            }
        }
        // Reached by every tap that passes the debounce. The constructor sets this manager as the
        // listener only on the root, the close button and the image.
        rootView.setVisibility(View.GONE);
        // A queued ApkUpdatePopuWindow is shown and any other queued object is dropped. The dialog
        // flag is cleared unless a queued window is shown.
        if (DialogManagerUtil.getInstance().getObject() != null) {
            Object popup = DialogManagerUtil.getInstance().getObject();
            //如果下一个是APK更新窗口，显示
            if (popup instanceof ApkUpdatePopuWindow) {
                ApkUpdatePopuWindow as = (ApkUpdatePopuWindow) popup;
                as.show();
            } else {
                DialogManagerUtil.getInstance().setDialogShow(false);
            }
            DialogManagerUtil.getInstance().setObject(null);
        } else {
            DialogManagerUtil.getInstance().setDialogShow(false);
        }
        // Written after handling, so the next 150 ms window starts from the end of this tap.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }
}
