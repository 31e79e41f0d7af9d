// Stand-in for DCloud's HTML5 runtime IWebviewStateListener (not served by any registry).
// States: -1 webview created (args: the IWebview), 0 page started, 3 progress (args: Integer), 1 page loaded.
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {
    Object onCallBack(int state, Object args);
}
