/*
 * Declares Model, Presenter and View for a store screen. The Presenter loads by String id with a
 * refreshing flag, requests ads by numeric id and loads more. The View gets StoreBean pages, ad
 * data, raw Retrofit Responses or error strings.
 */
package com.solberix.app.mvp.contract;

import com.solberix.app.base.IModel;
import com.solberix.app.base.IPresenter;
import com.solberix.app.base.IView;
import com.solberix.app.bean.StoreBean;
import com.solberix.app.bean.TopADBean;

import retrofit2.Response;

public interface StoreFgContract {
    interface Model extends IModel {
    }

    interface Presenter extends IPresenter<StoreFgContract.View> {
        void initData(String id, boolean isReffreshing);

        void requestAd(int lesssonsId);

        void loadMore();
    }

    interface View extends IView {
        void bindDatas(StoreBean homeLessonsBean);

        void operaResponse(Response response);

        void onNetError(String message);

        void onBindAdData(TopADBean body);

        void onLoadMore(StoreBean homeLessonsBean);
    }
}
