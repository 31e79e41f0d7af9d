/*
 * Runs the "mine" tab: a header for the logged-in user, social-security and housing-fund card
 * counts, a grid of navigation entries, and an app version check. initView registers with EventBus
 * and, one second later, finds every view, wires it to this fragment, fills the header from the
 * cached login and starts the card-switch request. personInfoBean, filled by requestData, is read
 * by updateView, by the card click branches and by the count getters, and updateView tells the
 * host's home fragment whether there are cards. Every click passes a shared 150 ms debounce before
 * the switch on view id. Version responses either add an update dot and popup or reset the label.
 */
package com.solberix.app.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.gzfgeh.swipeheader.MineFgWhiteHeadView;
import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BaseFragment;
import com.solberix.app.bean.CommonOpenRootBean;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.bean.PersonInfoBean;
import com.solberix.app.bean.VersionInfoBean;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.ui.MainActivity;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.DialogManagerUtil;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.SpUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.view.ApkUpdatePopuWindow;
import com.solberix.app.view.RoundedImageView;
import com.solberix.app.view.SharePopuWindow;
import com.solberix.download_apk.DownloadAPKManager;
import com.solberix.download_apk.DownloadApkUtil;
import com.solberix.eventbean.LoginResultEvent;
import com.solberix.eventbean.RequestVersionEvent;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.joy.SDK_WebApp;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.AssetsUtil;
import com.solberix.sdk.utils.Utils;

import io.dcloud.common.util.ReflectUtils;

import java.io.File;

