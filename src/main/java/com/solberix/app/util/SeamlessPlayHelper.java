package com.solberix.app.util;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.app.view.CustomIjkVideoView;
import com.solberix.joy.JoyApplication;

/**
 * Holds one player shared by the list and the detail page, so a video keeps playing when it
 * moves between them, together with the item it is playing.
 */
public class SeamlessPlayHelper {

    private static SeamlessPlayHelper mInstance;

    private IjkVideoView mIjkVideoView;

    /**
     * Item the shared player belongs to; SDK_WebViewVideo reads it and clears it on exit.
     */
    public FollowDocumentClassBean.ListBean listBean;

    private SeamlessPlayHelper() {
    }

    public static SeamlessPlayHelper getInstance() {
        if (mInstance == null) {
            synchronized (SeamlessPlayHelper.class) {
                if (mInstance == null) {
                    mInstance = new SeamlessPlayHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The shared player, created on first use with the application context. It may still be
     * attached to the previous screen; callers remove it from its parent first.
     */
    public IjkVideoView getIjkVideoView() {
        if (mIjkVideoView == null) {
            mIjkVideoView = new CustomIjkVideoView(JoyApplication.getJoyApplicaiton());
        }
        return mIjkVideoView;
    }
}
