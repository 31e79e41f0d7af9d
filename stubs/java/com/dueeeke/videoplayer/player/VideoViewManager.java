// Stand-in for dkplayer's VideoViewManager (com.dueeeke.videoplayer 2.x, not served by any
// registry): remembers the IjkVideoView that started playing last, so back presses reach it.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static VideoViewManager sInstance;
    private IjkVideoView mPlayer;

    private VideoViewManager() {
    }

    public static VideoViewManager instance() {
        if (sInstance == null) {
            sInstance = new VideoViewManager();
        }
        return sInstance;
    }

    void setCurrentVideoPlayer(IjkVideoView player) {
        mPlayer = player;
    }

    void releaseVideoPlayer(IjkVideoView player) {
        if (mPlayer == player) {
            mPlayer = null;
        }
    }

    /**
     * True when the current player used up the back press.
     */
    public boolean onBackPressed() {
        return mPlayer != null && mPlayer.onBackPressed();
    }
}