import okhttp3.RequestBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Built by ajc$preClinit in the static block, before any instance exists; onClick turns it
     * into a join point on every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MineFragment.java", MineFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.solberix.app.ui.fragment.MineFragment", "android.view.View", "v", "", "void"), 647);
    }

    /**
     * Lets onResume skip the first resume, because initView's delayed block already loads the
     * data; only later resumes fetch again.
     */
    private boolean isFirst = true;
    /**
     * Card-section switches written by requestCardONOFF. Their starting values match the fallback
     * call switchShowCard(true, true, false), and updateView reapplies them after each redraw.
     */
    private boolean isShowCard = true;
    private boolean isShowSb = true;
    private boolean isShowGjj = false;

    @Override
    protected int setLayout() {
        return R.layout.mine_fg_layout;
    }


    @Override
    protected void initView(final View view) {
        // Paired with the unregister in onDestroy. It runs before the delayed setup, so
        // getLoginResult can reach updateView while every view field is still null; updateView
        // null-checks its views for that reason.
        EventBus.getDefault().register(this);
        if (view != null) {
            srl_mine_fg = (com.gzfgeh.swipeheader.SwipeRefreshLayout) view.findViewById(R.id.srl_mine_fg);
            // For 1000 ms after initView, every view field is null. Any method that runs earlier
            // must check its views, and the runnable keeps the captured root view for that time.
            srl_mine_fg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A fragment left within the delay has no activity to set up for.
                    if (getActivity() == null) return;
                    // The custom header needs an attached activity, and it gets 15 dp converted to
                    // pixels.
                    if (getActivity() != null) {
                        int headBackgroundColor = DisplayUtil.dip2px(getContext(), 15.0F);
                        srl_mine_fg.setCustomHeadview(new MineFgWhiteHeadView(getActivity(), headBackgroundColor));
                    }
                    srl_mine_fg.setOnRefreshListener(MineFragment.this);
                    //顶部个人信息部分
                    //ll_top_info_mine第一块
                    ll_head_mine_fg = (LinearLayout) view.findViewById(R.id.ll_head_mine_fg);
                    DisplayUtil.getStatusBarHeight(getActivity());
                    ll_head_mine_fg.setOnClickListener(MineFragment.this);
                    iv_header_mine = (RoundedImageView) view.findViewById(R.id.iv_header_mine);
                    tv_name_head_mine = (TextView) view.findViewById(R.id.tv_name_head_mine);
                    tv_login_head_mine = (TextView) view.findViewById(R.id.tv_login_head_mine);
                    tv_go_head_mine = (TextView) view.findViewById(R.id.tv_go_head_mine);
                    tv_go_head_mine.setOnClickListener(MineFragment.this);
                    //占位布局
                    ll_title_mine_fg = (LinearLayout) view.findViewById(R.id.ll_title_mine_fg);

                    //ll_top_info_mine第二块
                    ll_top_info_mine = (LinearLayout) view.findViewById(R.id.ll_top_info_mine);
                    // The second header block, with fans, focus, red packets and score, is hidden
                    // from the start. Its clicks are wired anyway.
                    ll_top_info_mine.setVisibility(View.GONE);

                    //ll_top_info_mine第二块=====第一个
                    ll_fans_mine = (LinearLayout) view.findViewById(R.id.ll_fans_mine);
                    ll_fans_mine.setOnClickListener(MineFragment.this);
                    tv_fans_mine = (TextView) view.findViewById(R.id.tv_fans_mine);
                    //ll_top_info_mine第二块=====第二个
                    ll_focus_mine = (LinearLayout) view.findViewById(R.id.ll_focus_mine);
                    ll_focus_mine.setOnClickListener(MineFragment.this);
                    tv_focus_mine = (TextView) view.findViewById(R.id.tv_focus_mine);
                    //ll_top_info_mine第二块=====第三个
                    ll_redpackage_mine = (LinearLayout) view.findViewById(R.id.ll_redpackage_mine);
                    ll_redpackage_mine.setOnClickListener(MineFragment.this);
                    tv_redpackage_mine = (TextView) view.findViewById(R.id.tv_redpackage_mine);
                    //ll_top_info_mine第二块=====第四个
                    ll_score_mine = (LinearLayout) view.findViewById(R.id.ll_score_mine);
                    ll_score_mine.setOnClickListener(MineFragment.this);
                    tv_score_mine = (TextView) view.findViewById(R.id.tv_score_mine);
                    iv_level_mine = (ImageView) view.findViewById(R.id.iv_level_mine);
                    iv_level_mine.setOnClickListener(MineFragment.this);
                    // The level icon starts hidden as well.
                    iv_level_mine.setVisibility(View.GONE);

                    //ll_health_mine第三块
                    //第一行
                    ll_head1_1_health = (LinearLayout) view.findViewById(R.id.ll_head1_1_health);
                    ll_head1_1_health.setOnClickListener(MineFragment.this);
                    ll_head1_2_health = (LinearLayout) view.findViewById(R.id.ll_head1_2_health);
                    ll_head1_2_health.setOnClickListener(MineFragment.this);
                    ll_head1_3_health = (LinearLayout) view.findViewById(R.id.ll_head1_3_health);
                    ll_head1_3_health.setOnClickListener(MineFragment.this);
                    ll_head1_4_health = (LinearLayout) view.findViewById(R.id.ll_head1_4_health);
                    ll_head1_4_health.setOnClickListener(MineFragment.this);
                    //第二行
                    ll_head2_1_health = (LinearLayout) view.findViewById(R.id.ll_head2_1_health);
                    ll_head2_1_health.setOnClickListener(MineFragment.this);
                    ll_head2_2_health = (LinearLayout) view.findViewById(R.id.ll_head2_2_health);
                    ll_head2_2_health.setOnClickListener(MineFragment.this);
                    ll_head2_3_health = (LinearLayout) view.findViewById(R.id.ll_head2_3_health);
                    ll_head2_3_health.setOnClickListener(MineFragment.this);
                    ll_head2_4_health = (LinearLayout) view.findViewById(R.id.ll_head2_4_health);
                    ll_head2_4_health.setOnClickListener(MineFragment.this);

                    //社保卡和公积金的部分
                    //ll_my_card_container第四块
                    //社保卡
                    ll_my_card_container = (LinearLayout) view.findViewById(R.id.ll_my_card_container);
                    v_line_my_shebao_card = view.findViewById(R.id.v_line_my_shebao_card);
                    ll_my_shebao_card = (LinearLayout) view.findViewById(R.id.ll_my_shebao_card);
                    ll_my_shebao_card.setOnClickListener(MineFragment.this);
                    tv_my_shebao_card = (TextView) view.findViewById(R.id.tv_my_shebao_card);
                    tv_my_shebao_card.setOnClickListener(MineFragment.this);
                    tv_count_shebao_card = (TextView) view.findViewById(R.id.tv_count_shebao_card);
                    //公积金
                    v_line_my_gjj_card = view.findViewById(R.id.v_line_my_gjj_card);
                    ll_my_gjj_card = (LinearLayout) view.findViewById(R.id.ll_my_gjj_card);
                    ll_my_gjj_card.setOnClickListener(MineFragment.this);
                    tv_my_gjj_card = (TextView) view.findViewById(R.id.tv_my_gjj_card);
                    tv_my_gjj_card.setOnClickListener(MineFragment.this);
                    tv_count_gjj_card = (TextView) view.findViewById(R.id.tv_count_gjj_card);

                    tv_setting_mine_fg = (TextView) view.findViewById(R.id.tv_setting_mine_fg);
                    tv_setting_mine_fg.setOnClickListener(MineFragment.this);
                    tv_mark_mine_fg = (TextView) view.findViewById(R.id.tv_mark_mine_fg);
                    tv_mark_mine_fg.setOnClickListener(MineFragment.this);
                    tv_share_mine_fg = (TextView) view.findViewById(R.id.tv_share_mine_fg);
                    tv_share_mine_fg.setOnClickListener(MineFragment.this);
                    ll_version_mine_fg = (LinearLayout) view.findViewById(R.id.ll_version_mine_fg);
                    ll_version_mine_fg.setOnClickListener(MineFragment.this);
                    tv_version_mine_fg = (TextView) view.findViewById(R.id.tv_version_mine_fg);
                    // The label gets the built-in version string; haveUpdate and noUpdate later
                    // set the same text.
                    tv_version_mine_fg.setText("v3.8.4");
                    tv_version_mine_fg.setOnClickListener(MineFragment.this);
                    iv_version_point_mine_fg = (ImageView) view.findViewById(R.id.iv_version_point_mine_fg);
                    // The update dot stays hidden until haveUpdate finds a newer version.
                    iv_version_point_mine_fg.setVisibility(View.GONE);
                    tv_contact_mine_fg = (TextView) view.findViewById(R.id.tv_contact_mine_fg);
                    tv_contact_mine_fg.setOnClickListener(MineFragment.this);

                    tv_myzixun_mine_fg = (TextView) view.findViewById(R.id.tv_myzixun_mine_fg);
                    tv_myzixun_mine_fg.setOnClickListener(MineFragment.this);
                    // refreshData draws the header from the cached login and, when logged in,
                    // starts requestData. The views must already be found, or it returns early.
                    refreshData();
                    // With no stored "is_launched" (default false), no version check happens here.
                    if(SpUtil.getBoolean("is_launched",false)){
                        requestVersionNew();
                    }

                    /**检查并关闭或者打开首页icon*/
                    requestCardONOFF();
                }
            }, 1000);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes before the delayed setup has loaded anything, so it only clears
        // the flag.
        if (isFirst) {
            isFirst = false;
        } else {
            // Later resumes fetch person info and user info again, but only for a logged-in user.
            // A logged-out screen keeps what updateView last drew.
            if(LoginUtil.isLogin()) {
                requestData();
                refreshUserInfoData();
            }
        }
    }

    private void requestCardONOFF(){
        // Three condition entries, one for each switch key. format fills the six %s in pairs of
        // channel and version. Example: channel "c1" gives
        // "home_mine_card:channel=c1,os=Android,appVersion=3.8.4;" and then the same for sb and
        // gjj.
        String join = "home_mine_card:channel=%s,os=Android,appVersion=%s;home_mine_sb:channel=%s,os=Android,appVersion=%s;home_mine_gjj:channel=%s,os=Android,appVersion=%s;";
        String channel = Utils.getChannel(JoyApplication.getJoyApplicaiton());
        String conditionsJson = String.format(join,channel,"3.8.4",channel,"3.8.4",channel,"3.8.4");
        JSONObject object = new JSONObject();
        try {
            object.put("conditions",conditionsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(object);
        NetWorkManager.requester().getOpenRoot(body).enqueue(new Callback<BaseBean<CommonOpenRootBean>>() {
            @Override
            public void onResponse(Call<BaseBean<CommonOpenRootBean>> call, Response<BaseBean<CommonOpenRootBean>> response) {
                // Each response goes to HttpCodeManager before the flags are read.
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                try {
                    // The flags are stored and applied only when the response carries data. A
                    // missing response, body or data, or an exception while reading, falls back to
                    // the same display as a network failure. The fallback calls leave the stored
                    // flags unchanged, so the next updateView reapplies whatever they held,
                    // initially true, true, false.
                    if(response != null && response.body() != null && response.body().data != null){
                        isShowCard = response.body().data.home_mine_card;
                        isShowSb = response.body().data.home_mine_sb;
                        isShowGjj = !response.body().data.home_mine_gjj;
                        switchShowCard(isShowCard, isShowSb, isShowGjj);
                    }else{
                        switchShowCard(true, true, false);
                    }
                }catch (Exception e){
                    switchShowCard(true, true, false);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<CommonOpenRootBean>> call, Throwable t) {
                switchShowCard(true, true, false);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Fetches person info for the cached user and stores it in personInfoBean. Every path ends the
     * pull-to-refresh spinner, at once or after a delay.
     */
    private void requestData() {
        // With no cached login there is nothing to request, so it only stops the spinner.
        if (LoginUtil.getUserInfo() == null) {
            if (srl_mine_fg != null)
                srl_mine_fg.setRefreshing(false);
            return;
        }
        String yunToken = LoginUtil.getUserToken();
        String userId = LoginUtil.getUserId();
        RequestBody body = NetWorkManager.createRequestBody(null);
        NetWorkManager.requester().getPersonInfo(yunToken, userId, body).enqueue(new Callback<BaseBean<PersonInfoBean>>() {
            @Override
            public void onResponse(Call<BaseBean<PersonInfoBean>> call, Response<BaseBean<PersonInfoBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                if (response != null) {
                    BaseBean<PersonInfoBean> responseBody = response.body();
                    if (responseBody != null) {
                        String resultCode = responseBody.code;
                        // Success code "000000": stores the data and redraws. Any other code
                        // leaves personInfoBean as it was.
                        if (!TextUtils.isEmpty(resultCode) && resultCode.equals("000000")) {
                            personInfoBean = response.body().data;
                            updateView();
                        }
                        // "PP0008" hands over to the token check. A valid token makes a fresh
                        // requestData call. An invalid one clears personInfoBean and the login,
                        // then redraws the logged-out state.
                        if (!TextUtils.isEmpty(resultCode) && resultCode.equals("PP0008")) {
                            //不管是否刷新token成功，都需要执行下面的刷新代码块。
                            ViewFliter.checkAndRefreshToken(new ViewFliter.OnCheckTokenValidListener() {
                                @Override
                                public void onIsValidLoginState(boolean isValidToken) {
                                    if (isValidToken) {
                                        requestData();
                                    } else {
                                        //token已失效，退出登录
                                        personInfoBean = null;
                                        LoginUtil.removeLogin();
                                        updateView();
                                    }
                                }
                            });
                        }
                    }
                }
                // After any response the spinner stops 1 s later, whatever the code was; a network
                // failure stops it at once.
                if (srl_mine_fg != null)
                    srl_mine_fg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl_mine_fg.setRefreshing(false);
                        }
                    }, 1000);
            }

            @Override
            public void onFailure(Call<BaseBean<PersonInfoBean>> call, Throwable t) {
                if (srl_mine_fg != null)
                    srl_mine_fg.setRefreshing(false);
            }
        });
    }

    /**
     * Draws from personInfoBean. When that is set, it shows the header from the cached login, or
     * calls refreshUserInfoData if there is none, then fills both counts and informs the home
     * fragment. When it is null, it draws the logged-out state and removes the cached login. Both
     * branches end by reapplying the stored card switches, unless an early return stops them.
     */
    private void updateView() {
        if (personInfoBean != null) {
            LoginInfoBean loginInfoBean = LoginUtil.getUserInfo();
            if (loginInfoBean != null) {
                ImageLoader.loadImage(this,loginInfoBean.headPath, iv_header_mine, R.drawable.unlogin_header_mine);
                // Missing header views end the redraw here, skipping the counts, the home-card
                // update and switchShowCard.
                if (tv_name_head_mine == null || tv_login_head_mine == null || tv_go_head_mine == null) {
                    return;
                }
                tv_name_head_mine.setText(loginInfoBean.userName);
                tv_login_head_mine.setVisibility(View.GONE);
                tv_go_head_mine.setVisibility(View.VISIBLE);
            } else {
                refreshUserInfoData();
            }
            if (tv_count_shebao_card != null) {
                // The count is formatted with a trailing unit. Example: joyCardNum 2 gives "2张".
                tv_count_shebao_card.setText(String.format("%s张",personInfoBean.joyCardNum));
                tv_count_shebao_card.setVisibility(View.VISIBLE);
            }
            if(tv_count_gjj_card != null){
                tv_count_gjj_card.setText(String.format("%s张",personInfoBean.joyFundNum));
                tv_count_gjj_card.setVisibility(View.VISIBLE);
            }
            // Counts 0 and 0 make updateHomeFgCard pass true; any nonzero count passes false.
            updateHomeFgCard(personInfoBean.joyCardNum,personInfoBean.joyFundNum);
        } else {
            // Before the delayed setup these views are null, so a logged-out redraw then returns
            // without touching the home card or removing the login.
            if (iv_header_mine == null || tv_name_head_mine == null || tv_login_head_mine == null ||
                    tv_go_head_mine == null || tv_count_shebao_card == null || tv_count_gjj_card == null) {
                return;
            }
            iv_header_mine.setImageResource(R.drawable.unlogin_header_mine);
            tv_name_head_mine.setText("未登录");
            tv_login_head_mine.setVisibility(View.VISIBLE);
            tv_go_head_mine.setVisibility(View.GONE);
            tv_count_shebao_card.setVisibility(View.INVISIBLE);
            tv_count_gjj_card.setVisibility(View.INVISIBLE);
            // A logged-out user counts as having no cards.
            updateHomeFgCard(0, 0);

            //移除login信息
            LoginUtil.removeLogin();
        }
        // Reapplies the last server switches so that a redraw does not undo them.
        switchShowCard(isShowCard, isShowSb, isShowGjj);
    }


    /**
     * When the card section is off, it passes counts 1 and 1, so updateHomeFgCard sends false to
     * the home fragment, and then it hides the container. When the section is on, it can only hide
     * the social-security row (when isShowSb is false) and only show the fund row (when isShowGjj
     * is true). Neither branch reverses the other row's state.
     */
    private void switchShowCard(boolean isShowCard, boolean isShowSb, boolean isShowGjj){
        if(!isShowCard){
            // The home fragment is told before the null check, so it is informed even when this
            // fragment's views are not found yet.
            updateHomeFgCard(1, 1);

            if(ll_my_card_container == null) return;
            ll_my_card_container.setVisibility(View.GONE);
        }else {
            if (!isShowSb && v_line_my_shebao_card != null && ll_my_shebao_card != null) {
                v_line_my_shebao_card.setVisibility(View.GONE);
                ll_my_shebao_card.setVisibility(View.GONE);
            }
            if (isShowGjj && v_line_my_gjj_card != null && ll_my_gjj_card != null) {
                v_line_my_gjj_card.setVisibility(View.VISIBLE);
                ll_my_gjj_card.setVisibility(View.VISIBLE);
            }
        }
    }


    //社保卡的张数  外部使用
    public int getSheBaoCardCount() {
        // Zero both before the first successful person-info response and after personInfoBean is
        // cleared by logout or a failed token refresh.
        if (personInfoBean != null) {
            return personInfoBean.joyCardNum;
        } else {
            return 0;
        }
    }
    //公积金的张数  外部使用
    public int getGjjCardCount() {
        // The same rule applies to the fund count: zero whenever personInfoBean is null.
        if (personInfoBean != null) {
            return personInfoBean.joyFundNum;
        } else {
            return 0;
        }
    }

    /**
     * Redraws the header from the cached login without a network call. When logged in, it then
     * fetches person info. When logged out, it clears personInfoBean and lets updateView draw the
     * logged-out state.
     */
    public void refreshData() {
        LoginInfoBean userInfo = LoginUtil.getUserInfo();
        if (userInfo != null) {
            ImageLoader.loadImage(this,userInfo.headPath, iv_header_mine, R.drawable.unlogin_header_mine);
            // This early return also skips requestData, so a call made before the views exist
            // starts no fetch.
            if (tv_name_head_mine == null || tv_login_head_mine == null || tv_go_head_mine == null) {
                return;
            }
            tv_name_head_mine.setText(userInfo.userName);
            tv_login_head_mine.setVisibility(View.GONE);
            tv_go_head_mine.setVisibility(View.VISIBLE);
            requestData();
        } else {
            if (iv_header_mine == null || tv_name_head_mine == null || tv_login_head_mine == null || tv_go_head_mine == null) {
                return;
            }
            iv_header_mine.setImageResource(R.drawable.unlogin_header_mine);
            tv_name_head_mine.setText("未登录");
            tv_login_head_mine.setVisibility(View.VISIBLE);
            tv_go_head_mine.setVisibility(View.GONE);
            // Clearing first makes updateView take its logged-out branch, which also removes the
            // stored login.
            personInfoBean = null;
            updateView();
        }
    }

    //信息更新
    public void refreshUserInfoData() {
        // Asks UserDataService to reload user info and, on completion, redraws the header. The
        // header comes from LoginUtil.getUserInfo(), not from the callback argument.
        UserDataService.getInstance().refreshUserInfoFromNet(new UserDataService.OnRefreshUserInfoListener() {
            @Override
            public void onComplete(LoginInfoBean loginInfoBean) {
                LoginInfoBean userInfo = LoginUtil.getUserInfo();
                if (userInfo != null) {
                    ImageLoader.loadImage(MineFragment.this,userInfo.headPath, iv_header_mine, R.drawable.unlogin_header_mine);
                    if (tv_name_head_mine == null || tv_login_head_mine == null || tv_go_head_mine == null) {
                        return;
                    }
                    tv_name_head_mine.setText(userInfo.userName);
                    tv_login_head_mine.setVisibility(View.GONE);
                    tv_go_head_mine.setVisibility(View.VISIBLE);
                    // Only after a successful redraw does it tell the main web view, through
                    // JavaScript, that the user info arrived.
                    ViewRouter.evalMainWebviewJs("plus.JOYUser.dispatchEvent('loginSuccessAsynUserInfo');");
                }
            }
        });
    }


    /**
     * 决定首页icon卡片还需不需要
     */
    private void updateHomeFgCard(int joyCardCount, int joyFundCount) {
        // A detached fragment has no host to reach, so the call does nothing.
        FragmentActivity activity = getActivity();
        if(activity == null) return;
        // The host is SDK_WebApp or, on the older start, MainActivity; each holds the home tab.
        // Only the case where both counts are zero passes true.
        HomeFragment homeFragment = activity instanceof SDK_WebApp ? ((SDK_WebApp) activity).homeFragment
                : activity instanceof MainActivity ? ((MainActivity) activity).homeFragment : null;
        // Examples: (0, 0) passes true; (0, 3) and switchShowCard's (1, 1) pass false.
        if (joyCardCount == 0 && joyFundCount == 0) {
            if (homeFragment != null)
                homeFragment.updateTopCardState(true);
        } else {
            if (homeFragment != null)
                homeFragment.updateTopCardState(false);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        Log.e("mine_scroll", "" + offset);
        // srl_mine_fg is assigned in the same main-thread runnable as both layouts read below, so
        // once it is set, they are set too.
        if (srl_mine_fg == null)
            return;
        // Example: head 300 px and title 100 px give a range of 200; offset -100 gives abs 100 and
        // an alpha of 0.5.
        int scrollRange = ll_head_mine_fg.getHeight() - ll_title_mine_fg.getHeight();
        //计算透明度
        float alpha = calcAlpha(Math.abs(offset), scrollRange);
        ll_title_mine_fg.setAlpha(alpha);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only fetches person info again; requestData stops the spinner on every
        // path.
        requestData();
    }

    // 顶部部分
    private LinearLayout ll_head_mine_fg;
    /**
     * Its alpha follows the app bar offset in onOffsetChanged.
     */
    private LinearLayout ll_title_mine_fg;
    private RoundedImageView iv_header_mine;
    private TextView tv_name_head_mine;
    private TextView tv_login_head_mine;
    private TextView tv_go_head_mine;

    private LinearLayout ll_top_info_mine;
    private LinearLayout ll_fans_mine;
    private TextView tv_fans_mine;
    private LinearLayout ll_focus_mine;
    private TextView tv_focus_mine;
    private LinearLayout ll_redpackage_mine;
    private TextView tv_redpackage_mine;
    private LinearLayout ll_score_mine;
    private TextView tv_score_mine;
    private ImageView iv_level_mine;
    //顶部部分
    private com.gzfgeh.swipeheader.SwipeRefreshLayout srl_mine_fg;

    //分三块，社保卡，公积金，订单。 未登录状况，登录状况
    private LinearLayout ll_head1_1_health;
    private LinearLayout ll_head1_2_health;
    private LinearLayout ll_head1_3_health;
    private LinearLayout ll_head1_4_health;
    private LinearLayout ll_head2_1_health;
    private LinearLayout ll_head2_2_health;
    private LinearLayout ll_head2_3_health;
    private LinearLayout ll_head2_4_health;
    //第二条
    private LinearLayout ll_my_card_container;
    LinearLayout ll_my_shebao_card;
    LinearLayout ll_my_gjj_card;


     //社保
    private View v_line_my_shebao_card;
    TextView tv_my_shebao_card;
    private TextView tv_count_shebao_card;
     //公积金
    private View v_line_my_gjj_card;
    TextView tv_my_gjj_card;
    private TextView tv_count_gjj_card;

    private TextView tv_setting_mine_fg;
    private TextView tv_mark_mine_fg;
    private TextView tv_share_mine_fg;
    private LinearLayout ll_version_mine_fg;
    private TextView tv_version_mine_fg;
    private TextView tv_contact_mine_fg;
    private TextView tv_myzixun_mine_fg;
    private ImageView iv_version_point_mine_fg;

    /**
     * The last successful person-info data. It is null before the first load and after logout or a
     * failed token refresh. updateView, the card click branches and both count getters read it.
     */
    PersonInfoBean personInfoBean;

    /* 下载使用*/
    DownloadAPKManager instance;

    @Override
    public void onClick(View view) {
        // Each click becomes a join point that the advice below uses to decide whether the click
        // runs.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, point, AspectApp.aspectOf(), (ProceedingJoinPoint) point);
    }

    //点击防抖：距上次点击不足150毫秒时不处理
    private static final void onClick_aroundBody1$advice(MineFragment fragment, View view, JoinPoint point,
            AspectApp app, ProceedingJoinPoint proceedingPoint) {
        // The last-click time is shared through AspectApp with the dialog and label listeners.
        // Example: last click at 5000 ms, now 5120 ms gives 120 < 150, so the tap is ignored and
        // no time is recorded.
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        onClick_aroundBody0(fragment, (View) proceedingPoint.getArgs()[0], proceedingPoint);
        // Recorded only after the switch returns, so a branch that throws does not update the
        // timestamp.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    private static final void onClick_aroundBody0(final MineFragment fragment, View view, JoinPoint point) {
        // Dispatches on view id. Ids that are not listed fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.ll_head_mine_fg://个人信息
                ViewRouter.toMySelf(fragment.getActivity());
                break;
            case R.id.tv_go_head_mine://个人信息
                ViewRouter.toMySelf(fragment.getActivity());
                break;
            // Level, fans, focus, red-packet and score taps pass the debounce but have no action.
            case R.id.iv_level_mine://等级信息
                break;
            case R.id.ll_fans_mine://我的粉丝
                break;
            case R.id.ll_focus_mine://我的关注
                break;
            case R.id.ll_redpackage_mine://我的红包
                break;
            case R.id.ll_score_mine://我的积分
                break;
            //分三块，社保卡，公积金，订单 第一块 社保卡
            case R.id.tv_my_shebao_card:
            case R.id.ll_my_shebao_card://我的社保卡

                // Both views that open social security are disabled for 500 ms to block repeated
                // taps. The runnable that enables them again is posted on the card container.
                if (fragment.tv_my_shebao_card != null && fragment.ll_my_shebao_card != null) {
                    fragment.ll_my_shebao_card.setEnabled(false);
                    fragment.tv_my_shebao_card.setEnabled(false);
                    fragment.ll_my_card_container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.ll_my_shebao_card.setEnabled(true);
                            fragment.tv_my_shebao_card.setEnabled(true);
                        }
                    }, 500);
                }
                //判空
                if (fragment.personInfoBean == null) {
                    ViewFliter.toShebaoByState(fragment.getActivity(),0);
                } else {
                    //1.社保卡为0张，显示未绑定，用户去绑卡
                    if (fragment.personInfoBean.joyCardNum == 0) {
                        ViewFliter.toShebaoByState(fragment.getActivity(),0);
                    } else {
                        //2.圆点点击，显示绑定1张社保卡，用户查询
                        if (fragment.delHomeViewTag(view) && fragment.personInfoBean.joyCardNum == 1) {
                            ViewFliter.toShebaoByState(fragment.getActivity(),1);
                            //3.社保卡有多张，显示多张，用户查询
                        } else {
                            ViewFliter.toShebaoByState(fragment.getActivity(),2);
                        }
                    }
                }
                // Recorded after navigation, whichever state was chosen.
                AppStatisticsUtil.trackJoyLinkClick("我的社保卡", "/view/sbk-list.html");

                break;
            case R.id.tv_my_gjj_card:
            case R.id.ll_my_gjj_card://我的公积金卡
                // Same 500 ms disable as the social-security branch, applied to the fund views.
                if (fragment.tv_my_gjj_card != null && fragment.ll_my_gjj_card != null) {
                    fragment.tv_my_gjj_card.setEnabled(false);
                    fragment.ll_my_gjj_card.setEnabled(false);
                    fragment.ll_my_card_container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.tv_my_gjj_card.setEnabled(true);
                            fragment.ll_my_gjj_card.setEnabled(true);
                        }
                    }, 500);
                }
                //判空
                if (fragment.personInfoBean == null) {    //未绑卡
                    ViewFliter.toGjjByState(fragment.getActivity(),0);
                } else {
                    //1.公积金卡为0张，显示未绑定，用户去查询
                    if (fragment.personInfoBean.joyFundNum == 0) {
                        ViewFliter.toGjjByState(fragment.getActivity(),0);
                    } else {
                        //2.圆点点击，显示绑定1张公积金，用户查询
                        if (fragment.delHomeViewTag(view) && fragment.personInfoBean.joyFundNum == 1) {
                            ViewFliter.toGjjByState(fragment.getActivity(),1);
                            //3.公积金有多张，显示多张，用户查询
                        } else {
                            ViewFliter.toGjjByState(fragment.getActivity(),2);
                        }
                    }
                }
                AppStatisticsUtil.trackJoyLinkClick("我的公积金", "/view/gjj-list.html");

                break;
            case R.id.ll_head1_1_health://我的订单
                ViewRouter.toOrderList(fragment.getActivity());
                break;
            case R.id.ll_head1_2_health://我的O2O
                ViewRouter.toO2OOrderList(fragment.getActivity());
                break;
            case R.id.ll_head1_3_health://保险订单
                ViewRouter.toBxOrderList(fragment.getActivity());
                break;
            case R.id.ll_head1_4_health://我的课程
                ViewRouter.toMyLessons(fragment.getActivity());
                break;

            case R.id.ll_head2_1_health://我的收藏
                ViewRouter.toFavorites(fragment.getActivity());
                break;
            case R.id.ll_head2_2_health://我的足迹
                ViewRouter.toFootPrint(fragment.getActivity());
                break;
            case R.id.ll_head2_3_health://我的点评
                ViewRouter.toMyComment(fragment.getActivity());
                break;
            case R.id.ll_head2_4_health://我的卡券
                ViewRouter.toMyCard(fragment.getActivity());
                break;
            case R.id.tv_setting_mine_fg://设置
                ViewRouter.toSetting(fragment.getActivity());
                break;
            case R.id.tv_mark_mine_fg://市场
                ViewRouter.toMarketApp(fragment.getActivity());
                break;
            case R.id.tv_share_mine_fg://分享应用
                AppStatisticsUtil.trackJoyLinkClick("分享应用");
                String logoPath = AssetsUtil.obtainStoragePathAppRoot() + "www/images/logo.jpg";
                File logoFile = new File(logoPath);
                logoFile.getAbsolutePath();

                // A hand-built JSON string with title, content, a one-element thumbs array and an
                // href. The popup receives it as text with two null arguments.
                String shareInfo = "{\"title\":\"查悦社保 一键查询身边的社保福利\",\"content\":\"查悦社保是一款社保&公积金查询智能应用，提供在线咨询，社保福利分析，政策资讯。\",\"thumbs\":[\"" + "http://m.share-app.example/img/logo.png" + "\"],\"href\":\"https://m.share-app.example/download.html\"}";
                SharePopuWindow.obtain(fragment.getActivity(), null, null, shareInfo).show();
                break;
            case R.id.ll_version_mine_fg:
            case R.id.tv_version_mine_fg:
                // A manual check shows its result toasts when the fragment is visible. After
                // haveUpdate the label has its own listener, but this row still leads here.
                fragment.requestVersionNew();
                break;
            case R.id.tv_contact_mine_fg://联系我们
                ViewRouter.toOrderContact(fragment.getActivity());
                break;
            case R.id.tv_myzixun_mine_fg://我的资讯
                ViewRouter.toZixun(fragment.getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Works in double, then narrows to float. Example: offset 50 and maxOffset 200 give 0.25. An
     * offset above maxOffset gives a value above 1.
     */
    private float calcAlpha(int offset, int maxOffset) {
        double alpha = offset / 1.0d / maxOffset;
        return (float) alpha;
    }


    private void downLoadApk (String downloadUrl ,String title){
        // Names the file after the title. Example: title "app" gives "app.apk".
        DownloadAPKManager instance = DownloadApkUtil.getDownloadManager(ReflectUtils.getApplicationContext(),downloadUrl,title,title+".apk");
        DownloadApkUtil.startDownLoadApk(ReflectUtils.getApplicationContext(),instance);
    }

    /**
     * 判断是否由首页点击
     */
    private boolean delHomeViewTag(View view) {
        // True only for a String tag equal to "home"; a null or non-String tag gives false. The
        // card branches use it to decide on state 1.
        Object tag = view.getTag();
        if (tag != null && tag instanceof String) {
            if ("home".equals((String) tag)) {
                return true;
            }
        }
        return false;
    }

    //联网发起版本请求
    private void requestVersionNew() {
        // Every check is recorded, including the automatic ones from initView and RequestVer.
        AppStatisticsUtil.trackJoyLinkClick("软件更新", "v3.8.4");
        JSONObject object = new JSONObject();
        try {
            // Sends the built-in version, the platform and the app id. The server's answer is
            // compared back against the same version in praseVersionData.
            object.put("appVersion", "3.8.4");
            object.put("system", "Android");
            //使用Appid大小写注意
            object.put("appid", "solberix");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(object);
        NetWorkManager.requester().versionInfoNew(body).enqueue(new Callback<BaseBean<VersionInfoBean>>() {
            @Override
            public void onResponse(Call<BaseBean<VersionInfoBean>> call, Response<BaseBean<VersionInfoBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                if (response != null && response.body() != null) {
                    // "000000" goes on to parsing; any other code shows the server's message, and
                    // only when the fragment is visible.
                    if (response.body().code.equals("000000")) {
                        VersionInfoBean resultBean = response.body().data;
                        praseVersionData(resultBean);
                    } else {
                        // isVisible changes only through setUserVisibleHint, so without that hint
                        // the automatic and manual checks show no toasts.
                        if (isVisible) {
                            ToastManager.getInstance(getActivity()).showToastTop(response.body().message);
                        }
                    }
                } else {
                    // A missing response or body gets the same toast as a network failure.
                    if (isVisible) {
                        ToastManager.getInstance(getActivity()).showToastTop("连接版本服务器失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<VersionInfoBean>> call, Throwable t) {
                if (isVisible) {
                    ToastManager.getInstance(getActivity()).showToastTop("连接版本服务器失败");
                }
            }
        });
    }

    //处理新版本情况
    private void praseVersionData(VersionInfoBean bean) {
        // A null bean or an empty server version counts as no update. Otherwise, haveUpdate runs
        // only when Utils.compareVersions returns true for the server version against the built-in
        // one.
        if (bean != null) {
            if (TextUtils.isEmpty(bean.appVersion)) {
                noUpdate();
                return;
            }

            boolean bFlag = Utils.compareVersions(bean.appVersion, "3.8.4");

            if (bFlag) {
                // The minimum version is turned into a string by concatenation before it is passed
                // on.
                haveUpdate(bean.downloadAddress, bean.appVersion, bean.versionDescribe, bean.lowestVersion + "");
            } else {
                noUpdate();
            }
            return;
        } else {
            noUpdate();
            return;
        }
    }


    //有新版本
    private void haveUpdate(final String downloadAddress, final String appVersion, final String desc, final String lowestVersion) {
        // Shows the dot and replaces the label's listener, so a later tap on the label reopens
        // this popup instead of checking again. The surrounding row keeps the fragment as its
        // listener.
        tv_version_mine_fg.setText("v3.8.4");
        iv_version_point_mine_fg.setVisibility(View.VISIBLE);
        tv_version_mine_fg.setOnClickListener(new VersionLabelClickListener(this, downloadAddress, appVersion, desc, lowestVersion));
        showUpdateToast(downloadAddress, appVersion, desc, lowestVersion);
    }

    /**
     * Needs an attached activity. It builds the popup at once and decides 700 ms later whether to
     * show it. If DialogManagerUtil reports another dialog as showing, the popup goes to setObject
     * instead of being shown.
     */
    final void showUpdateToast(final String downloadAddress, final String appVersion, String desc, String lowestVersion) {
        if(getActivity() == null) return;
        try{
            final ApkUpdatePopuWindow obtain = ApkUpdatePopuWindow.obtain(getActivity(), appVersion, desc, lowestVersion,
                    new UpdateButtonClickListener(this, downloadAddress, appVersion));
            tv_version_mine_fg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("dialog---img--333");
                    if(obtain != null) {
                        LogUtil.d("dialog---img--444");
                        if (DialogManagerUtil.getInstance().isDialogShow()) {
                            LogUtil.d("dialog---img--555");
                            DialogManagerUtil.getInstance().setObject(obtain);
                        } else {
                            LogUtil.d("dialog---img--666");
                            // The shared flag is set before show, so a popup that arrives
                            // meanwhile is handed to DialogManagerUtil.
                            DialogManagerUtil.getInstance().setDialogShow(true);
                            obtain.show();
                        }
                    }
                }
            },700);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * False until setUserVisibleHint delivers true; it controls every version toast.
     */
    private boolean isVisible;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }

    /**
     * Shows "already latest" only when visible, hides the dot and makes the fragment the label's
     * listener again, undoing haveUpdate's swap, so a tap checks again.
     */
    private void noUpdate() {
        if (isVisible) {
            ToastManager.getInstance(getActivity()).showToastTop("已是最新版本");
        }
        tv_version_mine_fg.setText("v3.8.4");
        iv_version_point_mine_fg.setVisibility(View.GONE);
        tv_version_mine_fg.setOnClickListener(this);
    }


    //开始下载更新
    final void toUpdate(String downloadAddress, String appVersion) {
        // Starts only when instance holds a download manager, and passes the version with it.
        if(instance!=null){
            DownloadApkUtil.startAutoUpdate(ReflectUtils.getApplicationContext(),instance,appVersion);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the download manager when one is held, then ends the EventBus registration made
        // in initView.
        if (instance != null) {
            instance.unregister();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLoginResult(LoginResultEvent loginResultEvent) {
        // A null or failed login event clears the person info and redraws the logged-out state; a
        // successful event changes nothing here.
        if(loginResultEvent == null || !loginResultEvent.isSuccess()) {
            personInfoBean = null;
            updateView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RequestVer(RequestVersionEvent event){
        // Any RequestVersionEvent starts a version check, with toasts only if the fragment is
        // visible. Before initView's delayed block has found the views it checks nothing: the
        // guide that posts the event has stored "is_launched", so that block checks then.
        if (tv_version_mine_fg == null) return;
        requestVersionNew();
    }
}
