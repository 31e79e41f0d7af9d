/*
 * Feeds a horizontal list of account-binding cards, ending with an 8dp-wide blank spacer. The item
 * count is fixed at 2 and the last position always maps to the spacer type, so position 0 is the
 * only card that gets bound. Card views are sized to the window width minus 8dp. Each card binds a
 * fixed image, texts and status colours, and tapping its image opens the matching binding screen
 * through ViewRouter.
 */
package com.solberix.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.joy.R;

public class HomeHeadRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity context;

    public HomeHeadRvAdapter(Activity context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a card and any other type, here 2, is the spacer.
        if (viewType == 1) {
            int w;
            View view = View.inflate(context, R.layout.item_head_home_fg_layout, null);
            // If dip2px turns 8dp into 24px, a 1080px-wide window gives a 1056px card.
            w = DisplayUtil.getWindowWidth(context)-DisplayUtil.dip2px(context,8);
            // The view was inflated with a null parent, so the XML's root layout attributes were
            // dropped; the size is set here instead.
            view.setLayoutParams(new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view);
        } else {
            View view = View.inflate(context, R.layout.width_8_empty, null);
            return new EmptyHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a count of 2, position 0 is a card (1) and position 1 is the spacer (2).
        if (position == getItemCount()-1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Position 0 is a card view, so the cast to ViewHolder holds; it shows the social security
        // card entry in green.
        if (position == 0) {
            ViewHolder vh = (ViewHolder) holder;
            vh.iv_item_card.setImageResource(R.drawable.sbk_unbound);
            // Rapid repeated clicks are filtered by the AspectApp aspect woven around onClick.
            vh.iv_item_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewRouter.toSheBaoBind(context);
                }
            });
            vh.iv_icon.setImageResource(R.drawable.sbk_unbind_icon);
            vh.tv_name.setText("社会保障卡");
            vh.tv_desc.setText("社保查询");
            vh.tv_state.setTextColor(context.getResources().getColor(R.color.green_0ba));
            vh.tv_state.setBackground(context.getResources().getDrawable(R.drawable.unbind_bg));
        } else if (position == 1 && getItemCount()>2) {
            ViewHolder vh = (ViewHolder) holder;
            vh.iv_item_card.setImageResource(R.drawable.gjj_unbound);
            vh.iv_item_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewRouter.toGjjBind(context);
                }
            });
            vh.iv_icon.setImageResource(R.drawable.gjj_unbind_icon);
            vh.tv_name.setText("住房公积金");
            vh.tv_desc.setText("缴存信息");
            vh.tv_state.setTextColor(context.getResources().getColor(R.color.red_f65));
            vh.tv_state.setBackground(context.getResources().getDrawable(R.drawable.unbind_gjj_bg));
        }

    }

    @Override
    public int getItemCount() {
        // One card plus the trailing spacer.
        return 2;
    }

    /**
     * The spacer has no child views to look up and is never bound.
     */
    public static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View inflate) {
            super(inflate);
        }
    }

    /**
     * Only type-1 views get this holder, so onBindViewHolder may cast to it only at positions
     * other than the last.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_item_card;
        public ImageView iv_icon;
        public TextView tv_name;
        public TextView tv_desc;
        public TextView tv_state;

        public ViewHolder(View inflate) {
            super(inflate);
            iv_item_card = inflate.findViewById(R.id.iv_item_card);
            iv_icon = inflate.findViewById(R.id.iv_icon);
            tv_name = inflate.findViewById(R.id.tv_name);
            tv_desc = inflate.findViewById(R.id.tv_desc);
            tv_state = inflate.findViewById(R.id.tv_state);
        }
    }
}
