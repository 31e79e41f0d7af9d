/*
 * Declares the three-part contract for a home screen: a Model, a Presenter typed through
 * IPresenter on this contract's own nested View, and that View. The Presenter exposes
 * request-style commands whose only arguments are a String or a DragHomeBean. The View exposes
 * bind, update and notify callbacks that take beans, counts, flags or a raw Retrofit Response,
 * plus a String error callback.
 */
package com.solberix.app.mvp.contract;

import com.solberix.app.base.BaseBean;
import com.solberix.app.base.IModel;
import com.solberix.app.base.IPresenter;
import com.solberix.app.base.IView;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.bean.DragHomeBean;
import com.solberix.app.bean.HomeTopTabBean;
import com.solberix.app.bean.ServiceItemBean;

import java.util.List;
import java.util.Observer;

import retrofit2.Response;

public interface HomeFgContract {
  interface Model extends IModel {
    /**
     * The return type is java.util.Observer from the standard library, not an observer type from a
     * reactive library.
     */
    Observer requestExtInfo();
  }

  interface Presenter extends IPresenter<View> {
    void requestUnReadMsg();

    void reqeustExtenData();

    void requestRedPackage(String seconds);

    void requestAdTopBig();

    void requestAdSmall1();

    void requestAdSmall2();

    void requestAdSmall3();

    void requestDragIcon();

    void closeDragIcon();

    void requestClickPlayDrag(DragHomeBean drag);
  }

  interface View extends IView {
    void notifyCity();

    void notifyListDatas(int size, boolean success, int index);

    void bindExtenData(BaseBean<List<HomeTopTabBean>> tabBaseBean);

    void emptyExtenData();

    void bindAdTopBig(AdvBean advBean);

    void bindAdSmall1(AdvBean advBean);

    void bindAdSmall2(AdvBean advBean);

    void bindAdSmall3(AdvBean advBean);

    void showRedPackageToast(AdvBean.AdInfoListBean bean, String userId,
      String bankToken);

    void updateMsgPointSate(int messageSize);

    void bindTopIndexIcon(List<ServiceItemBean.ListBean> listBeans);

    void updateTopCardState(boolean isBoolean);

    void updateDragIcon(DragHomeBean contentBeen);

    /**
     * Takes the whole Retrofit Response rather than a parsed body, so the status code and headers
     * stay available to the View.
     */
    void operaResponse(Response response);

    void onNetError(String message);
  }
}
