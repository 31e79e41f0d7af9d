/*
 * Shows a list of service entries fetched from the server for the selected city, with
 * pull-to-refresh and a tap-to-retry error cover. initView defers its setup by 200 ms on the root
 * view. Until that runnable runs, every view field is null; it then wires the views and makes the
 * first request. requestData posts the channel, the city code and fixed location and OS values. On
 * success it hands the returned list to the RecyclerView adapter; on failure or an empty body it
 * shows the error cover, and every outcome stops the refresh spinner. Clicks are throttled through
 * a timestamp shared app-wide, which isFastClick reads and markClick writes after a handled click.
 */
package com.solberix.app.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberix.app.adapter.ServiceFgRVAdapter;
import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BaseFragment;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.Utils;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_service_fg;
    ServiceFgRVAdapter serviceFgRVAdapter;
    /**
     * The swipe header library's SwipeRefreshLayout rather than the support class whose listener
     * this fragment implements. It stays null until the delayed setup runs, so the request
     * callbacks check it before stopping the spinner.
     */
    com.gzfgeh.swipeheader.SwipeRefreshLayout srl_service_fg;

    FrameLayout ll_title_service_fg;
    LinearLayout ll_item_container;

    @Override
    protected int setLayout() {
        return R.layout.service_fg_layout;
    }

    @Override
    protected void initView(View view) {
        // Setup is posted with a 200 ms delay on the root view's queue, and the view fields below
        // are assigned only inside this runnable, so any code that runs earlier sees nulls.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_item_container = view.findViewById(R.id.ll_item_container);
                iv_back = view.findViewById(R.id.iv_back);
                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isFastClick()) {
                            return;
                        }
                        getActivity().finish();
                        // markClick runs only after the action, so a tap rejected by isFastClick
                        // never extends the 150 ms window.
                        markClick();
                    }
                });
                rv_service_fg = view.findViewById(R.id.rv_service_fg);
                rv_service_fg.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                serviceFgRVAdapter = new ServiceFgRVAdapter(getActivity());
                rv_service_fg.setAdapter(serviceFgRVAdapter);
                // Tapping the error cover retries the request, and requestData hides the cover
                // again before sending.
                ll_net_error_layout = view.findViewById(R.id.ll_net_error_cover);
                ll_net_error_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isFastClick()) {
                            return;
                        }
                        requestData();
                        markClick();
                    }
                });
                ll_title_service_fg = view.findViewById(R.id.ll_title_service_fg);
                int barHeight = DisplayUtil.getStatusBarHeight(getActivity());
                // Top padding equal to the status bar height keeps the title content below the
                // status bar.
                ll_title_service_fg.setPadding(0, barHeight, 0, 0);
                srl_service_fg = (com.gzfgeh.swipeheader.SwipeRefreshLayout) view.findViewById(R.id.srl_service_fg);
                srl_service_fg.setOnRefreshListener(ServiceFragment.this);
                srl_service_fg.setTriggerDistance(32);
                requestData();
            }
        }, 200);

    }

    @Override
    protected void lazyLoad() {

    }

    ImageView iv_back;
    LinearLayout ll_net_error_layout;

    private List<ServiceItemBean> serviceItemBeanList;

    /**
     * The error cover is hidden first. It becomes visible again only through onFailure or a
     * response without a body, so a retry tap or a refresh clears a stale error state.
     */
    final void requestData() {
        ll_net_error_layout.setVisibility(View.GONE);
        // The channel comes from the UMENG_CHANNEL manifest meta-data, or "solberix" when that
        // entry is absent.
        String channel = Utils.getMetaData(getContext(), "UMENG_CHANNEL", "solberix");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            // The currently selected city code; notifyCity reruns this request so that a changed
            // selection is sent to the server.
            jsonObject.put("cityCode", GeoDataPool.getSelectCityCode());
            jsonObject.put("locationId", "service");
            jsonObject.put("os", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);

        NetWorkManager.requester().serviceList(body).enqueue(new Callback<BaseBean<com.solberix.app.bean.ServiceItemBean>>() {
            @Override
            public void onResponse(Call<BaseBean<com.solberix.app.bean.ServiceItemBean>> call, Response<BaseBean<com.solberix.app.bean.ServiceItemBean>> response) {

                // Runs for every response, including ones without a body, before the local
                // handling below.
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);

                if (response != null && null != response.body()) {
                    com.solberix.app.bean.ServiceItemBean serviceItemBean2 = response.body().data;
                    if (null != serviceItemBean2) {
                        listService = serviceItemBean2.list;
                        serviceFgRVAdapter.bindData(listService);
                        // Setting the adapter again makes the RecyclerView drop its current item
                        // views and rebuild them from the newly bound list.
                        rv_service_fg.setAdapter(serviceFgRVAdapter);
                    } else {
                        // A body whose data is null is treated as a server message: the toast
                        // shows it, and listService and the adapter keep their previous contents.
                        ToastManager.getInstance(getActivity()).showToastTop(response.body().message);
                    }
                    if (null != srl_service_fg) {
                        srl_service_fg.setRefreshing(false);
                    }
                } else {
                    // No body, as Retrofit returns for a non-2xx response, shows the error cover
                    // the same way a network failure does.
                    ll_net_error_layout.setVisibility(View.VISIBLE);
                    if (null != srl_service_fg) {
                        srl_service_fg.setRefreshing(false);
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseBean<com.solberix.app.bean.ServiceItemBean>> call, Throwable t) {
                ll_net_error_layout.setVisibility(View.VISIBLE);
                if (null != srl_service_fg) {
                    srl_service_fg.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Last list received from the server; written in onResponse and read by addItemNew.
     */
    List<com.solberix.app.bean.ServiceItemBean.ListBean> listService;

    private void bindDataNew() {
        addItemNew();
    }

    /**
     * Rebuilds ll_item_container from listService with one inflated service_item_fg row per entry.
     * It returns early while listService is null and clears old rows first, so repeated calls
     * don't stack duplicate rows.
     */
    private void addItemNew() {
        if (listService == null)
            return;
        ll_item_container.removeAllViews();
        for (int i = 0; i < listService.size(); i++) {

            final com.solberix.app.bean.ServiceItemBean.ListBean item = listService.get(i);

            View child = View.inflate(getContext(), R.layout.service_item_fg, null);
            TextView tv_name_item = child.findViewById(R.id.tv_name_item);
            TextView tv_desc_item = child.findViewById(R.id.tv_desc_item);
            TextView tv_tag_item = child.findViewById(R.id.tv_tag_item);
            ImageView iv_icon = child.findViewById(R.id.iv_icon);

            child.setTag(item.linkUrl);
            child.setOnClickListener(this);
            tv_name_item.setText(item.buzzName);
            tv_desc_item.setText(item.introduce);
            tv_tag_item.setText(item.traitDes);
            ViewStateBindUtil.bindServiceTraitDes(tv_tag_item, item.traitDes);

            ImageLoader.load(this, item.imgPath + "", iv_icon);
            // A View keeps a single click listener, so taps on this row reach this one, which
            // opens item.linkUrl through ViewRouter.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isFastClick()) {
                        return;
                    }
                    ViewRouter.toByUrl(getActivity(), item.linkUrl, null);
                    markClick();
                }
            });
            ll_item_container.addView(child);

        }
    }

    /**
     * Row builder driven by the nested ServiceItemBean list; each row's tag carries the url key
     * that onClick switches on to pick a destination.
     */
    private void addItem() {
        ll_item_container.removeAllViews();
        for (int i = 0; i < serviceItemBeanList.size(); i++) {

            ServiceItemBean item = serviceItemBeanList.get(i);

            View child = View.inflate(getContext(), R.layout.service_item_fg, null);
            TextView tv_name_item = child.findViewById(R.id.tv_name_item);
            TextView tv_desc_item = child.findViewById(R.id.tv_desc_item);
            TextView tv_tag_item = child.findViewById(R.id.tv_tag_item);

            child.setTag(item.url);
            child.setOnClickListener(this);
            tv_name_item.setText(item.name);
            tv_desc_item.setText(item.desc);
            tv_tag_item.setText(item.tag);
            // color holds a color resource id, which is resolved here to an actual color value.
            tv_tag_item.setTextColor(this.getResources().getColor(item.color));

            ll_item_container.addView(child);

        }
    }

    private void bindData() {
    }

    // A click within 150 ms of the previous handled click (shared app-wide through AspectApp) is ignored.
    static boolean isFastClick() {
        return System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L;
    }

    /**
     * Records the current time as the last handled click in the app-wide field that isFastClick
     * compares against.
     */
    static void markClick() {
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }
        // Only views with id ll_service_item_fg are routed, and their String tag selects the
        // destination screen. An unmatched id or tag opens nothing but still reaches markClick and
        // counts as a handled click.
        switch (v.getId()) {
            case R.id.ll_service_item_fg:
                String tab = (String) v.getTag();
                switch (tab) {
                    case "sociSecuService":
                        ViewRouter.toAdviceCate(getActivity());
                        break;
                    case "loan":
                        ViewRouter.toDaikuanNew(getActivity());
                        break;
                    case "CommercialInsurance":
                        ViewRouter.toInsurances(getActivity());
                        break;
                    case "creditCard":
                        ViewRouter.toCreditNew(getActivity());
                        break;
                    case "medicine":
                        ViewRouter.toDingDang(getActivity());
                        break;
                }
                break;
        }
        markClick();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses requestData, whose callbacks stop the spinner on success, on an
        // empty body and on failure.
        requestData();
    }

    /**
     * Reruns the request with the current city code. Exceptions are caught, such as a
     * NullPointerException from ll_net_error_layout if this is called before the delayed setup in
     * initView has run.
     */
    public void notifyCity() {
        try {
            requestData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local row model for addItem. Inside this class its simple name hides the network bean of the
     * same name, which is why that bean is always written fully qualified here.
     */
    private static class ServiceItemBean {
        public String name;
        public String desc;
        public String tag;
        public int color;
        public String url;

        public ServiceItemBean() {
        }

        public ServiceItemBean(String name, String desc, String tag, String url, int color) {
            this.name = name;
            this.desc = desc;
            this.tag = tag;
            this.url = url;
            this.color = color;
        }
    }
}
