/*
 * Shows a full-screen overlay that lists the replies to one comment, placed inside the
 * fl_commons_popu frame of the host activity. The constructor inflates the layout, wires the
 * close, scroll and pull-down handlers, and adds a header showing the replied-to comment. It then
 * binds that header and requests the first page of replies. Scrolling to the bottom requests
 * further pages until currentPage passes totalPage, which is derived from the server's item total.
 * New replies, likes and deletes change the shared reply bean and refresh parentAdapter, so the
 * outer comment list stays in step. show() attaches the view and hide() animates it out and
 * detaches it.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.joy.ShortVideoActivity;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsReplyPopuwindow implements ShortVideoCommonsAdapter.OnDataChangeListener {


    /**
     * Host activity, used for inflating, resources and toasts; show() and hide() look up
     * fl_commons_popu inside it.
     */
    Activity activity;
    /**
     * Set to null by hide() once the exit animation ends, and later hide() calls return early on
     * that null.
     */
    private View rootView;
    private CommonsListView lv;
    public ShortVideoCommonsAdapter adapter;
    /**
     * Adapter of the outer comment list that holds the reply bean; it is notified after every
     * change made here.
     */
    public ShortVideoCommonsAdapter parentAdapter;
    /**
     * The top comment whose replies are listed; its replyCount, agreeCount and isLike are changed
     * in place, so the outer list sees the new values.
     */
    public CommentsListBean.ListBean reply;
    private ImageView iv_close;
    private EditText et;
    private TextView et_bottom;
    /**
     * Number of the next page to request; each request post-increments it, so it is 2 once the
     * constructor's first request is sent.
     */
    public int currentPage = 1;
    /**
     * Starts at 1 so a bottom scroll before the first response can still ask for page 2;
     * onResponse replaces it with the real page count.
     */
    public int totalPage;
    /**
     * Video id, sent as contentId in list requests and passed to the reply keyboard.
     */
    private String id;
    public TextView tv_title;
    public ImageView iv_head;
    public TextView tv_name;
    public ImageView iv_praise;
    public TextView tv_praise_count;
    public TextView tv_content_top;
    public TextView tv_publish_time;
    public TextView tv_replay;
    public ImageView iv_delete;

    public CommentsReplyPopuwindow(Activity activity, ShortVideoCommonsAdapter parentAdpater, CommentsListBean.ListBean reply, String videoId, int position) {
        this.parentAdapter = parentAdpater;
        this.reply = reply;
        this.activity = activity;
        this.id = videoId;
        totalPage = 1;
        rootView = View.inflate(activity, R.layout.commons_reply_popu_layout, null);
        // A tap on the background outside the inner content closes the overlay.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        lv = (CommonsListView) rootView.findViewById(R.id.lv);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        // The adapter gets the title view and this object as its data-change listener, so its
        // changes reach onDataChange().
        adapter = new ShortVideoCommonsAdapter(videoId, reply, tv_title, this);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Header rows come before adapter rows, so the last index is offset by the
                    // header count; with one header and 10 replies, the last position is 10 - 1 +
                    // 1 = 10.
                    if (lv.getLastVisiblePosition() == adapter.getCount() - 1 + lv.getHeaderViewsCount()) {
                        //这是当前视图显示的最后一个的item的index
                        /**
                         * 滑到底部加载更多
                         */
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
        et_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the top comment as the target means the new reply carries no repUser
                // fields (see execReplay).
                if (ViewFliter.checkLogin(activity))
                    execReplay(reply, reply);
            }
        });

        // Header fields must exist before bindTopComments runs, and the header goes in before the
        // adapter is set.
        addHeaderView();
        lv.setAdapter(adapter);
        lv.setPullDownTopListener(new CommonsListView.PullDownTopListener() {
            @Override
            public void onPullDownTop() {
                hide();
            }
        });
        bindTopComments(reply);
        // Requests page 1; the post-increment leaves currentPage at 2 for the next load.
        requestListData(id, reply.id, currentPage++);
    }

    private void addHeaderView() {
        View v = View.inflate(activity, R.layout.replay_header, null);
        iv_head = (ImageView) v.findViewById(R.id.iv_head);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        iv_praise = (ImageView) v.findViewById(R.id.iv_praise);
        tv_praise_count = (TextView) v.findViewById(R.id.tv_praise_count);
        tv_content_top = (TextView) v.findViewById(R.id.tv_content);
        tv_publish_time = (TextView) v.findViewById(R.id.tv_publish_time);
        tv_replay = (TextView) v.findViewById(R.id.tv_replay);
        iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
        lv.addHeaderView(v);
    }

    /**
     * Only ShortVideoActivity can show the reply keyboard; any other host only gets an error
     * toast, using the application context when activity is null.
     */
    public void execReplay(final CommentsListBean.ListBean oriItem, final CommentsListBean.ListBean reply) {
        if (activity instanceof ShortVideoActivity) {//短视频界面
            ((ShortVideoActivity) activity).showKeyBroad(id, 1, reply.id + "", reply.userName, new ViewStateBindUtil.OnOperateListener() {
                @Override
                public void onSuccess(String response, int isLike) {
                    // The success string holds the new reply's id and text joined by ",=====,";
                    // for example "55,=====,hi" gives id "55" and content "hi".
                    String[] res = response.split(",=====,");
                    String id = res[0];
                    String contents = res[1];
                    CommentsListBean.ListBean bean = new CommentsListBean.ListBean();
                    bean.userId = LoginUtil.getUserId();
                    bean.userName = LoginUtil.getUserInfo().userName;
                    bean.headPath = LoginUtil.getUserInfo().headPath;
                    bean.content = contents;
                    bean.id = id;

                    // Quoted-target fields are set only when replying to a sub-reply, not to the
                    // top comment itself.
                    if (!reply.id.equals(CommentsReplyPopuwindow.this.reply.id)) {
                        bean.repUserId = reply.userId;
                        bean.repUserContent = reply.content;
                        bean.repUserName = reply.userName;
                    }
                    bean.showTime = "刚刚";
                    adapter.addBean(bean);
                    // The count goes up on the shared bean, then the outer list and the header
                    // title are refreshed to show it.
                    CommentsReplyPopuwindow.this.reply.replyCount++;
                    parentAdapter.notifyDataSetChanged();
                    bindTopComments(CommentsReplyPopuwindow.this.reply);
                }

                @Override
                public void onFailer(String errorMsg) {

                }
            });
        } else if (activity != null) {
            ToastManager.getInstance(activity).showToastTop("界面类型异常");
        } else {
            ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("界面类型异常");
        }
    }



    /**
     * 刷新最顶部的回复
     */
    final void bindTopComments(final CommentsListBean.ListBean bean) {
        // The raw count is kept as the title's tag next to the formatted "N条回复" text.
        tv_title.setTag(bean.replyCount);
        tv_title.setText(ViewStateBindUtil.formatNum(bean.replyCount) + "条回复");
        tv_name.setText(bean.userName);
        // The name view's tag remembers the last avatar path loaded, so rebinding after a like
        // does not reload the same image; the first bind has a null tag and always loads.
        Object tag = tv_name.getTag();
        if (tag == null || !((String) tag).equals(bean.headPath) ) {
            ImageLoader.loadCricleHeader(CurrentActivityManager.getInstance().getCurrentActivity(), bean.headPath, iv_head, R.drawable.unlogin_header_mine);
        }
        tv_name.setTag(bean.headPath);
        tv_content_top.setText(ViewStateBindUtil.convertContentWithEmoji(bean.content));
        tv_content_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tv_publish_time.setText(bean.showTime);
        // This runs after the title was set, so a count taken from the nested list appears in the
        // title only on the next bind.
        if (bean.replayBean != null && bean.replayBean.list != null)
            bean.replyCount = bean.replayBean.list.size();

        tv_replay.setText("·   回复");
         tv_replay.setBackgroundDrawable(null);
        // The header hides its own reply link; replying to the top comment goes through et_bottom.
        tv_replay.setVisibility(View.GONE);
        tv_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // isLike 1 means liked: red icon and red count, otherwise the plain icon and black count.
        if (bean.isLike == 1) {
            iv_praise.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_praise));
            tv_praise_count.setTextColor(activity.getResources().getColor(R.color.red_f6));
        } else {
            iv_praise.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_unpraise));
            tv_praise_count.setTextColor(activity.getResources().getColor(R.color.black_33));
        }
        tv_praise_count.setText(ViewStateBindUtil.formatNum(bean.agreeCount));
        iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewFliter.checkLogin(activity)) {
                    // The current isLike is sent, so the server is told the state to toggle from.
                    ViewStateBindUtil.reqeustMiniPraiseCommons(bean.id + "", bean.isLike, new ViewStateBindUtil.OnOperateListener() {
                        @Override
                        public void onSuccess(String response, int isLike) {
                            // The count moves by the old state before isLike is replaced; a liked
                            // comment with 5 likes drops to 4, then stores the isLike the server
                            // returns.
                            if (bean.isLike == 1) {
                                bean.agreeCount--;
                            } else
                                bean.agreeCount++;
                            bean.isLike = isLike;
                            bindTopComments(bean);
                            parentAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailer(String errorMsg) {

                        }
                    });
                }
            }
        });
        // Delete shows only on the user's own comment; INVISIBLE keeps its space in the layout.
        if ((bean.userId + "").equals(LoginUtil.getUserId()))
            iv_delete.setVisibility(View.VISIBLE);
        else
            iv_delete.setVisibility(View.INVISIBLE);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewFliter.checkLogin(activity)) {
                    showConfrim(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewStateBindUtil.requestDeleteCommons(bean.id + "", new ViewStateBindUtil.OnOperateListener() {
                                @Override
                                public void onSuccess(String response, int isLike) {
                                    // Deleting the top comment removes it from the outer list and
                                    // closes the overlay, since its replies lose their parent.
                                    parentAdapter.removeBean(bean);
                                    hide();
                                }

                                @Override
                                public void onFailer(String errorMsg) {

                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs when a scroll stops at the last row; it does nothing unless the adapter's load-more
     * flag is on.
     */
    private void delLoadMore() {
        if (!adapter.getLoadMoreTag()) {
            return;
        }
        // currentPage is the next page to fetch, so with totalPage 3 and currentPage 4 every page
        // is loaded and the flag is turned off.
        if (currentPage > totalPage) {
            adapter.setLoadMoreTag(false);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setLoadMoreTag(true);
            requestListData(id, reply.id, currentPage++);
        }
    }


    public void show() {
        // The host layout must contain fl_commons_popu; the overlay fills it with MATCH_PARENT on
        // both axes.
        ViewGroup rootViewParent = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup layoutFrameLayout = (ViewGroup) rootViewParent.findViewById(R.id.fl_commons_popu);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        layoutFrameLayout.addView(rootView);
        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.cp_push_bottom_in);
        rootView.setAnimation(animation);
        animation.start();
        // When the slide-in ends, the animation is cleared so the view is no longer tied to it.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Returns at once if the overlay was already hidden and detached.
     */
    public void hide() {
        if (rootView == null)
            return;
        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.cp_push_bottom_out);
        rootView.clearAnimation();
        if (rootView == null)
            return;
        rootView.setAnimation(animation);
        // Fill-after keeps the view at its slid-out position until onAnimationEnd removes it, so
        // it does not jump back for a frame.
        animation.setFillAfter(true);
        animation.start();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup rootViewParent = (ViewGroup) ((activity).findViewById(android.R.id.content));
                ViewGroup parent = (ViewGroup) rootViewParent.findViewById(R.id.fl_commons_popu);
                parent.removeView(rootView);
                // Clearing the reference marks the overlay as hidden for later hide() calls.
                rootView = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Appends a locally built reply from the current user with the given server id, shown as
     * posted "刚刚"; unlike execReplay it leaves replyCount untouched.
     */
    public void addOneCommons(String id, String content) {
        CommentsListBean.ListBean bean = new CommentsListBean.ListBean();
        bean.id = id;
        bean.headPath = LoginUtil.getUserInfo().headPath;
        bean.userName = LoginUtil.getUserInfo().userName;
        bean.userId = LoginUtil.getUserId();
        bean.content = content;
        bean.showTime = "刚刚";
        adapter.addBean(bean);
    }

    private void requestListData(String currentId, String reviewId, final int pageNum) {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reviewId", reviewId);
            jsonObject.put("contentId", currentId);
            jsonObject.put("pageNum", pageNum);
            // Page size 10 must match the divisor used for totalPage in onResponse.
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<CommentsListBean>> call = NetWorkManager.requester().getReplyReviewList(requestBody);
        call.enqueue(new Callback<BaseBean<CommentsListBean>>() {
            @Override
            public void onResponse(Call<BaseBean<CommentsListBean>> call, Response<BaseBean<CommentsListBean>> response) {
                // Every response goes to the shared code handler first, before the success check.
                if (activity != null)
                    HttpCodeManager.getInstance().ManagerCode(activity, response);
                if (response.body() != null && "000000".equals(response.body().code)) {
                    // Ceiling division by 10: 25 items give 2 remainder 5, so 3 pages; 20 items
                    // give exactly 2.
                    int pageSize = response.body().data.pagination.totalItems;
                    int pageMod = pageSize % 10;
                    int pageDiv = pageSize / 10;
                    if (pageMod > 0)
                        totalPage = pageDiv + 1;
                    else
                        totalPage = pageDiv;
                    // currentPage already points past the page just requested, so after page 3 of
                    // 3 it is 4 and the load-more flag goes off.
                    boolean isNeedAdd = currentPage > totalPage;
                    if (isNeedAdd) {
                        adapter.setLoadMoreTag(false);
                    } else {
                        adapter.setLoadMoreTag(true);
                    }
                    adapter.addListBeans(response.body().data.list);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<CommentsListBean>> call, Throwable t) {
                // The counter returns to the failed page number, so the next bottom scroll asks
                // for that page again.
                currentPage = pageNum;
                if (activity != null)
                    ToastManager.getInstance(activity).showToastTop("加载失败");
            }
        });
    }

    /**
     * Called by the reply adapter when its data changes, so the header count and the outer list
     * are refreshed together.
     */
    @Override
    public void onDataChange() {
        bindTopComments(reply);
        parentAdapter.notifyDataSetChanged();
    }

    /**
     * Static, so it builds the dialog on whichever activity is current, not on this overlay's
     * host.
     */
    public static void showConfrim(final View.OnClickListener listener) {

        Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.notify_dialog).create();

        View dialogView = View.inflate(activity, R.layout.dialog_notification, null);
        TextView dialog_context = (TextView) dialogView.findViewById(R.id.tv_dialog_context);
        dialog_context.setText("确定要删除吗？");
        TextView dialog_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        dialog_confirm.setText("确定");
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog before running the action, while cancel only closes
                // it.
                alertDialog.cancel();
                listener.onClick(v);
            }
        });
        TextView parent_off = (TextView) dialogView.findViewById(R.id.tv_off);
        parent_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
        // The custom view is set after show(), since AlertDialog fills in its own layout when it
        // is first shown and would replace an earlier one.
        alertDialog.setContentView(dialogView);

    }
}
