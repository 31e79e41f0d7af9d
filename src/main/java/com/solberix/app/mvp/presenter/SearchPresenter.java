package com.solberix.app.mvp.presenter;

import android.text.TextUtils;

import com.solberix.app.base.BasePresenter;
import com.solberix.app.mvp.contract.SearchContract;
import com.solberix.app.mvp.model.SearchModel;

/**
 * Hands the query to the model and switches the screen: an empty query shows the normal view,
 * anything else the result view.
 */
public class SearchPresenter extends BasePresenter<SearchContract.Model, SearchContract.View> implements SearchContract.Presenter {

    @Override
    protected SearchContract.Model createModel() {
        return new SearchModel();
    }

    @Override
    public void search(String inputSearch) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(inputSearch)) {
            if (!view.isShowNormalView()) {
                view.switchNormalView(true);
            }
            return;
        }
        model.requestSearchMsg(inputSearch);
        if (view.isShowNormalView()) {
            view.switchNormalView(false);
        }
    }
}
