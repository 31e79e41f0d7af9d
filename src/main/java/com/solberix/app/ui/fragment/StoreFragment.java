/*
 * Shows a store item list in a RecyclerView with pull-to-refresh, a load-more footer, a back
 * button and a share button. initView reads the arguments, wires the views and listeners, starts
 * the share-config request and asks the presenter for the first page. Results come back through
 * the view callbacks bindDatas, onLoadMore, onNetError and onBindAdData. The key flag, true by
 * default, decides whether ads are requested, whether the back button is hidden and whether a
 * favorites row is placed at the top. The share button stays hidden until the share-config reply
 * has been turned into the JSON that goShare passes to the share window.
 */
package com.solberix.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.solberix.app.adapter.MyLoadMoreAdapter;
import com.solberix.app.adapter.StoreFgAdapter;
import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BaseMvpFragment;
import com.solberix.app.bean.ShareConfigBean;
import com.solberix.app.bean.StoreBean;
import com.solberix.app.bean.TopADBean;
import com.solberix.app.mvp.contract.StoreFgContract;
import com.solberix.app.mvp.presenter.StoreFgPresenter;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.app.view.JOYShareWindow;
import com.solberix.joy.R;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreFragment extends BaseMvpFragment<StoreFgContract.View, StoreFgContract.Presenter> implements StoreFgContract.View, SwipeRefreshLayout.OnRefreshListener {

    private FrameLayout fl_title;
    private RecyclerView rv_lessons_content_fg;
    /**
     * Package-private because RefreshClickListener turns its spinner on directly.
     */
    com.gzfgeh.swipeheader.SwipeRefreshLayout srl_lessons_content;
    private TextView tv_title;
    private View ll_net_error_cover;
    private View ll_no_data_cover;
    private ImageView iv_share, iv_back;
    private TextView tv_no_data;
    /**
     * When true, initView and onRefresh request ads, the back button is hidden, and bindDatas adds
     * a guide title and a favorites row.
     */
    private boolean key = true;
    private String typeId = "";
    private StoreFgAdapter storeFgAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    private String title = "";
    /**
     * Null until delData finishes building a message; goShare does nothing while it is empty.
     */
    private String shareConfigJson;
    /**
     * Applied after key, so it can show the back button even when key is true.
     */
    private boolean showBack = false;
    private int adType;

    @Override
    protected int setLayout() {
        return R.layout.goods_list_fg_layout;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each value keeps its default when the argument is missing. Without a bundle all of
            // them keep their field initializers, and tv_title is never looked up.
            key = bundle.getBoolean("key", true);
            typeId = bundle.getString("id", "");
            title = bundle.getString("title","");
            adType = bundle.getInt("adType",0);
            showBack = bundle.getBoolean("showBack",false);

            if (!TextUtils.isEmpty(title)) {
                tv_title = rootView.findViewById(R.id.tv_title);
                tv_title.setText(title);
            }
        }

        rv_lessons_content_fg = rootView.findViewById(R.id.rv_lessons_content_fg);
        ll_net_error_cover = rootView.findViewById(R.id.ll_net_error_cover);

        fl_title = rootView.findViewById(R.id.fl_title);
        int statusBarHeight = DisplayUtil.getStatusBarHeight(getActivity());
        // Pads the title bar by the status bar height so its content starts below the status bar.
        fl_title.setPadding(0, statusBarHeight, 0, 0);

        ll_no_data_cover = rootView.findViewById(R.id.ll_no_data_cover);
        ll_no_data_cover.setVisibility(View.GONE);
        tv_no_data = rootView.findViewById(R.id.tv_no_data);
        tv_no_data.setText("暂时没有相关数据");
        iv_back = rootView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new BackClickListener(this));
        iv_share = rootView.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new ShareClickListener(this));
        ll_net_error_cover.setOnClickListener(new RefreshClickListener(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_lessons_content_fg.setLayoutManager(linearLayoutManager);
        storeFgAdapter = new StoreFgAdapter(getActivity(),typeId,0);
        // Example: key true and showBack false gives an ad request and a hidden back button. Key
        // true and showBack true still requests ads, but the check below makes the button visible.
        if (key) {
            if (presenter != null) {
                presenter.requestAd(adType);
            }
            iv_back.setVisibility(View.GONE);
        }else{
            iv_back.setVisibility(View.VISIBLE);
        }

        if (showBack) {
            iv_back.setVisibility(View.VISIBLE);
        }

        srl_lessons_content = rootView.findViewById(R.id.srl_lessons_content);
        srl_lessons_content.setOnRefreshListener(this);
        // Wraps the item adapter with a footer. More pages are asked for only while hasMore
        // reports the footer enabled, and onLoadMore(StoreBean) sets that state from each page's
        // result. The wrapper must be built after storeFgAdapter exists.
        loadMoreAdapter = new LoadMoreWrapper(new MyLoadMoreAdapter(storeFgAdapter))
                .setFooterView(R.layout.load_more_footer)
                .setListener(new LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
                        if (ViewStateBindUtil.hasMore(loadMoreAdapter) && presenter != null) {
                            presenter.loadMore();
                        }
                    }
                }).into(rv_lessons_content_fg);

        //初始化用于分享的配置
        initShareConfig();
        if (presenter != null) {
            // Called only after the adapter and wrapper are set, because the list callbacks write
            // into them.
            presenter.initData(typeId, key);
        }
    }

    final void goShare(){
        if (!TextUtils.isEmpty(shareConfigJson)) {
            // Uses the activity reported by CurrentActivityManager rather than getActivity().
            JOYShareWindow.obtain(CurrentActivityManager.getInstance().getCurrentActivity(), null, shareConfigJson).show();
        }
    }

    /**
     * 初始化分享配置
     */
    private void initShareConfig() {
        // Hidden until a reply arrives. A failed request leaves it hidden, since onFailure changes
        // nothing.
        iv_share.setVisibility(View.GONE);
        JSONObject content = new JSONObject();
        try {
            content.put("pageId", "mall");
            content.put("allType","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(content);
        NetWorkManager.requester().getShareConfig(requestBody).enqueue(new Callback<BaseBean<ShareConfigBean>>() {
            @Override
            public void onResponse(Call<BaseBean<ShareConfigBean>> call, Response<BaseBean<ShareConfigBean>> response) {
                // Every response goes through the shared code handling before the body is checked.
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                if (response != null && response.body() != null) {
                    BaseBean<ShareConfigBean> baseBean = response.body();
                    delData(baseBean.data);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ShareConfigBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Turns the share config into {"message": {...}}. The first entry supplies the top-level
     * thumbs, title and content. Each entry then adds a sub-object by type: 1
     * weixin_WXSceneSession, 2 weixin_WXSceneTimeline, 3 qq, 4 sinaweibo; other types are skipped.
     * Example: types [1, 3] give a message with weixin_WXSceneSession and qq. A later entry of a
     * repeated type replaces the earlier one, because JSONObject.put overwrites the key.
     */
    private void delData(ShareConfigBean data) {
        if (data == null) {
            // INVISIBLE, unlike GONE in initShareConfig, keeps the button's space in the layout.
            iv_share.setVisibility(View.INVISIBLE);
            return;
        }
        List<ShareConfigBean.DataBean> datas = data.data;
        if (datas == null || datas.size()<1) {
            iv_share.setVisibility(View.INVISIBLE);
            return;
        }
        // The button is shown before parsing. If parsing throws, for example on an empty images
        // list, shareConfigJson keeps its earlier value; with none, the button is hidden again.
        iv_share.setVisibility(View.VISIBLE);
        JSONObject message = new JSONObject();

        try {
            ShareConfigBean.DataBean dataBean = datas.get(0);
            message.put("href", "");

            JSONArray miniThumbs = new JSONArray();
            // get(0) throws on an empty images list. The catch below handles that, as it does a
            // null dataList.
            miniThumbs.put(dataBean.dataList.images.get(0));

            message.put("thumbs", miniThumbs);
            message.put("title", dataBean.dataList.title);
            message.put("content", dataBean.dataList.introduce);

            for (int i = 0; i < datas.size(); i++) {
                ShareConfigBean.DataBean dataBean1 = datas.get(i);
                int type = dataBean1.type;
                if (type == 1) {//type=1微信
                    ShareConfigBean.DataBean.DataListBean wxBean = dataBean1.dataList;

                    JSONObject weixin = new JSONObject();
                    // A non-empty appId produces a mini-program share, in which path and webUrl
                    // both carry the link.
                    if (!TextUtils.isEmpty(wxBean.appId)) {//小程序分享,如果传递了appId
                        weixin.put("type", "miniProgram");
                        weixin.put("title", wxBean.title);
                        weixin.put("content", wxBean.introduce);

                        JSONArray thumbs = new JSONArray();
                        thumbs.put(wxBean.images.get(0));

                        weixin.put("thumbs", thumbs);
                        JSONObject miniProgramBean = new JSONObject();
                        miniProgramBean.put("id", wxBean.appId);
                        miniProgramBean.put("path", wxBean.link);
                        miniProgramBean.put("type", "0");
                        miniProgramBean.put("webUrl", wxBean.link);
                        weixin.put("miniProgram", miniProgramBean);
                    } else {//普通微信分享
                        weixin.put("href", wxBean.link);
                        weixin.put("title", wxBean.title);
                        weixin.put("content", wxBean.introduce);

                        JSONArray thumbs = new JSONArray();
                        thumbs.put(wxBean.images.get(0));

                        weixin.put("thumbs", thumbs);
                    }
                    message.put("weixin_WXSceneSession", weixin);
                } else if (type == 2) {//type=2微信朋友圈
                    JSONObject weixinCircle = new JSONObject();
                    ShareConfigBean.DataBean.DataListBean wxCircleBean = dataBean1.dataList;
                    // An empty link produces an image share. Every image goes into one array,
                    // which is put under both thumbs and pictures; an empty images list gives an
                    // empty array with no exception.
                    if (!TextUtils.isEmpty(wxCircleBean.link)) {//链接不为空,说明是分享链接
                        weixinCircle.put("href", wxCircleBean.link);
                        weixinCircle.put("title", wxCircleBean.title);
                        weixinCircle.put("content", wxCircleBean.introduce);

                        JSONArray thumb = new JSONArray();
                        thumb.put(wxCircleBean.images.get(0));

                        weixinCircle.put("thumbs", thumb);
                    } else {//图片分享
                        weixinCircle.put("type", "image");
                        JSONArray thumb = new JSONArray();
                        for(int j = 0; j<wxCircleBean.images.size();j++){
                            thumb.put(wxCircleBean.images.get(j));
                        }
                        weixinCircle.put("thumbs", thumb);
                        weixinCircle.put("pictures", thumb);
                    }
                    message.put("weixin_WXSceneTimeline", weixinCircle);
                } else if (type == 3) {//type=3qq
                    ShareConfigBean.DataBean.DataListBean qqBean = dataBean1.dataList;

                    JSONObject qq = new JSONObject();
                    qq.put("href", qqBean.link);
                    qq.put("title", qqBean.title);
                    qq.put("content", qqBean.introduce);

                    JSONArray thumbs = new JSONArray();
                    thumbs.put(qqBean.images.get(0));

                    qq.put("thumbs", thumbs);
                    message.put("qq", qq);
                } else if (type == 4) {//type=4微博
                    ShareConfigBean.DataBean.DataListBean weiboBean = dataBean1.dataList;
                    JSONObject sinaweibo = new JSONObject();
                    sinaweibo.put("href", weiboBean.link);
                    sinaweibo.put("title", weiboBean.title);
                    sinaweibo.put("content", weiboBean.introduce);

                    JSONArray thumbs = new JSONArray();
                    thumbs.put(weiboBean.images.get(0));

                    sinaweibo.put("thumbs", thumbs);
                    message.put("sinaweibo", sinaweibo);
                }
            }

            JSONObject content = new JSONObject();
            content.put("message", message);

            // Assigned only after the whole message is built, so a parse that fails partway never
            // replaces an earlier, complete value.
            shareConfigJson = content.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (TextUtils.isEmpty(shareConfigJson)) {
                iv_share.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void bindDatas(StoreBean storeBean) {
        // The spinner is stopped whatever the result.
        srl_lessons_content.setRefreshing(false);

        // A null bean, a null list or an empty list all show the no-data cover. That cover is not
        // hidden on success here; onRefresh hides it before each reload.
        if (null == storeBean || null == storeBean.itemList || storeBean.itemList.size() == 0) {
            ll_no_data_cover.setVisibility(View.VISIBLE);
            ll_net_error_cover.setVisibility(View.GONE);
        } else {
            List<StoreBean.FavoritesListBean> favoritesList = storeBean.favoritesList;
            StoreBean.ItemListBean favoritesBean = storeBean.itemList.get(0);
            // The flag is set on the original first item before the favorites row is inserted.
            // With key true and favorites present, that item ends up at position 1 and the
            // favorites row at 0.
            if(key) favoritesBean.showGuideTitle = true;
            if (key && favoritesList != null && favoritesList.size() > 0) {
                StoreBean.ItemListBean bean = new StoreBean.ItemListBean();
                bean.favoritesList = favoritesList;
                bean.type = 3;
                storeBean.itemList.add(0, bean);
            }

            // Replaces the adapter's data instead of appending; appending happens in onLoadMore.
            storeFgAdapter.setDatas(storeBean.itemList);
            storeFgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(StoreBean storeBean) {
        // An empty page sets the footer to no-more, so onLoadMore in the wrapper stops asking the
        // presenter.
        if (null == storeBean || null == storeBean.itemList || storeBean.itemList.size() == 0) {
            ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, false);
        } else {
            ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, true);
            // Counted before adding so the insert range covers only the new rows. Example: with 10
            // items, 5 added notifies inserted(10, 5).
            int positionStart = storeFgAdapter.getItemCount();
            storeFgAdapter.addDatas(storeBean.itemList, -1);
            storeFgAdapter.notifyItemRangeInserted(positionStart, storeFgAdapter.getItemCount() - positionStart);
        }
    }

    @Override
    public void onNetError(String error) {
        ll_no_data_cover.setVisibility(View.GONE);
        srl_lessons_content.setRefreshing(false);
        // The error cover carries RefreshClickListener, so tapping it retries.
        ll_net_error_cover.setVisibility(View.VISIBLE);
    }

    int count;
    @Override
    public void onBindAdData(TopADBean topADBean) {
        count ++;
        int item = count % 2;
        // The adapter receives null when the ad is missing or isAllComplete is false.
        if (topADBean != null && topADBean.isAllComplete()) {
            storeFgAdapter.addADBean(topADBean);
        } else {
            storeFgAdapter.addADBean(null);
        }
    }

    @Override
    public void operaResponse(Response response) {
        HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
    }

    @Override
    protected StoreFgContract.Presenter createPresenter() {
        return new StoreFgPresenter();
    }

    @Override
    public void onRefresh() {
        ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, true);
        ll_net_error_cover.setVisibility(View.GONE);
        ll_no_data_cover.setVisibility(View.GONE);
        if (presenter != null) {
            if (key) {
                presenter.requestAd(adType);
            }
            presenter.initData(typeId, key);
        }
    }
}
