package com.solberix.app.util.network;

/**
 * DES:网络状态变化监听者
 */
public interface NetStateChangeObserver {

    /**
     * 网络连接时触发该方法
     *
     * @param type 网络状态类型
     */
    void onNetConnected(NetworkType type);

    /**
     * 网络断开时触发方法
     *
     */
    void onNetDisconnected();
}
