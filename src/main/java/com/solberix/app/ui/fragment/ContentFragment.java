/*
 * Shows one tab of a home feed as a two-column staggered grid with a load-more footer, filled by a
 * chain of requests. The first load runs once, when the fragment is both visible and has its view.
 * For tab 0 it fetches daily topics, then the top vote, then the first feed page; other tabs start
 * at the top vote. Feed pages are kept both in the adapter and in the local data list, and
 * isNetCompleted lets only one feed request run at a time. A tapped card's position is remembered
 * so that onResume can re-fetch its like state when the user comes back.
 */
package com.solberix.app.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.solberix.app.adapter.HomeContentAdapter;
import com.solberix.app.adapter.MyLoadMoreAdapter;
import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.ArtDocumentContentBean;
import com.solberix.app.bean.DailyTopcisBean;
import com.solberix.app.bean.HomeTopVoteBean;
import com.solberix.app.bean.RecommendFeedItemBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.manager.MyStaggeredGridLayoutManager;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.app.view.MyItemDecortion;
import com.solberix.app.view.RefreshMsgToast;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered with the adapter as its card-click listener in onViewCreated, so taps reach
 * onCardClick.
 */
public class ContentFragment extends Fragment implements HomeContentAdapter.OnCardClickListener {

  private RecyclerView recyclerView;
  private HomeContentAdapter contentAdapter;
  private LoadMoreAdapter loadMoreAdapter;
  /**
   * Local mirror of the feed items, created by the first refreshMore; loadMore, refreshMore and
   * notifyListDatas all read or extend it.
   */
  private BaseBean<List<RecommendFeedItemBean>> data;
  /**
   * Tab index from the arguments; 0 selects the group-recommend endpoint and the daily-topics
   * card, and it also indexes HomeFragment.strings.
   */
  private int position;
  private boolean isFragmentVisible;
  /**
   * Static, so every instance shares it, and the last top-vote response from any tab overwrites
   * it.
   */
  public static HomeTopVoteBean homeTopVoteBean;
  private boolean isViewCreated;
  /**
   * Cleared by whichever of onViewCreated or setUserVisibleHint starts the first load, so that
   * load happens once.
   */
  private boolean isFirstVisible = true;
  private View rootView;
  /**
   * Set false when a feed request starts and true in each of its callbacks; onLoadMore and
   * loadMore check it before requesting.
   */
  public boolean isNetCompleted = true;
  private View v_bg;

