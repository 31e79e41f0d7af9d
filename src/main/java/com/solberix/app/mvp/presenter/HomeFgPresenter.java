/*
 * Sends the home tab's requests through NetWorkManager and hands each reply to the attached view.
 * Every success callback calls handleCode first, which returns false once the view has been
 * detached, so the code after it can use view without its own null check. The four ad slots share
 * requestAd, which picks the bind method from the slot id it captured. The three drag-icon calls
 * share hoverLock, and only the query binds its reply. Failed calls are silent, except
 * reqeustExtenData, which reports a timeout through netError.
 */
package com.solberix.app.mvp.presenter;

import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BasePresenter;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.bean.DragHomeBean;
import com.solberix.app.bean.ServiceItemBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.mvp.contract.HomeFgContract;
import com.solberix.app.mvp.model.HomeFgModel;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.LoginUtil;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.utils.Utils;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home tab: unread message dot, the city's top icons, four ad slots, the red-packet toast and the
 * floating course entry.
 */
public class HomeFgPresenter extends BasePresenter<HomeFgContract.Model, HomeFgContract.View> implements HomeFgContract.Presenter {

    /**
     * Ad slot ids of the home head. No other code names them; they follow the "xxx_index_ad" /
     * "xxx-1" naming of the other slots and must match the ids configured on the server.
     */
    private static final String AD_TOP_BIG = "index_ad";
    private static final String AD_SMALL_1 = "index_ad-1";
    private static final String AD_SMALL_2 = "index_ad-2";
    private static final String AD_SMALL_3 = "index_ad-3";

    /**
     * Icon location of the home head, as "service" is for the service tab.
     */
    private static final String ICON_LOCATION = "index";

    /**
     * Red-packet slot, the same one RedPackageViewManager asks for.
     */
    private static final String RED_PACKAGE_LOCATION = "activity_home";

    /**
     * BasePresenter builds the model through this factory.
     */
    @Override
    protected HomeFgContract.Model createModel() {
        return new HomeFgModel();
    }

    /**
     * Codes are handled by the view when attached, otherwise by HttpCodeManager.
     *
     * @return false when no view is attached any more
     */
    private boolean handleCode(Response response) {
        // A reply that arrives after detach still has its code handled, with the application
        // context instead of the gone view.
        if (view == null) {
            HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
            return false;
        }
        view.operaResponse(response);
        return true;
    }

