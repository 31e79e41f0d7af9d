/*
 * Base for activities without a presenter layer. onCreate locks portrait orientation and sets
 * pan-style soft-input mode, then lets a subclass adjust the window. It then sets the layout id
 * from setLayout and calls initView and initData, in that order.
 */
package com.solberix.app.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * 不需要MVP和MVVM的activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // Runs before setContentView, so window changes made here apply before the layout is
        // attached.
        customWindow();
        setContentView(setLayout());
        initView();
        initData();
    }

    private void initWindow() {
        //禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //软件盘弹出配置
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    /**
     * 用于子类定制window
     */
    protected void customWindow(){  }

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * 设置布局文件
     * @return 资源id
     */
    protected abstract int setLayout();



}
