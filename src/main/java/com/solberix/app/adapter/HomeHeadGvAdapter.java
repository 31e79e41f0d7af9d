/*
 * Shows a grid of service entries, each an image loaded by ImageLoader with a name label under it.
 * setData copies the caller's list into an adapter-owned list, and getCount and getView read from
 * that list. Tapping a cell logs a statistics event and then passes the entry's id and link to
 * ViewFliter with the activity.
 */
package com.solberix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberix.app.bean.ServiceItemBean;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.ViewFliter;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;

import java.util.ArrayList;
import java.util.List;

public class HomeHeadGvAdapter extends BaseAdapter {
    Activity context;
    List<ServiceItemBean.ListBean> data;

    public HomeHeadGvAdapter(Activity context) {
        this.context = context;
    }

    /**
     * The adapter's list is created on the first call and then cleared and refilled on later
     * calls. Edits to the caller's list don't reach the grid until setData runs again. No observer
     * is notified here.
     */
    public void setData(List<ServiceItemBean.ListBean> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.clear();
        this.data.addAll(data);
    }

    @Override
    public int getCount() {
        // Before the first setData the count is 0, so the grid stays empty and getView is never
        // called.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new item view is inflated on every call and convertView is not reused, so no state
        // from a recycled cell has to be cleared.
        View view = View.inflate(context, R.layout.item_view, null);
        ImageView iv = view.findViewById(R.id.iv_head_home_gv_item);
        TextView tv = view.findViewById(R.id.tv_head_home_gv_item);
        ServiceItemBean.ListBean bean = data.get(position);
        ImageLoader.load(context,bean.imgPath,iv);
        tv.setText(bean.buzzName);

        // A final copy lets the anonymous listener capture this position's entry.
        final ServiceItemBean.ListBean finalBean = bean;
        // Rapid repeated clicks are filtered by the AspectApp aspect woven around onClick.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is tagged "indexIcon" and carries the entry's name, link and id before
                // the click is passed on.
                AppStatisticsUtil.trackJoyFuncClick("indexIcon",finalBean.buzzName,finalBean.linkUrl,finalBean.buzzId);
                ViewFliter.delHomeIconClick(context,finalBean.buzzId,finalBean.linkUrl);
            }
        });
        return view;
    }
}
