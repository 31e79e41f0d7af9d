/*
 * Feeds a RecyclerView with one text row per entry of a YuesheTagCustomData's customList and
 * forwards taps to an optional OnTagClickListener. The data object is fixed at construction, and
 * getItemCount tells the RecyclerView how many rows to request. onCreateViewHolder inflates
 * tag_popu_item and looks up its text view once. onBindViewHolder shows the entry's
 * documentClassName and attaches a click handler for that row. The listener can be set at any
 * time, because it is read when a tap happens, not when the row is bound.
 */
package com.solberix.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solberix.app.bean.YuesheTagCustomData;
import com.solberix.joy.R;

public class YuesheTagPopuRvAdapter extends RecyclerView.Adapter<YuesheTagPopuRvAdapter.MyHolder> {
    private YuesheTagCustomData yuesheTagCustomData;
    private Activity activity;
    /**
     * Package-visible and may stay null; taps are then ignored.
     */
    OnTagClickListener onTagClickListener;

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public YuesheTagPopuRvAdapter(Activity activity, YuesheTagCustomData yuesheTagCustomData) {
        this.activity = activity;
        this.yuesheTagCustomData = yuesheTagCustomData;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout attributes on the root of tag_popu_item are not
        // applied against the RecyclerView.
        View view = View.inflate(activity, R.layout.tag_popu_item, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // The position and tag are captured at bind time, so a tap reports the values the row had
        // when it was last bound; a row bound at index 2 reports 2 and that entry's
        // documentClassName.
        final String tag = yuesheTagCustomData.customList.get(position).documentClassName;
        holder.tv_tag_content.setText(tag);
        holder.tv_tag_content.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         if (onTagClickListener!=null){
                                                             onTagClickListener.onTagClickListener(position,tag);
                                                         }
                                                     }
                                                 }
        );
    }

    @Override
    public int getItemCount() {
        // A null data object gives zero rows, so onBindViewHolder is never asked for a position.
        if (yuesheTagCustomData != null) {
            return yuesheTagCustomData.customList.size();
        }
        return 0;
    }

    public interface OnTagClickListener{
        void onTagClickListener(int position,String tag);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_tag_content;

        public MyHolder(View itemView) {
            super(itemView);
            tv_tag_content = (TextView) itemView.findViewById(R.id.tv_tag_content);
        }
    }
}
