/*
 * Declares the main screen contract: the Presenter, typed on the nested View, issues ad, keyword,
 * report and activity-log requests, and the View receives a keyword list or a raw Retrofit
 * Response.
 */
package com.solberix.app.mvp.contract;

import android.content.Context;

import com.solberix.app.base.IModel;
import com.solberix.app.base.IPresenter;
import com.solberix.app.base.IView;

import java.util.List;

import retrofit2.Response;

public interface MainContract {
    interface Model extends IModel {
    }

    interface Presenter extends IPresenter<MainContract.View> {
        void requestSplashAD();

        /**
         * The only request here that takes an Android Context from the caller.
         */
        void requestScreenAD(Context mContext);

        void requestkeyword();

        void reportAD(String id, String type);

        void requsetUserActivityLog();
    }

    interface View extends IView {
        void operaResponse(Response response);

        void bindKeyword(List<String> keyword);
    }
}
