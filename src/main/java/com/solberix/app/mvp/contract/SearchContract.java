/*
 * Declares a search contract in which both the Model and the Presenter accept the search text as a
 * String, and the View can toggle its normal view and report whether it is showing.
 */
package com.solberix.app.mvp.contract;

import com.solberix.app.base.IModel;
import com.solberix.app.base.IPresenter;
import com.solberix.app.base.IView;

public interface SearchContract {
    interface Model extends IModel {
        void requestSearchMsg(String search);
    }

    interface Presenter extends IPresenter<SearchContract.View> {
        void search(String inputSearch);
    }

    interface View extends IView {
        void switchNormalView(boolean isShow);

        boolean isShowNormalView();
    }
}
