/*
 * Fetches the lesson tab data with one request and passes it to the view's bindTab. The exception
 * and network-failure paths call bindTab(null); a response without a body returns without calling
 * bindTab, and with no view attached the response goes to HttpCodeManager.
 */
package com.solberix.app.mvp.presenter;

import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BasePresenter;
import com.solberix.app.bean.HomeLessonsBean;
import com.solberix.app.mvp.contract.LessonsFgContract;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.joy.JoyApplication;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LessonsFgPresenter extends BasePresenter<LessonsFgContract.Mode,LessonsFgContract.View>
        implements LessonsFgContract.Presenter{

    @Override
    public void requestTabData() {
        JSONObject json = new JSONObject();
        try {
            // Only tabSelect is sent, set to 1, whereas LessonsContentFgPresenter sends 0 together
            // with paging fields and a tab id.
            json.put("tabSelect",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(json);
        NetWorkManager.requester().getCourseInfo(requestBody)
                .enqueue(new Callback<BaseBean<HomeLessonsBean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<HomeLessonsBean>> call, Response<BaseBean<HomeLessonsBean>> response) {
                        try {
                            if (view==null){
                                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(),response);
                            }else {
                                view.operaResponse(response);
                                // Unlike the exception and failure paths, a missing body returns
                                // silently without calling bindTab.
                                if (response==null||response.body()==null) return;
                                view.bindTab(response.body().data);
                            }
                        } catch (Exception e) {
                            // Any exception thrown while handling the response, including from the
                            // view's own methods, ends in bindTab(null) when a view is still
                            // attached.
                            if (view==null) return;
                            view.bindTab(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<HomeLessonsBean>> call, Throwable t) {
                        if (view==null) return;
                        view.bindTab(null);
                    }
                });
    }

    @Override
    protected LessonsFgContract.Mode createModel() {
        return new LessonsFgContract.Mode() {
            @Override
            public void onDetach() {

            }
        };
    }
}
