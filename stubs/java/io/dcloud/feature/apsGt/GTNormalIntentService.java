// Stand-in for DCloud's GeTui push plug-in GTNormalIntentService (not served by any registry): the service
// GeTui hands pass-through messages to. onReceiveMessageData runs AspectApp's @Before advice first, as the
// woven plug-in does; the advice routes the message to the app and ends the call.
package io.dcloud.feature.apsGt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GTNormalIntentService extends Service {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("GTNormalIntentService.java", GTNormalIntentService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onReceiveMessageData",
                "io.dcloud.feature.apsGt.GTNormalIntentService", "android.content.Context:com.igexin.sdk.message.GTTransmitMessage",
                "context:message", "", "void"), 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, context, message);
        try {
            AspectApp.aspectOf().onReceiveMessageBefore(joinPoint);
        } catch (Throwable e) {
            // The advice throws to stop the plug-in's own handling; GeTui's caller swallows it.
            Log.d("GTNormalIntentService", "onReceiveMessageData: " + e.getMessage());
        }
    }

    // The app's name, the title of a push without one.
    public String a(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
