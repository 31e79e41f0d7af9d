/*
 * Declares a contract whose Presenter, typed on the nested View, offers a single tab request, and
 * whose View takes tab data as a HomeLessonsBean or a raw Retrofit Response.
 */
package com.solberix.app.mvp.contract;

import com.solberix.app.base.IModel;
import com.solberix.app.base.IPresenter;
import com.solberix.app.base.IView;
import com.solberix.app.bean.HomeLessonsBean;

import retrofit2.Response;

public interface LessonsFgContract {
    interface Mode extends IModel {

    }

    interface Presenter extends IPresenter<LessonsFgContract.View> {
        void requestTabData();
    }

    interface View extends IView {
        void bindTab(HomeLessonsBean homeLessonsBean);

        void operaResponse(Response response);
    }
}
