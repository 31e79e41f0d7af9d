// Stand-in for the ShanYan one-key login SDK's ShanYanCustomInterface (com.chuanglan.shanyan_sdk),
// not served by any registry: click callback of a custom view on the auth page.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {

    void onClick(Context context, View view);
}
