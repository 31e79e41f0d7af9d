/*
 * Lists stores for one category inside a parent health page. The "position" argument chooses
 * level2: 0 gives 4 and anything else gives 6. A non-empty "dataJson" argument holds a store list
 * from the home page, which is parsed with Gson and shown without a network call. Otherwise
 * initData requests the first page of 10 stores through searchStore. Both paths end in
 * stopParentRefresh, which stops the pull-to-refresh of a sibling HealthFragment or
 * NewHealthStoreFragment. An item click logs the shop and opens its detail page with the same
 * level2.
 */
package com.solberix.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solberix.app.adapter.HealthContentAdapter;
import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BaseFragment;
import com.solberix.app.base.SearchStoreBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HealthContentFragment extends BaseFragment implements HealthContentAdapter.OnItemClickListener {

    private RecyclerView rv_health_content;
    private HealthContentAdapter healthContentAdapter;

    private View ll_net_error_cover;

    public String dataJson;  // 从home过来的数据
    public int position;  // 0代表健康绿店，1代表兜底项目

    private TextView tv_no_data;

    private View ll_no_data_cover;
    /**
     * Root view kept from initView; initData returns early while it is null.
     */
    private View view;

    @Override
    protected int setLayout() {
        return R.layout.health_content_fg_layout;
    }

    @Override
    protected void initView(final View view) {
        this.view = view;
        // getArguments() must not be null here; if "position" is missing it reads 0, which selects
        // level2 4.
        position = getArguments().getInt("position");
        dataJson = getArguments().getString("dataJson");
        rv_health_content = (RecyclerView)view.findViewById(R.id.rv_health_content);
        rv_health_content.setLayoutManager(new LinearLayoutManager(getContext()));
        ll_net_error_cover = view.findViewById(R.id.ll_net_error_cover);
        // initData installs an identical listener on the same view, replacing this one; both rerun
        // initData on tap.
        ll_net_error_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止快速重复点击，距上次点击不足150ms则忽略
                if (System.currentTimeMillis()
                        - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                        < 150L) {
                    return;
                }
                initData();
                AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
            }
        });
        ll_no_data_cover = view.findViewById(R.id.ll_no_data_cover);
        ll_no_data_cover.setVisibility(View.GONE);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        tv_no_data.setText("暂时没有相关产品");
    }

    /**
     * Loading is driven from onViewCreated through initData, not from here.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData (from onViewCreated, before this) has set the adapter and may have bound the
        // home page's data to it; a new adapter here would drop that data.
        if (healthContentAdapter == null) {
            healthContentAdapter = new HealthContentAdapter(getActivity());
            healthContentAdapter.setOnItemClickListener((HealthContentAdapter.OnItemClickListener)this);
            rv_health_content.setAdapter(healthContentAdapter);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a recreated view issues a new request unless dataJson is
        // set.
        initData();
    }

    public void initData() {
        // With no root view nothing can be bound, but the parent's refresh indicator is still
        // stopped so it does not spin forever.
        if (view == null) {
            stopParentRefresh();
            return;
        }

        rv_health_content = (RecyclerView) view.findViewById(R.id.rv_health_content);
        rv_health_content.setLayoutManager(new LinearLayoutManager(getActivity() != null ? getActivity() : getContext()));

        // Each call installs a new empty adapter, so a retry or refresh drops the old rows until
        // new data is bound.
        healthContentAdapter = new HealthContentAdapter(getActivity());
        healthContentAdapter.setOnItemClickListener((HealthContentAdapter.OnItemClickListener) this);
        rv_health_content.setAdapter(healthContentAdapter);

        ll_net_error_cover = view.findViewById(R.id.ll_net_error_cover);
        ll_net_error_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止快速重复点击，距上次点击不足150ms则忽略
                if (System.currentTimeMillis()
                        - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                        < 150L) {
                    return;
                }
                initData();
                AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
            }
        });
        ll_no_data_cover = view.findViewById(R.id.ll_no_data_cover);
        ll_no_data_cover.setVisibility(View.GONE);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        tv_no_data.setText("暂时没有相关产品");

        // The error cover is hidden before each attempt; only onFailure shows it again.
        ll_net_error_cover.setVisibility(View.GONE);

        if (TextUtils.isEmpty(dataJson)) { //  第一次进来，还没有数据
            if (position == 0) // 健康绿店
                this.requestData(4);
            else // 底层项目
                this.requestData(6);
        } else {  // 从home过来，有首页的数据
            // The home-page path makes no request, so the parent's refresh is stopped right away.
            stopParentRefresh();
            if (position == 0) // 健康绿店
                level2 = 4;
            else  // 底层项目
                level2 = 6;

            // The list stays hidden unless bindData receives at least one store.
            rv_health_content.setVisibility(View.GONE);
            List<SearchStoreBean.StoreListBean> data = Utils.GSON.fromJson(dataJson, new TypeToken<ArrayList<SearchStoreBean.StoreListBean>>() {
            }.getType());
            if (data == null ||data.size() == 0) {
                ll_no_data_cover.setVisibility(View.VISIBLE);
                return;
            }
            this.bindData(data);
        }
    }

    /**
     * Read by onItemClick for tracking and navigation, so both initData paths set it before any
     * item can be tapped.
     */
    private int level2; // 4代表健康绿店，6代表兜底项目

    /**
     * 请求数据
     *
     * @param level2 4,6 健康绿店：4，兜底项目：6
     */
    private void requestData(int level2) {
        this.level2 = level2;
        // 请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the first page of 10 stores is requested; this fragment never asks for more.
            jsonObject.put("pageNo", 1);
            jsonObject.put("pageSize", 10);
            // Coordinates are sent only when the longitude is above 0; otherwise the server gets
            // only cityCode, and a longitude of 0 or below counts as no location.
            if (GeoDataPool.getCurrentLon() > 0) {
                jsonObject.put("lat", GeoDataPool.getCurrentLat());
                jsonObject.put("lon", GeoDataPool.getCurrentLon());
            }
            jsonObject.put("level1", 1);
            jsonObject.put("level2", level2);
            jsonObject.put("cityCode", GeoDataPool.getSelectCityCode());

        } catch (JSONException e) {
            // If a put throws, the request is still sent with whatever fields were added before
            // it.
            e.printStackTrace();
        }
        ll_no_data_cover.setVisibility(View.GONE);
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<SearchStoreBean>> searchStoreBeanCall = NetWorkManager.requester().searchStore(requestBody);
        searchStoreBeanCall.enqueue(new Callback<BaseBean<SearchStoreBean>>() {
            @Override
            public void onResponse(Call<BaseBean<SearchStoreBean>> call, Response<BaseBean<SearchStoreBean>> response) {
                // The response goes to HttpCodeManager before any null checks, with the fragment's
                // current activity.
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                // 关闭下拉刷新状态
                stopParentRefresh();
                rv_health_content.setVisibility(View.GONE);

                // A missing body or missing data shows the no-data cover rather than the
                // network-error cover, so an HTTP error without a body looks like an empty result.
                if (response == null || response.body() == null || response.body().data == null) {
                    ll_no_data_cover.setVisibility(View.VISIBLE);
                    return;
                }
                SearchStoreBean searchBean = response.body().data;
                List<SearchStoreBean.StoreListBean> data = searchBean.storeList;
                if (searchBean.storeList == null || searchBean.storeList.size() == 0) {
                    ll_no_data_cover.setVisibility(View.VISIBLE);
                    return;
                }
                bindData(data);
            }

            @Override
            public void onFailure(Call<BaseBean<SearchStoreBean>> call, Throwable t) {
                // Only a transport failure shows the error cover, and tapping that cover reruns
                // initData.
                ll_net_error_cover.setVisibility(View.VISIBLE);
                // 关闭下拉刷新状态
                stopParentRefresh();
            }
        });
    }

    /**
     * 关闭下拉刷新状态
     */
    private void stopParentRefresh() {
        // A detached fragment has no manager, so there is no parent refresh to stop.
        if (this.getFragmentManager() == null || this.getFragmentManager().getFragments() == null)
            return;
        // 关闭下拉刷新状态
        List<Fragment> fragments = this.getFragmentManager().getFragments();
        // The search scans sibling fragments and stops at the first HealthFragment. A
        // NewHealthStoreFragment does not end the loop, so with [NewHealthStoreFragment,
        // HealthFragment] both are stopped.
        for (Fragment fragment : fragments) {
            if (fragment instanceof HealthFragment) {
                ((HealthFragment) fragment).stopRefresh();
                break;
            } else if (fragment instanceof NewHealthStoreFragment) {
                ((NewHealthStoreFragment) fragment).stopRefresh();
            }
        }
    }

    // 数据塞入
    private void bindData(List<SearchStoreBean.StoreListBean> data) {
        if (data == null || data.size() == 0)
            return;
        rv_health_content.setVisibility(View.VISIBLE);
        // The fragment's position goes to the adapter with the rows, so the adapter gets the
        // category along with the data.
        healthContentAdapter.setData(data, position);
        healthContentAdapter.notifyDataSetChanged();
    }

    /**
     * 每个item中的点击,做点击埋点
     */
    @Override
    public void onItemClick(int position, SearchStoreBean.StoreListBean data) {
        // 点击埋点
        AppStatisticsUtil.trackO2OShopClick(data.storeId + "", data.storeName, level2 + "");
        // 跳转到详情
        TextView textView = new TextView(getActivity());
        // A throwaway TextView formats the distance, and its text is then read back as a string
        // for the detail page.
        ViewStateBindUtil.bindDistanceTextView(textView, data.distance);
        // level2 (4 or 6) goes to the detail page; the position parameter here is the tapped row,
        // not the category field.
        ViewRouter.toHospitalDetail(getActivity(), data.storeId, textView.getText().toString(), level2);
    }
}
