// Stand-in for nukc's LoadMoreWrapper library (LoadMoreAdapter, not served by any registry):
// wraps the list's own adapter, appends one footer row and asks the listener for the next page
// each time that footer row is bound (that is, scrolled into view).
package com.github.nukc.LoadMoreWrapper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // view type of the footer row, chosen far away from the wrapped adapter's own types
    private static final int TYPE_FOOTER = -404;

    private final RecyclerView.Adapter mAdapter;
    private View mFooterView;
    private int mFooterResId = -1;
    private OnLoadMoreListener mOnLoadMoreListener;
    private final Enabled mEnabled = new Enabled();

    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // changes of the wrapped adapter are passed on, its positions are the same here
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    public LoadMoreAdapter(RecyclerView.Adapter adapter, View footerView) {
        this(adapter);
        mFooterView = footerView;
    }

    public LoadMoreAdapter(RecyclerView.Adapter adapter, int footerResId) {
        this(adapter);
        mFooterResId = footerResId;
    }

    public RecyclerView.Adapter getOriginalAdapter() {
        return mAdapter;
    }

    /**
     * Null until the footer row has been created when it was given as a layout id.
     */
    public View getFooterView() {
        return mFooterView;
    }

    public boolean getLoadMoreEnabled() {
        return true;
    }

    void setFooterView(int footerResId) {
        mFooterResId = footerResId;
    }

    void setLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mAdapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return mAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // each footer row has its own holder view; the one footer view (with its state) moves
            // into whichever of them is shown, as a view may have only one parent
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (mFooterView == null) {
                mFooterView = LayoutInflater.from(parent.getContext()).inflate(mFooterResId, row, false);
            }
            FooterHolder holder = new FooterHolder(row);
            showFooterIn(holder);
            return holder;
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof FooterHolder) {
            if (mOnLoadMoreListener != null) {
                // posted: the listener may change the adapter, which is not allowed during layout
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnLoadMoreListener.onLoadMore(mEnabled);
                    }
                });
            }
            return;
        }
        mAdapter.onBindViewHolder(holder, position, payloads);
    }

    private void showFooterIn(RecyclerView.ViewHolder holder) {
        ViewGroup row = (ViewGroup) holder.itemView;
        if (mFooterView.getParent() != row) {
            if (mFooterView.getParent() != null) {
                ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
            }
            row.addView(mFooterView);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof FooterHolder) {
            showFooterIn(holder);
            // the footer takes the whole row in a staggered grid
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            return;
        }
        mAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            mAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            mAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Handed to the listener. The app never switches load-more off, it marks "no more" in the
     * footer's text instead, so the footer row always stays.
     */
    public class Enabled {
    }

    public interface OnLoadMoreListener {
        void onLoadMore(Enabled enabled);
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    public static class NoMoreHolder extends RecyclerView.ViewHolder {
        public NoMoreHolder(View itemView) {
            super(itemView);
        }
    }

    public static class LoadFailedHolder extends RecyclerView.ViewHolder {
        public LoadFailedHolder(View itemView) {
            super(itemView);
        }
    }
}
