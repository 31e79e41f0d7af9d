// Stand-in for dkplayer's IjkVideoView (com.dueeeke.videoplayer 2.x, not served by any registry):
// a FrameLayout that plays with android.widget.VideoView (system MediaPlayer) instead of ijkplayer,
// keeps dkplayer's play states and passes them on to its controller, which lies above the video.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dueeeke.videocontroller.StandardVideoController;

public class IjkVideoView extends FrameLayout {
    // play states, as numbered by dkplayer
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    // player state: this stand-in has no full-screen or tiny window, so it is always normal
    public static final int PLAYER_NORMAL = 10;
    // screen scale that fills the view and crops the video; every other value fits the video in
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    protected PlayerView mVideoView;
    private StandardVideoController mVideoController;
    private MediaPlayer mMediaPlayer;
    private String mUrl;
    private int mCurrentPlayState = STATE_IDLE;
    private boolean mTargetPlaying;
    private int mSkipPosition;
    private boolean mLooping;
    private boolean mMute;
    private int mScreenScale;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        setBackgroundColor(0xFF000000);
        mVideoView = new PlayerView(getContext());
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                mp.setLooping(mLooping);
                float volume = mMute ? 0f : 1f;
                mp.setVolume(volume, volume);
                mVideoView.videoWidth = mp.getVideoWidth();
                mVideoView.videoHeight = mp.getVideoHeight();
                mVideoView.requestLayout();
                setPlayState(STATE_PREPARED);
                if (mSkipPosition > 0) {
                    mVideoView.seekTo(mSkipPosition);
                    mSkipPosition = 0;
                }
                if (mTargetPlaying) {
                    mVideoView.start();
                    setPlayState(STATE_PLAYING);
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mTargetPlaying = false;
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mTargetPlaying = false;
                mMediaPlayer = null;
                setPlayState(STATE_ERROR);
                // handled: VideoView shows no dialog of its own
                return true;
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setPlayState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setPlayState(STATE_BUFFERED);
                }
                return false;
            }
        });
    }

    private void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
    }

    private boolean isInPlaybackState() {
        return mCurrentPlayState == STATE_PREPARED || mCurrentPlayState == STATE_PLAYING
                || mCurrentPlayState == STATE_PAUSED || mCurrentPlayState == STATE_PLAYBACK_COMPLETED
                || mCurrentPlayState == STATE_BUFFERING || mCurrentPlayState == STATE_BUFFERED;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Puts the controller above the video; null takes the current one away.
     */
    public void setVideoController(StandardVideoController controller) {
        if (mVideoController != null) {
            removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            if (controller.getParent() != null) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setMediaPlayer(this);
        }
    }

    /**
     * Opens the url when nothing is open yet, otherwise plays on.
     */
    public void start() {
        if (TextUtils.isEmpty(mUrl)) return;
        mTargetPlaying = true;
        VideoViewManager.instance().setCurrentVideoPlayer(this);
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_ERROR) {
            // VideoView prepares once its surface exists and then starts
            mVideoView.setVideoPath(mUrl);
            mVideoView.start();
            setPlayState(STATE_PREPARING);
        } else if (mCurrentPlayState != STATE_PREPARING) {
            mVideoView.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void pause() {
        mTargetPlaying = false;
        mVideoView.pause();
        if (mCurrentPlayState == STATE_PLAYING || mCurrentPlayState == STATE_BUFFERING
                || mCurrentPlayState == STATE_BUFFERED) {
            setPlayState(STATE_PAUSED);
        }
    }

    /**
     * Plays on only after pause().
     */
    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            start();
        }
    }

    /**
     * Plays again; from the start when resetPosition.
     */
    public void replay(boolean resetPosition) {
        if (resetPosition && isInPlaybackState()) {
            mVideoView.seekTo(0);
        }
        start();
    }

    public void stopPlayback() {
        mVideoView.stopPlayback();
        // forget the url, or VideoView would open it again when its surface comes back
        mVideoView.setVideoURI(null);
        mMediaPlayer = null;
        mTargetPlaying = false;
        mSkipPosition = 0;
        setPlayState(STATE_IDLE);
    }

    public void release() {
        stopPlayback();
        VideoViewManager.instance().releaseVideoPlayer(this);
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public int getCurrentPlayerState() {
        return PLAYER_NORMAL;
    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * There is no full-screen mode to leave, so back is never used up here.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        mMute = mute;
        if (mMediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    /**
     * dkplayer asks before playing over mobile data unless this is true; this stand-in never asks.
     */
    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
    }

    public void setScreenScale(int screenScale) {
        mScreenScale = screenScale;
        mVideoView.requestLayout();
    }

    /**
     * Position in ms to seek to once the video is prepared.
     */
    public void skipPositionWhenPlay(int position) {
        mSkipPosition = position;
    }

    // VideoView drops its MediaPlayer whenever its surface goes away (detached, window hidden);
    // the position is kept then and sought to when it has prepared again
    protected class PlayerView extends VideoView {
        int videoWidth;
        int videoHeight;

        PlayerView(Context context) {
            super(context);
        }

        private void keepPosition() {
            if (isInPlaybackState() && mMediaPlayer != null) {
                int position = getCurrentPosition();
                if (position > 0) {
                    mSkipPosition = position;
                }
            }
            mMediaPlayer = null;
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            if (visibility != VISIBLE) {
                keepPosition();
            }
            super.onWindowVisibilityChanged(visibility);
        }

        @Override
        protected void onDetachedFromWindow() {
            keepPosition();
            super.onDetachedFromWindow();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (mScreenScale == SCREEN_SCALE_CENTER_CROP && videoWidth > 0 && videoHeight > 0) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                float scale = Math.max((float) width / videoWidth, (float) height / videoHeight);
                setMeasuredDimension(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
