/*
 * Declares a contract whose Presenter requests top tab data and whose View binds a
 * DocumentClassListBean list and handles a raw Retrofit Response or error text. The View is also
 * notified with an index, a visibility flag and a list position.
 */
package com.solberix.app.mvp.contract;

import com.solberix.app.base.IModel;
import com.solberix.app.base.IPresenter;
import com.solberix.app.base.IView;
import com.solberix.app.bean.DocumentClassListBean;

import java.util.List;

import retrofit2.Response;

public interface YueSheFgContract {
  interface Model extends IModel {
  }

  interface Presenter extends IPresenter<View> {
    void requestTopTabDatas();
  }

  interface View extends IView {
    void bindTopTab(List<DocumentClassListBean> list);

    void operaResponse(Response response);

    void onNetError(String msg);

    void notifyListDatas(int index, boolean visible,int springBoardListPosition);
  }
}
