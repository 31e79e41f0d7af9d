// Stand-in for DCloud's HTML5 runtime IApp (not served by any registry): one running web app.
package io.dcloud.common.DHInterface;

import io.dcloud.common.adapter.ui.AdaFrameItem;

public interface IApp extends ISysEventDispatch {
    String obtainAppId();

    // The app's root frame; its main view holds the app's webviews.
    AdaFrameItem obtainWebAppRootView();

    void setIAppStatusListener(IAppStatusListener listener);

    String convert2AbsFullPath(String baseUrl, String path);

    interface IAppStatusListener {
        void onStart();

        void onPause(IApp appRedirect, IApp appThis);

        boolean onStop();

        String onStoped(boolean isClosed, String checkList);
    }
}
