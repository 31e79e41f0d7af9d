/*
 * Shows one paged list of posts for the category number passed in the arguments, with
 * pull-to-refresh, load-more paging and one shared video player that moves between rows. initView
 * wires the refresh layout, the RecyclerView wrapped by LoadMoreWrapper and the error cover, then
 * initData asks the presenter for data. Results come back through bindDatas, onLoadMore,
 * onPartUpdate or onNetError. autoPlayVideo attaches the player taken from SeamlessPlayHelper to a
 * row, and the detach, visibility and lifecycle callbacks stop, pause, resume or release it.
 * itemClickPosition remembers a tapped row so onResume can request, and onPartUpdate apply, that
 * row's fresh state.
 */
package com.solberix.app.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.solberix.app.adapter.MyLoadMoreAdapter;
import com.solberix.app.adapter.YueSheContentAdapter;
import com.solberix.app.base.BaseMvpFragment;
import com.solberix.app.bean.ArtDocumentContentBean;
import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.mvp.contract.YueSheContentContract;
import com.solberix.app.mvp.presenter.YueSheContentPrenter;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.SeamlessPlayHelper;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.app.view.CustomVideoPlayerControl;
import com.solberix.app.view.RefreshMsgToast;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * <p>描述：悦社评论列表内容</p>
 */
