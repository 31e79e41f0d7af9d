/*
 * Declares Model, Presenter and View interfaces with the Presenter typed on this contract's View.
 * The View receives a full page of HomeLessonsBean data, an appended page, TopADBean ad data, a
 * raw Retrofit Response or an error string.
 */
package com.solberix.app.mvp.contract;

import com.solberix.app.base.IModel;
import com.solberix.app.base.IPresenter;
import com.solberix.app.base.IView;
import com.solberix.app.bean.HomeLessonsBean;
import com.solberix.app.bean.TopADBean;

import retrofit2.Response;

public interface LessonsContentContract {
    interface Model extends IModel {
    }

    interface Presenter extends IPresenter<LessonsContentContract.View> {
        void initData(String id);

        void requestAd();

        /**
         * Takes no page argument, so any paging position has to be kept by the implementing
         * presenter.
         */
        void loadMore();
    }

    interface View extends IView {
        void bindDatas(HomeLessonsBean homeLessonsBean);

        void disMissRefresh();

        void onLoadMore(HomeLessonsBean homeLessonsBean);

        void operaResponse(Response response);

        void onNetError(String message);

        void onBindAdData(TopADBean body);
    }
}
