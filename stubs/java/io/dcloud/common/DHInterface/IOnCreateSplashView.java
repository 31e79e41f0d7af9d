// Stand-in for DCloud's HTML5 runtime IOnCreateSplashView (not served by any registry).
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface IOnCreateSplashView {
    Object onCreateSplash(Context context);

    void onCloseSplash();
}
