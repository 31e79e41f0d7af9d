/*
 * Wraps another adapter with LoadMoreWrapper's footer but holds back footer binding while the list
 * is short. For a HomeContentAdapter, the threshold grows by one for each header bean present; for
 * any other adapter, the count must exceed 1. No-more and load-failed holders are left unbound,
 * and all other holders bind through the parent class.
 */
package com.solberix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;

import java.util.List;

public class MyLoadMoreAdapter extends LoadMoreAdapter {
    private RecyclerView.Adapter adapter;

    public MyLoadMoreAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    public MyLoadMoreAdapter(RecyclerView.Adapter adapter, View customLoadMoreView) {
        super(adapter, customLoadMoreView);
        this.adapter = adapter;

    }

    public MyLoadMoreAdapter(RecyclerView.Adapter adapter, int layoutId) {
        super(adapter, layoutId);
        this.adapter = adapter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof FooterHolder) {

            int count = getItemCount();

            if (adapter instanceof HomeContentAdapter) {
                HomeContentAdapter innerAdapter = (HomeContentAdapter) adapter;

                // the footer only binds once there are items beyond the header rows
                int ex = 1;
                // For example, with dailyTopcisBean and homeTopVoteBean both set, ex is 3, so the
                // footer binds only when load-more is enabled and getItemCount is 4 or more.
                if (innerAdapter.dailyTopcisBean != null) {
                    ex++;
                }

                if (innerAdapter.homeTopVoteBean != null) {
                    ex++;
                }
                if (getLoadMoreEnabled() && count > ex) {
                    super.onBindViewHolder(holder, position, payloads);
                }
            } else {
                if (getLoadMoreEnabled() && count > 1) {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }
        } else if (holder instanceof NoMoreHolder) {

        } else if (holder instanceof LoadFailedHolder) {

        } else {
            super.onBindViewHolder(holder, position, payloads);
        }

    }
}