public class YueSheContentFragment extends BaseMvpFragment<YueSheContentContract.View, YueSheContentContract.Presenter> implements YueSheContentContract.View, YueSheContentAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for the category number read in onCreateView.
     */
    public static final String DOCUMENT_SERICAl = "documentSerical";
    private com.gzfgeh.swipeheader.SwipeRefreshLayout srl_yueshe_content;

    //已经关注的状态
    public static HashMap<Integer, Integer> followStateMap = new HashMap<>();
    private LoadMoreAdapter loadMoreAdapter;
    private RecyclerView rv_yueshe_content_fg;
    private LinearLayout ll_net_error_cover;
    private IjkVideoView mIjkVideoView;
    private CustomVideoPlayerControl standardVideoController;
    /**
     * Set when a row opens its detail screen so onPause leaves the shared player running; onResume
     * clears it again.
     */
    private boolean isStartSeamless = false;
    /**
     * -1 means no pending row; otherwise it is the adapter index whose follow, collection and
     * agree state onResume re-requests and onPartUpdate overwrites.
     */
    private int itemClickPosition = -1;
    private LinearLayoutManager linearLayoutManager;
    /**
     * These three are refreshed on every scroll, and autoPlayVideo loops over visibleCount
     * children.
     */
    int lastVisibleItem;
    int firstVisibleItem;
    int visibleCount;
    /**
     * Row index the shared player was last attached to, or -1 when none.
     */
    private int mCurrentPlayPosition = -1;
    private int currentPos = -1;

    /**
     * Category number from the arguments; it is also written as the player's tag so that onPause
     * and onResume act only on playback this fragment started.
     */
    private int documentSerical;
    /**
     * True from onRefresh until bindDatas or onNetError stops the spinner; only a pull-down result
     * shows the new-items toast.
     */
    private boolean isPullDown;
    /**
     * The last list from bindDatas, or the adapter's list after load-more; autoPlayVideo reads
     * video URLs from it by row index.
     */
    private List<FollowDocumentClassBean.ListBean> listBeans;
    public YueSheContentAdapter yueSheContentAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when the key is absent, so a missing argument requests category
        // 0.
        documentSerical = getArguments().getInt(DOCUMENT_SERICAl);
        RefreshMsgToast.getInstance().init(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    protected int setLayout() {
        return R.layout.yue_she_content_fg_layout;
    }

    @Override
    protected YueSheContentContract.Presenter createPresenter() {
        return new YueSheContentPrenter();
    }

    public void onViewCreated(View view1, Bundle savedInstanceState) {
        super.onViewCreated(view1, savedInstanceState);
        initData();
    }

    public void initData() {
        // Hides the cover before every request so that a retry hides it until onNetError shows it
        // again; this needs initView to have assigned the view already.
        ll_net_error_cover.setVisibility(View.GONE);
        // The category is sent together with the currently selected city code.
        presenter.initData(documentSerical, GeoDataPool.getSelectCityCode());
    }

    protected void initView(View view1) {
        super.initView(view1);

        srl_yueshe_content = view1.findViewById(R.id.srl_yueshe_content);
        srl_yueshe_content.setOnRefreshListener(this);
        srl_yueshe_content.setTriggerDistance(32);

        rv_yueshe_content_fg = view1.findViewById(R.id.rv_yueshe_content_fg);

        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_yueshe_content_fg.setLayoutManager(linearLayoutManager);
        //使用自定义的Adapter
        yueSheContentAdapter = new YueSheContentAdapter(getActivity(), rv_yueshe_content_fg);
        // Must follow the adapter's creation, because initRecycleView registers this fragment as
        // the adapter's click listener.
        initRecycleView();


        loadMoreAdapter = new LoadMoreWrapper(new MyLoadMoreAdapter(yueSheContentAdapter))
                .setFooterView(R.layout.load_more_footer)
                .setListener(new LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(LoadMoreAdapter.Enabled enabled) {

                        // Asks for the next page only while the footer still reports more;
                        // onLoadMore turns that off when an empty page arrives.
                        if (ViewStateBindUtil.hasMore(loadMoreAdapter)) {
                            presenter.loadMore();
                        }

                    }

                })
                .into(rv_yueshe_content_fg);


        ll_net_error_cover = view1.findViewById(R.id.ll_net_error_cover);
        // Taps on the cover go through the throttled listener, which reruns initData.
        ll_net_error_cover.setOnClickListener(new NetErrorClickListener(this));
    }

    private void initRecycleView() {
        // The player instance comes from SeamlessPlayHelper rather than from this fragment's
        // layout.
        mIjkVideoView = SeamlessPlayHelper.getInstance().getIjkVideoView();
        standardVideoController = new CustomVideoPlayerControl(getActivity());
        mIjkVideoView.setVideoController(standardVideoController);
        rv_yueshe_content_fg.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a row scrolls off, any non-full-screen player inside it is pulled out of
                // its container and stopped.
                IjkVideoView mIjkVideoViews = view.findViewById(R.id.video_player);
                if (mIjkVideoViews != null && !mIjkVideoViews.isFullScreen()) {
                    FrameLayout frameLayout = view.findViewById(R.id.fl_video_container_item);
                    if (frameLayout != null) {
                        frameLayout.removeView(mIjkVideoViews);
                    }
                    mIjkVideoViews.stopPlayback();
                }
            }
        });

        rv_yueshe_content_fg.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Count of visible rows, e.g. first 3 and last 6 give 4, so autoPlayVideo checks
                // children 0 to 3.
                visibleCount = lastVisibleItem - firstVisibleItem + 1;

            }
        });

        rv_yueshe_content_fg.post(new Runnable() {
            @Override
            public void run() {
            }
        });


        // The adapter reports item, video and header taps back to onItemClick, onVideoClick and
        // onHeaderClick.
        yueSheContentAdapter.setOnItemClickListener(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当发现不可见的时候
        if (!isVisibleToUser) {
            // Leaving the page releases the shared player, drops its controller and detaches it,
            // so playback in this fragment stops.
            if (mIjkVideoView != null) {
                mIjkVideoView.release();
                mIjkVideoView.setVideoController(null);
                removePlayerFormParent();
            }
        }
        //当切换可见的时候
        if (isVisibleToUser) {
            // Coming back rebinds every row; the null checks cover calls that arrive before
            // initView has run.
            if (rv_yueshe_content_fg != null && rv_yueshe_content_fg.getAdapter() != null) {
                rv_yueshe_content_fg.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Does the same teardown as the hidden-page path, for callers outside this class.
     */
    public void stopVideo() {
        if (mIjkVideoView != null) {
            mIjkVideoView.release();
            mIjkVideoView.setVideoController(null);
            removePlayerFormParent();
        }
    }


    @Override
    public void onItemClick(int position, FollowDocumentClassBean.ListBean listBean, IjkVideoView video_player) {
        // Lets onPause skip pausing, so the video can continue while the detail screen opens.
        isStartSeamless = true;

        ViewRouter.toArticleDetail(getActivity(), "" + listBean.id, listBean.image, yueSheContentAdapter.getItemViewType(position), listBean.videoUrl, listBean.title, listBean.introduce, true);
        AppStatisticsUtil.trackJoyLinkClick("悦社评论列表");
        // Remembered so the row can be refreshed with its new state when this screen resumes.
        itemClickPosition = position;


    }


    @Override
    public void onVideoClick(int position, FollowDocumentClassBean.ListBean listBean) {
        // After each tap the recorded position is reset to -1, so a later tap on the same row
        // passes this check and autoPlayVideo starts that row again.
        if (mCurrentPlayPosition != position) {
            autoPlayVideo(rv_yueshe_content_fg, position);
        }
        mCurrentPlayPosition = -1;

    }

    @Override
    public void onHeaderClick(int position, FollowDocumentClassBean.ListBean listBean) {

        // releaseOperator is passed as the id of the profile screen to open.
        int id = listBean.releaseOperator;
        ViewRouter.toOtherPersonInfo(getActivity(), "" + id);
        itemClickPosition = position;

    }

    /**
     * Looks among the first visibleCount attached children for the one whose tag equals position
     * and whose video container is fully on screen, then moves the shared player into that
     * container and starts it. Each child's tag must hold its adapter position.
     */
    private void autoPlayVideo(RecyclerView recyclerView, int position) {
        for (int i = 0; i < visibleCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            if (childAt == null)
                continue;
            FrameLayout frameLayout = childAt.findViewById(R.id.fl_video_container_item);//视频容器，存在时把 IjkVideoView 添加进去
            if (frameLayout == null)
                continue;

            Rect rect = new Rect();
            frameLayout.getLocalVisibleRect(rect);
            int videoHeight = frameLayout.getHeight();
            final int tagPosition = (int) childAt.getTag();

            // A container counts as fully visible only when its local visible rect spans 0 to its
            // height; a 300 px container showing top 0 and bottom 300 passes, while one showing
            // bottom 180 is skipped.
            if (rect.top != 0 || rect.bottom != videoHeight || position != tagPosition) {
                continue;
            }
            if (mCurrentPlayPosition == tagPosition) { //当前视频已经在播放
                return;
            }
            // A View can have only one parent, so addView further down would throw
            // IllegalStateException if the player were still attached elsewhere.
            removePlayerFormParent();

            mIjkVideoView.release();
            // listBeans and the adapter's list must line up by index, since both are read with
            // tagPosition.
            String url = listBeans.get(tagPosition).videoUrl;
            mIjkVideoView.setUrl(url);
            TextView tv_title_item_layout = childAt.findViewById(R.id.tv_title_item_layout);
            standardVideoController.bindViewFollowPlayState(tv_title_item_layout);

            // The title view's tag is passed to ImageLoader as the image source for the
            // controller's background view.
            String tag = (String) tv_title_item_layout.getTag();

            ImageLoader.load(getActivity(), tag, standardVideoController.getVideoBgView());
            String title = tv_title_item_layout.getText().toString();
            standardVideoController.setTitle(title);

            final FollowDocumentClassBean.ListBean listBean = yueSheContentAdapter.list.get(tagPosition);
            // The share callback captures this row's bean, so sharing from the finished video
            // shares that row.
            standardVideoController.addCompleteShareLayout(new CustomVideoPlayerControl.OnClickShareListener() {
                @Override
                public void onClickShare(int shareType) {
                    yueSheContentAdapter.toShare(listBean, shareType);
                }
            });
            mIjkVideoView.setVideoController(standardVideoController);
            mIjkVideoView.start();
            // Tags the player with this fragment's category for the checks in onPause and
            // onResume.
            mIjkVideoView.setTag("" + documentSerical);
            frameLayout.addView(mIjkVideoView);
            mCurrentPlayPosition = tagPosition;

            AppStatisticsUtil.trackVideoPlay(listBean.title, "2", "" + listBean.id);
            break;
        }

    }


    public void notifyListDatas(int documentSerical, boolean isCollection, int collectType) {
        if (yueSheContentAdapter.list == null) {
            return;
        }

    }

    @Override
    public void bindDatas(FollowDocumentClassBean followDocumentClassBean) {

        // A null result shows the toast for count 0 and leaves the current list in place.
        if (followDocumentClassBean == null
                || followDocumentClassBean.list == null) {
            String msg = RefreshMsgToast.createToast(0);
            RefreshMsgToast.getInstance().createToastAndShow(msg);
            return;
        }
        List<FollowDocumentClassBean.ListBean> list = followDocumentClassBean.list;
        // The count is taken before listBeans is replaced, because diffListCount compares the old
        // list with the new one.
        int listCount = diffListCount(listBeans, list);
        listBeans = list;
        // false here, where load-more passes true.
        yueSheContentAdapter.addData(list, false);
        yueSheContentAdapter.notifyDataSetChanged();
        ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, true);

        if (isPullDown) {
            srl_yueshe_content.setRefreshing(false);
            String msg = RefreshMsgToast.createToast(listCount);
            RefreshMsgToast.getInstance().createToastAndShow(msg);
            isPullDown = false;
        }
    }

    /**
     * Counts the items of the new list that were not in the old one. A null or empty old list
     * gives the full new size; otherwise old keeps only matching items, so for example old 10, new
     * 12, 8 shared gives 12 - 8 = 4. retainAll trims oldList in place, and matching depends on
     * ListBean.equals.
     */
    private int diffListCount(List<FollowDocumentClassBean.ListBean> oldList, List<FollowDocumentClassBean.ListBean> newList) {

        if (oldList == null || oldList.size() == 0) {
            return newList.size();
        }
        oldList.retainAll(newList);
        return newList.size() - oldList.size();

    }

    @Override
    public void onRefresh() {
        // Set before the request so that bindDatas or onNetError knows to stop the spinner.
        isPullDown = true;
        initData();
    }

    @Override
    public void onLoadMore(FollowDocumentClassBean followDocumentClassBean) {
        // A null, listless or empty page is treated as the end of the data.
        if (followDocumentClassBean != null && followDocumentClassBean.list != null && followDocumentClassBean.list.size() != 0) {
            ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, true);
            // Taken before addData so the insert starts at the old end; for example, 20 rows plus
            // a page of 10 inserts 10 items at index 20.
            int count = yueSheContentAdapter.getItemCount();
            FollowDocumentClassBean followBeanClassBean = followDocumentClassBean;
            yueSheContentAdapter.addData(followBeanClassBean.list, true);
            // Keeps listBeans on the adapter's list so that autoPlayVideo's indexes keep matching
            // after paging.
            listBeans = yueSheContentAdapter.list;
            yueSheContentAdapter.notifyItemRangeInserted(count, followBeanClassBean.list.size());
        } else {
            //没有更多了，所以不要在显示了
            ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, false);
        }

    }

    @Override
    public void onPartUpdate(ArtDocumentContentBean artDocumentContentBean) {

        // Nothing to update unless a row tap or header tap recorded a position.
        if (itemClickPosition == -1)
            return;
        if (yueSheContentAdapter.list == null)
            return;

        FollowDocumentClassBean.ListBean listBean = yueSheContentAdapter.list.get(itemClickPosition);

        listBean.isFollow = artDocumentContentBean.isFollow;

        listBean.isCollection = artDocumentContentBean.isCollection;
        listBean.collectType = artDocumentContentBean.collectType;

        listBean.agreeStates = artDocumentContentBean.agreeStates;
        listBean.agreeCount = artDocumentContentBean.agreeCount;
        // Rebinds all rows, then unwraps the RecyclerView's adapter to hand the author id and new
        // follow state to the list adapter.
        rv_yueshe_content_fg.getAdapter().notifyDataSetChanged();
        YueSheContentAdapter yueSheContentAdapter1 = (YueSheContentAdapter) ((MyLoadMoreAdapter) rv_yueshe_content_fg.getAdapter()).getOriginalAdapter();
        yueSheContentAdapter1.delCommonFollowStates(listBean.releaseOperator, listBean.isFollow);
        // Cleared so that a later resume does not request this row again.
        itemClickPosition = -1;
    }

    @Override
    public void onNetError(String msg) {
        // Shows the cover, whose tap reruns initData, and stops a pull-down spinner if one is
        // running.
        ll_net_error_cover.setVisibility(View.VISIBLE);
        if (isPullDown) {
            srl_yueshe_content.setRefreshing(false);
            isPullDown = false;
        }
    }

    @Override
    public void operaResponse(Response response) {
        // Hands the raw response to HttpCodeManager to act on its code.
        HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
    }

    /**
     * Detaches only when the parent is a FrameLayout, which is the kind of container autoPlayVideo
     * adds the player to.
     */
    private void removePlayerFormParent() {
        ViewParent parent = mIjkVideoView.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(mIjkVideoView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only playback this fragment tagged, and not while a detail screen is opening.
        if (mIjkVideoView != null && !isStartSeamless) {
            Object tag = mIjkVideoView.getTag();
            if (tag != null && ((String) tag).equals("" + documentSerical)) {
                mIjkVideoView.pause();
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every return, so only the next row tap sets it again.
        isStartSeamless = false;
        /**
         * onResume的时候把之前的恢复，onPause把当前的暂停
         */
        if (mIjkVideoView != null && mIjkVideoView.getCurrentPlayState() == 4) {
            Object tag = mIjkVideoView.getTag();
            if (tag != null && ((String) tag).equals("" + documentSerical)) {
                mIjkVideoView.start();
            }

        }
        // A hidden fragment stops here and does not request the clicked row's state.
        if (!isVisible())
            return;

        //更新点击的item的状态
        if (yueSheContentAdapter != null && itemClickPosition != -1) {
            // The reply comes back through onPartUpdate, which applies it to this row.
            presenter.reqeustPart(yueSheContentAdapter.list.get(itemClickPosition).id);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the player, drops its controller, releases it, then frees the toast helper that
        // onCreateView set up.
        removePlayerFormParent();
        mIjkVideoView.setVideoController(null);
        mIjkVideoView.release();
        RefreshMsgToast.getInstance().destroy();

    }


}
