/*
 * Declares Model, Presenter and View where the Presenter loads by numeric id and class tag,
 * requests a single part by id and loads more. The View receives FollowDocumentClassBean pages,
 * ArtDocumentContentBean part updates, raw Retrofit Responses or error strings.
 */
package com.solberix.app.mvp.contract;

import com.solberix.app.base.IModel;
import com.solberix.app.base.IPresenter;
import com.solberix.app.base.IView;
import com.solberix.app.bean.ArtDocumentContentBean;
import com.solberix.app.bean.FollowDocumentClassBean;

import retrofit2.Response;

public interface YueSheContentContract {
    interface Model extends IModel {
    }

    interface Presenter extends IPresenter<View> {
        void initData(int id, String classTag);

        void reqeustPart(int partId);

        void loadMore();
    }

    interface View extends IView {
        void bindDatas(FollowDocumentClassBean science);

        void operaResponse(Response response);

        void onLoadMore(FollowDocumentClassBean science);

        void onNetError(String message);

        void onPartUpdate(ArtDocumentContentBean artDocumentContentBean);
    }
}
