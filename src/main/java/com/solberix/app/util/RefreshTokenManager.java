/*
 * Coordinates token-refresh requests from webviews. Each request carries the caller's token stamp
 * and a callback id, and the caller is answered through its own webview with a 'refreshTokenEnd'
 * event whose status is "1" or "0". While UserDataService reports a refresh in progress, requests
 * wait in a shared list. onRefreshResult drains the list. It is called by a main-thread
 * RefreshTokenEvent from EventBus, by continueWork, or by the token-check callback when no refresh
 * was started. The singleton registers with EventBus when first created.
 */
package com.solberix.app.util;

import com.solberix.app.bean.RefreshTokenBean;
import com.solberix.eventbean.RefreshTokenEvent;
import com.solberix.moudle.login.service.UserDataService;

import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 刷新token统一管理类，防止重复刷新token
 * */

public class RefreshTokenManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static RefreshTokenManager refreshTokenManager;
    /**
     * Webview and callback id of each caller still waiting for an answer. The list is cleared
     * after every drain.
     */
    private List<RefreshTokenBean> list = new ArrayList<>();
    private RefreshTokenManager(){
        EventBus.getDefault().register(this);
    }

    public static RefreshTokenManager getInstance(){
        if (refreshTokenManager == null){
            refreshTokenManager = new RefreshTokenManager();
        }

       return refreshTokenManager;
    }

    /**
     * 刷新Token 先验证token是否需要刷新
     */

    public synchronized void refreshToken(IWebview iWebview, JSONArray array){
        // The array holds the caller's token stamp at index 0 and its callback id at index 1. The
        // caller is queued before the in-progress check, so during a refresh it simply waits for
        // the drain.
        RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
        String callbackId = array.optString(1);
        refreshTokenBean.setCallbackId(callbackId);
        refreshTokenBean.setiWebview(iWebview);
        list.add(refreshTokenBean);
        if (UserDataService.getInstance().isRefresh()){
            // 刷新中，处于队列中等待刷新完成

            return;
        }else{
            //首先加这个锁，
            synchronized (RefreshTokenManager.class){
                LogUtils.d("refresh-","进来一个");
                callbackId = array.optString(1);
                String userToken = array.optString(0);
                // Both stamps must parse as decimal longs, or a NumberFormatException escapes this
                // method. Example: a stored stamp of 1700 against a caller's 1500 means a newer
                // token already exists, so the caller is removed from the list and answered with
                // success.
                long userTokenStamp = Long.parseLong(UserDataService.getInstance().getUserTokenStamp());
                long oldTokenLong = Long.parseLong(userToken);
                if (userTokenStamp > oldTokenLong){
                    LogUtils.d("refresh-直接拿本地--","使用本地token");
                    list.remove(refreshTokenBean);
                    sendRefreshTokenEndMsg(iWebview,true);
                    return;
                }else{
                    LogUtils.d("refresh-","需要去判断token状态");
                    ViewFliter.checkAndRefreshToken(new ViewFliter.OnCheckTokenValidListener() {
                        @Override
                        public void onIsValidLoginState(boolean isValid) {
                            // 未发起刷新而直接返回（token刚刷新过）时没有RefreshTokenEvent，在此通知h5
                            if (!UserDataService.getInstance().isRefresh()) {
                                // This drain answers every queued caller, not just this one.
                                onRefreshResult(isValid);
                            }
                        }
                    });
                }
            }

        }
    }
    public void refreshToken1(IWebview iWebview, JSONArray array){
        // Unlike refreshToken, this method queues the caller only while a refresh runs. Otherwise
        // the caller is answered directly.
        if (UserDataService.getInstance().isRefresh()){
            LogUtils.d("refresh-","正在刷新");
            // 刷新中，处于队列中等待刷新完成
            RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
            String callbackId = array.optString(1);
            refreshTokenBean.setCallbackId(callbackId);
            refreshTokenBean.setiWebview(iWebview);
            list.add(refreshTokenBean);
            return;
        }
        synchronized (this){
            LogUtils.d("refresh-","进来一个");
            String callbackId = array.optString(1);
            String userToken = array.optString(0);
            String userTokenStamp1 = UserDataService.getInstance().getUserTokenStamp();
            String accessTokenStamp = UserDataService.getInstance().getAccessTokenStamp();
            long currTime = System.currentTimeMillis();
            long userTokenStamp = Long.parseLong(userTokenStamp1);
            long oldTokenLong = Long.parseLong(userToken);
            // The local token is reused only if its stamp is newer than the caller's and the
            // access-token stamp, read as epoch milliseconds, is still in the future.
            if (userTokenStamp > oldTokenLong && Long.parseLong(accessTokenStamp) > currTime){
                LogUtils.d("refresh-直接拿本地--","使用本地token");
                sendRefreshTokenEndMsg(iWebview,true);
            }else{
                LogUtils.d("refresh-","需要去判断token状态");
                ViewFliter.checkAndRefreshToken(new ViewFliter.OnCheckTokenValidListener() {
                    @Override
                    public void onIsValidLoginState(boolean isValid) {

                        if (isValid){
                            boolean checkLoginState = ViewFliter.checkLoginState();
                            if (checkLoginState){
                                // When pushUserInfo is set, the caller is queued until
                                // continueWork or a failure event drains the list. On any failure
                                // the flag is cleared and the caller gets status "0".
                                if (UserDataService.getInstance().isPushUserInfo()){
                                    LogUtils.d("refresh-刷新完成","--h5还未获取到最新信息，先暂存操作");
                                    RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                                    refreshTokenBean.setCallbackId(callbackId);
                                    refreshTokenBean.setiWebview(iWebview);
                                    list.add(refreshTokenBean);
                                }else{
                                    LogUtils.d("refresh-刷新完成,","开始通知h5继续后面的操作");
                                    sendRefreshTokenEndMsg(iWebview,true);
                                }
                            }else{
                                UserDataService.getInstance().setPushUserInfo(false);
                                LogUtils.d("refresh-刷新失败","-用户状态异常，非正常用户");
                                sendRefreshTokenEndMsg(iWebview,false);
                            }
                        }else{
                            UserDataService.getInstance().setPushUserInfo(false);
                            LogUtils.d("refresh-刷新失败","--isValid=false");
                            sendRefreshTokenEndMsg(iWebview,false);
                        }
                    }
                });
            }
        }
    }

    /**
     * The size is read once and every queued caller is answered. Success becomes status "1" only
     * while checkLoginState holds. Otherwise pushUserInfo is cleared and status "0" is sent. An
     * empty list just leaves the list cleared.
     */
    public void onRefreshResult(boolean isSucess){
        int i = 0;
        int size = list.size();
        while (i < size){
            RefreshTokenBean refreshTokenBean = list.get(i);
            IWebview iWebview = refreshTokenBean.getiWebview();
            String callbackId = refreshTokenBean.getCallbackId();
            i++;
            if(isSucess){
                //下面直接放行
                if (ViewFliter.checkLoginState()){
                    LogUtils.d("refresh-刷新完成-","开始通知h5继续后面的操作");

                    sendRefreshTokenEndMsg(iWebview,true);
                }else{
                    UserDataService.getInstance().setPushUserInfo(false);
                    LogUtils.d("refresh-刷新失败","-用户状态异常，非正常用户");
                    sendRefreshTokenEndMsg(iWebview,false);
                }
            }else{
                UserDataService.getInstance().setPushUserInfo(false);
                LogUtils.d("refresh-刷新失败","--isValid=false");
                sendRefreshTokenEndMsg(iWebview,false);
            }
        }

        list.clear();

    }


    /**
     *h5 获取用户信息完成，客户端可继续操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRefreshTokenResult(RefreshTokenEvent refreshTokenEvent){
        if (refreshTokenEvent !=null){
            // While pushUserInfo is set, a success event does not drain the list, and callers wait
            // for continueWork. A failure event drains the list with failure right away.
            if (UserDataService.getInstance().isPushUserInfo()){
                    if (refreshTokenEvent.isSuccess()){
                        LogUtils.d("refresh-刷新完成1111","--h5还未获取到最新信息，先不做处理");
                    }else{
                        onRefreshResult(false);
                    }
            }else{
                onRefreshResult(refreshTokenEvent.isSuccess());
            }
        }
    }

    public void continueWork(){
        LogUtils.d("refresh-刷新完成1111","--h5数据处理完成开始继续后续操作");
        // Each caller is still checked against checkLoginState inside the drain.
        onRefreshResult(true);
    }


    /**
     *发送 h5获取用户信息完成，客户端可继续操作
     */
    private void sendRefreshTokenEndMsg(IWebview iWebview,boolean status){
        // An exception from evalJS, including one from a null webview, is printed and swallowed.
        try {
            if (status){
                iWebview.evalJS("plus.JOYUser.dispatchEvent('refreshTokenEnd',{\"status\":\"1\"});");
            }else{
                iWebview.evalJS("plus.JOYUser.dispatchEvent('refreshTokenEnd',{\"status\":\"0\"});");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
