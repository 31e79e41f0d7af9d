// Stand-in for nukc's LoadMoreWrapper library (LoadMoreWrapper, not served by any registry):
// a small builder that configures a LoadMoreAdapter and sets it on the RecyclerView.
package com.github.nukc.LoadMoreWrapper;

import android.support.v7.widget.RecyclerView;

public class LoadMoreWrapper {
    private final LoadMoreAdapter mLoadMoreAdapter;

    public LoadMoreWrapper(LoadMoreAdapter loadMoreAdapter) {
        mLoadMoreAdapter = loadMoreAdapter;
    }

    public LoadMoreWrapper setFooterView(int footerResId) {
        mLoadMoreAdapter.setFooterView(footerResId);
        return this;
    }

    public LoadMoreWrapper setListener(LoadMoreAdapter.OnLoadMoreListener listener) {
        mLoadMoreAdapter.setLoadMoreListener(listener);
        return this;
    }

    /**
     * The RecyclerView gets the adapter given to the constructor, which is also returned.
     */
    public LoadMoreAdapter into(RecyclerView recyclerView) {
        recyclerView.setAdapter(mLoadMoreAdapter);
        return mLoadMoreAdapter;
    }
}
