package com.solberix.joy;

import android.view.View;

/**
 * 消息回调
 */
public class CallBackMessage {

    /**
     * 推送横幅的点击：横幅被点击时（PushPrompBox 把它当 View.OnClickListener 用）转到 onJumpUrl，
     * 由实现方按它持有的推送消息跳转（与 PushToastClickListener 的作用相同）。
     * 横幅本身不带 taskId/url，这里传 null。
     */
    public abstract static class PromptViewState implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onJumpUrl(null, null);
        }

        public abstract void onJumpUrl(String taskId, String url);
    }
}
