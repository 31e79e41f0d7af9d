/*
 * Feeds a RecyclerView of course cards, with an optional advert row kept at index 0 and marked by
 * type 2. Every other row uses the single layout type given to the constructor, 0 for landscape
 * cards and 1 for grid cards, so getItemViewType, onCreateViewHolder and the holder classes must
 * agree on those three numbers. setDatas, addDatas and addADBean all edit the shared datas list
 * and topADBean, but only addADBean calls notifyDataSetChanged, so callers of the other two must
 * notify. Taps on cards go to the two click listener classes, which read context from this
 * adapter.
 */
package com.solberix.app.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberix.app.bean.HomeLessonsBean;
import com.solberix.app.bean.TopADBean;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;

import java.util.ArrayList;
import java.util.List;

public class LessonsContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order. It is null until the first call to setDatas, addDatas or addADBean,
     * and until then getItemCount reports 0.
     */
    public List<HomeLessonsBean.CourseListBean> datas;
    private String tabId;
    /**
     * View type for every non-advert row: 0 picks LandscapeHolder and 1 picks GridItemHolder,
     * while any other value makes onCreateViewHolder return null.
     */
    private int layoutType = 0;
    private OnCardClickListener onCardClickListener;
    /**
     * Advert for the top row; setDatas and addDatas read it when rebuilding that row, and
     * addADBean replaces it.
     */
    public TopADBean topADBean;
    private LayoutInflater layoutInflater;
    private int count = 0;
    /**
     * Package-private so the click listeners can start navigation from it.
     */
    Activity context;
    /**
     * Side length in pixels of grid card images, fixed at construction from the screen width.
     */
    int width;

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    public LessonsContentAdapter(Activity context, String tabId, int layoutType) {
        this.layoutType = layoutType;
        this.context = context;
        this.tabId = tabId;
        layoutInflater = LayoutInflater.from(context);
        // Half the screen width, less 20 dp, plus one pixel. On a 1080 px wide screen where dip2px
        // gives 60 px, width is 540 - 60 + 1 = 481.
        width = (context.getResources().getDisplayMetrics().widthPixels / 2) - DisplayUtil.dip2px(context, 20) + 1;
    }

    /**
     * Replaces all rows with changeList and puts a fresh advert row first when topADBean is set. A
     * null list is ignored and keeps the current rows. The advert row is inserted into changeList
     * itself, so the caller's list grows by one. Nothing is notified here.
     */
    public void setDatas(List<HomeLessonsBean.CourseListBean> changeList) {
        if (changeList == null) {
            return;
        }
        if (datas == null) {
            datas = new ArrayList<HomeLessonsBean.CourseListBean>();
        }
        datas.clear();
        if (topADBean != null) {
            HomeLessonsBean.CourseListBean info = new HomeLessonsBean.CourseListBean();
            info.topAdBean = topADBean;
            // type 2 marks the advert row
            info.type = 2;
            changeList.add(0, info);
        }
        datas.addAll(changeList);
    }

    /**
     * Adds a page of rows. A null or empty page changes nothing, not even the advert. If the list
     * is still empty and an advert is set, the advert row goes in first, even when the direction
     * then drops the page. Nothing is notified here.
     */
    public void addDatas(List<HomeLessonsBean.CourseListBean> changeList, int loadMoreDirction) {
        if (changeList == null || changeList.size() == 0) {
            return;
        }

        if (datas == null) {
            datas = new ArrayList<HomeLessonsBean.CourseListBean>();
        }
        if (topADBean != null && datas.size() == 0) {
            HomeLessonsBean.CourseListBean info = new HomeLessonsBean.CourseListBean();
            info.topAdBean = topADBean;
            info.type = 2;
            datas.add(0, info);
        }
        // only a direction of -1 appends the loaded items
        if (loadMoreDirction == -1) {
            datas.addAll(changeList);
        }
        count = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder ret = null;
        switch (viewType) {
            case 0:
                return new LandscapeHolder(inflate(viewGroup, LandscapeHolder.getLayout()));
            case 1:
                return new GridItemHolder(inflate(viewGroup, GridItemHolder.getLayout()));
            case 2:
                return new ADItemHolder(inflate(viewGroup, ADItemHolder.getLayout()));
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeLessonsBean.CourseListBean courseListBean = datas.get(position);
        // Each bean records the row index it was last bound at.
        courseListBean.position = position;
        if (viewHolder instanceof LessonsContentAdapter.GridItemHolder) {
            LessonsContentAdapter.GridItemHolder holder = (LessonsContentAdapter.GridItemHolder) viewHolder;
            int space = DisplayUtil.dip2px(context, 5);
            // The first two grid positions, after any advert row, get 2 × space above and below,
            // and every later item gets it only below, so stacked items sit one gap apart. If
            // dip2px(5) returns 15, that gap is 30 px.
            int firstGrid = datas.get(0).type == 2 ? 1 : 0;
            if ((position == firstGrid) || (position == firstGrid + 1)) {
                holder.itemView.setPadding(0, space * 2, 0, space * 2);
            } else {
                holder.itemView.setPadding(0, 0, 0, space * 2);
            }
            // Dividing by 1 makes the banner square, with height equal to width, for example 481 ×
            // 481 px.
            int bannerHeight = (int) (width / 1);
            ViewGroup.LayoutParams layoutParams = holder.iv_banner_item_layout.getLayoutParams();
            layoutParams.height = bannerHeight;
            layoutParams.width = width;
            holder.iv_banner_item_layout.setLayoutParams(layoutParams);
            // The static banner gets the same image at the same size but stays hidden. Clearing
            // the container's tag means a recycled holder carries no tag from an earlier row.
            holder.iv_static_banner_item_layout.setVisibility(View.INVISIBLE);
            ImageLoader.loadWithSize(context, courseListBean.image, holder.iv_banner_item_layout, layoutParams.width, layoutParams.height);
            holder.fl_banner_container.setTag(null);
            ImageLoader.loadWithSize(context, courseListBean.image, holder.iv_static_banner_item_layout, layoutParams.width, layoutParams.height);
            String itemLabel = courseListBean.title;
            holder.tv_title_item_layout.setText(itemLabel);

            // Every tag view is reset to invisible first, because holders are recycled and may
            // still show an earlier row's tags.
            holder.ll_tagcontainer_item.setVisibility(View.INVISIBLE);
            holder.tv_tag1_item.setVisibility(View.INVISIBLE);
            holder.tv_tag2_item.setVisibility(View.INVISIBLE);
            holder.tv_tag3_item.setVisibility(View.INVISIBLE);
            List<String> tags = courseListBean.tags;
            if (tags != null && tags.size() > 0) {
                // Tags fill in order until get throws on a short list, and the catch stops there.
                // With two tags, the first two show and the third stays invisible, because each
                // view becomes visible only after its text is set.
                try {
                    holder.ll_tagcontainer_item.setVisibility(View.VISIBLE);
                    holder.tv_tag1_item.setText(tags.get(0));
                    holder.tv_tag1_item.setVisibility(View.VISIBLE);
                    holder.tv_tag2_item.setText(tags.get(1));
                    holder.tv_tag2_item.setVisibility(View.VISIBLE);
                    holder.tv_tag3_item.setText(tags.get(2));
                    holder.tv_tag3_item.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
            holder.tv_play_count_item.setText(courseListBean.readAmount);
            // The course count is shown with a fixed text suffix appended.
            holder.tv_index_item.setText(courseListBean.allCourseNum + "节课");

            ViewStateBindUtil.bindPrice(courseListBean.originalPrice, holder.tv_ori_price_item, "");
            // setFlags replaces every paint flag with strike-through alone, so anti-aliasing has
            // to be switched back on by the following call.
            holder.tv_ori_price_item.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_ori_price_item.getPaint().setAntiAlias(true);

            ViewStateBindUtil.bindPrice(courseListBean.discountPrice, holder.tv_current_price_item, "");

            // Both branches set visibility, so a recycled holder drops an earlier row's purchased
            // marker.
            if (courseListBean.havePayStatus) {
                holder.iv_isbuy_item.setVisibility(View.VISIBLE);
            } else {
                holder.iv_isbuy_item.setVisibility(View.GONE);
            }

            // A new listener is made on each bind, so a tap uses the bean bound now and not one
            // from an earlier use of this view.
            holder.itemView.setOnClickListener(new GridItemClickListener(this, courseListBean));
        } else if (viewHolder instanceof LessonsContentAdapter.LandscapeHolder) {
            LessonsContentAdapter.LandscapeHolder holder = (LessonsContentAdapter.LandscapeHolder) viewHolder;
            // Landscape rows load the image without the explicit square sizing that grid rows get.
            ImageLoader.load(context, courseListBean.image, holder.iv_banner_item_layout);
            holder.fl_banner_container.setTag(null);
            String itemLabel = courseListBean.title;
            holder.tv_title_item_layout.setText(itemLabel);

            // Same reset-then-fill steps as the grid branch: tags beyond the list's length stay
            // invisible.
            holder.ll_tagcontainer_item.setVisibility(View.INVISIBLE);
            holder.tv_tag1_item.setVisibility(View.INVISIBLE);
            holder.tv_tag2_item.setVisibility(View.INVISIBLE);
            holder.tv_tag3_item.setVisibility(View.INVISIBLE);
            List<String> tags = courseListBean.tags;
            if (tags != null && tags.size() > 0) {
                try {
                    holder.ll_tagcontainer_item.setVisibility(View.VISIBLE);
                    holder.tv_tag1_item.setText(tags.get(0));
                    holder.tv_tag1_item.setVisibility(View.VISIBLE);
                    holder.tv_tag2_item.setText(tags.get(1));
                    holder.tv_tag2_item.setVisibility(View.VISIBLE);
                    holder.tv_tag3_item.setText(tags.get(2));
                    holder.tv_tag3_item.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
            holder.tv_play_count_item.setText(courseListBean.readAmount);
            holder.tv_index_item.setText(courseListBean.allCourseNum + "节课");

            ViewStateBindUtil.bindPrice(courseListBean.originalPrice, holder.tv_ori_price_item, "");
            holder.tv_ori_price_item.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_ori_price_item.getPaint().setAntiAlias(true);

            ViewStateBindUtil.bindPrice(courseListBean.discountPrice, holder.tv_current_price_item, "");

            // Exactly one of the bought and not-bought labels is shown, whichever way the flag
            // goes.
            if (courseListBean.havePayStatus) {
                holder.tv_buyed_item.setVisibility(View.VISIBLE);
                holder.tv_nobuy_item.setVisibility(View.GONE);
            } else {
                holder.tv_buyed_item.setVisibility(View.GONE);
                holder.tv_nobuy_item.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new LandscapeItemClickListener(this, courseListBean));

        } else if (viewHolder instanceof LessonsContentAdapter.ADItemHolder) {
            LessonsContentAdapter.ADItemHolder vHolder = (LessonsContentAdapter.ADItemHolder) viewHolder;
            TopADBean topADBean = courseListBean.topAdBean;
            // An advert row without a TopADBean returns early and keeps whatever images the
            // recycled holder already showed.
            if (topADBean == null) {
                return;
            }
            ViewStateBindUtil.bindImgAd(context, topADBean.leftAd, vHolder.iv_leftbig_ad_item, null, true);
            ViewStateBindUtil.bindImgAd(context, topADBean.rightTopAd, vHolder.iv_right_top_ad_item, null, true);
            ViewStateBindUtil.bindImgAd(context, topADBean.rightBottomAd, vHolder.iv_right_bottom_ad_item, null, true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must return the same numbers that onCreateViewHolder switches on. It reads datas
        // directly, which RecyclerView only triggers once getItemCount is above 0.
        if (datas.get(position).type == 2) {
            return 2;
        } else {
            return layoutType;
        }
    }

    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }

        int ret = datas.size();
        return ret;
    }

    static class GridItemHolder extends RecyclerView.ViewHolder {
        /**
         * The same view as the base ViewHolder's itemView, redeclared here.
         */
        View itemView;
        TextView tv_title_item_layout;
        FrameLayout fl_banner_container;
        ImageView iv_banner_item_layout;
        ImageView iv_static_banner_item_layout;
        LinearLayout ll_tagcontainer_item;
        TextView tv_tag1_item;
        TextView tv_tag2_item;
        TextView tv_tag3_item;
        TextView tv_play_count_item;
        TextView tv_index_item;
        TextView tv_ori_price_item;
        TextView tv_current_price_item;
        ImageView iv_isbuy_item;

        /**
         * Layout resource for grid cards, which onCreateViewHolder passes to inflate.
         */
        public static int getLayout() {
            return R.layout.grid_lessons_item_layout;
        }

        public GridItemHolder(View view) {
            super(view);
            this.itemView = view;
            tv_title_item_layout = view.findViewById(R.id.tv_title_item_layout);
            fl_banner_container = view.findViewById(R.id.fl_banner_container);
            iv_banner_item_layout = view.findViewById(R.id.iv_banner_item_layout);
            iv_static_banner_item_layout = view.findViewById(R.id.iv_static_banner_item_layout);
            ll_tagcontainer_item = view.findViewById(R.id.ll_tagcontainer_item);
            tv_tag1_item = view.findViewById(R.id.tv_tag1_item);
            tv_tag2_item = view.findViewById(R.id.tv_tag2_item);
            tv_tag3_item = view.findViewById(R.id.tv_tag3_item);
            tv_play_count_item = view.findViewById(R.id.tv_play_count_item);
            tv_index_item = view.findViewById(R.id.tv_index_item);

            tv_ori_price_item = view.findViewById(R.id.tv_ori_price_item);
            tv_current_price_item = view.findViewById(R.id.tv_current_price_item);
            iv_isbuy_item = view.findViewById(R.id.iv_isbuy_item);

        }
    }

    /**
     * Holder for landscape cards. Unlike the grid holder it has no static banner view, but it has
     * bought and not-bought labels.
     */
    static class LandscapeHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tv_title_item_layout;
        FrameLayout fl_banner_container;
        ImageView iv_banner_item_layout;
        LinearLayout ll_tagcontainer_item;
        TextView tv_tag1_item;
        TextView tv_tag2_item;
        TextView tv_tag3_item;
        TextView tv_play_count_item;
        TextView tv_index_item;
        TextView tv_ori_price_item;
        TextView tv_current_price_item;
        ImageView iv_isbuy_item;
        TextView tv_nobuy_item;
        TextView tv_buyed_item;

        public static int getLayout() {
            return R.layout.landscape_lessons_item_layout;
        }

        public LandscapeHolder(View view) {
            super(view);
            this.itemView = view;
            tv_title_item_layout = view.findViewById(R.id.tv_title_item_layout);
            fl_banner_container = view.findViewById(R.id.fl_banner_container);
            iv_banner_item_layout = view.findViewById(R.id.iv_banner_item_layout);
            ll_tagcontainer_item = view.findViewById(R.id.ll_tagcontainer_item);
            tv_tag1_item = view.findViewById(R.id.tv_tag1_item);
            tv_tag2_item = view.findViewById(R.id.tv_tag2_item);
            tv_tag3_item = view.findViewById(R.id.tv_tag3_item);
            tv_play_count_item = view.findViewById(R.id.tv_play_count_item);
            tv_index_item = view.findViewById(R.id.tv_index_item);

            tv_ori_price_item = view.findViewById(R.id.tv_ori_price_item);
            tv_current_price_item = view.findViewById(R.id.tv_current_price_item);
            iv_isbuy_item = view.findViewById(R.id.iv_isbuy_item);
            tv_nobuy_item = view.findViewById(R.id.tv_nobuy_item);
            tv_buyed_item = view.findViewById(R.id.tv_buyed_item);
        }
    }

    /**
     * Inflates against the parent without attaching, so the view gets layout params from the
     * RecyclerView's layout manager. ADItemHolder relies on that to find
     * StaggeredGridLayoutManager params.
     */
    static View inflate(ViewGroup viewGroup, int layout) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
    }

    /**
     * Callback that receives a card position; it is stored through setOnCardClickListener.
     */
    public interface OnCardClickListener {
        void onCardClick(int position);
    }

    static class ADItemHolder extends RecyclerView.ViewHolder {
        public static int getLayout() {
            return R.layout.lessons_ad_item_layout;
        }

        public ImageView iv_leftbig_ad_item;
        public ImageView iv_right_top_ad_item;
        public ImageView iv_right_bottom_ad_item;

        public ADItemHolder(View itemView) {
            super(itemView);
            // Runs after inflate has given the view its layout params, so under a staggered grid
            // the advert spans every column.
            setItemViewFullSpan(itemView);
            iv_leftbig_ad_item = itemView.findViewById(R.id.iv_leftbig_ad_item);
            iv_right_top_ad_item = itemView.findViewById(R.id.iv_right_top_ad_item);
            iv_right_bottom_ad_item = itemView.findViewById(R.id.iv_right_bottom_ad_item);
        }
    }

    static void setItemViewFullSpan(View itemView) {
        // Under any other layout manager the params are of another class, and nothing changes.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

    /**
     * Sets or clears the advert and redraws. An advert row already at index 0 is removed first, so
     * repeated calls never stack adverts, and a null bean only removes it. Unlike setDatas and
     * addDatas, this method notifies the RecyclerView itself.
     */
    public void addADBean(TopADBean topADBean) {
        this.topADBean = topADBean;
        HomeLessonsBean.CourseListBean courseListBean = new HomeLessonsBean.CourseListBean();
        courseListBean.topAdBean = topADBean;
        courseListBean.type = 2;
        if (datas != null) {
            // Only index 0 is checked, which matches where the other methods insert the advert.
            if (datas.size() > 0 && datas.get(0).type == 2) {
                datas.remove(0);
            }
        } else {
            datas = new ArrayList<HomeLessonsBean.CourseListBean>();
        }
        if (topADBean != null) {
            datas.add(0, courseListBean);
        }
        notifyDataSetChanged();
    }
}
