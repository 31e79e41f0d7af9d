/*
 * Fetches the list of document classes used for the top tabs in a single request and hands it to
 * YueSheFgContract.View.bindTopTab; there is no paging or stored state. The response first goes to
 * the view's operaResponse, or to HttpCodeManager when the view is detached.
 */
package com.solberix.app.mvp.presenter;

import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BasePresenter;
import com.solberix.app.bean.DocumentClassListBean;
import com.solberix.app.mvp.contract.YueSheFgContract;
import com.solberix.app.mvp.model.YueSheFgModel;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YueSheFgPresenter extends BasePresenter<YueSheFgContract.Model, YueSheFgContract.View> implements YueSheFgContract.Presenter {

    @Override
    protected YueSheFgContract.Model createModel() {
        return new YueSheFgModel();
    }

    @Override
    public void requestTopTabDatas() {
        NetWorkManager.requester().getDocumentClassList().enqueue(new Callback<BaseBean<List<DocumentClassListBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<DocumentClassListBean>>> call, Response<BaseBean<List<DocumentClassListBean>>> response) {
                if (view == null) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                } else {
                    view.operaResponse(response);
                }

                // A missing body ends here, but a body whose data is null still reaches bindTopTab
                // as null.
                if (response.body() == null) {
                    return;
                }
                List<DocumentClassListBean> mTopTab = response.body().data;
                if (view == null) {
                    return;
                }
                view.bindTopTab(mTopTab);
            }

            @Override
            public void onFailure(Call<BaseBean<List<DocumentClassListBean>>> call, Throwable t) {
                // Without a view the failure is dropped, since there is nothing to show the
                // timeout message on.
                if (view == null) {
                    return;
                }
                view.onNetError(JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_timeout));
            }
        });
    }
}
