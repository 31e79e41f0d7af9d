/*
 * Shows a feed of FollowDocumentClassBean.ListBean items in a RecyclerView with two row layouts,
 * one for articles and one for videos. Each bind creates a small listener for each button, handing
 * it this adapter, the bean and often the holder. Those listeners call the host's
 * OnItemClickListener, open toShare, or send follow and praise requests. Follow state per author
 * lives in the static YueSheContentFragment.followStateMap: addData fills it, onBindViewHolder
 * reads it, and delCommonFollowStates writes a new state and redraws matching rows, so every row
 * of one author agrees.
 */
package com.solberix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.app.bean.SendShareBean;
import com.solberix.app.ui.fragment.YueSheContentFragment;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.app.view.CollectToast;
import com.solberix.app.view.SharePopuWindow;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;
import com.solberix.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class YueSheContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns ARTICLE_ITEM_TYPE for bean type 1 and any unknown
     * type, and VIDEO_ITEM_TYPE for type 2; onCreateViewHolder picks the layout from them.
     */
    private static final int ARTICLE_ITEM_TYPE = 1;
    /**
     * Package-private, so the row listeners can use it for login checks and toasts; here it also
     * inflates rows, loads images and builds the share popup.
     */
    Activity context;
    /**
     * Null until the first addData, and getItemCount reports 0 for null; when addData replaces it,
     * the adapter keeps the caller's list object.
     */
    public List<FollowDocumentClassBean.ListBean> list;
    private static final int VIDEO_ITEM_TYPE = 2;
    /**
     * Held only for delCommonFollowStates, which casts its layout manager to LinearLayoutManager.
     */
    private RecyclerView recyclerView;

    public int updatePostion = 0;


    public YueSheContentAdapter(Activity context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two codes, but getItemViewType returns no
        // other value.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ARTICLE_ITEM_TYPE) {
            View view = View.inflate(context, R.layout.item_yueshe_content, null);
            viewHolder = new ArticleTypeViewHolder(view);
        } else if (viewType == VIDEO_ITEM_TYPE) {
            View itemVideoView = View.inflate(context, R.layout.item_video_yueshe_content, null);
            viewHolder = new VideoTypeViewHolder(itemVideoView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The bean's position field is rewritten on every bind, so it reflects the latest bind of
        // that item.
        final FollowDocumentClassBean.ListBean listBean = list.get(position);
        listBean.position = position;

        if (holder instanceof VideoTypeViewHolder) {
            final VideoTypeViewHolder holder1 = (VideoTypeViewHolder) holder;
            ImageLoader.load(context, listBean.image, holder1.iv_banner_item);
            ViewStateBindUtil.setWidthHeight169(holder1.iv_banner_item);

            holder1.rl_video_player.setOnClickListener(new VideoPlayerClickListener(this, position, listBean));


            holder1.tv_title_item_layout.setText(listBean.title);
            holder1.tv_title_item_layout.setTag(listBean.image);
            holder1.tv_title_item_layout.setVisibility(View.VISIBLE);
            holder1.tv_watch_count_item.setText(listBean.readAmount + "");

            // The head image is reloaded only when its URL differs from the one the previous bind
            // of this holder stored in tv_source_item's tag; a fresh holder has no tag and always
            // loads. The tag is written as authorHeadPath + "", so a null path is stored as
            // "null", and the next null path never equals it, which reloads every time.
            Object tagHeadImg = holder1.tv_source_item.getTag();
            if (tagHeadImg == null) {
                ImageLoader.loadCricle(context, listBean.authorHeadPath, holder1.iv_head_source_item);
            } else if (!((String) tagHeadImg).equals(listBean.authorHeadPath)) {
                ImageLoader.loadCricle(context, listBean.authorHeadPath, holder1.iv_head_source_item);
            }
            holder1.tv_source_item.setTag(listBean.authorHeadPath + "");
            holder1.tv_source_item.setText(listBean.authorName);

            // delCommonFollowStates matches this author id when it updates visible rows, and it
            // reads the tag back as an Integer.
            holder1.tv_follow_item.setTag(listBean.releaseOperator);
            // Follow state comes from followStateMap rather than the bean, so a change made on
            // another row by the same author shows here after a rebind.
            Integer integer = YueSheContentFragment.followStateMap.get(listBean.releaseOperator);
            ViewStateBindUtil.bindFollowTextView(holder1.tv_follow_item, integer);


            // Only video rows copy the map value into the bean, because VideoFollowClickListener
            // sends the bean's isFollow as is; ArticleFollowClickListener reads the map itself at
            // click time.
            listBean.isFollow = integer;
            // A recycled holder may still have its button disabled by a request sent for the row
            // it showed before, so the follow and praise buttons are made clickable again on every
            // bind.
            holder1.tv_follow_item.setClickable(true);
            holder1.tv_follow_item.setOnClickListener(new VideoFollowClickListener(this, holder1, listBean));

            ViewStateBindUtil.bindCommentTextView(holder1.tv_comment_count_item, listBean.replyCount);
            holder1.iv_comment_item.setOnClickListener(new VideoCommentClickListener(this, position, listBean));

            holder1.iv_praise_item.setClickable(true);
            ViewStateBindUtil.bindPraiseImage(holder1.iv_praise_item, listBean.agreeStates, false);
            ViewStateBindUtil.bindPraiseTextView(holder1.tv_praise_count_item, listBean.agreeCount);
            holder1.iv_praise_item.setOnClickListener(new VideoPraiseClickListener(this, listBean, holder1));


            holder1.iv_share_item.setOnClickListener(new VideoShareClickListener(this, listBean));


            holder1.ll_user_info_click.setOnClickListener(new VideoAuthorClickListener(this, position, listBean));

            holder1.itemView.setTag(position);

        } else if (holder instanceof ArticleTypeViewHolder) {
            final ArticleTypeViewHolder holder2 = (ArticleTypeViewHolder) holder;

            holder2.tv_title_item_layout.setText(listBean.title);
            ImageLoader.load(context, listBean.image, holder2.iv_banner_item);
            ViewStateBindUtil.setWidthHeight169(holder2.iv_banner_item);

            holder2.iv_banner_item.setOnClickListener(new ArticleBannerClickListener(this, position, listBean));

            holder2.tv_watch_count_item.setText(listBean.readAmount + "");

            ViewStateBindUtil.bindCommentTextView(holder2.tv_comment_count_item, listBean.replyCount);
            holder2.iv_comment_item.setOnClickListener(new ArticleCommentClickListener(this, position, listBean));
            Object tagHeadImg = holder2.tv_source_item.getTag();
            if (tagHeadImg == null) {
                ImageLoader.loadCricle(context, listBean.authorHeadPath, holder2.iv_head_source_item);
            } else if (!((String) tagHeadImg).equals(listBean.authorHeadPath)) {
                ImageLoader.loadCricle(context, listBean.authorHeadPath, holder2.iv_head_source_item);
            }
            holder2.tv_source_item.setTag(listBean.authorHeadPath + "");
            holder2.tv_source_item.setText(listBean.authorName);

            // Article rows tag the follow button with the author id as well, so
            // delCommonFollowStates reaches both row types.
            holder2.tv_follow_item.setTag(listBean.releaseOperator);
            Integer integer = YueSheContentFragment.followStateMap.get(listBean.releaseOperator);
            ViewStateBindUtil.bindFollowTextView(holder2.tv_follow_item, integer);

            holder2.tv_follow_item.setClickable(true);
            holder2.tv_follow_item.setOnClickListener(new ArticleFollowClickListener(this, listBean, holder2));

            holder2.iv_praise_item.setClickable(true);

            ViewStateBindUtil.bindPraiseImage(holder2.iv_praise_item, listBean.agreeStates, false);
            ViewStateBindUtil.bindPraiseTextView(holder2.tv_praise_count_item, listBean.agreeCount);
            holder2.iv_praise_item.setOnClickListener(new ArticlePraiseClickListener(this, listBean, holder2));
            // The article share button carries its bean in the tag, and ArticleShareClickListener
            // reads it back at click time.
            holder2.iv_share_item.setTag(listBean);
            holder2.iv_share_item.setOnClickListener(new ArticleShareClickListener(this));


            holder2.ll_user_info_click.setOnClickListener(new ArticleAuthorClickListener(this, position, listBean));


        }


    }


    //分享
    public void toShare(FollowDocumentClassBean.ListBean listBean1, int index) {

        // Builds a SendShareBean from the row's bean, serializes it with Utils.GSON and gives the
        // JSON to SharePopuWindow.obtainWithCollect along with a collect callback. The popup sees
        // only that JSON string, so every field must be set before toJson.
        SendShareBean bean = new SendShareBean();

        // The same href is reused as the mini program's webUrl below.
        bean.href = CommonUtils.obtainShareHref(listBean1.type, listBean1.id + "", listBean1.image);
        bean.title = listBean1.title;
        bean.content = listBean1.introduce;
        List<String> list = new ArrayList<>();
        list.add(listBean1.image);
        bean.thumbs = list;
        bean.pictures = new ArrayList<>();
        bean.id = listBean1.id + "";
        // collectState is the bean's isCollection as a string, for example "1"; the collect
        // callback below writes the new state back to the bean.
        bean.collectState = listBean1.isCollection + "";

        bean.type = "miniProgram";

        SendShareBean.MiniProgram miniProgram = new SendShareBean.MiniProgram();
        miniProgram.id = "MINI_PROGRAM_ORIGINAL_ID";

        // Type 1 gets the art path and every other type gets the video path: a bean of type 2 with
        // id 42 yields /pages/article/article?type=video&id=42.
        if (listBean1.type == 1) {
            miniProgram.path = "/pages/article/article?type=art&id=" + bean.id;
        } else {
            miniProgram.path = "/pages/article/article?type=video&id=" + bean.id;
        }
        miniProgram.type = "0";
        miniProgram.webUrl = bean.href;
        bean.miniProgram = miniProgram;
        String content = Utils.GSON.toJson(bean);


        SharePopuWindow shareController = SharePopuWindow.obtainWithCollect(context
                , null, null, content,
                new SharePopuWindow.OnCollectListener() {

                    @Override
                    public void onCollectSuccess(int collectState) {
                        // The new state is written to the same bean the row shows, so a later
                        // share from that row sends the updated collectState; the row is not
                        // redrawn here.
                        listBean1.isCollection = collectState;
                        if (listBean1.isCollection == 1) {
                            CollectToast.showSuccess();
                        } else {
                            CollectToast.showCancle();
                        }


                    }

                    @Override
                    public void onError(String msg) {
                        ToastManager.getInstance(context).showToastTop(msg);
                    }
                });

        // Index -1 shows the panel for the user to choose; any other value goes straight to
        // execuShare. Both share listeners pass -1.
        if (index == -1) {
            shareController.show();
        } else {
            shareController.execuShare(index);
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Bean type 1 maps to the article layout and 2 to the video layout; any other type, say 3,
        // falls back to the article layout.
        FollowDocumentClassBean.ListBean listBean = list.get(position);
        if (listBean.type == 1) {
            return ARTICLE_ITEM_TYPE;
        } else if (listBean.type == 2) {
            return VIDEO_ITEM_TYPE;
        }
        return ARTICLE_ITEM_TYPE;
    }


    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an item's id changes when rows are inserted or
        // removed before it.
        return position;
    }


    /**
     * Holds the child views of a video row, found once when the holder is created so every bind
     * reuses them. rl_video_player and iv_banner_item are private, yet the enclosing adapter reads
     * them directly, which Java allows for nested classes.
     */
    public static class VideoTypeViewHolder extends RecyclerView.ViewHolder {


        public View rootView;
        private RelativeLayout rl_video_player;
        private ImageView iv_banner_item;

        public TextView tv_title_item_layout;
        public TextView tv_watch_count_item;

        public ImageView iv_head_source_item;
        public TextView tv_source_item;
        public TextView tv_follow_item;

        public ImageView iv_comment_item;
        public TextView tv_comment_count_item;
        public ImageView iv_praise_item;
        public TextView tv_praise_count_item;
        public ImageView iv_share_item;
        public LinearLayout ll_user_info_click;

        public VideoTypeViewHolder(View view) {
            super(view);

            rootView = view;

            Context context = view.getContext();
            int width = context.getResources().getDisplayMetrics().widthPixels;
            tv_title_item_layout = (TextView) view.findViewById(R.id.tv_title_item_layout);
            tv_watch_count_item = (TextView) view.findViewById(R.id.tv_watch_count_item);

            iv_head_source_item = (ImageView) view.findViewById(R.id.iv_head_source_item);
            tv_source_item = (TextView) view.findViewById(R.id.tv_source_item);

            iv_comment_item = (ImageView) view.findViewById(R.id.iv_comment_item);
            tv_comment_count_item = (TextView) view.findViewById(R.id.tv_comment_count_item);
            iv_praise_item = (ImageView) view.findViewById(R.id.iv_praise_item);
            tv_praise_count_item = (TextView) view.findViewById(R.id.tv_praise_count_item);
            iv_share_item = (ImageView) view.findViewById(R.id.iv_share_item);

            rl_video_player = (RelativeLayout) view.findViewById(R.id.rl_video_player);
            iv_banner_item = (ImageView) view.findViewById(R.id.iv_banner_item);
            ll_user_info_click = (LinearLayout) view.findViewById(R.id.ll_user_info_click);
            tv_follow_item = (TextView) view.findViewById(R.id.tv_follow_item);
        }
    }


    /**
     * Holds the child views of an article row; it has no player container, and its banner image
     * takes the open-item tap.
     */
    public static class ArticleTypeViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public TextView tv_title_item_layout;
        public ImageView iv_banner_item;
        public TextView tv_watch_count_item;

        public ImageView iv_head_source_item;
        public TextView tv_source_item;
        public TextView tv_follow_item;

        public ImageView iv_comment_item;
        public TextView tv_comment_count_item;
        public ImageView iv_praise_item;
        public TextView tv_praise_count_item;
        public ImageView iv_share_item;
        public LinearLayout ll_user_info_click;

        public ArticleTypeViewHolder(View view) {
            super(view);

            rootView = view;
            tv_title_item_layout = (TextView) view.findViewById(R.id.tv_title_item_layout);
            iv_banner_item = (ImageView) view.findViewById(R.id.iv_banner_item);
            tv_watch_count_item = (TextView) view.findViewById(R.id.tv_watch_count_item);

            iv_head_source_item = (ImageView) view.findViewById(R.id.iv_head_source_item);
            tv_source_item = (TextView) view.findViewById(R.id.tv_source_item);

            iv_comment_item = (ImageView) view.findViewById(R.id.iv_comment_item);
            tv_comment_count_item = (TextView) view.findViewById(R.id.tv_comment_count_item);
            iv_praise_item = (ImageView) view.findViewById(R.id.iv_praise_item);
            tv_praise_count_item = (TextView) view.findViewById(R.id.tv_praise_count_item);
            iv_share_item = (ImageView) view.findViewById(R.id.iv_share_item);
            ll_user_info_click = (LinearLayout) view.findViewById(R.id.ll_user_info_click);
            tv_follow_item = (TextView) view.findViewById(R.id.tv_follow_item);
        }
    }


    /**
     * With isRefresh false, the adapter adopts the given list object and drops what it had; with
     * true, it appends the items, creating the list if it is still null. Either way only the new
     * batch goes into followStateMap, and nothing here notifies the RecyclerView, so the caller
     * has to.
     */
    public void addData(List<FollowDocumentClassBean.ListBean> listBeanList, boolean isRefresh) {
        if (!isRefresh) {
            this.list = listBeanList;
        } else {
            if (this.list == null) {
                this.list = new ArrayList<>();
            }
            this.list.addAll(listBeanList);
        }
        initFollowStateMaps(listBeanList);
    }


    public void notifyItemChangedPosition(int updatePostion) {
        this.updatePostion = updatePostion;
    }

    /**
     * Callbacks the row listeners forward to: onItemClick for banner and comment taps, where the
     * listeners here pass null as videoView; onVideoClick for the video area; onHeaderClick for
     * the author area.
     */
    public interface OnItemClickListener {

        void onItemClick(int position, FollowDocumentClassBean.ListBean listBean,
                         final IjkVideoView videoView);

        void onVideoClick(int position, FollowDocumentClassBean.ListBean listBean);

        void onHeaderClick(int position, FollowDocumentClassBean.ListBean listBean);

    }

    /**
     * Null until setOnItemClickListener is called; each forwarding listener checks it for null
     * before calling.
     */
    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 取关后，联动的数据处理
     */
    public void delCommonFollowStates(int releaseOperator, int isFollow) {
        // The map is updated first, so rows bound later, including the ones notified below, read
        // the new state.
        YueSheContentFragment.followStateMap.put(releaseOperator, isFollow);
        // Requires the RecyclerView to use a LinearLayoutManager, or this cast throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        Integer integer = YueSheContentFragment.followStateMap.get(releaseOperator);

        // Walks the attached children and redraws only the follow text of those whose button tag
        // matches the author, leaving the rest of each row as it is; children without a follow
        // button or tag are skipped.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View viewGroup = layoutManager.getChildAt(i);
            if (viewGroup == null) {
                continue;
            }
            View tv_follow_item = viewGroup.findViewById(R.id.tv_follow_item);
            if (tv_follow_item == null) {
                continue;
            }
            Object tag = tv_follow_item.getTag();
            if (tag == null) {
                continue;
            }
            Integer tagReleaseOperator = (Integer) tag;
            // The Integer tag is unboxed for this comparison, so ids are compared by value, not by
            // reference.
            if (tagReleaseOperator == releaseOperator) {
                ViewStateBindUtil.bindFollowTextView((TextView) tv_follow_item, integer);
            }
        }
        // Asks for rebinds just outside the visible range, which the loop may not reach: with rows
        // 5 to 9 visible and 5 children, positions 3 and 4, then 10 to 14, are rebound from the
        // updated map.
        notifyItemRangeChanged(firstVisibleItemPosition - 2, 2);
        notifyItemRangeChanged(lastVisibleItemPosition + 1, layoutManager.getChildCount());

    }

    /**
     * 关注联动优化，实现map，做缓存，后面的数据可以直接使用map的数据
     */
    public void initFollowStateMaps(List<FollowDocumentClassBean.ListBean> listBeanList) {
        // A null batch leaves the map unchanged.
        if (listBeanList == null) {
            return;
        }
        for (int i = 0; i < listBeanList.size(); i++) {
            FollowDocumentClassBean.ListBean listBean = listBeanList.get(i);
            int isFollow = listBean.isFollow;
            int releaseOperator = listBean.releaseOperator;
            // Later items overwrite earlier ones for the same author: a batch with that author at
            // follow 1 and then 0 leaves 0 in the map.
            YueSheContentFragment.followStateMap.put(releaseOperator, isFollow);
        }

    }
}
