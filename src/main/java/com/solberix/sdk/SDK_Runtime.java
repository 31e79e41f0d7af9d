/*
 * Extends the PandoraEntry activity so that, after normal key handling, a menu key press opens the
 * system camera with an output file and waits for its result. Before it launches the camera, it
 * registers an onActivityResult listener with the current app, once for each app.
 */
package com.solberix.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;

public class SDK_Runtime extends PandoraEntry {
    /**
     * The last app a listener was registered with. It is compared by reference, so a different
     * current app gets its own listener.
     */
    private Object mResultListenerApp;
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Base handling runs first for every key, and its result is what this method returns.
        boolean onKeyDown = super.onKeyDown(i, keyEvent);
        if (i == KeyEvent.KEYCODE_MENU) {
            // A result listener is registered once with the current app.
            Object currentApp = SDK.obtainCurrentApp();
            if (currentApp != mResultListenerApp) {
                mResultListenerApp = currentApp;
                SDK.obtainCurrentApp().registerSysEventListener(new ISysEventListener() {
                    @Override
                    public boolean onExecute(SysEventType sysEventType, Object o) {
                        // For onActivityResult events the payload is an array whose first two
                        // entries are the request and result codes.
                        Object[] o1 = (Object[]) o;
                        int requestCode = ((Integer) o1[0]).intValue();
                        int resultCode = ((Integer) o1[1]).intValue();
                        return false;
                    }

                }, ISysEventListener.SysEventType.onActivityResult);
            }


            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri fromFile = Uri.fromFile(new File("/sdcard/t/1.png"));
            // The "output" extra gives the camera app a file URI to write the captured image to.
            intent.putExtra("output", fromFile);
            // 110 is the request code that comes back with the result.
            startActivityForResult(intent, 110);

        }
        return onKeyDown;
    }
}
