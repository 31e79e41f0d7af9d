/*
 * Loads a paged list of follow documents for one document serial and city, and fetches the content
 * of a single part on demand. All requests go through NetWorkManager, and results go to
 * YueSheContentContract.View. initData stores the serial and city code and asks for page 1;
 * loadMore reuses those stored values for the following pages, so initData has to run first.
 * reqeustPart does not touch the paging state. Each response goes to the view's operaResponse, or
 * to HttpCodeManager when the view is gone.
 */
package com.solberix.app.mvp.presenter;

import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BasePresenter;
import com.solberix.app.bean.ArtDocumentContentBean;
import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.app.mvp.contract.YueSheContentContract;
import com.solberix.app.mvp.model.YueSheContentModel;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YueSheContentPrenter extends BasePresenter<YueSheContentContract.Model, YueSheContentContract.View> implements YueSheContentContract.Presenter {
    /**
     * Last page requested. loadMore pre-increments it, so the first call asks for page 2. initData
     * always asks for page 1 and resets this counter to 1.
     */
    private int initPage = 1;
    /**
     * Serial and city code from the latest initData; loadMore sends them unchanged so every page
     * belongs to the same list.
     */
    private int documentSerial;
    private String cityCode;

    @Override
    protected YueSheContentContract.Model createModel() {
        return new YueSheContentModel();
    }

    @Override
    public void initData(int documentSerial, String cityCode) {
        this.documentSerial = documentSerial;
        this.cityCode = cityCode;
        initPage = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 10);
            jsonObject.put("documentSerial", documentSerial);
            jsonObject.put("cityCode", cityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().getFollowDocumentList(body).enqueue(new Callback<BaseBean<FollowDocumentClassBean>>() {
            @Override
            public void onResponse(Call<BaseBean<FollowDocumentClassBean>> call, Response<BaseBean<FollowDocumentClassBean>> response) {
                if (view == null) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                } else {
                    view.operaResponse(response);
                }

                // bindDatas is called even when the data field is null, leaving the view to handle
                // an empty result.
                if (response.body() != null) {
                    FollowDocumentClassBean followDocumentClassBean = response.body().data;
                    if (view != null) {
                        view.bindDatas(followDocumentClassBean);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<FollowDocumentClassBean>> call, Throwable t) {
                // The failure is reported with the timeout message whatever its actual cause, as
                // in every failure handler here.
                if (view == null) {
                    return;
                }
                view.onNetError(JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_timeout));

            }
        });
    }

    @Override
    public void loadMore() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Example: after initData the counter is 1, so this sends 2 and leaves the counter at
            // 2.
            jsonObject.put("pageNum", ++initPage);
            jsonObject.put("pageSize", 10);
            jsonObject.put("documentSerial", documentSerial);
            jsonObject.put("cityCode", cityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().getFollowDocumentList(body).enqueue(new Callback<BaseBean<FollowDocumentClassBean>>() {
            @Override
            public void onResponse(Call<BaseBean<FollowDocumentClassBean>> call, Response<BaseBean<FollowDocumentClassBean>> response) {
                if (view == null) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                } else {
                    view.operaResponse(response);
                }

                if (response == null || response.body() == null) {
                    return;
                }

                FollowDocumentClassBean followDocumentClassBean = response.body().data;
                if (view != null) {
                    view.onLoadMore(followDocumentClassBean);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<FollowDocumentClassBean>> call, Throwable t) {
                // Rolled back on every failure: with the counter at 2 it returns to 1, so a retry
                // asks for page 2 again.
                initPage--;
                if (view == null) {
                    return;
                }
                view.onNetError(JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_timeout));
            }
        });
    }

    /**
     * Fetches one document's content by id, passed as a string.
     */
    @Override
    public void reqeustPart(int id) {
        NetWorkManager.requester().getDocumentContent(id + "").enqueue(new Callback<BaseBean<ArtDocumentContentBean>>() {
            @Override
            public void onResponse(Call<BaseBean<ArtDocumentContentBean>> call, Response<BaseBean<ArtDocumentContentBean>> response) {
                if (view == null) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                } else {
                    view.operaResponse(response);
                }

                // Only a response with non-null data reaches onPartUpdate; otherwise the view sees
                // nothing beyond operaResponse.
                if (response == null || response.body() == null || response.body().data == null) {
                    return;
                }
                if (view != null) {
                    view.onPartUpdate(response.body().data);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ArtDocumentContentBean>> call, Throwable t) {
                if (view == null) {
                    return;
                }
                view.onNetError(JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_timeout));
            }
        });
    }
}
