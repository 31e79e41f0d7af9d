/*
 * Builds a comments panel, slides it into the activity's fl_commons_popu container, and later
 * slides it out and removes it. The constructor inflates the views and requests page 1, and show()
 * must then be called to attach the panel. Further pages of 10 are requested when scrolling stops
 * on the last row. currentPage, totalPage and the adapter's load-more flag are shared by that
 * scroll path, delLoadMore and the network callback. hide() is reached from the back key, the
 * close icon, a background tap or a pull down at the list's top, and it ends by setting rootView
 * to null.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberix.app.adapter.ShortVideoCommonsAdapter;
import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.CommentsListBean;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.KeyboardControl;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsPopuwindow {
    private Activity activity;
    private View rootView;
    private ImageView iv_close;
    private CommonsListView lv;
    public ShortVideoCommonsAdapter adapter;
    EditText et;
    private TextView et_bottom;
    private String id;

    public TextView tv_title;

    // next page to request
    public int currentPage = 1;
    public int totalPage = 0;

    public CommentsPopuwindow(final Activity activity, String id, int allNum) {
        this.activity = activity;
        this.id = id;
        // Until the first response sets totalPage, any load-more that passes the flag check sees
        // currentPage 2 > 1 and turns loading off.
        totalPage = 1;
        rootView = View.inflate(activity, R.layout.commons_popu_layout, null);
        rootView.setOnClickListener(new BackgroundClickListener(this));
        iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CloseIconClickListener(this));
        lv = (CommonsListView) rootView.findViewById(R.id.lv);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setTag(allNum);
        tv_title.setText(ViewStateBindUtil.formatNum(allNum) + "条评论");
        adapter = new ShortVideoCommonsAdapter(id, tv_title);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The check runs only when scrolling stops, and only if the last adapter row is
                // visible.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (lv.getLastVisiblePosition() == adapter.getCount() - 1) {
                        delLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        et = (EditText) rootView.findViewById(R.id.et);
        et_bottom = (TextView) rootView.findViewById(R.id.et_bottom);


        // Tapping the bottom TextView opens the keyboard on et rather than taking input itself.
        et_bottom.setOnClickListener(new InputBarClickListener(this, activity));
        lv.setPullDownTopListener(new CommonsListView.PullDownTopListener() {
            @Override
            public void onPullDownTop() {
                hide();
            }
        });
        // Sends page 1 and leaves currentPage at 2, which is the next page delLoadMore will ask
        // for.
        requestListData(id, currentPage++);
    }

    /**
     * The adapter gets the back key first; otherwise the panel hides if it is still attached. Once
     * hide() has finished and rootView is null, this returns false so the activity handles the
     * key.
     */
    public boolean onBackPress() {
        if (adapter.onBackPress()) {
            return true;
        } else {
            if (rootView != null) {
                hide();
                return true;
            }
        }
        return false;
    }


    /**
     * currentPage moves forward when a request is sent, not when it returns. A failed page moves it
     * back so that page is asked for again.
     */
    private void delLoadMore() {
        // Once the flag is off, only a later list response can turn it back on.
        if (!adapter.getLoadMoreTag()) {
            return;
        }
        // Example: 25 comments give totalPage 3. After pages 1 to 3 are sent, currentPage is 4, so
        // loading is switched off and the list is redrawn.
        if (currentPage > totalPage) {
            adapter.setLoadMoreTag(false);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setLoadMoreTag(true);
            requestListData(id, currentPage++);
        }
    }

    public void show() {
        //添加到具体的fl布局
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        // The activity's layout must contain fl_commons_popu, and the panel fills it completely.
        ViewGroup fl_commons_popu = (ViewGroup) rootView.findViewById(R.id.fl_commons_popu);


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.rootView.setLayoutParams(layoutParams);
        fl_commons_popu.addView(this.rootView);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.cp_push_bottom_in);
        this.rootView.setAnimation(animation);
        animation.start();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CommentsPopuwindow.this.rootView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void hide() {
        if (this.rootView == null) return;
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.cp_push_bottom_out);
        this.rootView.clearAnimation();
        if (this.rootView == null) return;
        this.rootView.setAnimation(animation);
        // Fill-after keeps the panel at its end position until onAnimationEnd removes it.
        animation.setFillAfter(true);
        animation.start();

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
                ViewGroup fl_commons_popu = (ViewGroup) decorView.findViewById(R.id.fl_commons_popu);
                fl_commons_popu.removeView(CommentsPopuwindow.this.rootView);

                // With rootView null, later hide() calls return early and onBackPress stops
                // consuming the back key.
                CommentsPopuwindow.this.rootView = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    public void addOneCommons(String commentId, String content) {
        CommentsListBean.ListBean listBean = new CommentsListBean.ListBean();
        listBean.id = commentId;
        // The new row takes the logged-in user's avatar, name and id, with the fixed time text 刚刚
        // ("just now").
        listBean.headPath = LoginUtil.getUserInfo().headPath;
        listBean.userName = LoginUtil.getUserInfo().userName;
        listBean.userId = LoginUtil.getUserId();
        listBean.content = content;
        listBean.showTime = "刚刚";
        adapter.addBean(listBean);
    }

    private void requestListData(String id, final int page) {
        //contentId=ff808081579350f401579355e8fc0000&pageNum=1&pageSize=10
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contentId", id);
            jsonObject.put("pageNum", page);
            // pageSize 10 must match the division by 10 in onResponse, or totalPage comes out
            // wrong.
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            // A JSON error is only printed, and the request is still sent with whatever fields
            // were put.
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().getFirReviewList(body).enqueue(new Callback<BaseBean<CommentsListBean>>() {
            @Override
            public void onResponse(Call<BaseBean<CommentsListBean>> call, Response<BaseBean<CommentsListBean>> response) {
                if (activity != null) {
                    // Every response, successful or not, is first passed to HttpCodeManager along
                    // with the activity.
                    HttpCodeManager.getInstance().ManagerCode(activity, response);
                }
                // Only code "000000" with data counts as success. Anything else changes nothing.
                if (response != null && response.body() != null && response.body().code.equals("000000") && response.body().data != null) {
                    if (response.body().data.pagination != null) {
                        // Rounds up to whole pages of 10. For example, 25 items give 2 remainder
                        // 5, so 3 pages; 20 items give exactly 2; 0 items give 0.
                        int totalItems = response.body().data.pagination.totalItems;
                        int remainder = totalItems % 10;
                        int quotient = totalItems / 10;
                        if (remainder > 0) {
                            totalPage = quotient + 1;
                        } else {
                            totalPage = quotient;
                        }
                        // Loading stays on while the next page to request is in range. After page
                        // 1 of 25 items, currentPage 2 <= 3 keeps it on.
                        adapter.setLoadMoreTag(!(currentPage > totalPage));
                    }
                    adapter.addListBeans(response.body().data.list);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<CommentsListBean>> call, Throwable t) {
                // Rewinds only if no later page was sent in the meantime. If page 2 fails while
                // currentPage is 3, it goes back to 2; if currentPage is already 4, it stays at 4.
                if (currentPage == page + 1) {
                    currentPage = page;
                }
            }
        });
    }

    /**
     * All three listeners share one last-click time stored in AspectApp. A tap on one within 150
     * ms of an accepted tap on another is therefore dropped too.
     */
    static class BackgroundClickListener implements View.OnClickListener {

        final CommentsPopuwindow popup;

        @Override
        public void onClick(View v) {
            // ignore clicks within 150 ms of the previous one
            if (System.currentTimeMillis()
                    - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                    < 150L) {
                return;
            }
            popup.hide();
            // The time is stamped only for accepted clicks, so dropped clicks do not extend the
            // window.
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }

        BackgroundClickListener(CommentsPopuwindow popup) {
            this.popup = popup;
        }
    }

    static class CloseIconClickListener implements View.OnClickListener {

        final CommentsPopuwindow popup;

        @Override
        public void onClick(View v) {
            // ignore clicks within 150 ms of the previous one
            if (System.currentTimeMillis()
                    - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                    < 150L) {
                return;
            }
            popup.hide();
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }

        CloseIconClickListener(CommentsPopuwindow popup) {
            this.popup = popup;
        }
    }

    static class InputBarClickListener implements View.OnClickListener {

        final CommentsPopuwindow popup;
        final Activity activity;

        @Override
        public void onClick(View v) {
            // ignore clicks within 150 ms of the previous one
            if (System.currentTimeMillis()
                    - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                    < 150L) {
                return;
            }
            // The keyboard opens on et only when ViewFliter.checkLogin passes, but the click time
            // is stamped either way.
            if (ViewFliter.checkLogin(activity)) {
                KeyboardControl.showInputMethod(popup.et, activity);
            }
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }

        InputBarClickListener(CommentsPopuwindow popup, Activity activity) {
            this.popup = popup;
            this.activity = activity;
        }
    }
}
