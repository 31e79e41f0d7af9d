/*
 * Shows a short message as a transient view centered in the current activity's content area. The
 * view slides down 70 dp while fading in over 800 ms, then after 2000 ms slides up and fades out
 * over 1000 ms before being removed. One shared instance holds the activity and Handler from init,
 * plus the latest message view; a new message removes the previous view at once. init must run
 * before createToastAndShow. destroy drops the activity and pending callbacks, after which init is
 * needed again.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solberix.app.util.DisplayUtil;
import com.solberix.joy.R;

public class RefreshMsgToast {
    private static RefreshMsgToast mInstance;
    private Activity mActivity;
    private Handler handler;
    private View view;

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static RefreshMsgToast getInstance() {
        if (mInstance == null) {
            mInstance = new RefreshMsgToast();
        }
        return mInstance;
    }

    public void init(Activity mActivity) {
        this.mActivity = mActivity;
        // The Handler is created on the thread of the first init after creation or destroy. Later
        // init calls only swap the activity.
        if (handler == null) {
            handler = new Handler();
        }
    }


    public void createToastAndShow(String msg) {
        // An older toast still on screen is removed at once. Its delayed fade-out still fires
        // later, but acts on the detached view.
        if (view != null) {
            dismiss(view);
        }
        if (mActivity == null) {
            return;
        }
        final View view = mActivity.getLayoutInflater().inflate(R.layout.refresh_msg_toast_layout, null);
        this.view = view;
        TextView tv = (TextView) view.findViewById(R.id.tv_msg);
        // Concatenating with "" shows a null message as the text "null" instead of throwing.
        tv.setText("" + msg);
        final ViewGroup contentParent = mActivity.findViewById(android.R.id.content);
        final FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutparams);
        contentParent.addView(view);
        startInAni(view);

        // The runnable holds the local view, so each delayed fade-out acts on its own toast even
        // after a newer one replaces the field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startOutAni(view);
            }
        }, 2000);
    }

    /**
     * Uses setAnimation rather than startAnimation, so the set runs when the newly added view is
     * next drawn. The end listener only clears the finished animations.
     */
    private void startInAni(View view) {
        view.clearAnimation();
        AnimationSet set = new AnimationSet(true);  //代表是否共享插值器，true则子动画共用AnimationSet的插值器
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(800);
        // Starts 70 dp above the centered position and moves down to it. dip2px converts the
        // offset to pixels for the current screen density.
        Animation translateAnim = new TranslateAnimation(0, 0, -DisplayUtil.dip2px(mActivity, 70), 0);
        translateAnim.setDuration(800);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnim);
        view.setAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                translateAnim.cancel();
                alphaAnimation.cancel();
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void startOutAni(final View view) {
        view.clearAnimation();
        AnimationSet set = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(1000);
        // fillAfter keeps the view transparent and shifted at the end, so it does not flash back
        // into place before removal.
        alphaAnimation.setFillAfter(true);
        Animation translateAnim = new TranslateAnimation(0f, 0f, 0f, -DisplayUtil.dip2px(mActivity, 70));
        translateAnim.setDuration(1000);
        translateAnim.setFillAfter(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnim);
        view.startAnimation(set);


        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(view);
                    // The field is cleared only when the view still had a parent. A toast already
                    // removed by dismiss cannot clear the reference to a newer toast.
                    RefreshMsgToast.this.view = null;//将视图置为空
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    private void dismiss(View view) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup contentParent = (ViewGroup) parent;
            view.clearAnimation();
            contentParent.removeView(view);
        }
    }

    public void destroy() {
        mActivity = null;
        // With no Handler, init never ran or destroy already ran, so there is nothing to cancel.
        // The view is not removed in that case.
        if (handler == null) {
            return;
        }
        // A null token removes every pending callback, including the fade-out, before the view is
        // removed directly.
        handler.removeCallbacksAndMessages(null);
        dismiss(view);
        handler = null;
    }

    /**
     * 0 gives the no-update text. Any other value, negative ones included, gives the count text;
     * for example, 3 yields "为您更新3条内容".
     */
    public static String createToast(int num) {
        String content = "";
        if (num == 0) {
            content = "暂无更新";
        } else {
            content = "为您更新" + num + "条内容";
        }
        return content;

    }
}
