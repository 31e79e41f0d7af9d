/*
 * Feeds a RecyclerView with one logo per entry of a CominsOrgBean's data list. getItemViewType
 * returns 0 for every position, so onCreateViewHolder only ever builds ViewHolder instances over
 * comins_item_layout. onBindViewHolder relies on that when it casts the holder, then loads the
 * entry's orgLogoAddr into iv_icon. The bean is set once in the constructor, and the item count
 * follows the size of its data list.
 */
package com.solberix.app.adapter.insure_store;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solberix.app.bean.CominsOrgBean;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;

public class CominsRvAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Activity context;
    private CominsOrgBean cominsOrgBean;

    public CominsRvAdapter(Activity context, CominsOrgBean  cominsOrgBean)
    {
        this.context = context;
        this.cominsOrgBean = cominsOrgBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // the item view must not be attached to the RecyclerView when the holder is created
        View headView = LayoutInflater.from(context).inflate(R.layout.comins_item_layout, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(headView);

        return holder;
    }
    public static class EmptyHolder extends RecyclerView.ViewHolder{

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up iv_icon once per holder, so rebinding a recycled row does not search the item view
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder never returns another holder type.
        ViewHolder viewHolder = (ViewHolder)holder;
        final  CominsOrgBean.DataBean orgBean = cominsOrgBean.data.get(position);
        ImageLoader.load(context, orgBean.orgLogoAddr, viewHolder.iv_icon);

    }

    @Override
    public int getItemCount() {
        // A null bean or data list gives zero items, so onBindViewHolder is never called for them.
        if(cominsOrgBean!=null && cominsOrgBean.data!=null)
            return cominsOrgBean.data.size();
        return 0;
    }

    /**
     * Every position shares one view type, which is why onCreateViewHolder can ignore its viewType
     * argument.
     */
    public int getItemViewType(int position) {
        int type = 0;

        return type;
    }
}
