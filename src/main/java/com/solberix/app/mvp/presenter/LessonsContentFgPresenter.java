/*
 * Loads a paged lesson list for one tab and fills three ad slots, handing the results to the
 * attached view. initData fetches page 1 and stores the tab id that loadMore reuses; loadMore
 * advances currentPage before sending and rolls it back only on network failure. requestAd sends
 * three ad requests in parallel, and each callback writes one slot of the shared topADBean and
 * then calls checkAdComplete, which passes the bean to the view on the third completion. When no
 * view is attached, lesson and ad responses go to HttpCodeManager instead.
 */
package com.solberix.app.mvp.presenter;

import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BasePresenter;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.bean.HomeLessonsBean;
import com.solberix.app.bean.TopADBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.mvp.contract.LessonsContentContract;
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

public class LessonsContentFgPresenter extends BasePresenter<LessonsContentContract.Model,LessonsContentContract.View>
        implements LessonsContentContract.Presenter{
    /**
     * initPage is the first page number; currentPage holds the last page requested and is reset to
     * initPage after each successful initData response.
     */
    private int initPage = 1;
    private int currentPage = initPage;
    /**
     * Set by initData and sent again by loadMore, so loadMore before any initData queries with an
     * empty tab id.
     */
    private String tabId="" ;
    /**
     * Created on the first requestAdById and kept across requestAd rounds; a slot whose response
     * has no body keeps its value from the earlier round.
     */
    private TopADBean topADBean;
    //  获取广告信息的次数
    private int requestCount = 0;

    /**
     * The model does nothing; both lesson and ad requests go straight through NetWorkManager from
     * this presenter.
     */
    @Override
    protected LessonsContentContract.Model createModel() {
        return new LessonsContentContract.Model() {
            @Override
            public void onDetach() {

            }
        };
    }

    @Override
    public void initData(String id) {
        // String concatenation turns a null id into the text "null" rather than failing.
        tabId=""+id;
        JSONObject json = new JSONObject();
        try {
            json.put("tabSelect",0);
            json.put("pageNum",initPage);
            json.put("pageSize",20);
            json.put("tabId",""+id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(json);
        NetWorkManager.requester().getCourseInfo(requestBody)
                .enqueue(new Callback<BaseBean<HomeLessonsBean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<HomeLessonsBean>> call, Response<BaseBean<HomeLessonsBean>> response) {
                        // With no view attached, the response is still passed to HttpCodeManager
                        // so its status gets handled.
                        if (view==null)
                            HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(),response);
                        else {
                            view.operaResponse(response);
                            // Refresh is dismissed before the body check, so the indicator stops
                            // even when the body is missing.
                            view.disMissRefresh();
                            if (response==null||response.body()==null) return;
                            // Resetting here means a loadMore after this refresh asks for page 2.
                            currentPage = initPage;
                            view.bindDatas(response.body().data);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<HomeLessonsBean>> call, Throwable t) {
                        if (view==null) return;
                        view.disMissRefresh();
                        view.onNetError(JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_timeout));
                    }
                });
    }

    @Override
    public void loadMore() {
        JSONObject json = new JSONObject();
        try {
            json.put("tabSelect",0);
            // Pre-increment advances the counter before the call, e.g. currentPage 1 sends pageNum
            // 2 and currentPage is already 2 while the request is in flight.
            json.put("pageNum",++currentPage);
            json.put("pageSize",20);
            json.put("tabId",""+tabId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(json);
        NetWorkManager.requester().getCourseInfo(requestBody)
                .enqueue(new Callback<BaseBean<HomeLessonsBean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<HomeLessonsBean>> call, Response<BaseBean<HomeLessonsBean>> response) {
                        if (view==null)
                            HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(),response);
                        else {
                            view.operaResponse(response);
                            // A missing body leaves currentPage advanced; only onFailure rolls it
                            // back.
                            if (response==null||response.body()==null) return;
                            view.onLoadMore(response.body().data);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<HomeLessonsBean>> call, Throwable t) {
                        // Undoes the pre-increment even with no view attached, e.g. a failed page
                        // 3 drops currentPage to 2 so the next loadMore asks for page 3 again.
                        currentPage--;
                        if (view==null) return;
                        view.disMissRefresh();
                        view.onNetError(JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_timeout));
                    }
                });
    }

    /**
     * 请求广告参数
     */
    @Override
    public void requestAd() {
        // Restarts the completion count so checkAdComplete fires after this round's three
        // callbacks.
        requestCount = 0;
        requestAdById("coursead1");
        requestAdById("coursead2");
        requestAdById("coursead3");

    }

    /**
     * Each ad callback reaches this method once on every path (missing body, normal or failed
     * parsing via finally, network failure); the count hitting exactly 3 delivers the bean, and
     * nothing is delivered if the view is gone then.
     */
    private void checkAdComplete(){
        requestCount++;
        if(requestCount == 3 && view != null){
            view.onBindAdData(topADBean);
        }
    }

    private void requestAdById(final String adLocationId) {

        if (topADBean == null) {
            topADBean = new TopADBean();
        }

        JSONObject json = new JSONObject();
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "solberix");
        try {
            json.put("adLocationId", adLocationId);
            json.put("appVersion", "3.8.4");
            json.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getInstance()));
            json.put("appid", "solberix");
            json.put("channel", channel);
            json.put("cityCode", GeoDataPool.getSelectCityCode());
            json.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(json);
        NetWorkManager.requester().getAdvGameAndInfo(requestBody).enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                // Unlike the lesson callbacks, processing continues after HttpCodeManager, so the
                // slot is filled even when no view is attached.
                if (view==null){
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(),response);
                }else
                    view.operaResponse(response);
                if (response == null || response.body() == null) {
                    checkAdComplete();
                    return;
                }
                try {
                    AdvBean advBean = response.body().data;
                    // An empty or missing ad list is stored as null, so the slot is cleared rather
                    // than holding an empty bean.
                    if (advBean == null || advBean.adInfoList == null || advBean.adInfoList.size() == 0) {
                        advBean = null;
                    }
                    // The cases must match the ids sent by requestAd; an unknown id writes no slot
                    // but still counts toward completion.
                    switch (adLocationId) {
                        case "coursead1":
                            topADBean.leftAd = advBean;
                            break;
                        case "coursead2":
                            topADBean.rightTopAd = advBean;
                            break;
                        case "coursead3":
                            topADBean.rightBottomAd = advBean;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    checkAdComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
                // A network failure leaves this slot unchanged and still counts, so one failed
                // request does not block delivery of the other two.
                checkAdComplete();
            }
        });
    }

}
