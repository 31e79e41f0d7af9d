/*
 * Extends the library's standard video controller with a cover image, a replay button, fade-in and
 * fade-out of the top and bottom bars, and an optional row of four share buttons placed in the
 * completion container. setPlayState turns each player state number into three things: whether the
 * cover shows, whether the play button is selected, and whether an outside view (bound with
 * bindViewFollowPlayState) is visible. Every click goes through a join point and an advice method:
 * clicks on the controller itself and on the four share listeners. The advice drops the click if
 * less than 150 ms have passed since the last handled one. That timestamp is one static value read
 * and written through AspectApp, so all these handlers share a single debounce window.
 */
package com.solberix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videocontroller.StandardVideoController;
import com.solberix.app.util.DisplayUtil;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CustomVideoPlayerControl extends StandardVideoController {
    /**
     * Outside view whose visibility setPlayState toggles; it stays null until
     * bindViewFollowPlayState is called, which is why every use checks for null.
     */
    private View view;

    /**
     * Receives the number of the tapped share button: 1, 2, 3 or 4, in the order the buttons are
     * wired in addCompleteShareLayout.
     */
    public interface OnClickShareListener {
        void onClickShare(int shareType);
    }

    private OnClickShareListener onClickShareListener;

    //视频封面图片
    private ImageView iv_video_bg;
    private TextView tv_replay;
    /**
     * Both animations are loaded in each constructor and reused on every show and hide for the top
     * and bottom containers alike.
     */
    private Animation mShowAnim;
    private Animation mHideAnim;
    /**
     * Kept so addCompleteShareLayout can inflate the share row with it.
     */
    private Context context;
    /**
     * All three constructors do the same work after super: keep the context, load the two alpha
     * animations and bold the title text. The last step relies on the superclass having created
     * mTitle by the time super returns.
     */
    public CustomVideoPlayerControl(Context context) {
        super(context);
        this.context = context;
        mShowAnim = AnimationUtils.loadAnimation(getContext(),R.anim.dkplayer_anim_alpha_in);
        mHideAnim = AnimationUtils.loadAnimation(getContext(),R.anim.dkplayer_anim_alpha_out);
        if(view != null){
            view.setVisibility(VISIBLE);
        }
        mTitle.getPaint().setFakeBoldText(true);
    }

    public CustomVideoPlayerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mShowAnim = AnimationUtils.loadAnimation(getContext(),R.anim.dkplayer_anim_alpha_in);
        mHideAnim = AnimationUtils.loadAnimation(getContext(),R.anim.dkplayer_anim_alpha_out);
        if(view != null){
            view.setVisibility(VISIBLE);
        }
        mTitle.getPaint().setFakeBoldText(true);
    }

    public CustomVideoPlayerControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mShowAnim = AnimationUtils.loadAnimation(getContext(),R.anim.dkplayer_anim_alpha_in);
        mHideAnim = AnimationUtils.loadAnimation(getContext(),R.anim.dkplayer_anim_alpha_out);
        if(view != null){
            view.setVisibility(VISIBLE);
        }
        mTitle.getPaint().setFakeBoldText(true);
    }

    /**
     * Only stores the reference; the view's visibility changes on the next setPlayState call, not
     * here.
     */
    public void bindViewFollowPlayState(View view){
        this.view = view;
    }

    /**
     * Returns null until initView has looked up the cover image.
     */
    public ImageView getVideoBgView(){
        return iv_video_bg;
    }

    public void addCompleteShareLayout(final OnClickShareListener listener){

        // A null listener leaves the completion container untouched.
        if(listener == null) return;

        // If a view with id ll_share_video is already in the completion container, nothing is
        // added. A repeat call therefore does not duplicate the row, and the listener passed on
        // that call is not wired.
        if(mCompleteContainer.findViewById(R.id.ll_share_video) == null){
            View shareLayout = View.inflate(context,R.layout.ll_video_share_icon_layout,null);
            // Index 0 places the share row before the container's existing children.
            mCompleteContainer.addView(shareLayout,0);

            mCompleteContainer.setBackgroundColor(getResources().getColor(R.color.black_80alpha));

            // Each button gets its own listener class holding the same caller listener; they
            // differ only in the number passed to onClickShare.
            LinearLayout wx_share = (LinearLayout)shareLayout.findViewById(R.id.fp_linear_sharetoWeixin);
            wx_share.setOnClickListener(new WeixinShareClickListener(this, listener));
            LinearLayout quan_share = (LinearLayout)shareLayout.findViewById(R.id.fp_linear_sharetoquan);
            quan_share.setOnClickListener(new MomentsShareClickListener(this, listener));
            LinearLayout qq_share = (LinearLayout)shareLayout.findViewById(R.id.fp_linear_sharetoQQ);
            qq_share.setOnClickListener(new QQShareClickListener(this, listener));
            LinearLayout sina_share = (LinearLayout)shareLayout.findViewById(R.id.fp_linear_sharetoSina);
            sina_share.setOnClickListener(new SinaShareClickListener(this, listener));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Both views are looked up in mControllerView, so the controller layout must contain
        // iv_video_bg and tv_replay or the following calls throw NullPointerException.
        iv_video_bg = (ImageView) mControllerView.findViewById(R.id.iv_video_bg);
        iv_video_bg.setImageResource(R.drawable._splash);
        tv_replay = (TextView)mControllerView.findViewById(R.id.tv_replay);
        tv_replay.setText("重播");
        // Sends replay taps to this class's onClick, where onClickBody matches the tv_replay id.
        tv_replay.setOnClickListener(this);

        // Clearing the background leaves only the icon drawable, whose look follows setSelected in
        // setPlayState.
        mStartPlayButton.setBackground(null);
        mStartPlayButton.setImageResource(R.drawable.video_play_icon_select);

        // Width and height both get 45 dp converted to pixels with the application context, so the
        // button stays square, and zero padding lets the icon fill it.
        mStartPlayButton.getLayoutParams().width = DisplayUtil.dip2px(JoyApplication.getJoyApplicaiton(),45);
        mStartPlayButton.getLayoutParams().height = DisplayUtil.dip2px(JoyApplication.getJoyApplicaiton(),45);
        mStartPlayButton.setPadding(0,0,0,0);
    }

    /**
     * 开始动画
     */
    @Override
    public void show() {
        // The superclass runs first; then the title, both bars and the play button are made
        // visible and the bars fade in.
        super.show();
        showAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    private void showAllViews(){
        mTitle.setVisibility(VISIBLE);
        mBottomContainer.setVisibility(VISIBLE);
        mBottomContainer.startAnimation(mShowAnim);
        mTopContainer.setVisibility(VISIBLE);
        mTopContainer.startAnimation(mShowAnim);
        mStartPlayButton.setVisibility(VISIBLE);
    }

    /**
     * The mirror of showAllViews: views are set GONE and the bars run the fade-out animation.
     */
    private void hideAllViews(){
        mTitle.setVisibility(GONE);
        mTopContainer.setVisibility(GONE);
        mTopContainer.startAnimation(mHideAnim);
        mBottomContainer.setVisibility(GONE);
        mBottomContainer.startAnimation(mHideAnim);
        mStartPlayButton.setVisibility(GONE);
    }

    /**
     * 隐藏动画
     */
    @Override
    public void hide() {
        super.hide();

        hideAllViews();
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);

        // Example: state 3 hides the cover and the bound view and selects the play button. State 4
        // does the same but deselects the button and forces it visible. A value with no case, such
        // as 5, gets only the superclass handling.
        switch (playState) {
            case -1:
                //全局背景
                iv_video_bg.setVisibility(VISIBLE);
                //loading布局
                if(view != null){
                    view.setVisibility(GONE);
                }
                break;

            case 0:
                //全局背景
                iv_video_bg.setVisibility(VISIBLE);
                //loading布局
                if(view != null){
                    // State 0 is the only case that shows the bound view; every other listed case
                    // except 6 and 7 hides it.
                    view.setVisibility(VISIBLE);
                }
                //播放按钮布局
                mStartPlayButton.setSelected(false);
                break;

            case 1:
                //全局背景
                iv_video_bg.setVisibility(VISIBLE);
                //loading布局
                if(view != null){
                    view.setVisibility(GONE);
                }
                break;

            case 2:
                //全局背景
                iv_video_bg.setVisibility(GONE);
                //loading布局
                if(view != null){
                    view.setVisibility(GONE);
                }
                break;

            case 3:
                //全局背景
                iv_video_bg.setVisibility(GONE);
                //loading布局
                if(view != null){
                    view.setVisibility(GONE);
                }
                //播放按钮布局
                mStartPlayButton.setSelected(true);
                break;

            case 4:
                //全局背景
                iv_video_bg.setVisibility(GONE);
                //loading布局
                if(view != null){
                    view.setVisibility(GONE);
                }
                //播放按钮布局
                mStartPlayButton.setSelected(false);
                mStartPlayButton.setVisibility(VISIBLE);
                break;

            // States 6 and 7 leave the bound view as it was and set the button's selection from
            // mMediaPlayer.isPlaying() at the moment of the call.
            case 6:
            case 7:
                //全局背景
                iv_video_bg.setVisibility(GONE);
                //播放按钮布局
                mStartPlayButton.setSelected(mMediaPlayer.isPlaying());
                break;

        }
    }

    /**
     * Static descriptor of onClick, built once when the class loads and reused for every click.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        preClinit();
    }

    private static void preClinit(){
        Factory factory = new Factory("CustomVideoPlayerControl.java", CustomVideoPlayerControl.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.CustomVideoPlayerControl", "android.view.View", "v", "", "void"), 273);
    }

    @Override
    public void onClick(View v) {

        // A new join point is made per click, carrying this object and the clicked view; the
        // advice reads the view back from its arguments.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickBody(CustomVideoPlayerControl control, View v, JoinPoint jp) {
        // The superclass handler runs first for every click, so the library's own buttons keep
        // working; the replay check comes after it.
        control.superOnClick(v);
        int id = v.getId();
        if(id == R.id.tv_replay){ //重播
            control.mMediaPlayer.replay(true);
        }
    }

    private void superOnClick(View v) {
        super.onClick(v);
    }

    // 150 毫秒内的重复点击不处理
    private static final void onClickAdvice(CustomVideoPlayerControl control, View v, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint point) {
        // Example: if the last handled click was at 10,000 ms, a click at 10,100 is dropped (100 <
        // 150) and one at 10,200 runs. The time is written only after onClickBody returns, so
        // dropped clicks do not extend the window.
        if(System.currentTimeMillis()- AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()<150) return;
        onClickBody(control,(View) point.getArgs()[0],point);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    /**
     * The four share listener classes are identical except for the number they pass to
     * onClickShare. Each one debounces against the same shared timestamp as the controller, so a
     * share tap within 150 ms of a replay tap is ignored.
     */
    static class WeixinShareClickListener implements View.OnClickListener {
      final CustomVideoPlayerControl control;
      final CustomVideoPlayerControl.OnClickShareListener listener;

      WeixinShareClickListener(CustomVideoPlayerControl control, CustomVideoPlayerControl.OnClickShareListener listener) {
        this.control = control;
        this.listener = listener;
      }

      private static JoinPoint.StaticPart clickJoinPoint = null;

      static {
        preClinit();
      }

      private static void preClinit(){
        Factory factory = new Factory("CustomVideoPlayerControl.java", WeixinShareClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.CustomVideoPlayerControl$1", "android.view.View", "v", "", "void"), 106);
      }

      @Override
      public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
      }

      private static final void onClickBody(WeixinShareClickListener clickListener, View v, JoinPoint jp) {
        // Passes 1 to the caller's listener; the other three classes pass 2, 3 and 4.
        clickListener.listener.onClickShare(1);
      }

      private static final void onClickAdvice(WeixinShareClickListener clickListener, View v, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint point) {
        // Same 150 ms check and timestamp update as the controller's onClickAdvice.
        if(System.currentTimeMillis()- AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()<150) return;
        onClickBody(clickListener,(View) point.getArgs()[0],point);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
      }
    }

    static class MomentsShareClickListener implements View.OnClickListener {
      final CustomVideoPlayerControl control;
      final CustomVideoPlayerControl.OnClickShareListener listener;

      MomentsShareClickListener(CustomVideoPlayerControl control, CustomVideoPlayerControl.OnClickShareListener listener) {
        this.control = control;
        this.listener = listener;
      }

      private static JoinPoint.StaticPart clickJoinPoint = null;

      static {
        preClinit();
      }

      private static void preClinit(){
        Factory factory = new Factory("CustomVideoPlayerControl.java", MomentsShareClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.CustomVideoPlayerControl$2", "android.view.View", "v", "", "void"), 115);
      }

      @Override
      public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
      }

      private static final void onClickBody(MomentsShareClickListener clickListener, View v, JoinPoint jp) {
        clickListener.listener.onClickShare(2);
      }

      private static final void onClickAdvice(MomentsShareClickListener clickListener, View v, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint point) {
        if(System.currentTimeMillis()- AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()<150) return;
        onClickBody(clickListener,(View) point.getArgs()[0],point);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
      }
    }

    static class QQShareClickListener implements View.OnClickListener {
      final CustomVideoPlayerControl control;
      final CustomVideoPlayerControl.OnClickShareListener listener;

      QQShareClickListener(CustomVideoPlayerControl control, CustomVideoPlayerControl.OnClickShareListener listener) {
        this.control = control;
        this.listener = listener;
      }

      private static JoinPoint.StaticPart clickJoinPoint = null;

      static {
        preClinit();
      }

      private static void preClinit(){
        Factory factory = new Factory("CustomVideoPlayerControl.java", QQShareClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.CustomVideoPlayerControl$3", "android.view.View", "v", "", "void"), 123);
      }

      @Override
      public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
      }

      private static final void onClickBody(QQShareClickListener clickListener, View v, JoinPoint jp) {
        clickListener.listener.onClickShare(3);
      }

      private static final void onClickAdvice(QQShareClickListener clickListener, View v, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint point) {
        if(System.currentTimeMillis()- AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()<150) return;
        onClickBody(clickListener,(View) point.getArgs()[0],point);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
      }
    }

    static class SinaShareClickListener implements View.OnClickListener {
      final CustomVideoPlayerControl control;
      final CustomVideoPlayerControl.OnClickShareListener listener;

      SinaShareClickListener(CustomVideoPlayerControl control, CustomVideoPlayerControl.OnClickShareListener listener) {
        this.control = control;
        this.listener = listener;
      }

      private static JoinPoint.StaticPart clickJoinPoint = null;

      static {
        preClinit();
      }

      private static void preClinit(){
        Factory factory = new Factory("CustomVideoPlayerControl.java", SinaShareClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.CustomVideoPlayerControl$4", "android.view.View", "v", "", "void"), 132);
      }

      @Override
      public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
      }

      private static final void onClickBody(SinaShareClickListener clickListener, View v, JoinPoint jp) {
        clickListener.listener.onClickShare(4);
      }

      private static final void onClickAdvice(SinaShareClickListener clickListener, View v, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint point) {
        if(System.currentTimeMillis()- AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()<150) return;
        onClickBody(clickListener,(View) point.getArgs()[0],point);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
      }
    }
}
