/*
 * Keeps at most one toast on screen through a shared instance. Every show call cancels the current
 * toast first, and a runnable posted with a delay cancels the toast after 2 or 3 seconds. Text
 * toasts use the system layout, while showToastTop inflates a custom layout and places it above
 * the screen centre.
 */
package com.solberix.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solberix.imgutil.DensityUtil;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToastManager {

    private static ToastManager sInstance;
    private Context mContext;
    private Toast mToast;
    /**
     * Bound to the looper of the thread that first calls getInstance, which must have a looper;
     * the cancel runnable runs on that thread.
     */
    private Handler mHandler = new Handler();

    // 到时取消当前 Toast
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Clearing mToast lets the next show call skip cancelling a toast that is already
            // gone.
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }


        }

    };

    /**
     * Each call replaces the stored context with the application context of this one, or with the
     * application instance when null. Later toasts use whichever context was stored last.
     */
    public static ToastManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ToastManager();
        }

        if (context != null) {
            sInstance.mContext = context.getApplicationContext();
        } else {
            sInstance.mContext = JoyApplication.getInstance();
        }

        return sInstance;
    }

    public void show(String msg) {
        showToast(msg);
    }

    public void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;

        }
        // A null message still cancels the current toast but shows nothing.
        if (msg != null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            // Removing the pending runnable first stops an older timer from cancelling this new
            // toast early.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 2000);
            mToast.show();
        }
    }

    public void showToast(int resId) {
        showToast(mContext.getResources().getString(resId));
    }

    public void showToast(View layout, @Duration int duration, int gravity, int
            xOffset, int yOffset) {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        if (layout != null) {
            mToast = new Toast(mContext);
            if (mToast == null) {
                return;
            }
            mToast.setDuration(duration);
            mToast.setView(layout);
            // When all three are zero the toast keeps its default position instead of being given
            // gravity 0.
            if (gravity != 0 || xOffset != 0 || yOffset != 0) {
                mToast.setGravity(gravity, xOffset, yOffset);
            }
            mHandler.removeCallbacks(runnable);
            // Duration 0, which is LENGTH_SHORT, is cancelled after 2000 ms; any other value is
            // cancelled after 3000 ms.
            int delay = duration == 0 ? 2000 : 3000;
            mHandler.postDelayed(runnable, delay);
            if (mToast != null && mToast.getView() != null) {
                mToast.show();
            }
        }
    }

    public void showToast(View layout) {
        showToast(layout, Toast.LENGTH_SHORT, 0, 0, 0);
    }

    public void showToastTop(String msg) {
        showToastTop(msg, Toast.LENGTH_SHORT);
    }

    public void showToastTop(String msg, int duration) {
        if (mContext == null) {
            mContext = JoyApplication.getInstance();
        }
        View layout = View.inflate(mContext, R.layout.base_utils_toast, null);//获取自定义布局
        TextView text = (TextView) layout.findViewById(R.id.toastcontent);//toastview的文本内容
        if (msg != null) {
            text.setText(msg);
            int height = DensityUtil.getScreenHeight(mContext);
            // Puts the toast's centre at 38.2% of screen height. For a height of 2000 the offset
            // is 764 − 1000 = −236, which moves it 236 pixels up from the centre. A null message
            // shows nothing and leaves the current toast in place.
            showToast(layout, duration, Gravity.CENTER, 0, (int) (height * 0.382 - height / 2));
        }
    }

    /**
     * Lets lint limit duration arguments to the two Toast constants; the annotation is not kept
     * after compilation.
     */
    @IntDef({Toast.LENGTH_SHORT, Toast.LENGTH_LONG}) // 限定类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

}
