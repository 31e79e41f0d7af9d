/*
 * Plays one short video in a looping portrait player and shows its author, text, tag, like,
 * follow, collect and comment state, loaded by content id from the server. startMe passes id, type
 * and videoUrl as extras. initData reads them, starts playback early when a URL and a known type
 * are present, and always calls requestVideoDetail, whose callback stores artDocumentContentBean
 * and runs bindData. Most click handlers do nothing until that bean has loaded. Comments are typed
 * in a bottom bar that onSoftPop shows when the keyboard opens and onSoftClose hides when it
 * closes; publishing sends either a top-level comment or a reply, chosen by isReplay.
 */
package com.solberix.joy;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.cjt2325.cameralibrary.util.ScreenUtils;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.ArtDocumentContentBean;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.shotscreen.ScreenShotManager;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.SoftKeyboardSizeWatchListener;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.app.view.CommentsPopuwindow;
import com.solberix.app.view.JOYShareWindow;
import com.solberix.imgutil.ImageLoader;
import com.solberix.sdk.utils.KeyboardControl;
import com.solberix.sdk.utils.Utils;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类的功能描述： 短视频播放
 */
public class ShortVideoActivity extends AppCompatActivity implements View.OnClickListener , SoftKeyboardSizeWatchListener.OnResizeListener {

    private FrameLayout fl_video_container;
    private IjkVideoView ijkVideoView;
    private ImageView iv_back;
    private ImageView iv_btn_play;
    private TextView tv_nickname;
    private TextView tv_content;
    private TextView tv_content_tag;
    private LinearLayout ll_comment;
    private EditText et_ll_comment;
    private ImageView iv_head;
    private TextView tv_follow;
    private ImageView iv_praise;
    private TextView tv_praise_count;
    private TextView tv_collect;
    private ImageView iv_collect;
    private ImageView iv_share;
    private ImageView iv_comment_icon;
    private TextView tv_comment;
    private String id;
    /**
     * Null until the detail response arrives. Its counters and flags (replyCount, agreeCount,
     * isLike, isCollect, isFollow) are changed locally after each successful action, so the views
     * stay in step without fetching the detail again.
     */
    ArtDocumentContentBean artDocumentContentBean;
    private String videoUrl;
    /**
     * After initData this holds only 1, 2 or -1, and bindData may replace it with the server's
     * showType; initVideo checks it for 2.
     */
    private int type;// -1 从后台接口获取
    /**
     * Recorded in onPause before pausing, so onResume restarts playback only if the video was
     * running when the screen left the foreground.
     */
    private boolean isPlaying;

    private LinearLayout ll_edit_container;
    private View v_click;
    private EditText et_bottom;
    private TextView tv_publish_bottom;
    private View rootView;
    private SoftKeyboardSizeWatchListener watchListener;
    private RelativeLayout rl_container;
    /**
     * Collects the text accepted by the et_bottom filter; it is logged on publish and cleared in
     * onSoftPop and on publish.
     */
    private StringBuilder inputBuilder = new StringBuilder();

    private CommentsPopuwindow commentsPopuwindow;
    /**
     * Chooses between publishReplay and publishCommons and sets the bottom hint. It is set true
     * only by showKeyBroad after the login check, and reset by publishing, by v_click and by
     * onSoftClose.
     */
    private boolean isReplay;
    /**
     * reid, repViewId, replayName and onOperateListener describe the reply target given to
     * showKeyBroad and are read when a reply is published.
     */
    private String reid;
    private String repViewId;
    private String replayName;
    private ViewStateBindUtil.OnOperateListener onOperateListener;
    /**
     * True only while the latest move step was mostly horizontal and leftward; ACTION_UP reads it
     * to decide whether the gesture was a left swipe.
     */
    private boolean sildToLeft = false;
    /**
     * lastX and lastY hold the position of the previous move event, so the direction is judged on
     * each step, not on the whole gesture.
     */
    private int lastX;
    private int lastY;
    /**
     * X position at ACTION_DOWN, used on ACTION_UP to measure the total horizontal travel of the
     * swipe.
     */
    private int realLastX;
    private ScreenShotManager screenShotManager;

