// Stand-in for DCloud's HTML5 runtime CameraFeatureImpl (not served by any registry): plus.camera, feature
// "camera". captureImage [callbackId, options] asks the phone's camera for a photo into the app's _doc/camera and
// hands the page its path ("_doc/camera/<time>.jpg"). AspectApp.onCamera/onCameraAfter run around execute, as in
// the woven runtime, so the camera is started from the screen on top (AdaFrameItem.getActivity).
package io.dcloud.js.camera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.solberix.sdk.AspectApp;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;

public class CameraFeatureImpl implements IFeature {
    private static final int REQUEST_CAPTURE = 0x4d01;
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("CameraFeatureImpl.java", CameraFeatureImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "execute",
                "io.dcloud.js.camera.CameraFeatureImpl", "io.dcloud.common.DHInterface.IWebview:java.lang.String:[Ljava.lang.String;",
                "webview:action:args", "", "java.lang.String"), 0);
    }

    public static final String PLUS_CAMERA_JS = "(function(p){p.camera={getCamera:function(){return {captureImage:"
            + "function(s,f,o){p.bridge.exec('camera','captureImage',[p.bridge.callbackId(s,f),o]);}};}};})(window.plus);";

    @Override
    public void init(AbsMgr featureMgr, String featureName) {
    }

    @Override
    public String execute(IWebview webview, String action, String[] args) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{webview, action, args});
        AspectApp.aspectOf().onCamera(joinPoint);
        try {
            if ("captureImage".equals(action)) {
                // The options in args[1] are not read in this stub, so a filename the page asks
                // for has no effect, unlike plus.camera in the HTML5+ runtime.
                captureImage(webview, args[0]);
            }
            return null;
        } finally {
            AspectApp.aspectOf().onCameraAfter(joinPoint);
        }
    }

    private void captureImage(final IWebview webview, final String callbackId) {
        final String path = "_doc/camera/" + System.currentTimeMillis() + ".jpg";
        final IApp app = webview.obtainApp();
        File file = new File(app.convert2AbsFullPath(null, path));
        file.getParentFile().mkdirs();
        Activity activity = webview.getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        app.registerSysEventListener(new ISysEventListener() {
            @Override
            public boolean onExecute(SysEventType type, Object result) {
                Object[] values = (Object[]) result;
                if ((Integer) values[0] != REQUEST_CAPTURE) {
                    return false;
                }
                app.unRegisterSysEventListener(this, type);
                if ((Integer) values[1] == Activity.RESULT_OK) {
                    JSUtil.execCallback(webview, callbackId, path, JSUtil.OK, false);
                } else {
                    JSUtil.execCallback(webview, callbackId, "{\"code\":11,\"message\":\"cancelled\"}", JSUtil.ERROR, true, false);
                }
                return true;
            }
        }, ISysEventListener.SysEventType.onActivityResult);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void dispose(String appid) {
    }
}
