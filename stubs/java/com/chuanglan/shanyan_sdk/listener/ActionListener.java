// Stand-in for the ShanYan one-key login SDK's ActionListener (com.chuanglan.shanyan_sdk), not served
// by any registry: the callback the app implements.
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {

    void ActionListner(int action, int com, String msg);
}
