/*
 * Builds a banner view and adds it to the activity's content frame with 20 dp side margins and a
 * 50 dp top margin. The banner slides down from 300 dp above, then after 3 seconds slides back up
 * and is removed. init must run first to set the activity and create the Handler. Without an
 * activity, the show methods either return silently or show a warning toast. The three variants
 * differ in layout and tap action: article navigation, a caller-supplied listener through
 * ToastClickDismissListener, or opening the chat.
 */
package com.solberix.moudle.promptbox.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberix.app.bean.PushToastBean;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;

import org.json.JSONObject;

/**
 * 显示Toast
 */

public class PushPrompBox{

    /**
     * Shared instance handed out by getInstance and PromptBoxManager. The static show methods
     * build a fresh box each time instead.
     */
    private static PushPrompBox mInstance;
    /**
     * Created by init and used to schedule the 3 s slide-out. destroy sets it to null, so init
     * must run again before another show.
     */
    private Handler handler;

    /**
     * Shows a plain message as the title of a one-off box. A tap starts the slide-out and then
     * runs onClickListener.
     */
    public static void showMsg(Activity activity, String push_msg, View.OnClickListener onClickListener) {
        PushPrompBox pushPrompBox = new PushPrompBox();
        pushPrompBox.init(activity);
        PushToastBean pushMsgBean = new PushToastBean();
        pushMsgBean.title=push_msg;
        pushPrompBox.createToastAndShow(pushMsgBean,onClickListener);
    }

