// Stand-in for DCloud's HTML5 runtime IFeature (not served by any registry): a JS API feature.
package io.dcloud.common.DHInterface;

public interface IFeature {
    void init(AbsMgr featureMgr, String featureName);

    String execute(IWebview webview, String actionName, String[] jsArgs);

    void dispose(String appid);
}
