/*
 * Feeds a RecyclerView, usually laid out as a staggered grid, with a mixed list of cards: image
 * articles and short videos, ad banners, discovery topic and vote cards, and two pinned head cards
 * for the daily topics and the home vote. Every card kind lives in the one datas list. feedType
 * picks the view type in getItemViewType, the view type picks the holder in onCreateViewHolder,
 * and onBindViewHolder fills the holder and wires its clicks by holder class. The pinned cards are
 * kept in the dailyTopcisBean and homeTopVoteBean fields and put at the list head by addTopVote,
 * addTopciseCard, setDatas and addDatas, so later pages go in below them. None of the
 * list-changing methods notify the RecyclerView, so callers must do that after each change.
 */
package com.solberix.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberix.app.bean.DailyTopcisBean;
import com.solberix.app.bean.HomeTopVoteBean;
import com.solberix.app.bean.RecommendFeedItemBean;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;
import com.solberix.moudle.login.service.UserDataService;

import java.util.ArrayList;
import java.util.List;

public class HomeContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type shared by articles (feedType 1) and by every feedType that getItemViewType does
     * not list, such as 2, 3, 4 and 5.
     */
    private final int ARTICLE_TYPE = 1;
    /**
     * Number of pinned head cards that addDatas found during the current call; it is 0 to 2 and is
     * reset to 0 before addDatas returns, so it never carries over between calls.
     */
    private int count = 0;

    /**
     * Backing list for all cards, pinned ones included. It stays null until a setter creates it,
     * and getItemCount treats null as empty.
     */
    public List<RecommendFeedItemBean> datas;
    Activity context;
    /**
     * Sent with the home vote card's click statistics.
     */
    String tabName;
    /**
     * Target pixel width of an article image, worked out once in the constructor and used to size
     * every banner.
     */
    int width;
    private LayoutInflater layoutInflater;
    // 话题卡片
    public DailyTopcisBean dailyTopcisBean;
    // 首页投票卡片
    public HomeTopVoteBean homeTopVoteBean;
    /**
     * Only told about clicks on article (feedType 1) and short video (feedType 3) cards.
     */
    OnCardClickListener onCardClickListener;

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    /**
     * Replaces the whole list. A null argument is ignored, but an empty one clears the list. Only
     * the topic card is put back at the head here; a vote card already in the list is cleared with
     * the rest.
     */
    public void setDatas(List<RecommendFeedItemBean> datas) {
        if(datas == null) return;
        if(this.datas == null){
            this.datas = new ArrayList<>();
        }
        this.datas.clear();
        if(dailyTopcisBean != null) {
            RecommendFeedItemBean itemBean = new RecommendFeedItemBean();
            itemBean.dailyTopcisBean = dailyTopcisBean;
            itemBean.feedType = 99;// 话题卡片
            // 加到第一个
            datas.add(0, itemBean);
        }
        this.datas.addAll(datas);
    }

    public HomeContentAdapter(Activity context, String tabName) {
        this.context = context;
        this.tabName = tabName;
        layoutInflater = LayoutInflater.from(context);
        // Half the screen width, minus 20dp of margin, plus 1 pixel. For example, on a 1080 px
        // wide screen where dip2px gives 60 px, this is 540 - 60 + 1 = 481.
        width = context.getResources().getDisplayMetrics().widthPixels / 2 - DisplayUtil.dip2px(context, 20) + 1;// 布局约束的宽度
    }

    /**
     * Adds a page of items. A tabId of -1 appends them to the end. Any other tabId puts them at
     * the head, just below whatever pinned cards are there. A null or empty page returns early,
     * and then no pinned card is added either.
     */
    public void addDatas(List<RecommendFeedItemBean> datas, int tabId) {
        if (datas == null || datas.size() == 0) return;
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        // The topic card is created only when the list is still empty, and each pinned card that
        // exists raises count whether or not it was inserted.
        if(dailyTopcisBean != null) {
            count ++;
            RecommendFeedItemBean itemBean = new RecommendFeedItemBean();
            itemBean.dailyTopcisBean = dailyTopcisBean;
            itemBean.feedType = 99;// 话题卡片
            if(this.datas.size() == 0)
                this.datas.add(0,itemBean);
        }
        if(homeTopVoteBean != null) {
            count ++;
            RecommendFeedItemBean itemBean = new RecommendFeedItemBean();
            itemBean.homeTopVoteBean = homeTopVoteBean;
            itemBean.feedType = 100;// 投票卡片
            // The vote card is placed only while the list holds at most one item. If that item is
            // an old vote card it is replaced; otherwise the vote card goes in front of it.
            // Starting from an empty list with both beans set, this gives [topic], then [vote,
            // topic].
            if(this.datas.size() == 0 || this.datas.size() == 1){
                if(this.datas.size() == 1){
                    if(this.datas.get(0).feedType == 100)
                        this.datas.remove(0);
                }
                this.datas.add(0,itemBean);
            }
        }
        if(tabId == -1){
            this.datas.addAll(datas);
        } else {
            // 话题和投票卡片插入排列
            if(dailyTopcisBean == null && homeTopVoteBean == null){
                this.datas.addAll(0,datas);
            }else {
                try {
                    // Example: from [vote, topic, a, b] with count 2, the page goes in at index 2,
                    // giving [vote, topic, new..., a, b]. If there are only the two pinned cards,
                    // count equals the size and the page is appended.
                    if (count < this.datas.size()) {
                        this.datas.addAll(count, datas);
                    } else {
                        this.datas.addAll(this.datas.size(), datas);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        count = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 99://话题
                viewHolder = new TopicsCardHolder(View.inflate(context, R.layout.item_topics_layout, null));
                break;
            case ARTICLE_TYPE://图文
                viewHolder = new ArticleHolder(View.inflate(context, R.layout.item_layout, null));
                break;
            case 100://投票
                viewHolder = new VoteCardHolder(inflate(parent, R.layout.item_vote_card_layout));
                break;
            case 0:// 广告卡片
                viewHolder = new ADFeedCardHolder(inflate(parent, R.layout.feed_ad_card_layout));
                break;
            case 6:// 发现-话题
                viewHolder = new FeedTopicCardHolder(View.inflate(context, R.layout.feed_topic_item_layout, null));
                break;
            case 7:// 发现-投票
                viewHolder = new FeedVoteCardHolder(View.inflate(context, R.layout.feed_vote_card_layout, null));
                break;
        }
        return viewHolder;
    }

    /**
     * Inflates with the parent's layout params but without attaching, as RecyclerView requires.
     */
    static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RecommendFeedItemBean itemData = datas.get(position);
        itemData.position = position;
        if (holder instanceof ArticleHolder) {
            ArticleHolder articleHolder = (ArticleHolder) holder;
            // If either size is missing, the image falls back to 150 by 100, a 1.5 ratio. The
            // fallback is written into the item, so it stays for later binds.
            if(itemData.feedImageWidth == 0 || itemData.feedImageHeight == 0){
                    itemData.feedImageHeight = 100;
                    itemData.feedImageWidth = 150;
            }
            double scale = itemData.feedImageWidth / 1.0d / itemData.feedImageHeight;

            // Only short videos (feedType 3) keep the image's own aspect ratio. Articles are
            // forced to 1.78 and types 2, 4 and 5 to square. Other types also keep the image
            // ratio.
            if(itemData.feedType != 3){
                if(itemData.feedType == 1){// 文章，宣传大图
                    scale = 1.78;
                }else if(itemData.feedType == 2 || itemData.feedType == 4
                || itemData.feedType == 5){// 小光环,消费列表，宣传小图
                    scale = 1;
                }
            }

            // Example: with width 481 and scale 1.78, the banner is 481 by 270 px. With scale 1 it
            // is 481 by 481.
            int ivHeight = (int) (width / scale);
            ViewGroup.LayoutParams lp = articleHolder.iv_banner_item_layout.getLayoutParams();
            lp.height = ivHeight;
            lp.width = width;
            articleHolder.iv_banner_item_layout.setLayoutParams(lp);

            String content = itemData.title;
            articleHolder.tv_title_item_layout.setText(content);

            // The title view's tag holds the avatar URL loaded last into this holder, so rebinding
            // the same item does not reload the avatar. A null headImage becomes the string "null"
            // here and in the comparison.
            Object tag = articleHolder.tv_title_item_layout.getTag();
            if (tag == null) {
                ImageLoader.loadCricle(context, "" + itemData.headImage, articleHolder.iv_icon_item_layout);
            } else {
                String headImage = (String) tag;
                if (!headImage.equals("" + itemData.headImage)) {
                    ImageLoader.loadCricle(context, "" + itemData.headImage, articleHolder.iv_icon_item_layout);
                }
            }
            articleHolder.tv_title_item_layout.setTag("" + itemData.headImage);
            String stringExtra = itemData.releaseOperatorName;


            articleHolder.tv_type_name_item_layout.setText(stringExtra);

            articleHolder.iv_praise_item_layout.setTag(articleHolder.tv_praise_count_item_layout);
            ViewStateBindUtil.bindPraiseImage(articleHolder.iv_praise_item_layout, itemData.agreeStates, false);

            ViewStateBindUtil.bindPraiseTextView(articleHolder.tv_praise_count_item_layout, itemData.agreeCount);
            articleHolder.iv_praise_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点赞、取消点赞
                    if(itemData.agreeStates == 1){
                        AppStatisticsUtil.trackJoyPraise(itemData.title,"2",itemData.id + "","0");
                    } else {
                        AppStatisticsUtil.trackJoyPraise(itemData.title,"2",itemData.id + "","1");
                    }
                    if (!ViewFliter.checkLogin(context)) {
                        return;
                    }
                    ((ArticleHolder)holder).iv_praise_item_layout.setClickable(false);
                    ViewStateBindUtil.reqeustPraise(itemData.id+"", itemData.agreeStates,itemData.feedType,new ViewStateBindUtil.OnOperateListener() {
                        @Override
                        public void onSuccess(String info, int type) {

                        }

                        @Override
                        public void onFailer(String info) {
                            // Only the session-expired message is handled. Flipping the state
                            // again undoes the optimistic toggle made below, for example 1 and 6
                            // back to 0 and 5. The user data is then cleared and the login screen
                            // opened. Other failures keep the optimistic state.
                            if (info.contains("登录失效")){
                                int state;
                                if(itemData.agreeStates == 0){
                                    state = 1;
                                }else{
                                    state = 0;
                                }
                                if (state == 1){
                                    itemData.agreeCount++;
                                } else{
                                    itemData.agreeCount--;
                                }
                                itemData.agreeStates = state;

                                ViewStateBindUtil.bindPraiseImage(((ArticleHolder)holder).iv_praise_item_layout, itemData.agreeStates,true);
                                ViewStateBindUtil.bindPraiseTextView(((ArticleHolder)holder).tv_praise_count_item_layout,itemData.agreeCount);
                                UserDataService.getInstance().clearUserData();
                                UserDataService.getInstance().notifyUserDataChangle(false);
                                ToastManager.getInstance(context).showToastTop(info);
                                ViewFliter.toLogin(context);
                            }
                        }
                    });
                    // Optimistic toggle made without waiting for the server. Example: agreeStates
                    // 0 with agreeCount 5 becomes 1 with 6, and clicking again gives 0 with 5.
                    int state;
                    if(itemData.agreeStates == 0){
                        state = 1;
                    }else{
                        state = 0;
                    }
                    if (state == 1){
                        itemData.agreeCount++;
                    } else{
                        itemData.agreeCount--;
                    }
                    itemData.agreeStates = state;
                    ViewStateBindUtil.bindPraiseImage(((ArticleHolder)holder).iv_praise_item_layout, itemData.agreeStates,true);
                    ViewStateBindUtil.bindPraiseTextView(((ArticleHolder)holder).tv_praise_count_item_layout,itemData.agreeCount);
                    ((ArticleHolder)holder).iv_praise_item_layout.setClickable(true);
                }
            });
            // Resets the praise views each bind, because a recycled holder may carry the hidden or
            // unclickable state of a feedType 4 or 5 item.
            articleHolder.tv_praise_count_item_layout.setVisibility(View.VISIBLE);
            articleHolder.iv_praise_item_layout.setVisibility(View.VISIBLE);
            articleHolder.iv_praise_item_layout.setClickable(true);
            // 隐藏点赞数
            if (itemData.agreeCount <= 0){
                articleHolder.tv_praise_count_item_layout.setVisibility(View.GONE);
            } else {
                articleHolder.tv_praise_count_item_layout.setVisibility(View.VISIBLE);
                ViewStateBindUtil.bindPraiseTextView(articleHolder.tv_praise_count_item_layout,itemData.agreeCount);
            }
            if(itemData.feedType == 4 || itemData.feedType == 5){
                // INVISIBLE rather than GONE keeps the row's layout space for clinic and
                // consumption items.
                articleHolder.iv_praise_item_layout.setVisibility(View.INVISIBLE);
                articleHolder.tv_praise_count_item_layout.setVisibility(View.INVISIBLE);
                articleHolder.iv_praise_item_layout.setClickable(false);
            }

            // The static copy is hidden, but it still gets the same image at the same size. For
            // feedType 3 the container tag carries the gif URL. For other types the tag is
            // cleared, so a recycled holder never keeps a previous item's URL.
            articleHolder.iv_static_banner_item_layout.setVisibility(View.INVISIBLE);
            if(itemData.feedType == 3){
                ImageLoader.loadWithSize(context, itemData.gifImage, articleHolder.iv_banner_item_layout, lp.width, lp.height);
                articleHolder.fl_banner_container.setTag(itemData.gifImage);

                ImageLoader.loadWithSize(context, itemData.gifImage, articleHolder.iv_static_banner_item_layout, lp.width, lp.height);
            }else {
                ImageLoader.loadWithSize(context, itemData.image, articleHolder.iv_banner_item_layout, lp.width, lp.height);
                articleHolder.fl_banner_container.setTag(null);

                ImageLoader.loadWithSize(context, itemData.image, articleHolder.iv_static_banner_item_layout, lp.width, lp.height);
            }

            // feedType 1 文章、feedType 3 短视频带播放按钮
            if(itemData.type == 2&& itemData.feedType == 1 || itemData.feedType == 3){// 视频
                articleHolder.iv_player_icon.setVisibility(View.VISIBLE);
            } else {
                articleHolder.iv_player_icon.setVisibility(View.GONE);
            }
            articleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is given the position captured at bind time, not the holder's
                    // current adapter position.
                    if(itemData.feedType == 3){// 短视频
                        ViewRouter.toShortVideoActivity(context, itemData.id+"", -1, itemData.videoUrl);
                        if(onCardClickListener != null){
                            onCardClickListener.onCardClick(position);
                        }
                    }else if (itemData.feedType == 1) {// 文章
                        ViewRouter.toArticleDetail(context, itemData.id + "", itemData.image, itemData.type, itemData.videoUrl,itemData.title,itemData.title,false);
                        if(onCardClickListener != null){
                            onCardClickListener.onCardClick(position);
                        }
                    } else if (itemData.feedType == 2) {// 小光环
                        ViewRouter.toMinfo(context,itemData.id+"",itemData.type);
                    }else if(itemData.feedType == 4) {// 精选神药-诊所
                        // A throwaway TextView is used only to get the distance text formatted by
                        // bindDistanceTextView; it is never shown.
                        TextView textView = new TextView(context);
                        ViewStateBindUtil.bindDistanceTextView(textView, itemData.distance);
                        ViewRouter.toHospitalDetail(context, itemData.id, textView.getText().toString(),itemData.leve2);
                    } else if(itemData.feedType == 5) {// 精选神药-消费
                        TextView textView = new TextView(context);
                        ViewStateBindUtil.bindDistanceTextView(textView, itemData.distance);
                        ViewRouter.toProDetail(context, itemData.id, itemData.storeId, textView.getText().toString(), itemData.storeName, itemData.leve2);
                    }
                    // 添加统计
                    AppStatisticsUtil.trackJoyFeedClick(itemData.title,itemData.feedType+"",itemData.id+"");
                }
            });
        }else if(holder instanceof TopicsCardHolder){
            final TopicsCardHolder topicsCardHolder = (TopicsCardHolder) holder;
            DailyTopcisBean dailyTopcis = itemData.dailyTopcisBean;
            if(dailyTopcis != null){
                String imag = dailyTopcis.feedTopicImage;// 背景图
                final String title = dailyTopcis.feedTopicTitle;// title
                topicsCardHolder.tv_topic_title.setText(title);
                // A recycled holder still has rows from its previous topic card, so they are
                // removed before one row per topic is inflated. Otherwise rows would pile up.
                if(topicsCardHolder.ll_topic_containter.getChildCount() >0) {
                    topicsCardHolder.ll_topic_containter.removeAllViews();
                }
                for(int i=0;i<dailyTopcis.topicList.size();i++) {
                    final DailyTopcisBean.TopicListBean topicListBean = dailyTopcis.topicList.get(i);
                    View view = View.inflate(context,R.layout.topic_item_card_layout,null);
                    TextView tv_topic_name = (TextView) view.findViewById(R.id.tv_topic_name);
                    TextView tv_topic_state = (TextView) view.findViewById(R.id.tv_topic_state);
                    tv_topic_name.setText("# "+topicListBean.title);
                    // Topics with activity 1 show the state label, and the name is capped at 6 ems
                    // to leave room for it.
                    if(topicListBean.activity == 1) {
                        tv_topic_state.setVisibility(View.VISIBLE);
                        tv_topic_name.setMaxEms(6);
                    } else {
                        tv_topic_state.setVisibility(View.GONE);
                    }
                    view.setTag(topicListBean.id);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppStatisticsUtil.trackTopicClick(topicListBean.id+"",topicListBean.title,topicListBean.activity);
                            ViewRouter.toTopicList(context, topicListBean.id + "");
                        }
                    });
                    topicsCardHolder.ll_topic_containter.addView(view);
                }
                // Falls back to the bundled vote background when the topic card has no image URL.
                if(!TextUtils.isEmpty(dailyTopcis.feedTopicImage)) {
                    ImageLoader.load(context,dailyTopcis.feedTopicImage,((TopicsCardHolder)holder).iv_topic_bg);
                } else {
                    ((TopicsCardHolder)holder).iv_topic_bg.setImageResource(R.drawable.vote_bg);
                }
            }
        }else if(holder instanceof VoteCardHolder){// 首页投票
            VoteCardHolder voteCardHolder = (VoteCardHolder) holder;
            // Read from the bound item rather than the adapter field it shadows, so the card shows
            // the bean it was inserted with.
            final HomeTopVoteBean homeTopVoteBean = itemData.homeTopVoteBean;
            voteCardHolder.ll_vote_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppStatisticsUtil.trackVoteClick(homeTopVoteBean.id+"",homeTopVoteBean.title,tabName);
                    ViewRouter.toVote(context,homeTopVoteBean.id+"");
                }
            });
            // The participant count comes from readAmount and is formatted by
            // ViewStateBindUtil.formatNum.
            String peopleCount = "" + ViewStateBindUtil.formatNum(homeTopVoteBean.readAmount);
            voteCardHolder.tv_join_count_vote.setText(peopleCount + "人参与");// 参与人数
            voteCardHolder.tv_title_vote.setText(homeTopVoteBean.title);// 投票的title
            voteCardHolder.tv_left_content_vote.setText(homeTopVoteBean.rightContent);// 左边支持内容
            voteCardHolder.tv_right_content_vote.setText(homeTopVoteBean.opposContent);// 右边反对内容
            if(!TextUtils.isEmpty(homeTopVoteBean.image)) {
                ImageLoader.load(context,homeTopVoteBean.image,voteCardHolder.iv_vote_bg);
            } else {
                voteCardHolder.iv_vote_bg.setImageResource(R.drawable.vote_bg);
            }
        }else if(holder instanceof FeedVoteCardHolder){//投票
            FeedVoteCardHolder voteCardHolder = (FeedVoteCardHolder) holder;
            voteCardHolder.ll_vote_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewRouter.toVote(context,itemData.id+"");
                }
            });
            // The discovery vote card reads everything from the feed item itself and blurs its
            // background image, unlike the home vote card.
            String peopleCount = "" + ViewStateBindUtil.formatNum(itemData.partInNum);
            voteCardHolder.tv_join_count_vote.setText(peopleCount + "人参与");// 参与人数
            voteCardHolder.tv_title_vote.setText(itemData.title);// 投票的title
            voteCardHolder.tv_left_content_vote.setText(itemData.rightContent);// 左边支持内容
            voteCardHolder.tv_right_content_vote.setText(itemData.opposContent);// 右边反对内容
            if(!TextUtils.isEmpty(itemData.image)) {
                ImageLoader.loadBlur(context,itemData.image,voteCardHolder.iv_feed_vote_bg);
            } else {
                voteCardHolder.iv_feed_vote_bg.setImageResource(R.drawable.feed_vote_bg);
            }
        }else if(holder instanceof FeedTopicCardHolder){// 话题
            FeedTopicCardHolder topicCardHolder = (FeedTopicCardHolder) holder;
            topicCardHolder.tv_title_feed_topic.setText(itemData.title);// 话题title
            // At most three avatars show. The loops expect fl_heads_feed_topic to hold at least
            // three ImageView children. Example: five paths fill slots 0 to 2; two paths fill
            // slots 0 and 1 and hide slot 2.
            if(itemData.headPathList != null && itemData.headPathList.size()>0){
                topicCardHolder.fl_heads_feed_topic.setVisibility(View.VISIBLE);
                List<String> headPathList = itemData.headPathList;
                int headSize = headPathList.size() > 3 ? 3:headPathList.size();
                // 显示图片
                int i = 0;
                for(;i<headSize;i++) {// 显示当下一个ImageView
                    ImageView imageView = (ImageView) topicCardHolder.fl_heads_feed_topic.getChildAt(i);
                    ImageLoader.loadCricle(context,headPathList.get(i),imageView,R.drawable.unlogin_header_mine);
                    imageView.setVisibility(View.VISIBLE);
                }
                // 隐藏剩余的ImageView
                for(;i<3;i++){
                    ImageView imageView = (ImageView) topicCardHolder.fl_heads_feed_topic.getChildAt(i);
                    imageView.setVisibility(View.GONE);
                }
            }else{// 隐藏template图片
                topicCardHolder.fl_heads_feed_topic.setVisibility(View.GONE);
            }
            String partInNum = "" + itemData.partInNum;
            // Counts of 1000 and up are capped. For example, 1500 gives "999+人参与" and 42 gives
            // "42人参与".
            partInNum = itemData.partInNum >= 1000? "999+"+"人参与" : partInNum + "人参与";// 参与人数
            topicCardHolder.tv_join_count_feed_topic.setText(partInNum);
            topicCardHolder.fl_root_feed_topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewRouter.toTopicList(context, itemData.id + "");
                }
            });
            if(!TextUtils.isEmpty(itemData.image)) {
                ImageLoader.loadBlur(context,itemData.image,topicCardHolder.iv_feed_topic_bg);
            } else {
                // Without an image URL, the bundled background is blurred the same way, so both
                // cases look alike.
                ImageLoader.loadBlur(context,R.drawable.feed_topic_bg,topicCardHolder.iv_feed_topic_bg);
            }
        }else if(holder instanceof ADFeedCardHolder){// 广告卡片
            ADFeedCardHolder adFeedCardHolder = (ADFeedCardHolder) holder;
            ImageLoader.load(context,itemData.image,adFeedCardHolder.iv_ad_card_item);
            adFeedCardHolder.iv_ad_card_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到对应地址
                    if(ViewFliter.checkLogin(context)) {
                        ViewRouter.toByUrl(context, itemData.targetPath, itemData.title);
                        AppStatisticsUtil.trackAdToJoyService(itemData.adLocationId,itemData.gameId+"",itemData.adInfoId+"","1");
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        RecommendFeedItemBean itemBean = datas.get(position);
        Log.e("feedType==",""+itemBean.feedType);
        switch (itemBean.feedType) {
            case 0:// 广告卡片
                return 0;
            case 1:// 文章
                return ARTICLE_TYPE;
            case 6:// 发现-话题
                return 6;
            case 7:// 发现-投票
                return 7;
            case 99:// 话题
                return 99;
            case 100:// 投票
                return 100;
            default:
                return ARTICLE_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Holder for the pinned daily-topics card, whose topic rows are added to ll_topic_containter
     * at bind time.
     */
    static class TopicsCardHolder extends RecyclerView.ViewHolder{
        public ImageView iv_topic_bg;
        public TextView tv_topic_title;
        public LinearLayout ll_wrap_content;
        public LinearLayout ll_topic_containter;
        public TopicsCardHolder(View itemView) {
            super(itemView);
            ll_topic_containter = (LinearLayout) itemView.findViewById(R.id.ll_topic_containter);
            tv_topic_title = (TextView) itemView.findViewById(R.id.tv_topic_title);
            iv_topic_bg = (ImageView) itemView.findViewById(R.id.iv_topic_bg);
            ll_wrap_content = (LinearLayout) itemView.findViewById(R.id.ll_wrap_content);
        }
    }
    /**
     * 话题卡片
     */
    static class FeedTopicCardHolder extends RecyclerView.ViewHolder{
        /**
         * Its click opens the topic list for the item's id.
         */
        public FrameLayout fl_root_feed_topic;// 根布局
        public TextView tv_title_feed_topic;// 话题title
        /**
         * Expected to hold at least three ImageView children, one for each avatar slot.
         */
        public FrameLayout fl_heads_feed_topic;// 参与人头像
        public TextView tv_join_count_feed_topic;// 参与人数
        public ImageView iv_feed_topic_bg;// 话题背景图

        public FeedTopicCardHolder(View itemView) {
            super(itemView);
            fl_root_feed_topic = (FrameLayout) itemView.findViewById(R.id.fl_root_feed_topic);
            tv_title_feed_topic = (TextView) itemView.findViewById(R.id.tv_title_feed_topic);
            fl_heads_feed_topic = (FrameLayout) itemView.findViewById(R.id.fl_heads_feed_topic);
            tv_join_count_feed_topic = (TextView) itemView.findViewById(R.id.tv_join_count_feed_topic);
            iv_feed_topic_bg = (ImageView) itemView.findViewById(R.id.iv_feed_topic_bg);
        }
    }

    /**
     * 发现——投票卡片
     */
    static class FeedVoteCardHolder extends RecyclerView.ViewHolder{
        public LinearLayout ll_vote_card;// 根布局
        public TextView tv_join_count_vote;// 参与人数
        public TextView tv_title_vote;// 投票标题
        public TextView tv_left_content_vote;// 左边支持内容
        public TextView tv_right_content_vote;// 右边反对内容
        public ImageView iv_feed_vote_bg;// 投票背景图

        public FeedVoteCardHolder(View itemView) {
            super(itemView);
            ll_vote_card = (LinearLayout) itemView.findViewById(R.id.ll_vote_card);
            tv_join_count_vote = (TextView) itemView.findViewById(R.id.tv_join_count_vote);
            tv_title_vote = (TextView) itemView.findViewById(R.id.tv_title_vote);
            tv_left_content_vote = (TextView) itemView.findViewById(R.id.tv_left_content_vote);
            tv_right_content_vote = (TextView) itemView.findViewById(R.id.tv_right_content_vote);
            iv_feed_vote_bg = (ImageView) itemView.findViewById(R.id.iv_feed_vote_bg);
        }
    }

    /**
     * 首页——投票卡片
     */
    static class VoteCardHolder extends RecyclerView.ViewHolder{
        /**
         * Its click records statistics and opens the vote page.
         */
        public LinearLayout ll_vote_card;// 根布局
        public TextView tv_join_count_vote;// 参与人数
        public TextView tv_title_vote;// 投票标题
        public TextView tv_left_content_vote;// 左边支持内容
        public TextView tv_right_content_vote;// 右边反对内容
        public ImageView iv_vote_bg;// 投票背景图

        public VoteCardHolder(View itemView) {
            super(itemView);
            // Works only because case 100 of onCreateViewHolder inflated the view against the
            // parent. With a null parent the layout params would be missing, and the card would
            // take a single column.
            setItemViewFullSpan(itemView);
            ll_vote_card = (LinearLayout) itemView.findViewById(R.id.ll_vote_card);
            tv_join_count_vote = (TextView) itemView.findViewById(R.id.tv_join_count_vote);
            tv_title_vote = (TextView) itemView.findViewById(R.id.tv_title_vote);
            tv_left_content_vote = (TextView) itemView.findViewById(R.id.tv_left_content_vote);
            tv_right_content_vote = (TextView) itemView.findViewById(R.id.tv_right_content_vote);
            iv_vote_bg = (ImageView) itemView.findViewById(R.id.iv_vote_bg);
        }
    }
    // 瀑布流横跨所有列
    static void setItemViewFullSpan(View v) {
        // Does nothing unless the params belong to StaggeredGridLayoutManager, so under other
        // layout managers the card is laid out normally.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams sglp =
                    (StaggeredGridLayoutManager.LayoutParams) lp;
            sglp.setFullSpan(true);
        }
    }

    /**
     * Stores the topic card, even a null one, so later addDatas calls know whether to pin it. The
     * list is then updated only in these cases: no list or an empty list gets the card at index 0;
     * a vote card at the head gets the topic card at index 1, replacing an old one there; a topic
     * card at the head is replaced. If the head is an ordinary feed item, the list is left
     * unchanged.
     */
    public void addTopciseCard(DailyTopcisBean dailyTopcisBean){
        this.dailyTopcisBean = dailyTopcisBean;
        if(dailyTopcisBean == null)return;// 无数据，不添加
        RecommendFeedItemBean itemBean = new RecommendFeedItemBean();
        itemBean.dailyTopcisBean = dailyTopcisBean;
        itemBean.feedType = 99;// 话题卡片
        List<RecommendFeedItemBean> datas1 = this.datas;
        if (datas1 != null) {
            if (datas1.size() > 0) {
                if(datas1.get(0).feedType == 100){
                    if(datas1.size() > 1 && datas1.get(1).feedType == 99){
                        datas1.remove(1);
                    }
                    // 首页投票，话题卡片作插入排列
                    if(dailyTopcisBean != null)this.datas.add(1,itemBean);
                }else if (datas1.get(0).feedType == 99 ){
                    datas1.remove(0);
                    this.datas.add(0,itemBean);
                }
            } else if(datas1.size() == 0){
                this.datas.add(0,itemBean);
            }
        } else {
            this.datas = new ArrayList<>();
            this.datas.add(0,itemBean);
        }
    }
    /**
     * Replaces the vote card at the head of the list. Passing null removes the current one and
     * clears the stored bean, so addDatas stops pinning a vote card.
     */
    public void addTopVote(HomeTopVoteBean homeTopVoteBean){
        this.homeTopVoteBean = homeTopVoteBean;
        RecommendFeedItemBean itemBean = new RecommendFeedItemBean();
        itemBean.homeTopVoteBean = homeTopVoteBean;
        itemBean.feedType = 100;// 投票卡片
        List<RecommendFeedItemBean> datas1 = this.datas;
        if(datas1 != null){
            // Only a vote card at index 0 is treated as the old one. Any vote card further down
            // stays.
            if(datas1.size() > 0 && datas1.get(0).feedType == 100){
                datas1.remove(0);// 移除原来的投票卡片
            }
        }else{
            this.datas = new ArrayList<>();
        }
        if(homeTopVoteBean != null)this.datas.add(0,itemBean);// 添加最新的投票卡片
    }

    /**
     * 广告卡片
     */
    static class ADFeedCardHolder extends RecyclerView.ViewHolder{
        public ImageView iv_ad_card_item;// 广告图片

        public ADFeedCardHolder(View itemView) {
            super(itemView);
            iv_ad_card_item = (ImageView) itemView.findViewById(R.id.iv_ad_card_item);
        }
    }

    public void addItem() {

    }

    /**
     * Holder shared by articles, short videos and every other feedType that falls back to
     * ARTICLE_TYPE.
     */
    static class ArticleHolder extends RecyclerView.ViewHolder {

        TextView tv_title_item_layout;
        ImageView iv_icon_item_layout;
        // icon 文字
        TextView tv_type_name_item_layout;
        /**
         * Shadows RecyclerView.ViewHolder.itemView with the same view passed to the constructor.
         */
        View itemView;
        FrameLayout fl_banner_container;
        ImageView iv_banner_item_layout;
        ImageView iv_static_banner_item_layout;
        ImageView iv_praise_item_layout;
        TextView tv_praise_count_item_layout;

        ImageView iv_player_icon;

        public ArticleHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_title_item_layout = (TextView) itemView.findViewById(R.id.tv_title_item_layout);
            fl_banner_container = (FrameLayout) itemView.findViewById(R.id.fl_banner_container);
            iv_banner_item_layout = (ImageView) itemView.findViewById(R.id.iv_banner_item_layout);
            iv_static_banner_item_layout = (ImageView) itemView.findViewById(R.id.iv_static_banner_item_layout);
            iv_icon_item_layout = (ImageView) itemView.findViewById(R.id.iv_icon_item_layout);
            tv_type_name_item_layout = (TextView) itemView.findViewById(R.id.tv_type_name_item_layout);
            iv_praise_item_layout = (ImageView) itemView.findViewById(R.id.iv_praise_item_layout);
            tv_praise_count_item_layout = (TextView) itemView.findViewById(R.id.tv_praise_count_item_layout);
            iv_player_icon = (ImageView)itemView.findViewById(R.id.iv_player_icon);
        }

    }
    // 卡片点击监听
    public interface OnCardClickListener{
        /**
         * The position is the one captured when the card was bound.
         */
        void onCardClick(int position);//卡片被点击，确认播放位置
    }
}
