// Stand-in for the Baidu face liveness SDK's FaceSDKManager (com.baidu.idl.face.platform), not
// served by any registry: there is no face engine or licence behind it, so initialize only logs.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

public class FaceSDKManager {

    private static FaceSDKManager instance;

    private FaceSDKManager() {
    }

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        Log.d("FaceSDKManager", "initialize: no Baidu face engine, licence " + licenseId + " not loaded");
    }
}