  /**
   * Reused by onScrolled so a new Rect is not allocated on every scroll event.
   */
  Rect rect = new Rect();

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    // The arguments must carry "position", or this throws.
    position = getArguments().getInt("position");
    // The inflated view is kept across view re-creation; it is first removed from its old parent
    // because a view can have only one parent.
    if (rootView != null) {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
      return rootView;
    }
    rootView = inflater.inflate(R.layout.content_fg_layout, null);
    // Lets setUserVisibleHint and onLoadMore act only after a view exists.
    isViewCreated = true;
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    v_bg = view.findViewById(R.id.v_bg);
    recyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
    final MyStaggeredGridLayoutManager sglm = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    //防止切换时item交换
    sglm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
    recyclerView.setLayoutManager(sglm);
    // On a reused view the RecyclerView already has the decoration, and adding it again would
    // double the spacing.
    if (contentAdapter == null) {
      recyclerView.addItemDecoration(new MyItemDecortion(10));
    }
    ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    // Change animations are off and take zero time, so notifyItemChanged for like updates redraws
    // without a fade.
    recyclerView.getItemAnimator().setChangeDuration(0);
    // The adapter and load-more wrapper are built once; a re-created view reuses the same
    // RecyclerView, which already holds them.
    if (contentAdapter == null) {
    contentAdapter = new HomeContentAdapter(getActivity(), HomeFragment.strings.get(position));
    loadMoreAdapter = new LoadMoreWrapper(new MyLoadMoreAdapter(contentAdapter))
        .setFooterView(R.layout.load_more_footer).setListener(new LoadMoreAdapter.OnLoadMoreListener() {
      @Override
      public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
        // Loads the next page only if the tab is visible, its view exists, the footer still
        // reports more, and no request is in flight.
        if (isFragmentVisible && isViewCreated && ViewStateBindUtil.hasMore(loadMoreAdapter) && isNetCompleted) {
          currentPageNum++;
          requestData(currentPageNum, true);
        }

      }
    }).into(recyclerView);
    }
    contentAdapter.setOnCardClickListener(this);
    // Covers the case where the tab is already visible when its view is built; otherwise
    // setUserVisibleHint starts the first load.
    if (isFragmentVisible && isFirstVisible) {
      refreshTopCardAndInitFeed(initPageNum);
      isFirstVisible = false;
    }
    //当recycleview发生滚动时，遍历可见的view设置动图播放
    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        autoPlayGif(recyclerView);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Returns one entry per span, so two here, and index 0 is the left column.
        int[] firstVisibleIndexes = sglm.findFirstVisibleItemPositions(null);
        // Only acts while item 0 is the first visible item in the left column.
        if (firstVisibleIndexes[0] == 0) {
          View view = sglm.findViewByPosition(firstVisibleIndexes[0]);
          view.getLocalVisibleRect(rect);
          // Hides v_bg once more than 90 px of item 0's top is scrolled off while part of it still
          // shows. For example, with a 400 px item scrolled 120 px, rect.top is 120 and v_bg is
          // hidden; scrolled 50 px, it is shown.
          if (rect.top > 90 && rect.top < view.getHeight()) {
            if (v_bg.isShown()) {
              v_bg.setVisibility(View.GONE);
              Log.e("v_bg", "gone");
            }
          } else {
            if (!v_bg.isShown()) {
              v_bg.setVisibility(View.VISIBLE);
              Log.e("v_bg", "visible");
            }
          }
        }
      }
    });

  }

  private void refreshTopCardAndInitFeed(int pageNum) {
    // Both branches end in requestData(initPageNum, false) via requestHomeTopVote; pageNum is
    // passed along but not read here.
    if (position == 0) {
      requestDaliyTopicsAndVote();

    } else {
      requestHomeTopVote(position);
    }

  }


  /**
   * Walks the attached children; a child qualifies only if it has a banner container whose tag
   * holds the image URL as a String.
   */
  private void autoPlayGif(RecyclerView recyclerView) {
    for (int i = 0; i < recyclerView.getChildCount(); i++) {
      View view = recyclerView.getChildAt(i);
      if (view == null) {
        continue;
      }
      View viewById = view.findViewById(R.id.fl_banner_container);
      if (viewById == null) {
        continue;
      }
      FrameLayout flBannerContainer = (FrameLayout) viewById;
      Object tag = flBannerContainer.getTag();
      if (tag != null) {
        String strUrl = (String) tag;
        Rect rect = new Rect();
        view.findViewById(R.id.ll_root_item).getLocalVisibleRect(rect);
        int viewHeight = view.findViewById(R.id.ll_root_item).getHeight();
        ImageView iv_banner_item_layout = (ImageView) flBannerContainer.findViewById(R.id.iv_banner_item_layout);
        ImageView iv_static_banner_item_layout = (ImageView) flBannerContainer.findViewById(R.id.iv_static_banner_item_layout);
        // Plays the GIF only when the item's top edge is visible and less than 10 dp of its bottom
        // is cut off. For example, at density 3 with a 300 px item, rect.top must be 0 and
        // rect.bottom above 270.
        if (rect.top == 0 && rect.bottom > viewHeight - DisplayUtil.dip2px(JoyApplication.getJoyApplicaiton(), 10)) {
          ImageLoader.loadNormalGif(this, strUrl, iv_banner_item_layout);
          // The static image is hidden so the GIF shows; when the item is only partly visible, the
          // static image is shown over it.
          iv_static_banner_item_layout.setVisibility(View.INVISIBLE);
        } else {
          iv_static_banner_item_layout.setVisibility(View.VISIBLE);
        }

      }

    }

  }


  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Recorded for the onLoadMore check, which skips paging on hidden tabs.
    isFragmentVisible = isVisibleToUser;
    // Starts the first load when the tab becomes visible after its view already exists.
    if (isVisibleToUser && isViewCreated && isFirstVisible) {
      Log.e("fragment", "只有自动请求一次数据  requestData");
      refreshTopCardAndInitFeed(initPageNum);
      isFirstVisible = false;
    }
    if (isVisibleToUser && isViewCreated) {
      Log.e("visi---", "每次都可见数据  requestDataAutoRefresh");
      if (position == 1) {
        HomeContentAdapter adapter = contentAdapter;
      }

    }
    if (!isVisibleToUser) {
      if (isViewCreated) {
      }

    }

  }


  @Override
  public void onResume() {
    super.onResume();
    // isVisible() is true only while the fragment is added, not hidden, and its view is attached
    // and shown.
    if (isVisible()) {
      // A card was tapped before the pause, so its like state is re-fetched on return.
      if (contentAdapter != null && itemClickPosition != -1) {
        RecommendFeedItemBean recommendFeedItemBean = contentAdapter.datas.get(itemClickPosition);
        reqeustPart(recommendFeedItemBean.id, recommendFeedItemBean.feedType);
      }
    }
  }

  public void goTop() {
    recyclerView.scrollToPosition(0);
  }

  private boolean isFirstReq = true;
  private void requestData(final int pageNum, final boolean isLoadMore) {
    // Drops the call while another feed request is still in flight.
    if (isNetCompleted == false) {
      return;
    }
    isNetCompleted = false;
    JSONObject jsonObject = new JSONObject();
    try {
      // Both branches send the same flag, which is true only on this instance's very first feed
      // request.
      if (pageNum == initPageNum) {
        //刷新
        jsonObject.put("firstRequest", isFirstReq);
      } else {
        jsonObject.put("firstRequest", isFirstReq);
      }
      isFirstReq = false;

      // Tab 0 sends a fixed typeList of 1, 2, 3 without a tab field; other tabs send their index
      // as "tab".
      if (position == 0) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(1);
        jsonArray.put(2);
        jsonArray.put(3);
        jsonObject.put("typeList", jsonArray);
        jsonObject.put("cityCode", GeoDataPool.getSelectCityCode());
        jsonObject.put("pageNum", pageNum);
      } else {
        jsonObject.put("cityCode", GeoDataPool.getSelectCityCode());
        jsonObject.put("pageNum", pageNum);
        jsonObject.put("tab", position);
      }
      // Location is sent only when the stored longitude is positive.
      if(GeoDataPool.getCurrentLon() > 0) {
        jsonObject.put("lon", GeoDataPool.getCurrentLon());
        jsonObject.put("lat", GeoDataPool.getCurrentLat());
      }

      // pullType is 1 for load-more and 0 for refresh.
      if(isLoadMore) {
        jsonObject.put("pullType", 1);
      } else {
        jsonObject.put("pullType", 0);
      }


    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body = NetWorkManager.createRequestBody(jsonObject);

    if (position == 0) {
      NetWorkManager.requester().getGroupRecommendFeed(body)
                    .enqueue(new Callback<BaseBean<List<RecommendFeedItemBean>>>() {
                      @Override
                      public void onResponse(Call<BaseBean<List<RecommendFeedItemBean>>> call, Response<BaseBean<List<RecommendFeedItemBean>>> response) {
                        // The in-flight flag is reset before the response is handled, so the early
                        // returns below don't block later requests.
                        HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                        isNetCompleted = true;
                        if (response != null && response.body() != null) {
                          if (response.code() == 200) {
                            if (isLoadMore) {
                              //loadmore
                              stopParentRefresh(RefreshMsgToast.createToast(0));
                              BaseBean<List<RecommendFeedItemBean>> body = response.body();
                              //load more 只需添加数据直接到结尾就可以
                              try {
                                // Passes the last index of the local list as the footer position;
                                // any exception, such as data still being null, is swallowed.
                                loadMore(body.data, data.data.size() - 1);
                              } catch (Exception e) {

                              }
                            } else {
                              //刷新
                              BaseBean<List<RecommendFeedItemBean>> baseBean = response.body();
                              // A null list ends the refresh with a zero-count toast and leaves
                              // the feed unchanged.
                              if (baseBean.data == null) {
                                stopParentRefresh(RefreshMsgToast.createToast(0));
                                return;
                              }
                              // An empty refresh page turns the footer to no-more-data.
                              if (baseBean.data.size() == 0) {
                                stopParentRefresh(RefreshMsgToast.createToast(0));
                                ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, false);
                              } else {
                                refreshMore(baseBean.data);
                              }
                            }
                          } else {
                            // A body with a non-200 code shows the network-error message.
                            stopParentRefresh("网络错误请重试");
                          }
                        } else {
                          stopParentRefresh("网络错误请重试");
                        }
                      }

                      @Override
                      public void onFailure(Call<BaseBean<List<RecommendFeedItemBean>>> call, Throwable t) {
                        isNetCompleted = true;
                        stopParentRefresh("网络错误请重试");
                      }
                    });
    } else {
      NetWorkManager.requester().getChannelFeedV2(body)
                    .enqueue(new Callback<BaseBean<List<RecommendFeedItemBean>>>() {
                      @Override
                      public void onResponse(Call<BaseBean<List<RecommendFeedItemBean>>> call, Response<BaseBean<List<RecommendFeedItemBean>>> response) {
                        HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                        isNetCompleted = true;
                        if (response != null && response.body() != null) {
                          // Unlike tab 0, this branch checks only that a body exists, not the HTTP
                          // code.
                          if (isLoadMore) {
                            stopParentRefresh(RefreshMsgToast.createToast(0));
                            BaseBean<List<RecommendFeedItemBean>> body = response.body();
                            //load more 只需添加数据直接到结尾就可以
                            try {
                              loadMore(body.data, data.data.size() - 1);
                            } catch (Exception e) {}
                          } else {
                            BaseBean<List<RecommendFeedItemBean>> baseBean = response.body();
                            if (baseBean.data == null) {
                              stopParentRefresh(RefreshMsgToast.createToast(0));
                              return;
                            }
                            if (baseBean.data.size() == 0) {
                              stopParentRefresh(RefreshMsgToast.createToast(0));
                              ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, false);
                            } else {
                              refreshMore(baseBean.data);
                            }
                          }
                        } else {
                          stopParentRefresh("网络错误请重试");
                        }
                      }

                      @Override
                      public void onFailure(Call<BaseBean<List<RecommendFeedItemBean>>> call, Throwable t) {
                        isNetCompleted = true;
                        stopParentRefresh("网络错误请重试");
                      }
                    });
    }

  }

  /**
   * Drops the adapter and local lists, resets to the first page and reruns the request chain so
   * the feed reloads for the newly selected city.
   */
  public void changeCityUpdate() {
    if(contentAdapter != null){
      contentAdapter.datas = null;
      if(data != null){
        data.data = null;
      }
    }
    currentPageNum = initPageNum;
    refreshTopCardAndInitFeed(currentPageNum);
  }


  /**
   * Matches on id, updates the first matching item's like fields, and notifies at the item's own
   * position field, not its list index.
   */
  public void notifyListDatas(int id, boolean agreeStates, int agreeCount) {
    if (data == null || data.data == null || contentAdapter == null) {
      return;
    }
    List<RecommendFeedItemBean> adapterDatas = data.data;
    int position = -1;
    for (int i = 0; i < adapterDatas.size(); i++) {
      RecommendFeedItemBean recommendFeedItemBean = adapterDatas.get(i);
      if (recommendFeedItemBean.id == id) {
        recommendFeedItemBean.agreeStates = agreeStates ? 1 : 0;
        recommendFeedItemBean.agreeCount = agreeCount;
        position = recommendFeedItemBean.position;
        break;
      }
    }
    if (position != -1) {
      contentAdapter.notifyItemChanged(position);
    }
  }

  private void loadMore(List<RecommendFeedItemBean> beans, int footerPostion) {
    // With no local list yet, the footer is switched off and the page is dropped.
    if (data == null || data.data == null) {
      ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, false);
      return;
    } else {
      // A null page triggers a request for the following page right away, if none is in flight.
      if (beans == null) {
        if (isNetCompleted) {
          currentPageNum++;
          requestData(currentPageNum, true);
        }
        return;
      }
      // An empty page marks the end of the feed in the footer.
      if (beans.size() == 0) {
        ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, false);
        return;
      }
      ViewStateBindUtil.updateLoadMoreFooter(loadMoreAdapter, true);
    }
    contentAdapter.addDatas(beans, -1);
    if (position == 0) {
      data.data.addAll(beans);
      // Insert offset is the last index plus 3 on tab 0 and plus 2 elsewhere. For example, with 10
      // local items on tab 0, footerPostion is 9 and insertion is notified at 12 for beans.size()
      // rows.
      contentAdapter.notifyItemRangeInserted(footerPostion + 3, beans.size());
    } else {
      data.data.addAll(beans);
      contentAdapter.notifyItemRangeInserted(footerPostion + 2, beans.size());
    }
  }

  private void refreshMore(List<RecommendFeedItemBean> beans) {
    // If a refresh past page 1 arrives while the left column's first visible item is beyond index
    // 2, the results are discarded and the page number rolled back. For example, with
    // currentPageNum 2 and first visible [5, 6], the page goes back to 1.
    if (recyclerView != null && data != null && data.data != null && data.data.size() > 2) {
      if (currentPageNum > 1) {
        MyStaggeredGridLayoutManager layoutManager = (MyStaggeredGridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.findFirstVisibleItemPositions(firstVisiablePosition);
        if (firstVisiablePosition[0] > 2) {
          currentPageNum--;
          stopParentRefresh(RefreshMsgToast.createToast(0));
          return;
        }
      }
    }
    if (data == null || data.data == null) {
      data = new BaseBean<List<RecommendFeedItemBean>>();
      data.data = new ArrayList<RecommendFeedItemBean>();
    }
    // The adapter takes the beans first and is fully redrawn; the local list is updated after.
    contentAdapter.addDatas(beans, 1);
    contentAdapter.notifyDataSetChanged();
    if (beans != null) {
      // New items go into the local list after its first two entries, after its first if it has
      // only one, or at the end if it is empty. For example, [a, b, c] plus [x, y] gives [a, b, x,
      // y, c].
      if (data.data.size() > 0) {
        if (data.data.size() > 1) {
          data.data.addAll(2, beans);
        } else {
          data.data.addAll(1, beans);
        }
      } else {
        data.data.addAll(beans);
      }
      // The toast reports how many items arrived.
      stopParentRefresh(RefreshMsgToast.createToast(beans.size()));
    } else {
      stopParentRefresh(RefreshMsgToast.createToast(0));
    }

  }

  /**
   * Starts at 1 and rises with each refresh and load-more; initPageNum copies its starting value
   * because field initializers run in order.
   */
  private int currentPageNum = 1;
  private int initPageNum = currentPageNum;

  /**
   * Bumps the page, scrolls to the top and reruns the request chain, so the next feed response
   * reaches refreshMore with a page above 1.
   */
  public void refresh() {
    currentPageNum++;
    goTop();
    refreshTopCardAndInitFeed(currentPageNum);
  }

  /**
   * This does nothing once the fragment is detached (no parent). Otherwise it stops the refresh on
   * the HomeFragment whose child manager holds this page.
   */
  private void stopParentRefresh(String msg) {
    if (getParentFragment() instanceof HomeFragment) {
      ((HomeFragment) getParentFragment()).stopRefresh(msg);
    }
  }

  /**
   * Tab 0's first step sends typeList 1 to 4 for the selected city, then always continues to the
   * top-vote request, whether it succeeds or fails.
   */
  private void requestDaliyTopicsAndVote() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("cityCode", GeoDataPool.getSelectCityCode());
      JSONArray jsonArray = new JSONArray();
      jsonArray.put(1);
      jsonArray.put(2);
      jsonArray.put(3);
      jsonArray.put(4);
      jsonObject.put("typeList", jsonArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body = NetWorkManager.createRequestBody(jsonObject);
    NetWorkManager.requester().getDailyTopicsList(body)
                  .enqueue(new Callback<BaseBean<DailyTopcisBean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<DailyTopcisBean>> call, Response<BaseBean<DailyTopcisBean>> response) {
                      HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                      if (response != null && response.body() != null) {
                        DailyTopcisBean topcisBeanBaseBean = response.body().data;
                        if (topcisBeanBaseBean != null) {
                          // A missing or empty topic list passes null to the adapter; with no body
                          // at all, the adapter is not called.
                          if (topcisBeanBaseBean.topicList == null || topcisBeanBaseBean.topicList.size() == 0) {
                            contentAdapter.addTopciseCard(null);
                          } else {
                            contentAdapter.addTopciseCard(topcisBeanBaseBean);
                          }

                        } else {
                          contentAdapter.addTopciseCard(null);
                        }
                      }
                      requestHomeTopVote(position);
                    }

                    @Override
                    public void onFailure(Call<BaseBean<DailyTopcisBean>> call, Throwable t) {
                      requestHomeTopVote(position);
                    }
                  });
  }

  /**
   * Treats a missing vote or an id of 0 or less as no vote, stores the result in the shared static
   * field, then always loads the first feed page as a refresh.
   */
  private void requestHomeTopVote(int postion) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("cityCode", GeoDataPool.getSelectCityCode());
      jsonObject.put("tab", postion);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body = NetWorkManager.createRequestBody(jsonObject);
    NetWorkManager.requester().getVoteByTop(body)
                  .enqueue(new Callback<BaseBean<HomeTopVoteBean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<HomeTopVoteBean>> call, Response<BaseBean<HomeTopVoteBean>> response) {
                      HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                      if (response != null && response.body() != null) {
                        HomeTopVoteBean data = response.body().data;
                        if (data != null) {
                          if (data.id <= 0) {
                            homeTopVoteBean = null;
                            contentAdapter.addTopVote(null);
                          } else {
                            homeTopVoteBean = data;
                            contentAdapter.addTopVote(data);
                          }

                        } else {
                          homeTopVoteBean = null;
                          contentAdapter.addTopVote(null);
                        }
                      }
                      requestData(initPageNum, false);
                    }

                    @Override
                    public void onFailure(Call<BaseBean<HomeTopVoteBean>> call, Throwable t) {
                      requestData(initPageNum, false);
                    }
                  });
  }

  /**
   * -1 means no tapped card is pending; set by onCardClick and reset after either detail callback.
   */
  private int itemClickPosition = -1;
  /**
   * Reused buffer for the two left and right column positions read in refreshMore.
   */
  private int[] firstVisiablePosition = new int[2];

  @Override
  public void onCardClick(int position) {
    itemClickPosition = position;
  }

  /**
   * Only feed types 1 (document) and 3 (video) are re-fetched; for other types, itemClickPosition
   * stays set.
   */
  private void reqeustPart(int id, int feedType) {
    if (itemClickPosition == -1) {
      return;
    }
    if (feedType == 1) {
      NetWorkManager.requester().getDocumentContent(id + "")
                    .enqueue(new Callback<BaseBean<ArtDocumentContentBean>>() {
                      @Override
                      public void onResponse(Call<BaseBean<ArtDocumentContentBean>> call, Response<BaseBean<ArtDocumentContentBean>> response) {
                        HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                        if (response != null && response.body() != null && response.body().data != null && contentAdapter.datas != null) {
                          try {
                            ArtDocumentContentBean data = response.body().data;

                            RecommendFeedItemBean recommendFeedItemBean = contentAdapter.datas.get(itemClickPosition);
                            recommendFeedItemBean.agreeStates = data.agreeStates;
                            recommendFeedItemBean.agreeCount = data.agreeCount;
                            // Notifies through the RecyclerView's own adapter, the load-more
                            // wrapper, at the tapped position.
                            recyclerView.getAdapter().notifyItemChanged(itemClickPosition);
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                        }
                        // Clears the pending tap, then replays GIFs 200 ms later, after the
                        // changed row has been rebound.
                        itemClickPosition = -1;
                        recyclerView.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                            autoPlayGif(recyclerView);
                          }
                        }, 200);
                      }

                      @Override
                      public void onFailure(Call<BaseBean<ArtDocumentContentBean>> call, Throwable t) {
                        itemClickPosition = -1;
                        recyclerView.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                            autoPlayGif(recyclerView);
                          }
                        }, 200);
                      }
                    });
    } else if (feedType == 3) {
      NetWorkManager.requester().getVideoClipContent(id + "")
                    .enqueue(new Callback<BaseBean<ArtDocumentContentBean>>() {
                      @Override
                      public void onResponse(Call<BaseBean<ArtDocumentContentBean>> call, Response<BaseBean<ArtDocumentContentBean>> response) {
                        HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                        if (response != null && response.body() != null && response.body().data != null && contentAdapter.datas != null) {
                          ArtDocumentContentBean data = response.body().data;

                          RecommendFeedItemBean recommendFeedItemBean = contentAdapter.datas.get(itemClickPosition);
                          recommendFeedItemBean.agreeCount = data.agreeCount;
                          // The video endpoint reports the like state as isLike, where the
                          // document endpoint uses agreeStates.
                          recommendFeedItemBean.agreeStates = data.isLike;
                          recyclerView.getAdapter().notifyItemChanged(itemClickPosition);
                        }
                        itemClickPosition = -1;
                        recyclerView.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                            autoPlayGif(recyclerView);
                          }
                        }, 200);
                      }

                      @Override
                      public void onFailure(Call<BaseBean<ArtDocumentContentBean>> call, Throwable t) {
                        itemClickPosition = -1;
                        recyclerView.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                            autoPlayGif(recyclerView);
                          }
                        }, 200);
                      }
                    });
    }

  }


}