    /**
     * Puts the three extras that initData reads; a type other than 1 or 2 is later treated as
     * unknown and left to the server's value.
     */
    public static void startMe(Activity context, String id ,int type, String videoUrl) {
        Intent intent = new Intent(context, ShortVideoActivity.class) ;
        intent.putExtra("id", id) ;
        intent.putExtra("type", type) ;
        intent.putExtra("videoUrl", videoUrl) ;
        context.startActivity(intent) ;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video);
        // Portrait is fixed, so initVideo's screen-ratio check always runs with the same
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Utils.setTranslucentBar(getWindow());

        rootView = findViewById(android.R.id.content);
        // Created before the views; its listener runs only between onResume and onPause.
        screenShotManager = new ScreenShotManager(this);
        initView();
        initData();
    }

    private void initView() {
        rl_container = findViewById(R.id.rl_container) ;
        iv_back = findViewById(R.id.iv_back) ;
        iv_back.setOnClickListener(this);
        fl_video_container = findViewById(R.id.fl_video_container) ;
        // Returns false for every event except a completed left swipe, so ordinary taps still
        // reach the click listener and toggle playback. When the swipe is accepted, returning true
        // on ACTION_UP skips the view's own touch handling, so no click (and no toggle) follows
        // the swipe.
        fl_video_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        realLastX = lastX;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx=event.getRawX();
                        float dy=event.getRawY();
                        int offsetX = (int) (dx-lastX);
                        int offsetY = (int) (dy-lastY);
                        // Only the last move step counts. A final step with more vertical than
                        // horizontal movement clears the flag, so the swipe is dropped even if the
                        // finger travelled far to the left.
                        if (Math.abs(offsetX) > Math.abs(offsetY)){
                            if (offsetX < 0){
                                sildToLeft = true ;
                            }else {
                                sildToLeft = false ;
                            }
                        }else {
                            sildToLeft = false ;
                        }
                        lastY = (int)event.getRawY();
                        lastX = (int)event.getRawX();

                        break;
                    case MotionEvent.ACTION_UP:
                        // 左滑超过阈值则进入作者主页
                        if (sildToLeft){
                            // Travel is in raw screen pixels from the down point. Example: down at
                            // x=500, up at x=350 gives 150, which is above 100, so the author page
                            // opens; up at x=430 gives 70 and nothing happens.
                            float subFloat = Math.abs(event.getRawX() - realLastX);
                            if (subFloat > 100.0f){
                                onClick(iv_head) ;
                                sildToLeft = false ;
                                return true ;
                            }else {
                                sildToLeft = false ;
                            }
                        }
                        break;
                }
                return false ;
            }
        }) ;
        fl_video_container.setOnClickListener(this);

        iv_btn_play = findViewById(R.id.iv_btn_play) ;
        tv_nickname = findViewById(R.id.tv_nickname) ;
        tv_nickname.setOnClickListener(this);
        tv_content = findViewById(R.id.tv_content) ;
        tv_content_tag = findViewById(R.id.tv_content_tag) ;
        ll_comment = findViewById(R.id.ll_comment) ;
        ll_comment.setOnClickListener(this);
        et_ll_comment = findViewById(R.id.et_ll_comment) ;
        iv_head = findViewById(R.id.iv_head) ;
        iv_head.setOnClickListener(this);

        tv_follow = findViewById(R.id.tv_follow) ;
        tv_follow.setOnClickListener(this);
        iv_praise = findViewById(R.id.iv_praise) ;
        iv_praise.setOnClickListener(this);
        tv_praise_count = findViewById(R.id.tv_praise_count) ;
        iv_comment_icon = findViewById(R.id.iv_comment_icon) ;
        iv_comment_icon.setOnClickListener(this);
        tv_comment = findViewById(R.id.tv_comment) ;
        iv_collect = findViewById(R.id.iv_collect) ;
        iv_collect.setOnClickListener(this);
        tv_collect = findViewById(R.id.tv_collect) ;
        iv_share = findViewById(R.id.iv_share) ;
        iv_share.setOnClickListener(this);
        ijkVideoView = findViewById(R.id.video_player);
        // Lets the player start without blocking on a mobile-data connection.
        ijkVideoView.setPlayOnMobileNetwork(true);

        ll_edit_container = findViewById(R.id.ll_edit_container) ;
        v_click = findViewById(R.id.v_click) ;
        v_click.setOnClickListener(this);
        et_bottom = findViewById(R.id.et_bottom) ;

        // Every accepted edit is also appended to inputBuilder. Publishing sends the field text as
        // encoded by encodeInput. Returning null keeps the source as typed in the field. Deletions pass an empty
        // source and append nothing, so the builder only grows. It is emptied only in onSoftPop
        // and on publish.
        et_bottom.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // As soon as one character is a surrogate, the whole source string, not only that
                // character, goes through stringToDecimal with "&#" added in front.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE) {
                        //代理字符，说明输入的是表情
                        String str = new String(source.toString());

                        ViewStateBindUtil.stringToUnicode(str);

                        String toDecimal = ViewStateBindUtil.stringToDecimal(str);
                        toDecimal = "&#"+toDecimal;
                        inputBuilder.append(toDecimal);

                        return null;
                    }
                }
                inputBuilder.append(source);


                return null;
            }
        }});
        tv_publish_bottom = findViewById(R.id.tv_publish_bottom) ;
        tv_publish_bottom.setOnClickListener(this);
    }

    private void initData() {

        watchListener = new SoftKeyboardSizeWatchListener(this, rootView);
        watchListener.addResizeListener(this);

        Intent intent = getIntent() ;
        this.id = intent.getStringExtra("id") ;
        this.type = intent.getIntExtra("type", -1) ;
        // Any value other than 1 or 2, including the missing-extra default, is treated as unknown
        // so that bindData takes the server's type.
        if (this.type != 1 && this.type != 2) {
            // 未知类型，等待接口数据
            this.type = -1 ;
        }
        this.videoUrl = intent.getStringExtra("videoUrl") ;


        // Posting defers the early start until onCreate has returned and the views are attached.
        tv_nickname.post(new Runnable() {
            @Override
            public void run() {

                // 尝试从前台获取参数初始化
                if (!TextUtils.isEmpty(videoUrl) && type != -1) {
                    initVideo() ;
                }
            }
        });
        // Always requested, even when playback already started from the intent, because the
        // author, counters and flags come only from this response.
        requestVideoDetail(id) ;
    }

    private void requestVideoDetail (String id) {

        // Appending "" turns a missing id into the text "null", so the request is still sent.
        Call<BaseBean<ArtDocumentContentBean>> call = NetWorkManager.requester().getVideoClipContent(id + "");
        call.enqueue(new Callback<BaseBean<ArtDocumentContentBean>>() {
            @Override
            public void onResponse(Call<BaseBean<ArtDocumentContentBean>> call, Response<BaseBean<ArtDocumentContentBean>> response) {

                // The response goes to the code manager before the body is checked, so it sees
                // every response, including empty ones.
                HttpCodeManager.getInstance().ManagerCode(ShortVideoActivity.this, response);

                // On any missing body or data the bean stays null, so the handlers that check it
                // keep doing nothing.
                if (response == null || response.body() == null || response.body().data==null) {
                    return ;
                }
                artDocumentContentBean = response.body().data;

                bindData() ;
            }

            // Failures are ignored; the screen keeps whatever the intent provided and actions stay
            // disabled.
            @Override
            public void onFailure(Call<BaseBean<ArtDocumentContentBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Fills every view from the bean and then, unless the intent already supplied a usable URL and
     * type, takes both from the server and starts the player.
     */
    private void bindData() {

        if (this.artDocumentContentBean == null) {
            return ;
        }

        tv_nickname.setText(artDocumentContentBean.AuthorName);
        tv_content.setText(artDocumentContentBean.content);
        tv_content_tag.setText(artDocumentContentBean.secondTagsName);

        //图片加载
        ImageLoader.loadCricleHeader(this,artDocumentContentBean.AuthorHeadPath,iv_head, R.drawable.unlogin_header_mine);

        //关注
        delFollowTextview(artDocumentContentBean.isFollow);
        //点赞
        delPraiseTextView(artDocumentContentBean.agreeCount,artDocumentContentBean.isLike, false);
        //评论数量
        delCommentCountTextview(artDocumentContentBean.replyCount);
        //collect
        delCollectTextview(artDocumentContentBean.isCollect);

        // Same test as the early start in initData, so the video is never started twice.
        if (!TextUtils.isEmpty(videoUrl) && type != -1) {
            return ;
        }
        this.videoUrl = artDocumentContentBean.videoUrl ;
        this.type = artDocumentContentBean.showType ;
        initVideo() ;
    }

    /**
     * 0 shows the not-collected icon with white text; any other value shows the collected icon
     * with yellow text.
     */
    private void delCollectTextview(int type) {
        if (type == 0) { // 未收藏
            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.short_video_uncollect)) ;
            tv_collect.setTextColor(getResources().getColor(R.color.white)) ;
        } else {
            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.short_video_collect)) ;
            tv_collect.setTextColor(getResources().getColor(R.color.yellow_f10)) ;
        }
    }

    /**
     * The count text goes through formatNum, so the shown text may differ from the raw number.
     */
    private void delCommentCountTextview(int replyCount) {
        tv_comment.setText(ViewStateBindUtil.formatNum(replyCount)) ;
    }

    /**
     * isLike 1 shows the liked icon in red; any other value shows the unliked icon in white.
     * bindPraiseImage runs only in the liked branch, and isAnim is true only when called after a
     * successful like click, so loading the detail shows no animation.
     */
    final void delPraiseTextView(int agreeCount,int isLike, boolean isAnim) {
        if (isLike == 1) {
            iv_praise.setImageDrawable(getResources().getDrawable(R.drawable.short_video_praise)) ;
            tv_praise_count.setTextColor(getResources().getColor(R.color.red_f6)) ;
            ViewStateBindUtil.bindPraiseImage(iv_praise, 1, isAnim);
        } else {

            iv_praise.setImageDrawable(getResources().getDrawable(R.drawable.short_video_unpraise)) ;
            tv_praise_count.setTextColor(getResources().getColor(R.color.white)) ;
        }
        tv_praise_count.setText(ViewStateBindUtil.formatNum(agreeCount)) ;
    }

    /**
     * 0 shows the follow button; any other value hides it with INVISIBLE, which keeps its space in
     * the layout.
     */
    final void delFollowTextview(int isFollow) {
        if (isFollow == 0) {
            tv_follow.setText("+关注") ;
            tv_follow.setVisibility(View.VISIBLE);

        } else {
            tv_follow.setText("已关注") ;
            tv_follow.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * For type 2 the ratio is always the shorter screen side over the longer one. Example: 1080 by
     * 1920 gives 0.5625, below 0.8, so scale mode 5 is set; 1600 by 1920 gives about 0.83 and the
     * default scale is kept. Other types always keep the default.
     */
    private void initVideo() {
        if (ijkVideoView == null) {
            return ;
        }
        if (type == 2) {
            if (ijkVideoView != null) {
                float  widthS = ScreenUtils.getScreenWidth(this) ;
                float  heightS = ScreenUtils.getScreenHeight(this) ;
                float  a = 0 ;
                if (widthS > heightS) {
                    a = heightS/widthS ;
                } else {
                    a = widthS/heightS ;
                }
                LogUtil.d("myscreen--a--"+a) ;
                if (a < 0.8) {
                    ijkVideoView.setScreenScale(5);
                }

            }
        }
        // Looping and the URL are set before start, so start plays the new source and repeats it.
        ijkVideoView.setLooping(true);
        ijkVideoView.setUrl(videoUrl);
        ijkVideoView.start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();

                break;
            case R.id.iv_share:// 分享
                shareShow() ;
                break;
            case R.id.iv_collect:
                //收藏
                if (ViewFliter.checkLogin(this)){
                    requestCollect();
                }


                break;
            case R.id.fl_video_container:// 播放资源
                toggleVideo();
                break;
            // Requires login and a loaded bean. Besides opening the comment list, it raises the
            // keyboard on et_ll_comment; the keyboard watcher then calls onSoftPop, which shows
            // the bottom bar where the comment is typed.
            case R.id.ll_comment:
                if (ViewFliter.checkLogin(this)){
                    if (artDocumentContentBean!=null&&artDocumentContentBean.id!=0){
                        commentsPopuwindow = new CommentsPopuwindow(this,artDocumentContentBean.id+"",artDocumentContentBean.replyCount);
                        commentsPopuwindow.show();
                        KeyboardControl.showInputMethod(et_ll_comment,this);
                    }
                }
                break;

            case R.id.iv_head:
                if (artDocumentContentBean!=null&&artDocumentContentBean.id!=0){
                    // releaseOperator is sent as the author's user id.
                    ViewRouter.toOtherPersonInfo(null,artDocumentContentBean.releaseOperator+"");
                }

                break;
            // Opens the same comment list as ll_comment but without a login check and without
            // raising the keyboard.
            case R.id.iv_comment_icon:
                if (artDocumentContentBean!=null&&artDocumentContentBean.id!=0){
                    commentsPopuwindow = new CommentsPopuwindow(this,artDocumentContentBean.id+"",artDocumentContentBean.replyCount);
                    commentsPopuwindow.show();
                }
                break;

            case R.id.tv_follow:
                if (artDocumentContentBean!=null&&artDocumentContentBean.id!=0){
                    if (ViewFliter.checkLogin(this)){
                        // Sends the current isFollow with the request. On success the returned
                        // state is stored and the button redrawn; the toast text is the same
                        // whatever state comes back.
                        ViewStateBindUtil.requestFollowMan(artDocumentContentBean.releaseOperator+""
                                ,artDocumentContentBean.type,artDocumentContentBean.isFollow
                                ,new ViewStateBindUtil.OnOperateListener() {
                                    @Override
                                    public void onSuccess(String hintString, int state) {
                                        artDocumentContentBean.isFollow=state;
                                        delFollowTextview(artDocumentContentBean.isFollow);
                                        ToastManager.getInstance(ShortVideoActivity.this).showToastTop("关注成功");
                                    }

                                    @Override
                                    public void onFailer(String errorMessage) {

                                    }
                                });
                    }
                }

                break;

            case R.id.iv_praise:
                if (artDocumentContentBean!=null&&artDocumentContentBean.id!=0){
                    if (ViewFliter.checkLogin(this)){
                        // The request sends the id from the intent, not artDocumentContentBean.id.
                        // On success the count follows the new state: with agreeCount 10, state 1
                        // gives 11 and state 0 gives 9.
                        ViewStateBindUtil.reqeustPraiseType3(id, artDocumentContentBean.isLike
                                , new ViewStateBindUtil.OnOperateListener() {
                                    @Override
                                    public void onSuccess(String hintString, int state) {
                                        artDocumentContentBean.isLike=state;
                                        if (artDocumentContentBean.isLike==0){
                                            artDocumentContentBean.agreeCount--;
                                        }else {
                                            artDocumentContentBean.agreeCount++;
                                        }
                                        delPraiseTextView(artDocumentContentBean.agreeCount,artDocumentContentBean.isLike, true);
                                    }

                                    @Override
                                    public void onFailer(String errorMessage) {

                                    }
                                });
                    }
                }

                break;
            case R.id.tv_publish_bottom:
                // The emptiness check trims the field text; the encoded text sent by publish is
                // not trimmed.
                if (TextUtils.isEmpty(et_bottom.getText().toString().trim())) {
                    ToastManager.getInstance(this).showToastTop("评论内容不能为空") ;
                } else {
                    // The request sends the field text with emoji encoded by encodeInput. The
                    // emptiness check uses the field. The builder is cleared before the request,
                    // so the next comment starts empty.
                    String toUnicode = encodeInput(et_bottom.getText()) ;
                    Log.e("tv_publish_bottom", inputBuilder+"----");
                    inputBuilder.delete(0, inputBuilder.length());
                    if (isReplay) {
                        publishReplay(toUnicode) ;
                    } else {
                        publishCommons(toUnicode) ;
                    }

                }


                break;
            // Tapping outside the bar closes the keyboard with a synthetic back key. The key is
            // sent from a new thread because Instrumentation's synchronous key methods may not run
            // on the main thread.
            case R.id.v_click:

                // 模拟返回键收起软键盘
                new Thread() {
                    @Override
                    public void run() {
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                    }
                }.start();
                isReplay = false;
                break;
        }
    }

    /**
     * With the comment popup open, a back press that the popup handles returns false without
     * calling super, so the activity stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (commentsPopuwindow==null){
            return super.onKeyDown(keyCode,event);
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && commentsPopuwindow.onBackPress()) {
            return false;
        } else {
            return super.onKeyDown(keyCode,event);
        }

    }

    /**
     * Stores the reply target and raises the keyboard; without login the target is stored but
     * isReplay stays false, so a later publish sends a top-level comment.
     */
    public void showKeyBroad(String reid,int isType,String repViewId, String name, ViewStateBindUtil.OnOperateListener onOperateListener) {
        this.reid = reid;
        this.repViewId = repViewId;
        this.replayName = name;
        // These fields are stored before the login check. isReplay is set only when logged in.
        this.onOperateListener = onOperateListener;

        if (ViewFliter.checkLogin(this)){
            isReplay = true;
            KeyboardControl.showInputMethod(et_ll_comment,this);
        }
    }


    /**
     * Sends a reply with type 1 and repViewId against reid. The keyboard is closed and isReplay
     * reset right after the request is queued, without waiting for the result. On success the
     * stored listener gets the server message and the sent text joined by ",=====,".
     */
    private void publishReplay(final String string){
        ViewStateBindUtil.requestAddReivew(reid+"",1
                ,repViewId, string, new ViewStateBindUtil.OnOperateListener() {
                    @Override
                    public void onSuccess(String message, int state) {
                        // The count is not touched if the detail never loaded, and the listener is
                        // then not called either.
                        if (artDocumentContentBean == null || artDocumentContentBean.id==0){
                            return;
                        }

                        artDocumentContentBean.replyCount++;
                        delCommentCountTextview(artDocumentContentBean.replyCount);
                        ToastManager.getInstance(ShortVideoActivity.this).showToastTop("评论成功");
                        if (onOperateListener!=null){

                            onOperateListener.onSuccess(message+",=====,"+string,state);
                        }
                    }

                    @Override
                    public void onFailer(String errorMessage) {
                        ToastManager.getInstance(ShortVideoActivity.this).showToastTop(errorMessage);
                        if (onOperateListener!=null){
                            onOperateListener.onFailer(errorMessage);
                        }
                    }
                });

        // 模拟返回键收起软键盘
        new Thread() {
            @Override
            public void run() {
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
        }.start();
        isReplay = false;
    }


    /**
     * Sends a top-level comment with type 0 and an empty view id. Nothing is sent, and the
     * keyboard stays up, if the detail has not loaded.
     */
    private void publishCommons(final String string){
        if (artDocumentContentBean == null || artDocumentContentBean.id==0){
            return;
        }
        ViewStateBindUtil.requestAddReivew(artDocumentContentBean.id+"",0, "", string, new ViewStateBindUtil.OnOperateListener() {
            @Override
            public void onSuccess(String message, int state) {
                artDocumentContentBean.replyCount++;
                delCommentCountTextview(artDocumentContentBean.replyCount);
                if (commentsPopuwindow!=null){
                    // The popup title keeps the new count both as its tag and as text, and the new
                    // comment is added to the open list.
                    commentsPopuwindow.tv_title.setTag(artDocumentContentBean.replyCount);
                    commentsPopuwindow.tv_title.setText(ViewStateBindUtil.formatNum(artDocumentContentBean.replyCount)+"条评论");
                    commentsPopuwindow.addOneCommons(message,string);
                }
                ToastManager.getInstance(ShortVideoActivity.this).showToastTop("评论成功");
            }

            @Override
            public void onFailer(String errorMessage) {

                ToastManager.getInstance(ShortVideoActivity.this).showToastTop(errorMessage);
            }
        });
        // 模拟返回键收起软键盘
        new Thread() {
            @Override
            public void run() {
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
        }.start();
        isReplay = false;
    }

    /**
     * operateType is 0 when the content is collected (isCollect 1) and 1 otherwise. Local state
     * flips only when the body's code is "000000": with isCollect 1 the request sends 0 and
     * success sets isCollect to 0.
     */
    private void requestCollect() {
        if (artDocumentContentBean == null) {
            return ;
        }
        JSONObject json = new JSONObject() ;
        try {
            json.put("contentId", artDocumentContentBean.id) ;
            if (artDocumentContentBean.isCollect == 1) { // 已收藏
                json.put("operateType", 0) ;
            } else {
                json.put("operateType", 1) ;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = NetWorkManager.createRequestBody(json);
        Call<BaseBean<String>> call = NetWorkManager.requester().requestShortVideoCollect(body);
        call.enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                // 判断CODE
                HttpCodeManager.getInstance().ManagerCode(ShortVideoActivity.this, response);

                if (response == null || response.body() == null || !response.body().code.equals("000000")) {

                } else {

                    if (artDocumentContentBean == null || artDocumentContentBean.id==0){
                        return;
                    }
                    if (artDocumentContentBean.isCollect==1){
                        artDocumentContentBean.isCollect=0;
                    }else {
                        artDocumentContentBean.isCollect=1;
                    }
                    delCollectTextview(artDocumentContentBean.isCollect);


                }
            }

            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {

            }

        });
    }

    /**
     * Builds a JSON object whose "message" holds the link, title, text, thumbnail array (also sent
     * as pictures) and a weixin_WXSceneSession entry describing a mini-program share. title is
     * overwritten with content first, so both fields carry the same text. The window opens on the
     * activity reported as current by CurrentActivityManager.
     */
    private void shareShow() {
        if (artDocumentContentBean == null) {
            return ;
        }

        JSONObject data = new JSONObject() ;
        try {
            JSONObject share = new JSONObject() ;
            String pageUrlTest = "https://m.shortvideo.example/visual.html?visualId=" + artDocumentContentBean.id + "&showType=" + artDocumentContentBean.showType;

            share.put("href", pageUrlTest);
            artDocumentContentBean.title = artDocumentContentBean.content ;
            share.put("title", artDocumentContentBean.title);
            share.put("content", artDocumentContentBean.content);
            JSONArray thumbs = new JSONArray() ;
            thumbs.put(artDocumentContentBean.image) ;
            share.put("thumbs", thumbs);
            share.put("pictures", thumbs);

            JSONObject weixinObj = new JSONObject() ;
            weixinObj.put("type", "miniProgram");
            weixinObj.put("title", artDocumentContentBean.title);
            weixinObj.put("content", artDocumentContentBean.content);
            weixinObj.put("thumbs", thumbs);
            JSONObject weixinSub = new JSONObject() ;
            weixinSub.put("id", "YOUR_MINI_PROGRAM_ID");
            // The mini-program path carries the content id, the raw video URL and type=share as
            // query values.
            String path = "/pages/index/joy-index?id=" + artDocumentContentBean.id + "&videoUrl=" + artDocumentContentBean.videoUrl + "&type=share";

            weixinSub.put("path", path);
            weixinSub.put("type", 0);
            weixinSub.put("webUrl", pageUrlTest);

            weixinObj.put("miniProgram", weixinSub);
            share.put("weixin_WXSceneSession", weixinObj);
            data.put("message", share) ;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JOYShareWindow.obtain(CurrentActivityManager.getInstance().getCurrentActivity(), null, data.toString()).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only if onPause saw the video playing, so a video paused by the user stays
        // paused after returning.
        if (isPlaying) {
            if (ijkVideoView != null) {
                ijkVideoView.start() ;
            }
        }
        if (screenShotManager!=null){
            screenShotManager.startListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ijkVideoView != null) {
            // Must read the playing state before pause, because pausing would make it report
            // false.
            isPlaying = ijkVideoView.isPlaying() ;
            ijkVideoView.pause() ;

        }
        if (screenShotManager!=null){
            screenShotManager.stopListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the view makes later toggleVideo and initVideo calls return early.
        if (ijkVideoView != null) {
            ijkVideoView.stopPlayback();
            ijkVideoView.release();
            ijkVideoView = null;
        }
        if (watchListener!=null){
            watchListener.destroy();
        }
    }

    /**
     * Walks the text one code point at a time and replaces each surrogate pair with "&#" plus the
     * stringToDecimal result for that pair; other characters are copied. Example: for "a" followed
     * by one emoji, "a" is copied, then n is 2 and the two-char pair is encoded. An unpaired
     * surrogate gives n of 1 and is encoded alone; Math.min keeps the slice inside the text.
     */
    private String encodeInput(CharSequence text) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int n = Character.charCount(Character.codePointAt(text, i));
            String part = text.subSequence(i, Math.min(i + n, text.length())).toString();
            if (Character.getType(part.charAt(0)) == Character.SURROGATE) {
                out.append("&#").append(ViewStateBindUtil.stringToDecimal(part));
            } else {
                out.append(part);
            }
            i += n;
        }
        return out.toString();
    }

    /**
     * Pausing shows the play icon and leaves it visible; starting shows the pause icon for 200 ms
     * and then hides it.
     */
    private void toggleVideo() {
        if (ijkVideoView == null) {
            return ;
        }

        if (ijkVideoView.isPlaying()) {
            // 暂停
            iv_btn_play.setVisibility(View.VISIBLE);
            ijkVideoView.pause();
            iv_btn_play.setImageDrawable(getResources().getDrawable(R.drawable.joy_video_play_icon)) ;

        } else {
            //开始
            ijkVideoView.start();
            iv_btn_play.setImageDrawable(getResources().getDrawable(R.drawable.joy_video_pause_icon)) ;

            iv_btn_play.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    iv_btn_play.setVisibility(View.INVISIBLE);
                }
            }, 200);

        }
    }

    /**
     * Lifts the bar above the keyboard by setting its bottom margin to the keyboard height, then
     * clears the field and inputBuilder so each keyboard session starts empty. The hint names the
     * reply target when isReplay is set.
     */
    @Override
    public void onSoftPop(int keyboardHeight) {
        Log.e("onSoftPop",keyboardHeight+"");
        ((RelativeLayout.LayoutParams)ll_edit_container.getLayoutParams()).bottomMargin = keyboardHeight;
        ll_edit_container.requestLayout();
        ll_edit_container.setVisibility(View.VISIBLE);
        et_bottom.requestFocus();
        et_bottom.setText("");
        inputBuilder.delete(0, inputBuilder.length());
        if (isReplay) {
            et_bottom.setHint("@"+replayName);
        } else {
            et_bottom.setHint("写评论...");
        }

    }

    /**
     * Resetting isReplay means a reply target lasts for one keyboard session only.
     */
    @Override
    public void onSoftClose() {
        Log.e("onSoftClose", "-----------");
        ll_edit_container.setVisibility(View.GONE);
        et_bottom.clearFocus();
        isReplay = false;
    }

    /**
     * Public counters for code outside this class; both read artDocumentContentBean directly, so
     * the detail must have loaded before they are called.
     */
    public void addCommonsCount() {
        artDocumentContentBean.replyCount++;
        delCommentCountTextview(artDocumentContentBean.replyCount);
    }

    public void minusCommonsCount() {
        artDocumentContentBean.replyCount--;
        delCommentCountTextview(artDocumentContentBean.replyCount);
    }
}
