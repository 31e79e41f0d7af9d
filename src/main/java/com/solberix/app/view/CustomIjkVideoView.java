/*
 * IjkVideoView subclass whose three constructors and initView override only call the parent, so it
 * behaves like IjkVideoView.
 */
package com.solberix.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.IjkVideoView;

public class CustomIjkVideoView extends IjkVideoView {
    public CustomIjkVideoView(Context context) {
        super(context);
    }

    public CustomIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomIjkVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        super.initView();
    }

}
