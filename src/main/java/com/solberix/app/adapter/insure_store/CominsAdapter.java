/*
 * Supplies an AdapterView with one tile per entry of a CominsOrgBean's data list. getCount decides
 * how many tiles exist. getView inflates the ad3_insure_layout item for each tile and fills its
 * image area with the black_33 color instead of loading a picture.
 */
package com.solberix.app.adapter.insure_store;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solberix.app.bean.CominsOrgBean;
import com.solberix.joy.R;

public class CominsAdapter extends BaseAdapter
{
    private Activity context;
    CominsOrgBean cominsOrgBean;

    /**
     * With this constructor cominsOrgBean stays null, and there is no setter, so the adapter
     * reports zero items.
     */
    public CominsAdapter(Activity context)
    {
        this.context = context;
    }

    public CominsAdapter(Activity context,CominsOrgBean cominsOrgBean)
    {
        this.context = context;
        this.cominsOrgBean = cominsOrgBean;
    }

    @Override
    public int getCount() {
        // A null bean or a null data list both give an empty adapter.
        if(cominsOrgBean!=null && cominsOrgBean.data!=null)

            return cominsOrgBean.data.size();
        else
            return 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item_view = View.inflate(context,R.layout.ad3_insure_layout, null);
        final CominsOrgBean.DataBean comins = cominsOrgBean.data.get(position);
        ImageView iv_img = (ImageView) item_view.findViewById(R.id.iv_img);
        // Every tile gets the same color from the black_33 resource, whatever the entry at this
        // position holds.
        iv_img.setBackgroundColor(context.getResources().getColor(R.color.black_33));
        return item_view;
    }
}
