// Stand-in for DCloud's HTML5 runtime MessageHandler (not served by any registry): runs work on the main thread.
package io.dcloud.common.adapter.util;

import android.os.Handler;
import android.os.Looper;

public class MessageHandler {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public interface IMessages {
        void execute(Object args);
    }

    public static void sendMessage(final IMessages messages, long delayMillis, final Object args) {
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                messages.execute(args);
            }
        }, delayMillis);
    }
}
