/*
 * Answers only the "test" action, returning a fixed string wrapped as a JS value, and returns null
 * for every other action; init and dispose do nothing.
 */
package com.solberix.sdk.webview;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

public class WebViewMode_FeatureImpl implements IFeature {
    @Override
    public void init(AbsMgr pFeatureMgr, String pFeatureName) {
    }

    @Override
    public String execute(IWebview pWebViewImpl, String pActionName, String[] pJsArgs) {
        if ("test".equals(pActionName)) {
            return JSUtil.wrapJsVar("xxxxxxxxxx");
        }
        return null;
    }

    @Override
    public void dispose(String pAppid) {
    }
}