    /**
     * The null check matters because a failure can arrive after detach; only reqeustExtenData
     * calls this.
     */
    private void netError() {
        if (view != null) {
            view.onNetError(JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_timeout));
        }
    }

    @Override
    public void requestUnReadMsg() {
        // Only a logged-in user has messages; otherwise the dot is hidden.
        if (!LoginUtil.isLogin()) {
            if (view != null) {
                view.updateMsgPointSate(0);
            }
            return;
        }
        // A JSONException from put is only printed, and the request is still sent with whatever
        // fields were added before it.
        JSONObject param = new JSONObject();
        try {
            param.put("userId", LoginUtil.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWorkManager.requester().requestUnReadCount(NetWorkManager.createRequestBody(param)).enqueue(new Callback<BaseBean<Integer>>() {
            @Override
            public void onResponse(Call<BaseBean<Integer>> call, Response<BaseBean<Integer>> response) {
                // handleCode runs before the body check, so a missing body is only checked while a
                // view is attached.
                if (!handleCode(response) || response.body() == null) {
                    return;
                }
                Integer count = response.body().data;
                // Null data counts as no unread messages, so the dot gets state 0, the same as for
                // a logged-out user.
                view.updateMsgPointSate(count == null ? 0 : count);
            }

            // On failure the dot keeps its last state.
            @Override
            public void onFailure(Call<BaseBean<Integer>> call, Throwable t) {
            }
        });
    }

    /**
     * The head icons depend on the selected city, so HomeFragment asks again after a city change.
     */
    @Override
    public void reqeustExtenData() {
        // City code and icon location pick the icon set; the channel comes from the manifest
        // meta-data key UMENG_CHANNEL.
        JSONObject param = new JSONObject();
        try {
            param.put("channel", Utils.getMetaData(JoyApplication.getJoyApplicaiton(), "UMENG_CHANNEL", "solberix"));
            param.put("cityCode", GeoDataPool.getSelectCityCode());
            param.put("locationId", ICON_LOCATION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWorkManager.requester().serviceList(NetWorkManager.createRequestBody(param)).enqueue(new Callback<BaseBean<ServiceItemBean>>() {
            @Override
            public void onResponse(Call<BaseBean<ServiceItemBean>> call, Response<BaseBean<ServiceItemBean>> response) {
                if (!handleCode(response)) {
                    return;
                }
                ServiceItemBean bean = response.body() == null ? null : response.body().data;
                // A missing bean, a missing list and an empty list all lead to the same result.
                if (bean == null || bean.list == null || bean.list.isEmpty()) {
                    // The old icons are cleared with null before the view is told the data is
                    // empty.
                    view.bindTopIndexIcon(null);
                    view.emptyExtenData();
                    return;
                }
                view.bindTopIndexIcon(bean.list);
            }

            @Override
            public void onFailure(Call<BaseBean<ServiceItemBean>> call, Throwable t) {
                // Unlike the other requests, a failure here shows the timeout message on the view.
                netError();
            }
        });
    }

    @Override
    public void requestRedPackage(String seconds) {
        // The caller passes seconds as a string, and it is sent unchanged.
        JSONObject param = new JSONObject();
        try {
            param.put("adLocationId", RED_PACKAGE_LOCATION);
            param.put("cityCode", GeoDataPool.getSelectCityCode());
            param.put("userId", LoginUtil.getUserId());
            param.put("seconds", seconds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWorkManager.requester().getFreeRedPackage(NetWorkManager.createRequestBody(param)).enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                if (!handleCode(response) || response.body() == null) {
                    return;
                }
                AdvBean advBean = response.body().data;
                // Only the first ad of the list is shown as the toast; an empty list shows
                // nothing.
                if (advBean == null || advBean.adInfoList == null || advBean.adInfoList.isEmpty()) {
                    return;
                }
                // The client holds no bank token, so none is passed on.
                view.showRedPackageToast(advBean.adInfoList.get(0), LoginUtil.getUserId(), "");
            }

            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
            }
        });
    }

    @Override
    public void requestAdTopBig() {
        requestAd(AD_TOP_BIG);
    }

    @Override
    public void requestAdSmall1() {
        requestAd(AD_SMALL_1);
    }

    @Override
    public void requestAdSmall2() {
        requestAd(AD_SMALL_2);
    }

    @Override
    public void requestAdSmall3() {
        requestAd(AD_SMALL_3);
    }

    /**
     * One ad slot. An empty slot is not bound, so it cannot hide the shared ad container that
     * another slot has filled.
     */
    private void requestAd(final String adLocationId) {
        // The request names the slot, the device, the app and the selected city, so the ads can
        // differ by city and channel.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adLocationId", adLocationId);
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getJoyApplicaiton()));
            jsonObject.put("appid", "solberix");
            jsonObject.put("channel", Utils.getMetaData(JoyApplication.getJoyApplicaiton(), "UMENG_CHANNEL", "solberix"));
            jsonObject.put("cityCode", GeoDataPool.getSelectCityCode());
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call builds its own body, so the four slots can be in flight at once.
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().getAdvGameAndInfo(body).enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                if (!handleCode(response) || response.body() == null) {
                    return;
                }
                AdvBean advBean = response.body().data;
                if (advBean == null || advBean.adInfoList == null || advBean.adInfoList.isEmpty()) {
                    return;
                }
                // adLocationId is final so the callback can capture it; a string switch compares
                // with equals, and an id not listed here is dropped.
                switch (adLocationId) {
                    case AD_TOP_BIG:
                        view.bindAdTopBig(advBean);
                        break;
                    case AD_SMALL_1:
                        view.bindAdSmall1(advBean);
                        break;
                    case AD_SMALL_2:
                        view.bindAdSmall2(advBean);
                        break;
                    case AD_SMALL_3:
                        view.bindAdSmall3(advBean);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
            }
        });
    }

    /**
     * The floating course entry comes from the hover-lock endpoint; "operate" tells it what
     * happened: 0 query, 1 closed by the user, 2 opened.
     */
    private void hoverLock(int operate, DragHomeBean drag, final boolean bindResult) {
        // Every operation sends the user id, so the server can keep the entry's state per user.
        JSONObject param = new JSONObject();
        try {
            param.put("userId", LoginUtil.getUserId());
            param.put("operate", operate);
            // Only requestClickPlayDrag passes a bean, so query and close send no course fields.
            if (drag != null) {
                param.put("courseId", drag.courseId);
                param.put("contentId", drag.contentId);
                param.put("quizzesType", drag.quizzesType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWorkManager.requester().updateHoverLock(NetWorkManager.createRequestBody(param)).enqueue(new Callback<BaseBean<DragHomeBean>>() {
            @Override
            public void onResponse(Call<BaseBean<DragHomeBean>> call, Response<BaseBean<DragHomeBean>> response) {
                // Replies to close and open are still checked for codes but never redraw the icon.
                if (!handleCode(response) || !bindResult) {
                    return;
                }
                // A missing body reaches the view as null, the same as an empty reply.
                view.updateDragIcon(response.body() == null ? null : response.body().data);
            }

            @Override
            public void onFailure(Call<BaseBean<DragHomeBean>> call, Throwable t) {
            }
        });
    }

    @Override
    public void requestDragIcon() {
        // Query with no course fields; its reply decides whether the floating entry shows.
        hoverLock(0, null, true);
    }

    @Override
    public void closeDragIcon() {
        // Reports that the user closed the entry; the view hides it on its own, since the reply is
        // not bound.
        hoverLock(1, null, false);
    }

    @Override
    public void requestClickPlayDrag(DragHomeBean drag) {
        // Reports which course was opened from the entry; the reply is not bound.
        hoverLock(2, drag, false);
    }
}
