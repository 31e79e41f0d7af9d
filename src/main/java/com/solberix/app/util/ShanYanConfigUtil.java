/*
 * Builds UI configurations for the ShanYan one-key login authorization screen driven by
 * OneKeyLoginManager. getConfig lays out a logo, number field, slogan, login button and privacy
 * text, with offsets taken from dimension resources and converted to dp. It also adds a text link
 * that opens JOYLoginActivity and then closes the authorization activity. getConfig2 builds an
 * alternative layout from literal dp offsets, an inflated header and a third-party login row.
 * thirdLogin wires that row's icons to listeners that only show toasts. Each call creates fresh
 * views against the given context and returns a new config.
 */
package com.solberix.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.solberix.app.shotscreen.Utils;
import com.solberix.joy.R;
import com.solberix.moudle.login.ui.JOYLoginActivity;

/**
 * @apiNote 闪验登录配置工具
 */

public class ShanYanConfigUtil {

    /**
     * Every offset and size passed to this builder goes through getDp, so the builder receives dp
     * values derived from pixel dimension resources.
     */
    public static ShanYanUIConfig getConfig(Context mContext) {
        Drawable logBtnBackgroundDrawable = mContext.getResources().getDrawable(R.drawable.onekey_login_bt_bg);
        Drawable bgImgDrawable = mContext.getResources().getDrawable(R.drawable.icon);
        Drawable navCloseDrawable = mContext.getResources().getDrawable(R.drawable.mini_popu_close);

        TextView textView = new TextView(mContext);
        textView.setText("其他登录方式");
        textView.setTextColor(Color.parseColor("#333333"));
        // With no unit given, setTextSize interprets 15 as sp.
        textView.setTextSize(15);
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are raw pixels, so this bottom margin is 100 px. In getConfig2,
        // margins are first converted with Utils.dp2px.
        topLayoutParams.setMargins(0, 0, 0, 100);
        topLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView.setLayoutParams(topLayoutParams);


        return new ShanYanUIConfig.Builder()
                .setNavText("")
                .setNavReturnImgPath(navCloseDrawable)  //返回按钮图标
                .setNavReturnBtnWidth(getDp(mContext, R.dimen.base_common_distanceSize_30px))//返回按钮宽度
                .setNavReturnBtnHeight(getDp(mContext, R.dimen.base_common_distanceSize_30px))//返回按钮高度
                .setNavReturnBtnOffsetX(getDp(mContext, R.dimen.base_common_distanceSize_30px))//返回按钮距离屏幕左边缘的X偏移量
                .setLogoImgPath(bgImgDrawable)  //logo图片
                .setLogoOffsetY(getDp(mContext, R.dimen.base_common_distanceSize_114px))  //Logo相对导航栏下边缘y偏移
                .setNumFieldOffsetY(getDp(mContext, R.dimen.base_common_distanceSize_360px))  //设置号码栏相对于导航栏y偏移
                .setNumberSize(20)        //设置号码字体大小
                .setNumberBold(true)      //设置号码是否为粗体字
                .setNumberColor(Color.parseColor("#333333"))  //设置号码字体颜色
                .setSloganOffsetY(getDp(mContext, R.dimen.base_common_distanceSize_428px))  //设置slogan栏相对于导航栏y偏移
                .setSloganTextSize(12)    //设置slogan字体大小
                .setSloganTextColor(Color.parseColor("#999999"))  //设置slogan字体颜色
                .setLogBtnOffsetY(getDp(mContext, R.dimen.base_common_distanceSize_530px))   //设置一键登录相对于导航栏y偏移
                .setLogBtnImgPath(logBtnBackgroundDrawable)
                .setLogBtnText("同意协议并一键登录")
                .setLogBtnTextSize(20)    //设置一键登录字体大小
                .setLogBtnTextColor(Color.parseColor("#ffffff"))
                .addCustomView(textView, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context mContext, View view) {
                        // Prefers the activity tracked by CurrentActivityManager to launch
                        // JOYLoginActivity. It falls back to the callback's context when no
                        // activity is tracked.
                        Activity currentActivity = CurrentActivityManager.getInstance().getCurrentActivity();
                        if (currentActivity != null) {
                            JOYLoginActivity.startMe(currentActivity);
                        } else {
                            JOYLoginActivity.startMe(mContext);
                        }
                        // The authorization activity is finished 300 ms after JOYLoginActivity is
                        // started rather than at once. A no-argument Handler binds to the calling
                        // thread's looper, so this callback must run on a looper thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OneKeyLoginManager.getInstance().finishAuthActivity();
                            }
                        }, 300);
                    }
                })
                .setCheckBoxHidden(true)//隐藏复选框
                .setPrivacyOffsetY(getDp(mContext, R.dimen.base_common_distanceSize_665px))     //设置隐私栏相对于导航栏y偏移
                .setPrivacySmhHidden(true)
                .setAppPrivacyOne("“用户协议”", "https://m.app.example/agreement/user-agreement.html")     //应用隐私  开发者隐私条款1名称和URL
                .setAppPrivacyTwo("“隐私政策”", "https://m.app.example/agreement/privacy.html")     //开发者隐私条款2名称和URL
                .setPrivacyText("已阅读《", "》\n及", "和", "", "")     //设置自定义隐私栏前置名称
                .setPrivacyTextSize(12)    //设置隐私栏字体大小
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#666666"))     //隐私栏颜色
                .build();
    }

    /**
     * Reads the dimension as a whole-pixel offset, logs it, and converts it to dp with
     * Utils.px2dip, so the result depends on screen density. getConfig uses this for each builder
     * offset and size.
     */
    private static int getDp(Context mContext, int dimenId) {
        int px = mContext.getResources().getDimensionPixelOffset(dimenId);
        LogUtil.d("shanyan-px-" + px);
        int dp = com.solberix.app.shotscreen.Utils.px2dip(mContext, px);
        LogUtil.d("shanyan-dp-" + dp);
        return dp;
    }

    /**
     * 加载第二种ui
     */

    public static ShanYanUIConfig getConfig2(Context mContext) {

        // Unlike getConfig, builder offsets here are literal dp numbers. Margins on the custom
        // views are still converted to pixels with Utils.dp2px, because LayoutParams take pixels.
        Drawable btBg = mContext.getResources().getDrawable(R.drawable.shanyan_demo_auth_bt_cus_b);

        // Inflating with a null root discards the layout root's own layout params, which is why
        // new RelativeLayout params are set right after.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.activity_login_top, null);
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the header 30 dp from the left and 15 dp from the top.
        topLayoutParams.setMargins(Utils.dp2px(mContext, 30), Utils.dp2px(mContext, 15), 0, 0);
        topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayout.setLayoutParams(topLayoutParams);

        // A 1 dp grey divider sits 170 dp down with 30 dp insets on both sides. That places it
        // between the number field offset of 130 and the login button offset of 190.
        View horizontalLine = new View(mContext);
        horizontalLine.setBackgroundColor(0xffe8e8e8);
        RelativeLayout.LayoutParams horLinelayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(mContext, 1));
        horLinelayoutParams.setMargins(Utils.dp2px(mContext, 30), Utils.dp2px(mContext, 170), Utils.dp2px(mContext, 30), 0);
        horizontalLine.setLayoutParams(horLinelayoutParams);

        TextView textView = new TextView(mContext);
        textView.setText("使用其他手机号");
        textView.setTextColor(Color.parseColor("#018589"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Sits 280 dp down and 30 dp from the left, below the slogan offset of 250 and in line
        // with the other 30 dp left offsets.
        textLayoutParams.setMargins(Utils.dp2px(mContext, 30), Utils.dp2px(mContext, 280), 0, 0);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textView.setLayoutParams(textLayoutParams);

        // The third-party login row is centered horizontally and anchored 100 dp above the bottom.
        RelativeLayout thirdLoginLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.third_login_layout, null);
        RelativeLayout.LayoutParams thirldLoginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        thirldLoginParams.setMargins(0, 0, 0, Utils.dp2px(mContext, 100));
        thirldLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        thirldLoginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        thirdLoginLayout.setLayoutParams(thirldLoginParams);
        // Click listeners are attached here, before the row is handed to the builder.
        thirdLogin(mContext, thirdLoginLayout);

        return new ShanYanUIConfig.Builder()
                .setNavText("")    //导航栏标题栏文字
                .setLogoHidden(true)            //隐藏Logo
                .addCustomView(relativeLayout, false, false, null)
                .setNumFieldOffsetY(130)   //设置号码栏相对于导航栏下边缘y偏移
                .setNumFieldOffsetX(30)   //设置号码栏相对于屏幕左边x偏移
                .addCustomView(horizontalLine, false, false, null)
                .setLogBtnOffsetY(190)    //设置一键登录相对于导航栏下边缘y偏移
                .setLogBtnText("立即登录")//设置一键登录按钮显示的文字
                .setLogBtnWidth(Utils.getScreenWidth(mContext, true) - 60)
                    .setLogBtnImgPath(btBg)//设置模拟登录按钮的图片
                .setSloganOffsetY(250)    //设置slogen栏相对于导航栏下边缘y偏移
                .setSloganTextSize(13)    //设置slogan字体大小
                .setSloganOffsetX(30)     //设置slogan栏相对于屏幕左边缘x偏移
                .setSloganTextColor(Color.parseColor("#9A9A9A")) //设置slogan字体颜色
                .addCustomView(textView, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Shows a top toast using the context passed to the callback.
                        ToastManager.getInstance(context).showToastTop("点击使用其他手机号");
                    }
                })
                .setCheckBoxHidden(true)//隐藏复选框
                .setPrivacyOffsetGravityLeft(true) //设置隐私条款文字相对复选框左对齐
                .setOperatorPrivacyAtLast(true)   //设置运营商协议名称显示在最终
                .setPrivacyOffsetBottomY(10)  //设置隐私条款相对于屏幕底部的y偏移
                .setPrivacyOffsetX(30)        //设置隐私条款相对于屏幕左右x的偏移
                .setAppPrivacyColor(Color.parseColor("#292929"), Color.parseColor("#292929"))//设置隐私条款协议名称颜色
                .setPrivacyNameUnderline(true)
                .setAppPrivacyOne("服务条款", "https://api.253.com/api_doc/yin-si-zheng-ce/wei-hu-wang-luo-an-quan-sheng-ming.html")
                .setAppPrivacyTwo("隐私政策", "https://api.253.com/api_doc/yin-si-zheng-ce/ge-ren-xin-xi-bao-hu-sheng-ming.html")
                .setPrivacyText("注册/登录即代表您年满18岁，已认真阅读并同意接受本应用","、",",同意订阅本应用政策更新，您可在设置中随时退订，以及同意","","并授权获取本机号码")
                .addCustomView(thirdLoginLayout, false, false, null)
                .build();
    }

    /**
     * Looks up the three icons in the inflated row and gives each its own listener. The
     * third_login_layout layout must contain iv_wx_login, iv_ali_login and iv_qq_login, or
     * findViewById returns null and the setOnClickListener call throws.
     */
    private static void thirdLogin(Context context, RelativeLayout thirdLoginLayout) {
        ImageView wxLogin = thirdLoginLayout.findViewById(R.id.iv_wx_login);
        ImageView aliLogin = thirdLoginLayout.findViewById(R.id.iv_ali_login);
        ImageView qqLogin = thirdLoginLayout.findViewById(R.id.iv_qq_login);
        wxLogin.setOnClickListener(new WechatLoginClickListener(context));
        aliLogin.setOnClickListener(new AlipayLoginClickListener(context));
        qqLogin.setOnClickListener(new QqLoginClickListener(context));
    }
}
