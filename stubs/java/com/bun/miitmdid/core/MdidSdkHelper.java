// Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid), not served by any registry:
// with no vendor identifier service behind it, init reports "device not supported" and the
// listener is not called.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /** The SDK's "device not supported" init result. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        Log.d("MdidSdkHelper", "InitSdk: OAID not supported (no MSA service)");
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
