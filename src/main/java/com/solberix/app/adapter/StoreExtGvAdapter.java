/*
 * Fills a grid with favorites entries, each cell showing an icon and a title. Tapping a cell opens
 * the goods list for that entry through ViewRouter, passing the entry's id and title. Data arrives
 * through setData, which copies it into an internal list that getCount and getView read by
 * position.
 */
package com.solberix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberix.app.bean.StoreBean;
import com.solberix.app.util.ViewRouter;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;
import com.solberix.sdk.AspectJoyClick;

import java.util.ArrayList;
import java.util.List;

public class StoreExtGvAdapter extends BaseAdapter {
    Activity context;
    /**
     * Null until setData is first called; getCount reports 0 in that state.
     */
    List<StoreBean.FavoritesListBean> data;

    public StoreExtGvAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Clears the list and refills it with a copy of the given entries. It does not call
     * notifyDataSetChanged, so the caller must refresh the grid afterwards. A null argument throws
     * from addAll.
     */
    public void setData(List<StoreBean.FavoritesListBean> favoritesList) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(favoritesList);
    }

    @Override
    public int getCount() {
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
        // A fresh cell is inflated on each call, so nothing set on an earlier cell carries over.
        View view = View.inflate(context, R.layout.store_ext_item_view, null);
        ImageView iv_head_home_gv_item = (ImageView) view.findViewById(R.id.iv_head_home_gv_item);
        TextView tv_head_home_gv_item = (TextView) view.findViewById(R.id.tv_head_home_gv_item);
        // Final so the click listener below can capture it; each cell's listener therefore keeps
        // the entry it was built for.
        final StoreBean.FavoritesListBean bean = data.get(position);
        ImageLoader.load(context, bean.icon, iv_head_home_gv_item);
        tv_head_home_gv_item.setText(bean.favoritesTitle);
        view.setOnClickListener(new View.OnClickListener() {
            // Clicks within 150 ms of the previous one are ignored by the click aspect
            @AspectJoyClick
            @Override
            public void onClick(View v) {
                {
                    String id = bean.id;
                    String favoritesTitle = bean.favoritesTitle;
                    ViewRouter.toGoodsListActivity(context, id, favoritesTitle);
                }
            }
        });
        return view;
    }

}
