/*
 * Plays one video on its own page, picking up from a state handed over by the caller. onCreate
 * reads the url, title, play state and position from intent extras. It resumes at the given
 * position for states 6, 3 or 7, and otherwise shows the title and starts from the beginning.
 * onPause and onResume pause and resume the player. onDestroy detaches the view, drops the
 * controller and releases the player. A back press goes to the player first.
 */
package com.solberix.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.solberix.app.view.CustomVideoPlayerControl;
import com.solberix.joy.R;

/**
 * 视频详情
 */
public class VideoDetailActivity extends AppCompatActivity {

    private IjkVideoView mIjkVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("无缝播放详情");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mIjkVideoView = findViewById(R.id.video_player);
        CustomVideoPlayerControl controller = new CustomVideoPlayerControl(this);
        mIjkVideoView.setVideoController(controller);

        Intent intent = getIntent();
        int currentPlayState = intent.getIntExtra("current_play_state", -1);
        // The position arrives as a long and is narrowed to int; when the extra is absent it
        // becomes -1.
        int currentPosition = (int) intent.getLongExtra("current_position", -1);
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        // 播放器传来的状态值，这几种状态下从原进度继续播放
        if (currentPlayState == 6
                || currentPlayState == 3
                || currentPlayState == 7) {
            mIjkVideoView.setUrl(url);
            mIjkVideoView.skipPositionWhenPlay(currentPosition);
            mIjkVideoView.start();  //开始播放视频
        } else {
            // The title is set on the controller only on this fresh-start branch; a resumed video
            // shows no title.
            controller.setTitle(title);
            mIjkVideoView.setUrl(url);
            mIjkVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIjkVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIjkVideoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is taken out of its parent before it is released; the parent is checked for
        // null because the view may already be detached.
        removePlayerFormParent();
        mIjkVideoView.setVideoController(null);
        mIjkVideoView.release();
    }

    private void removePlayerFormParent() {
        ViewGroup groupParent = (ViewGroup) mIjkVideoView.getParent();
        if (groupParent != null) {
            groupParent.removeView(mIjkVideoView);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player returns true it has consumed the back press, and the activity stays
        // open.
        if (!mIjkVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
