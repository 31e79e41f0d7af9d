/*
 * Shows service entries in a RecyclerView, each row with a name, introduction, trait tag and icon,
 * and opens the entry's link when the row is tapped. The caller fills the adapter through
 * bindData, which copies the entries into an internal list. onCreateViewHolder inflates a row, and
 * MyHolder looks up its child views once. onBindViewHolder then reads the entry at the given
 * position and fills those views. A tap is recorded through AppStatisticsUtil before routing to
 * the link URL, and only the last row gets extra bottom spacing.
 */
package com.solberix.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberix.app.bean.ServiceItemBean;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.AspectJoyClick;

import java.util.ArrayList;
import java.util.List;

public class ServiceFgRVAdapter extends RecyclerView.Adapter<ServiceFgRVAdapter.MyHolder> {

    Activity activity;
    /**
     * Stays null until the first bindData call; getItemCount treats that state as an empty list.
     */
    private List<ServiceItemBean.ListBean> listService;

    public ServiceFgRVAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the contents rather than appending, and copies the entries, so later changes to the
     * passed list do not show here; a null argument throws from addAll. It does not notify the
     * adapter, so the caller must trigger a refresh afterwards.
     */
    public void bindData(List<ServiceItemBean.ListBean> list) {
        if (listService == null) {
            listService = new ArrayList<>();
        }
        listService.clear();
        listService.addAll(list);
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity.getApplicationContext(), R.layout.service_item_fg, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final ServiceItemBean.ListBean bean = listService.get(position);
        ViewStateBindUtil.bindIntroduceTextview(holder.tv_desc_item, bean.introduce);
        ViewStateBindUtil.bindServiceTraitDes(holder.tv_tag_item, bean.traitDes);
        // Joining with an empty string turns a null path into the text "null" rather than passing
        // a null reference.
        ImageLoader.load(activity, bean.imgPath + "", holder.iv_icon);
        // A new listener is set on every bind, so a recycled row always captures the entry now
        // shown at its position.
        holder.item.setOnClickListener(new View.OnClickListener() {
            // Clicks within 150 ms of the previous one are ignored by the click aspect
            @AspectJoyClick
            @Override
            public void onClick(View v) {
                {
                    AppStatisticsUtil.trackJoyFuncClick("service", bean.buzzName, bean.linkUrl, bean.buzzId);

                    ViewRouter.toByUrl(activity, bean.linkUrl, null);
                }
            }
        });
        // The cast requires the content layout's parent in the row layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rl_content_service_item.getLayoutParams();
        // Rows are recycled, so every other row must have its margin reset to 0; with 5 entries,
        // only position 4 gets the 12 dp gap.
        if (position == getItemCount() - 1) {
            layoutParams.bottomMargin = DisplayUtil.dip2px(JoyApplication.getInstance(), 12);
        } else {
            layoutParams.bottomMargin = 0;
        }
        // Keeps the entry's link on the row view itself, where code holding only the view can read
        // it.
        holder.item.setTag(bean.linkUrl);
        holder.tv_name_item.setText(bean.buzzName);
    }


    @Override
    public int getItemCount() {
        return listService == null ? 0 : listService.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_content_service_item;
        TextView tv_name_item;
        TextView tv_desc_item;
        TextView tv_tag_item;
        ImageView iv_icon;
        View item;


        public MyHolder(View itemView) {
            super(itemView);
            item = itemView;

            tv_name_item = (TextView) itemView.findViewById(R.id.tv_name_item);
            tv_desc_item = (TextView) itemView.findViewById(R.id.tv_desc_item);
            tv_tag_item = (TextView) itemView.findViewById(R.id.tv_tag_item);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            rl_content_service_item = (RelativeLayout) itemView.findViewById(R.id.rl_content_service_item);

        }
    }
}