    public static void showCustomerMsg(Activity activity, String push_msg) {
        PushPrompBox pushPrompBox = new PushPrompBox();
        pushPrompBox.init(activity);
        PushToastBean pushToastBean = new PushToastBean();
        try {
            // The payload's fields are expected under a nested msg object. If parsing fails or msg
            // is absent, the exception is printed and the bean is shown with its fields left at
            // their defaults.
            JSONObject jsonObject = new JSONObject(push_msg).optJSONObject("msg");
            pushToastBean.nickName = jsonObject.optString("nickName");
            pushToastBean.message = jsonObject.optString("message");
            pushToastBean.messageType = jsonObject.optString("messageType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pushPrompBox.showCustomerMsg(pushToastBean);
    }

    public static PushPrompBox getInstance() {
        // Created on the first call. Later calls return the same box, whose activity is whichever
        // one init set last.
        if (mInstance == null) {
            mInstance = new PushPrompBox();
        }
        return mInstance;
    }

    public void init(Activity activity) {
        this.mActivity = activity;
        // The Handler is kept across re-inits, so timers posted for earlier toasts stay queued on
        // it.
        if (handler==null){
            handler=new Handler();
        }
    }

    /**
     * Read by the click listeners for navigation and chat. While it is null, none of the show
     * methods displays anything.
     */
    Activity mActivity;


    /**
     * Article toast: a tap navigates through ArticleToastClickListener and removes the view
     * immediately.
     */
    public void createToastAndShow(final PushToastBean pushMsgBean) {

        if (mActivity==null){
            return;
        }
        final View view=mActivity.getLayoutInflater().inflate(R.layout.view_push_toast,null);
        final LinearLayout linearLayout = view.findViewById(R.id.ll_push_content);
        ImageView  imgView =  view.findViewById(R.id.iv_push_toast);
        TextView  titleTv = view.findViewById(R.id.tv_title_push_toast);
        TextView  contentTV =  view.findViewById(R.id.tv_content_push_toast);


        // Each optional part is hidden when its string is null or empty, so a bean with only a
        // title shows a single line of text.
        if(!TextUtils.isEmpty(pushMsgBean.image)) {
           ImageLoader.load(mActivity,pushMsgBean.image,imgView);
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(pushMsgBean.title)) {
            titleTv.setText(pushMsgBean.title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(pushMsgBean.content)) {
            contentTV.setText(pushMsgBean.content);
            contentTV.setVisibility(View.VISIBLE);
        } else {
            contentTV.setVisibility(View.GONE);
        }
        // The content frame is a FrameLayout, so these margins place the banner 50 dp below its
        // top, spanning the width minus 20 dp on each side.
        ViewGroup root=mActivity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams paramsFra=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsFra.leftMargin= DisplayUtil.dip2px(mActivity,20);
        paramsFra.rightMargin= DisplayUtil.dip2px(mActivity,20);
        paramsFra.topMargin= DisplayUtil.dip2px(mActivity,50);
        view.setLayoutParams(paramsFra);
        view.setOnClickListener(new ArticleToastClickListener(PushPrompBox.this,pushMsgBean));

        root.addView(view);
        startInAni(view);
        //延迟3s关闭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startOutAni(view);
            }
        },3000);
    }
    /**
     * 显示
     * @param pushMsgBean
     */
    public void createToastAndShow(final PushToastBean pushMsgBean, final View.OnClickListener onClickListener){


        // A null bean or a missing activity shows a top toast instead of returning silently.
        if (mActivity==null ||pushMsgBean==null){
            ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("推送消息参数不正确");
            return;
        }

        View view = mActivity.getLayoutInflater().inflate(R.layout.view_push_toast, null);
        ImageView icon = view.findViewById(R.id.iv_push_toast);
        TextView title = view.findViewById(R.id.tv_title_push_toast);
        TextView content = view.findViewById(R.id.tv_content_push_toast);

        if(!TextUtils.isEmpty(pushMsgBean.image)) {
            //有图片url
            ImageLoader.load(mActivity,pushMsgBean.image,icon);
            //从url中 获取图片资源
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(pushMsgBean.title)) {
            title.setText(pushMsgBean.title);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(pushMsgBean.content)) {
            content.setText(pushMsgBean.content);
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }
        ViewGroup rootView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin  = DisplayUtil.dip2px(mActivity, 20);
        params.rightMargin = DisplayUtil.dip2px(mActivity, 20);
        params.topMargin = DisplayUtil.dip2px(mActivity, 50);
        view.setLayoutParams(params);
        rootView.addView(view);
        // A tap starts the slide-out and then runs the caller's listener, which may be null.
        view.setOnClickListener(new ToastClickDismissListener(this,onClickListener));
        startInAni(view);
        final View finalView = view;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startOutAni(finalView);
            }
        }, 3000);

    }

    public void showCustomerMsg(PushToastBean pushMsgBean){
        if (mActivity==null){
            return;
        }
        final View view=mActivity.getLayoutInflater().inflate(R.layout.view_customer_toast,null);
        final LinearLayout linearLayout = view.findViewById(R.id.ll_push_content);
        ImageView  imgView =  view.findViewById(R.id.iv_push_toast);
        TextView  titleTv = view.findViewById(R.id.tv_title_push_toast);
        TextView  contentTV =  view.findViewById(R.id.tv_content_push_toast);


        // Only text messages show their body. Any other messageType, including a missing one,
        // shows a generic new-message label after the nickname.
        if ("text".equals(pushMsgBean.messageType)){
            titleTv.setText(pushMsgBean.nickName+": "+pushMsgBean.message);
        }else {
            titleTv.setText(pushMsgBean.nickName+": "+"新消息");
        }

        ViewGroup root=mActivity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams paramsFra=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsFra.leftMargin= DisplayUtil.dip2px(mActivity,20);
        paramsFra.rightMargin= DisplayUtil.dip2px(mActivity,20);
        paramsFra.topMargin= DisplayUtil.dip2px(mActivity,50);
        view.setLayoutParams(paramsFra);
        view.setOnClickListener(new CustomerToastClickListener(PushPrompBox.this));

        root.addView(view);
        startInAni(view);
        //延迟3s关闭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startOutAni(view);
            }
        },3000);
    }

    private void startInAni(final View v ){
        v.clearAnimation();
        // Starts 300 dp above its laid-out position and ends in place after 1000 ms. No fill is
        // needed because the final offset is zero.
        final TranslateAnimation ani = new TranslateAnimation(0,0, - DisplayUtil.dip2px(mActivity, 300),0);
        ani.setDuration(1000);
        v.startAnimation(ani);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ani.cancel();
                v.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    final void startOutAni(final View v){
        v.clearAnimation();
        final TranslateAnimation ani = new TranslateAnimation(0,0,0,- DisplayUtil.dip2px(mActivity, 300));
        ani.setDuration(1000);
        // Keeps the view at -300 dp after the animation ends, so it does not jump back into place
        // before it is removed.
        ani.setFillAfter(true);
        v.startAnimation(ani);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewParent parent = v.getParent();
                // The parent check turns removal into a no-op once the view is detached. For
                // example, a tap at 1 s removes the banner, and the 3 s timer then finds no
                // parent.
                if(parent != null) {
                    final ViewGroup group = (ViewGroup)parent;
                    ani.cancel();
                    v.clearAnimation();
                    group.removeView(v);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Removes the view at once, with no animation; the article and chat listeners use this.
     */
    final void dismiss(View v){
        v.clearAnimation();
        ViewParent parent = v.getParent();
        if (parent!=null){
            ViewGroup vp = (ViewGroup)parent;
            v.clearAnimation();
            vp.removeView(v);
        }
    }
    public void destroy() {
        mActivity=null;
        // Clears every pending slide-out callback on this Handler, so banners still shown are no
        // longer removed by the timer.
        handler.removeCallbacksAndMessages(null);
        handler=null;
    }
}
