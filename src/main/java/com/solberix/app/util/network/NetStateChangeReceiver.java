/*
 * Registers one connectivity-change receiver per activity and forwards each broadcast to that
 * activity when it implements NetStateChangeObserver. A static map from activity to receiver lets
 * registerReceiver ignore repeats and lets unRegisterReceiver find the receiver without a handle.
 */
package com.solberix.app.util.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One connectivity receiver per activity, registered from JoyApplication's lifecycle callbacks.
 * An activity that implements NetStateChangeObserver is told when the network comes or goes.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    private static final Map<Activity, NetStateChangeReceiver> receivers = new HashMap<>();

    private final Activity activity;

    private NetStateChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    public static void registerReceiver(Activity activity) {
        // A null activity or one already registered is ignored, so repeated calls never register
        // twice.
        if (activity == null || receivers.containsKey(activity)) {
            return;
        }
        NetStateChangeReceiver receiver = new NetStateChangeReceiver(activity);
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receivers.put(activity, receiver);
    }

    public static void unRegisterReceiver(Activity activity) {
        // Removing from the map first means an unknown activity, or a second call, returns
        // quietly. The try covers unregisterReceiver throwing for a receiver the system does not
        // hold.
        NetStateChangeReceiver receiver = receivers.remove(activity);
        if (receiver == null) {
            return;
        }
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (!(activity instanceof NetStateChangeObserver)) {
            return;
        }
        NetStateChangeObserver observer = (NetStateChangeObserver) activity;
        // NETWORK_NO means no connection, and any other type counts as connected.
        NetworkType type = NetworkUtil.getType(context);
        if (type == NetworkType.NETWORK_NO) {
            observer.onNetDisconnected();
        } else {
            observer.onNetConnected(type);
        }
    }
}
