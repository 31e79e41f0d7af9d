/*
 * Drives a paged store list and a three-slot top ad banner for one view. Every request goes out
 * asynchronously through NetWorkManager, and results come back through the StoreFgContract.View
 * callbacks. initData loads page 1 for a tab and keeps the tab id and the server's sort type;
 * loadMore reuses them for pages 2, 3 and so on, so initData has to run before loadMore. requestAd
 * sends three ad requests that write into one shared TopADBean, and the view gets that bean when
 * the third one completes. When the view is gone, responses are handed to HttpCodeManager instead.
 */
package com.solberix.app.mvp.presenter;

import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BasePresenter;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.bean.StoreBean;
import com.solberix.app.bean.TopADBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.mvp.contract.StoreFgContract;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.CommonUtils;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.utils.Utils;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreFgPresenter extends BasePresenter<StoreFgContract.Model, StoreFgContract.View> implements StoreFgContract.Presenter {

    /**
     * Page number that initData asks for and that currentPage is reset to; currentPage holds the
     * last page requested by loadMore.
     */
    private int initPage = 1;
    private int currentPage = initPage;
    /**
     * Sort type returned with the first page; -1 means none is known, and loadMore then leaves
     * sortType out of its request.
     */
    private int sortTypeNum = -1;
    private String tabId = "";
    /**
     * Created on the first ad request and kept afterwards, so each ad round overwrites the same
     * three slots instead of building a new bean.
     */
    private TopADBean topADBean;

    /**
     * Finished ad requests in the current round, reset by requestAd; the banner is bound when this
     * reaches 3.
     */
    private int requestCount = 0;
    /**
     * Ad family of the latest requestAd call; callbacks read it when they arrive to decide which
     * set of location ids to match.
     */
    private int adType = 0;

    @Override
    protected StoreFgContract.Model createModel() {
        // Requests go through NetWorkManager directly, so the model only needs an empty onDetach.
        return new StoreFgContract.Model() {
            @Override
            public void onDetach() {
            }
        };
    }

    @Override
    public void initData(String classCode, boolean needReqAd) {
        // Kept because loadMore sends the same favoritesId for the following pages of this tab.
        this.tabId = classCode + "";
        // Resetting here means the next loadMore asks for page 2 even if an earlier tab had been
        // scrolled further.
        currentPage = initPage;
        JSONObject param = new JSONObject();
        try {
            param.put("firstRequest", true);
            param.put("favoritesId", tabId);
            param.put("pageSize", 20);
            param.put("pageNum", initPage + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = NetWorkManager.createRequestBody(param);
        NetWorkManager.requester().getTbMarket(requestBody).enqueue(new Callback<BaseBean<StoreBean>>() {
            @Override
            public void onResponse(Call<BaseBean<StoreBean>> call, Response<BaseBean<StoreBean>> response) {
                // With no view attached, the response is passed to HttpCodeManager with the
                // application context and nothing else is updated.
                if (view == null) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                    return;
                }
                view.operaResponse(response);

                if (response == null || response.body() == null) {
                    return;
                }
                // Set again on success, so paging restarts from page 1 after this response even if
                // loadMore calls ran while it was pending.
                currentPage = initPage;

                try {
                    StoreBean storeBean = response.body().data;
                    // bindDatas runs before sortTypeNum is updated, so if it throws, the catch
                    // leaves the sort type at -1 and later pages are requested without sortType.
                    view.bindDatas(storeBean);
                    if (storeBean != null) {
                        sortTypeNum = response.body().data.sortType;
                    } else {
                        sortTypeNum = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sortTypeNum = -1;
                }
            }

            @Override
            public void onFailure(Call<BaseBean<StoreBean>> call, Throwable t) {
                if (view != null) {
                    view.onNetError(JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_timeout));
                }
                // Clearing the sort type on failure stops loadMore from sending a sort type left
                // over from an earlier tab.
                sortTypeNum = -1;
            }
        });
    }

    @Override
    public void loadMore() {
        // Pre-increment: after initData the first call asks for page 2. The counter is rolled
        // back when a request fails, unless initData has reset it since.
        final int requestedPage = ++currentPage;
        JSONObject param = new JSONObject();
        try {
            param.put("firstRequest", false);
            param.put("pageNum", requestedPage);
            param.put("pageSize", 20);

            if (sortTypeNum != -1) {
                param.put("sortType", sortTypeNum);
            }

            param.put("favoritesId", tabId + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = NetWorkManager.createRequestBody(param);
        NetWorkManager.requester().getTbMarket(requestBody).enqueue(new Callback<BaseBean<StoreBean>>() {
            @Override
            public void onResponse(Call<BaseBean<StoreBean>> call, Response<BaseBean<StoreBean>> response) {
                // The whole handler sits in a try, so an exception thrown by the view is printed
                // instead of leaving the callback.
                try {
                    if (view == null) {
                        HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                        return;
                    }
                    view.operaResponse(response);

                    if (response == null || response.body() == null) {
                        return;
                    }

                    view.onLoadMore(response.body().data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<StoreBean>> call, Throwable t) {
                // Example: initData leaves currentPage at 1, and loadMore requests page 2 and sets
                // it to 2. If this fails, it drops back to 1 so the next call asks for page 2
                // again. If initData ran meanwhile and reset it to 1, the check does not match and
                // nothing is decremented.
                if (currentPage == requestedPage) {
                    currentPage--;
                }
                if (view != null) {
                    view.onNetError(JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_timeout));
                }
            }
        });
    }

    /**
     * 请求广告数据
     */
    @Override
    public void requestAd(int adType) {
        // The counter is reset before the three requests are sent, so the banner is bound after
        // three completions of this round.
        requestCount = 0;
        this.adType = adType;
        // adType 1 selects one family of three location ids and any other value selects the other;
        // both map onto the same left, right-top and right-bottom slots.
        if (adType == 1) {
            requestAdById("O2Ods-1");
            requestAdById("O2Ods-2");
            requestAdById("O2Ods-3");
        } else {
            requestAdById("ds-1");
            requestAdById("ds-2");
            requestAdById("ds-3");
        }
    }

    /**
     * Called once per finished ad request on the body-missing, finally and failure paths. Only the
     * call that brings the count to exactly 3 binds the banner, and a detached view skips binding.
     */
    private void checkAdComplete() {
        requestCount++;
        if (requestCount == 3) {
            if (view == null) {
                return;
            }
            view.onBindAdData(topADBean);
        }
    }

    /**
     * 广告数据
     */
    private void requestAdById(final String adLocationId) {
        // All three requests share this bean, so it must exist before any of their callbacks write
        // into it.
        if (topADBean == null) {
            topADBean = new TopADBean();
        }
        final JSONObject jsonObject = new JSONObject();
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "solberix");
        try {
            jsonObject.put("adLocationId", adLocationId);
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getInstance()));
            jsonObject.put("appid", "solberix");
            jsonObject.put("channel", channel);
            jsonObject.put("cityCode", GeoDataPool.getSelectCityCode());
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().getAdvGameAndInfo(body).enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                // When the view is gone, this returns without counting toward requestCount, so no
                // banner is bound for this round.
                if (view == null) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                    return;
                }
                view.operaResponse(response);

                if (response == null || response.body() == null) {
                    // count this slot as finished so the other ads still get bound
                    checkAdComplete();
                    return;
                }

                try {
                    AdvBean advBean = response.body().data;

                    // An empty or missing ad list is stored as null, which also clears a slot
                    // filled by an earlier round.
                    if (advBean == null || advBean.adInfoList == null || advBean.adInfoList.size() == 0) {
                        advBean = null;
                    }
                    if (adType == 1) {
                        switch (adLocationId) {
                            case "O2Ods-1":
                                topADBean.leftAd = advBean;
                                break;
                            case "O2Ods-2":
                                topADBean.rightTopAd = advBean;
                                break;
                            case "O2Ods-3":
                                topADBean.rightBottomAd = advBean;
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (adLocationId) {
                            case "ds-1":
                                topADBean.leftAd = advBean;
                                break;
                            case "ds-2":
                                topADBean.rightTopAd = advBean;
                                break;
                            case "ds-3":
                                topADBean.rightBottomAd = advBean;
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally makes sure the request is counted even when reading the body throws.
                    checkAdComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
                // A failed request still counts, so the banner is bound with this slot keeping
                // whatever it held before.
                checkAdComplete();
            }
        });
    }

}
