/*
 * Binds a video's comments to list rows, with a load-more footer row after the last comment. It
 * runs in two modes. With no parent comment it shows top-level comments and replies go through a
 * popup; with a parent comment (replay) it shows that comment's replies and replies go straight to
 * the activity's keyboard. Each bind creates fresh click listeners that hold this adapter and the
 * row's bean. Those listeners read the package fields listBeans, activity, replay and
 * onDataChangeListener, and call back into openReply, execReplay and notifyCommentsCount. Like,
 * delete and reply results change the beans in place and then call notifyDataSetChanged.
 */
package com.solberix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.CommentsListBean;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.app.view.CommentsReplyPopuwindow;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.joy.ShortVideoActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShortVideoCommonsAdapter extends BaseAdapter {

    /**
     * Id of the video content; it is sent with every reply and list request and passed to the
     * reply popup.
     */
    private String contentId;

    /** 是否在加载更多 */
    private boolean loadMoreTag = true;

    /**
     * Application context, used for drawables, colours and toasts.
     */
    private Context context = JoyApplication.getJoyApplicaiton();

    /**
     * Backing data; it stays null until the first add, and getCount reports 0 while it is null.
     */
    CommentsListBean listBeans;

    /**
     * Captured once when the adapter is created, so it is whichever activity was current at that
     * moment; count updates and replies only act when it is a ShortVideoActivity.
     */
    Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();

    /**
     * Set by openReply and cleared by onBackPress, so a non-null value marks an open popup.
     */
    private CommentsReplyPopuwindow commentsReplyPopuwindow;

    /**
     * Header text view whose Integer tag holds the total comment count; notifyCommentsCount reads
     * that tag and rewrites it.
     */
    private TextView tv;

    /**
     * Lets the owner of a reply-mode adapter redraw after the parent comment's reply count
     * changes.
     */
    public interface OnDataChangeListener {
        void onDataChange();
    }

    OnDataChangeListener onDataChangeListener;

    /** ===============回复的状态==================== */
    CommentsListBean.ListBean replay = null;

    /**
     * Top-level mode: with no parent comment, content is clipped to two lines and taps open the
     * reply popup.
     */
    public ShortVideoCommonsAdapter(String contentId, TextView tv) {
        super();
        this.contentId = contentId;
        this.tv = tv;
        this.replay = null;
    }

    /** ============回复==================== */
    public ShortVideoCommonsAdapter(String contentId, CommentsListBean.ListBean listBean, TextView tv, OnDataChangeListener onDataChangeListener) {
        super();
        this.contentId = contentId;
        this.tv = tv;
        // A non-null replay switches every row into reply mode: full-length content, direct
        // keyboard replies, and reply-count updates on delete.
        this.replay = listBean;
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * Appends a page of comments, creating the container on first use, then refreshes; the footer
     * stays last because its position is derived from the list size.
     */
    public void addListBeans(List<CommentsListBean.ListBean> listBeans) {
        if (this.listBeans == null) {
            this.listBeans = new CommentsListBean();
            this.listBeans.list = new ArrayList<>();
        }
        this.listBeans.list.addAll(listBeans);
        notifyDataSetChanged();
    }

    /**
     * Puts one comment at the top, creating the container if needed.
     */
    public void addBean(CommentsListBean.ListBean listBean) {
        if (this.listBeans == null) {
            this.listBeans = new CommentsListBean();
            this.listBeans.list = new ArrayList<>();
        }
        this.listBeans.list.add(0, listBean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (listBeans == null) {
            return 0;
        } else {
            // One extra row is counted for the load-more footer: 3 comments give a count of 4, and
            // position 3 is the footer.
            return listBeans.list.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows are read from listBeans directly in getView, so no item object is returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Footer row: it is inflated fresh on every call and carries no tag, so the holder check
        // below never reuses it as a comment row.
        if(position == listBeans.list.size()){
            View view = View.inflate(JoyApplication.getJoyApplicaiton(), R.layout.load_more_item, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            // Shows the loading text while loadMoreTag is true and the no-more text once the
            // caller sets it to false.
            if(loadMoreTag){
                tv_content.setText("加载中");
            }else{
                tv_content.setText("没有更多");
            }
            return view;
        }else{
            Holder holder = null;
            // A recycled footer view has no tag, so it falls through to inflating a new comment
            // row.
            if (convertView != null && convertView.getTag() != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = View.inflate(JoyApplication.getJoyApplicaiton(), R.layout.short_video_commons_item, null);
                holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
                holder.tv_praise_count = (TextView) convertView.findViewById(R.id.tv_praise_count);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
                holder.tv_replay = (TextView) convertView.findViewById(R.id.tv_replay);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                holder.ll_replay_container = (LinearLayout) convertView.findViewById(R.id.ll_replay_container);
                convertView.setTag(holder);
            }

            final CommentsListBean.ListBean listBean = listBeans.list.get(position);

            /** =========头像昵称=================== */
            holder.tv_name.setText(listBean.userName);
            // The tag on tv_name remembers the avatar path last loaded into this recycled row; the
            // image is only reloaded when the path changes.
            Object tag = holder.tv_name.getTag();
            if (tag == null || !((String) tag).equals(listBean.headPath)) {
                ImageLoader.loadCricleHeader(CurrentActivityManager.getInstance().getCurrentActivity(), listBean.headPath, holder.iv_head, R.drawable.unlogin_header_mine);
            }
            holder.tv_name.setTag(listBean.headPath);

            /** ========回复跟评论的内容有些不同================= */
            if (replay != null) {
                String userId = replay.userId;
            }
            // A non-empty repUserId marks a comment that quotes another one; its text is built
            // from the content, " //", a coloured @name, and the quoted content.
            if (!TextUtils.isEmpty(listBean.repUserId)) {
                // When there is no target name, the comment's own name and id stand in, and the
                // bean itself is changed, so later binds see those values.
                if (TextUtils.isEmpty(listBean.repUserName)) {
                    listBean.repUserName = listBean.userName;
                    listBean.repUserId = listBean.userId;
                }
                SpannableStringBuilder sb = new SpannableStringBuilder();

                // 名字前缀只设置样式，不追加到内容中
                SpannableString preSpannableString = new SpannableString(listBean.userName + ": ");
                preSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0B55A7")), 0, listBean.userName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                sb.append(ViewStateBindUtil.convertContentWithEmoji(listBean.content) + " //" );

                SpannableString atString = new SpannableString("@" + listBean.repUserName);
                // The colour span covers the "@" plus the name: "@Ann" spans indices 0 to 4, which
                // is the name length 3 plus 1.
                atString.setSpan(new ForegroundColorSpan(Color.parseColor("#0B55A7")), 0, listBean.repUserName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(atString);
                sb.append(" " + ViewStateBindUtil.convertContentWithEmoji(listBean.repUserContent));
                holder.tv_content.setText(sb);
            } else {
                holder.tv_content.setText(ViewStateBindUtil.convertContentWithEmoji(listBean.content));
            }
            // Top-level rows clip content to two lines; reply mode shows up to 100.
            if (replay == null) {
                holder.tv_content.setMaxLines(2);
            } else {
                holder.tv_content.setMaxLines(100);
            }
            // Tapping the content replies to this comment, through the popup or the keyboard
            // depending on the mode.
            holder.tv_content.setOnClickListener(new ReplyClickListener(this, listBean));

            /** ============发布的时间======================= */
            holder.tv_publish_time.setText(listBean.showTime);

            /** ================回复=================== */
            if (listBean.replayBean != null && listBean.replayBean.list != null) {
                // When nested replies are loaded, their count overrides replyCount, so the label
                // matches what is shown.
                listBean.replyCount = listBean.replayBean.list.size();
            }
            // A positive count shows the number on a grey rounded background; zero shows a plain
            // reply label with no background.
            if (listBean.replyCount > 0) {
                holder.tv_replay.setText(listBean.replyCount + "回复");
                holder.tv_replay.setBackgroundDrawable(JoyApplication.getJoyApplicaiton().getResources().getDrawable(R.drawable.gray_coners_shape_bg));
            } else {
                holder.tv_replay.setText("·   回复");
                holder.tv_replay.setBackgroundDrawable(null);
            }
            holder.tv_replay.setOnClickListener(new ReplyCountClickListener(this, listBean));
            // The nested block is hidden unless at least one loaded reply exists.
            if (listBean.replayBean == null || listBean.replayBean.list == null || listBean.replayBean.list.size() <= 0) {
                holder.ll_replay_container.setVisibility(View.GONE);
            } else {
                buildReplay(listBean, listBean.replayBean, holder.ll_replay_container);
                holder.ll_replay_container.setVisibility(View.VISIBLE);
            }
            /** ===============点赞跟取消点赞===================== */
            if (listBean.isLike == 1) {
                // An isLike value of 1 is drawn as liked; any other value is drawn as not liked.
                holder.iv_praise.setImageDrawable(context.getResources().getDrawable(R.drawable.video_praise));
                holder.tv_praise_count.setTextColor(context.getResources().getColor(R.color.red_f6));
            } else {
                holder.iv_praise.setImageDrawable(context.getResources().getDrawable(R.drawable.video_unpraise));
                holder.tv_praise_count.setTextColor(context.getResources().getColor(R.color.black_33));
            }
            /** ===============数量========================= */
            holder.tv_praise_count.setText(ViewStateBindUtil.formatNum(listBean.agreeCount));
            holder.iv_praise.setOnClickListener(new PraiseClickListener(this, listBean));

            /** =================删除评论============================== */
            if (("" + listBean.userId).equals(LoginUtil.getUserId())) {
                // The delete icon is shown only when the comment's user id, as a string, equals
                // the logged-in id; INVISIBLE keeps the icon's space in the layout.
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delete.setVisibility(View.INVISIBLE);
            }
            // The listener is attached whether or not the icon is visible.
            holder.iv_delete.setOnClickListener(new DeleteClickListener(this, listBean));
            return convertView;
        }

    }

    /** =========回复======================== */
    final void openReply(CommentsListBean.ListBean listBean) {
        // The popup receives this adapter, the comment, the content id and the comment's current
        // reply count. It is shown, then immediately starts a reply to that same comment.
        commentsReplyPopuwindow = new CommentsReplyPopuwindow(activity, this, listBean, contentId, listBean.replyCount);
        commentsReplyPopuwindow.show();
        commentsReplyPopuwindow.execReplay(listBean, listBean);
    }

    /**
     * Closes an open reply popup and returns true, so the caller treats the back press as handled;
     * with no popup open it returns false.
     */
    public boolean onBackPress() {
        if (commentsReplyPopuwindow != null) {
            commentsReplyPopuwindow.hide();
            commentsReplyPopuwindow = null;
            return true;
        }
        return false;
    }

    /** ===========================封装UI=========================== */
    private void buildReplay(final CommentsListBean.ListBean oriItem, CommentsListBean listBean, LinearLayout ll_replay_container) {
        // Cleared first because the container belongs to a recycled row and may still hold another
        // comment's replies.
        ll_replay_container.removeAllViews();
        List<CommentsListBean.ListBean> list = listBean.list;
        for (int i = 0; i < list.size(); i++) {
            // Held as a final local so that each reply row's click listener keeps its own bean.
            final CommentsListBean.ListBean item = list.get(i);
            // Inflates one replay_item view per reply, using the captured activity.
            View view = View.inflate(activity, R.layout.replay_item, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_replay_content = (TextView) view.findViewById(R.id.tv_replay_content);
            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

            // Same quoted layout as the main rows: name prefix, content, " //", the @target, then
            // the quoted content.
            if (!TextUtils.isEmpty(item.repUserId)) {
                if (TextUtils.isEmpty(item.repUserName)) { //是否是原评论的回复跟原评论者的内容
                    item.repUserName = item.userName;
                    item.repUserId = item.userId;
                }

                SpannableStringBuilder sb = new SpannableStringBuilder();
                SpannableString preSpannableString = new SpannableString(item.userName + ": ");
                preSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0B55A7")), 0, item.userName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(preSpannableString);

                sb.append(ViewStateBindUtil.convertContentWithEmoji(item.content) + " //" );

				/* 加@标签 */
                SpannableString atString = new SpannableString("@" + item.repUserName);
                atString.setSpan(new ForegroundColorSpan(Color.parseColor("#0B55A7")), 0, item.repUserName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(atString);

                sb.append(" " + ViewStateBindUtil.convertContentWithEmoji(item.repUserContent));
                tv_replay_content.setText(sb);
            } else {
                tv_replay_content.setText(ViewStateBindUtil.convertContentWithEmoji(item.content));
            }

            /** =========回复======================= */
            tv_replay_content.setOnClickListener(new ReplyItemClickListener(this, oriItem, item));

            ll_replay_container.addView(view);
        }
    }

    /** ===============通知活动操作的回调================================ */
    final void notifyCommentsCount(int operateKind) {
        // Only a ShortVideoActivity is notified: kind 1 adds a comment, kind 2 removes one, and
        // any other value does nothing.
        if (activity instanceof ShortVideoActivity) {
            ShortVideoActivity shortVideoActivity = ((ShortVideoActivity) activity);
            if (operateKind == 1) {
                shortVideoActivity.addCommonsCount();

                Object tag = tv.getTag();
                // The header text is only rewritten when the tag holds an Integer; for example, a
                // tag of 9 with kind 1 gives formatNum(10) followed by the comment suffix, and the
                // tag becomes 10.
                if (tag != null && tag instanceof Integer) {
                    int num = (Integer) tag;
                    num++;
                    tv.setText(ViewStateBindUtil.formatNum(num) + "条评论");
                    tv.setTag(num);
                }
            } else if (operateKind == 2) {
                shortVideoActivity.minusCommonsCount();

                Object tag = tv.getTag();
                // Mirrors the branch above in the other direction: a tag of 9 becomes 8 and the
                // text is rebuilt from it.
                if (tag != null && tag instanceof Integer) {
                    int num = (Integer) tag;
                    num--;
                    tv.setText(ViewStateBindUtil.formatNum(num) + "条评论");
                    tv.setTag(num);
                }
            }
        }
    }

    /** ==========回复======================= */
    final void execReplay(final CommentsListBean.ListBean oriItem, final CommentsListBean.ListBean listBean) {
        // Replies need the ShortVideoActivity keyboard; any other activity only shows an error
        // toast.
        if (activity instanceof ShortVideoActivity) {
            ((ShortVideoActivity) activity).showKeyBroad(contentId, 1, "" + listBean.id, listBean.userName, new ViewStateBindUtil.OnOperateListener() {
                @Override
                public void onSuccess(String content, int type) {
                    // The result content holds the new comment id and the reply text joined by
                    // ",=====,"; for example, "42,=====,hi" gives id "42" and text "hi". The
                    // separator must be present for split[1] to exist.
                    String[] split = content.split(",=====,");
                    String commentsId = split[0];
                    String replayContent = split[1];
                    // The new bean is filled from the logged-in user and points back at the
                    // replied-to bean through the rep fields, so getView draws it in the quoted
                    // layout.
                    CommentsListBean.ListBean bean = new CommentsListBean.ListBean();
                    bean.userId = LoginUtil.getUserId();
                    bean.userName = LoginUtil.getUserInfo().userName;
                    bean.headPath = LoginUtil.getUserInfo().headPath;
                    bean.content = replayContent;
                    bean.id = commentsId;
                    bean.repUserId = listBean.userId;
                    bean.repUserContent = listBean.content;
                    bean.repUserName = listBean.userName;
                    bean.showTime = "刚刚";

                    // It is added to the top of this adapter's own list, and the header count goes
                    // up by one.
                    listBeans.list.add(0, bean);
                    notifyCommentsCount(1);
                    notifyDataSetChanged();
                }

                @Override
                public void onFailer(String message) {

                }
            });
        } else {
            ToastManager.getInstance(context).showToastTop("界面类型异常");
        }
    }

    /**
     * Reloads the nested replies of one top-level comment, using its id as the review id and 0 as
     * the page number.
     */
    private void delReplay(final CommentsListBean.ListBean oriItem, final LinearLayout ll_replay_container) {
        requestListData(oriItem, contentId, "" + oriItem.id, 0);
    }

    /**
     * Fetches up to 100 replies in a single page. On a success code it replaces obj.replayBean, so
     * the next bind recounts and redraws that comment's reply block.
     */
    private void requestListData(final CommentsListBean.ListBean obj, String contentId, String id, int position) {
        int pageSize = 100; //全表查询
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reviewId", id);
            jsonObject.put("contentId", contentId);
            jsonObject.put("pageNum", position);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().getReplyReviewList(body).enqueue(new Callback<BaseBean<CommentsListBean>>() {
            @Override
            public void onResponse(Call<BaseBean<CommentsListBean>> call, Response<BaseBean<CommentsListBean>> response) {
                // Every response goes through the shared code handler before its body is checked.
                HttpCodeManager.getInstance().ManagerCode(activity, response);
                if (response.body() != null && response.body().code.equals("000000")) {
                    CommentsListBean listBean = response.body().data;
                    obj.replayBean = listBean;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<CommentsListBean>> call, Throwable t) {
            }
        });

    }

    /**
     * Set by the owner when paging ends or resumes; nothing is redrawn here, so the footer text
     * changes on the next refresh.
     */
    public void setLoadMoreTag(boolean loadMoreTag) {
        this.loadMoreTag = loadMoreTag;
    }

    public boolean getLoadMoreTag(){
        return loadMoreTag;
    }

    /**
     * Cached child views of one comment row, stored as the row view's tag.
     */
    static class Holder {
        public ImageView iv_head;
        public TextView tv_name;
        public ImageView iv_praise;
        public TextView tv_praise_count;
        public TextView tv_content;
        public TextView tv_publish_time;
        public TextView tv_replay;
        public LinearLayout ll_replay_container;
        public ImageView iv_delete;
    }

    /**
     * Removes a comment by bean equality and refreshes; any exception, such as the list still
     * being null before the first add, is printed and ignored.
     */
    public void removeBean(CommentsListBean.ListBean bean){
        try{
            this.listBeans.list.remove(bean);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
