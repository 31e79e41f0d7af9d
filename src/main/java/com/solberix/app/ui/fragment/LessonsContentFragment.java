/*
 * Shows one tab's list of lessons, and the "key" string in the fragment's arguments chooses which
 * list. initView builds the layout and the adapter, wraps the adapter for paged loading and asks
 * the presenter for the first page. The presenter answers through bindDatas, onLoadMore,
 * onBindAdData, onNetError and disMissRefresh. Two cover views sit over the list, one for a
 * network error and one for no data, and each refresh hides both before asking again.
 * Pull-to-refresh and a tap on the error cover (handled by RetryClickListener) both end in
 * onRefresh.
 */
package com.solberix.app.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.solberix.app.adapter.LessonsContentAdapter;
import com.solberix.app.adapter.MyLoadMoreAdapter;
import com.solberix.app.base.BaseMvpFragment;
import com.solberix.app.bean.HomeLessonsBean;
import com.solberix.app.bean.TopADBean;
import com.solberix.app.mvp.contract.LessonsContentContract;
import com.solberix.app.mvp.presenter.LessonsContentFgPresenter;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.app.view.MyItemDecortion;
import com.solberix.joy.R;

import retrofit2.Response;

public class LessonsContentFragment extends BaseMvpFragment<LessonsContentContract.View, LessonsContentContract.Presenter>
        implements LessonsContentContract.View, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv_lessons_content_fg;
    private String key;
    private LessonsContentAdapter lessonsContentAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    private View ll_net_error_cover;
    private View ll_no_data_cover;
    private TextView tv_no_data;

    /**
     * Package-visible so RetryClickListener can turn the spinner on before it calls onRefresh.
     */
    com.gzfgeh.swipeheader.SwipeRefreshLayout srl_lessons_content;

    @Override
    protected int setLayout() {
        return R.layout.lessons_content_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The arguments must hold a "key" entry before the view is built, as
        // LessonsFragment.getFragment provides; the key picks the layout below and goes with every
        // data request.
        key = this.getArguments().getString("key");
        rv_lessons_content_fg = (RecyclerView) view.findViewById(R.id.rv_lessons_content_fg);
        ll_net_error_cover = view.findViewById(R.id.ll_net_error_cover);
        ll_no_data_cover = view.findViewById(R.id.ll_no_data_cover);
        ll_no_data_cover.setVisibility(View.GONE);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        tv_no_data.setText("暂时没有相关数据");

        ll_net_error_cover.setOnClickListener(new RetryClickListener(this));
        // The "hot" key gets a single-column list, adapter mode 0 and an ad request. Any other key
        // gets a two-column staggered grid with spacing 10 and adapter mode 1.
        if (("hot").equals(key)) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            rv_lessons_content_fg.setLayoutManager(linearLayoutManager);
            lessonsContentAdapter = new LessonsContentAdapter(getActivity(), key, 0);
            if (presenter != null) {
                presenter.requestAd();
            }
        } else {
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // GAP_HANDLING_NONE stops the grid from moving items between columns to fill gaps.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            rv_lessons_content_fg.setLayoutManager(staggeredGridLayoutManager);
            rv_lessons_content_fg.addItemDecoration(new MyItemDecortion(10));
            lessonsContentAdapter = new LessonsContentAdapter(getActivity(), key, 1);
        }
        srl_lessons_content = (com.gzfgeh.swipeheader.SwipeRefreshLayout) view.findViewById(R.id.srl_lessons_content);
        srl_lessons_content.setOnRefreshListener(this);

        // The lesson adapter is wrapped twice, the footer view is added below its items, and the
        // wrapper is installed into the RecyclerView, so reaching the footer calls the listener.
        loadMoreAdapter = new LoadMoreWrapper(new MyLoadMoreAdapter(lessonsContentAdapter))
                .setFooterView(R.layout.load_more_footer)
                .setListener(new LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
                        // A page is requested only while the footer state says more remain.
                        // bindDatas turns that state on, and an empty onLoadMore reply turns it
                        // off.
                        if (ViewStateBindUtil.hasMore(loadMoreAdapter)) {
                            if (presenter != null) {
                                presenter.loadMore();
                            }
                        }
                    }
                })
                .into(rv_lessons_content_fg);
        if (presenter != null) {
            presenter.initData(key);
        }
    }

    int count;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void bindDatas(HomeLessonsBean bean) {
        // A null bean, a null course list and an empty one all show the no-data cover. Otherwise
        // the list is replaced whole and paging is re-enabled, since a fresh first page may have
        // more after it.
        if (bean == null || bean.courseList == null || bean.courseList.size() == 0) {
            ll_no_data_cover.setVisibility(View.VISIBLE);
            ll_net_error_cover.setVisibility(View.GONE);
        }else {
            lessonsContentAdapter.setDatas(bean.courseList);
            lessonsContentAdapter.notifyDataSetChanged();
            ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, true);
        }
    }

    @Override
    public void onLoadMore(HomeLessonsBean bean) {
        if (bean == null || bean.courseList == null || bean.courseList.size() == 0) {
            ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, false);
        } else {
            ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, true);
            // The size is read before adding so the insert notice covers only the new rows. With
            // 20 rows and 10 added, it reports 10 rows inserted from position 20.
            int startItem = lessonsContentAdapter.getItemCount();
            lessonsContentAdapter.addDatas(bean.courseList, -1);
            lessonsContentAdapter.notifyItemRangeInserted(startItem, lessonsContentAdapter.getItemCount() - startItem);
        }
    }

    @Override
    public void onNetError(String response) {
        ll_no_data_cover.setVisibility(View.GONE);
        ll_net_error_cover.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindAdData(TopADBean bean) {
        count++;
        int parity=count%2;
        // An ad is passed on only when isAllComplete holds; otherwise null is passed, so the
        // adapter still gets a call for every ad reply.
        if (bean != null && bean.isAllComplete()) {
            lessonsContentAdapter.addADBean(bean);
        } else {
            lessonsContentAdapter.addADBean(null);
        }
    }

    @Override
    public void operaResponse(Response response) {
        HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
    }

    public void onRefresh() {
        // Both covers are hidden so the list shows while the new request runs. The callbacks show
        // one again if the request fails or comes back empty.
        ll_net_error_cover.setVisibility(View.GONE);
        ll_no_data_cover.setVisibility(View.GONE);
        if (presenter != null) {
            // Only the "hot" tab asks for its ad again, matching the setup in initView.
            if (("hot").equals(key)) {
                presenter.requestAd();
            }
            presenter.initData(key);
        }
    }

    @Override
    public void disMissRefresh() {
        // The presenter calls this when a request ends, to stop the spinner that a pull or
        // RetryClickListener started.
        srl_lessons_content.setRefreshing(false);
    }

    @Override
    protected LessonsContentContract.Presenter createPresenter() {
        return new LessonsContentFgPresenter();
    }
}
