// Stand-in for dkplayer's StandardVideoController (com.dueeeke.videocontroller 2.x, not served by
// any registry): the controls above an IjkVideoView, built in code: cover image (iv_video_bg), top
// bar with the title, play/pause button in the middle, loading spinner, and a "complete" panel
// with the replay text (tv_replay). A tap on the video shows or hides the bars.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.solberix.joy.R;

/**
 * Switches the cover, play button, spinner and complete panel by the play state that IjkVideoView
 * passes to setPlayState. While a video plays, the shown bars fade out after DEFAULT_TIMEOUT.
 * show() and STATE_PLAYING post that fade-out again, while hide() and STATE_PAUSED cancel it. The
 * play button calls pause() or start() on the player given by setMediaPlayer.
 */
public class StandardVideoController extends FrameLayout implements View.OnClickListener {
    // the bars hide themselves after this while playing
    private static final int DEFAULT_TIMEOUT = 4000;

    protected View mControllerView;
    protected LinearLayout mTopContainer;
    protected LinearLayout mBottomContainer;
    protected LinearLayout mCompleteContainer;
    protected TextView mTitle;
    protected ImageView mStartPlayButton;
    protected IjkVideoView mMediaPlayer;
    private ProgressBar mLoadingProgress;
    private boolean mShowing;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds the views. The ids iv_video_bg and tv_replay are the app's, as subclasses look the
     * views up by them.
     */
    protected void initView() {
        Context context = getContext();
        FrameLayout root = new FrameLayout(context);
        mControllerView = root;
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView cover = new ImageView(context);
        cover.setId(R.id.iv_video_bg);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTopContainer = new LinearLayout(context);
        mTopContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTopContainer.setGravity(Gravity.CENTER_VERTICAL);
        mTopContainer.setBackgroundColor(0x66000000);
        int padding = dp2px(10);
        mTopContainer.setPadding(padding, padding, padding, padding);
        mTopContainer.setVisibility(GONE);
        root.addView(mTopContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mTitle = new TextView(context);
        mTitle.setTextColor(0xFFFFFFFF);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTopContainer.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // The bottom bar stays empty in this stub, unlike dkplayer's controller, where it holds
        // the seek bar, the position and duration texts and the full-screen button.
        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        mBottomContainer.setVisibility(GONE);
        root.addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mStartPlayButton = new ImageView(context);
        mStartPlayButton.setImageResource(android.R.drawable.ic_media_play);
        mStartPlayButton.setOnClickListener(this);
        int buttonSize = dp2px(48);
        root.addView(mStartPlayButton, new LayoutParams(buttonSize, buttonSize, Gravity.CENTER));

        mLoadingProgress = new ProgressBar(context);
        mLoadingProgress.setVisibility(GONE);
        root.addView(mLoadingProgress, new LayoutParams(buttonSize, buttonSize, Gravity.CENTER));

        mCompleteContainer = new LinearLayout(context);
        mCompleteContainer.setOrientation(LinearLayout.VERTICAL);
        mCompleteContainer.setGravity(Gravity.CENTER);
        mCompleteContainer.setVisibility(GONE);
        // swallows taps so the bars do not toggle behind it
        mCompleteContainer.setClickable(true);
        root.addView(mCompleteContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView replay = new TextView(context);
        replay.setId(R.id.tv_replay);
        replay.setTextColor(0xFFFFFFFF);
        replay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        replay.setPadding(padding, padding, padding, padding);
        mCompleteContainer.addView(replay, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(this);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Called by IjkVideoView when this controller is put on it.
     */
    public void setMediaPlayer(IjkVideoView mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void show() {
        mShowing = true;
        mTopContainer.setVisibility(VISIBLE);
        mBottomContainer.setVisibility(VISIBLE);
        removeCallbacks(mFadeOut);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            postDelayed(mFadeOut, DEFAULT_TIMEOUT);
        }
    }

    public void hide() {
        mShowing = false;
        removeCallbacks(mFadeOut);
        mTopContainer.setVisibility(GONE);
        mBottomContainer.setVisibility(GONE);
    }

    public void setPlayState(int playState) {
        switch (playState) {
            case IjkVideoView.STATE_ERROR:
                mLoadingProgress.setVisibility(GONE);
                mCompleteContainer.setVisibility(GONE);
                mStartPlayButton.setVisibility(VISIBLE);
                break;
            case IjkVideoView.STATE_IDLE:
                hide();
                mLoadingProgress.setVisibility(GONE);
                mCompleteContainer.setVisibility(GONE);
                mStartPlayButton.setVisibility(VISIBLE);
                break;
            case IjkVideoView.STATE_PREPARING:
            case IjkVideoView.STATE_BUFFERING:
                mCompleteContainer.setVisibility(GONE);
                mStartPlayButton.setVisibility(GONE);
                mLoadingProgress.setVisibility(VISIBLE);
                break;
            case IjkVideoView.STATE_PREPARED:
            case IjkVideoView.STATE_BUFFERED:
                mLoadingProgress.setVisibility(GONE);
                break;
            case IjkVideoView.STATE_PLAYING:
                mLoadingProgress.setVisibility(GONE);
                mCompleteContainer.setVisibility(GONE);
                if (mShowing) {
                    removeCallbacks(mFadeOut);
                    postDelayed(mFadeOut, DEFAULT_TIMEOUT);
                }
                break;
            case IjkVideoView.STATE_PAUSED:
                removeCallbacks(mFadeOut);
                break;
            case IjkVideoView.STATE_PLAYBACK_COMPLETED:
                hide();
                mLoadingProgress.setVisibility(GONE);
                mStartPlayButton.setVisibility(GONE);
                mCompleteContainer.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * The player has no full-screen or tiny window here, so the controls look the same in every
     * player state.
     */
    public void setPlayerState(int playerState) {
    }

    @Override
    public void onClick(View v) {
        if (v == mStartPlayButton) {
            if (mMediaPlayer == null) return;
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            } else {
                mMediaPlayer.start();
            }
        } else if (v == this) {
            if (mShowing) {
                hide();
            } else {
                show();
            }
        }
    }
}
