/*
 * Search screen built on BaseMvpActivity. The base class takes the layout from setLayout and the
 * presenter from createPresenter, and calls initView to bind the views. A tap on the search button
 * sends the text of et_common_top to the SearchPresenter. The SearchContract.View methods let the
 * contract's caller toggle between the normal panel and the result panel, and ask which one is
 * showing.
 */
package com.solberix.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberix.app.base.BaseMvpActivity;
import com.solberix.app.mvp.contract.SearchContract;
import com.solberix.app.mvp.presenter.SearchPresenter;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

public class SearchActivity extends BaseMvpActivity<SearchContract.View, SearchContract.Presenter> implements SearchContract.View, View.OnClickListener {
    private LinearLayout ll_search_result_search;
    private LinearLayout ll_normal_view_search;
    private TextView tv_dosearch_search;
    private EditText et_common_top;


    public static void startMe(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected SearchContract.Presenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        ll_search_result_search = (LinearLayout) findViewById(R.id.ll_search_result_search);
        ll_normal_view_search = (LinearLayout) findViewById(R.id.ll_normal_view_search);
        tv_dosearch_search = (TextView) findViewById(R.id.tv_dosearch_search);
        tv_dosearch_search.setOnClickListener(this);
        et_common_top = (EditText) findViewById(R.id.et_common_top);
    }

    @Override
    public void switchNormalView(boolean isNormal) {
        // The two panels are kept exclusive: after each call exactly one of them is visible.
        if (isNormal) {
            ll_search_result_search.setVisibility(View.GONE);
            ll_normal_view_search.setVisibility(View.VISIBLE);
        } else {
            ll_search_result_search.setVisibility(View.VISIBLE);
            ll_normal_view_search.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowNormalView() {
        // isShown is false if the panel or any ancestor is hidden, or if it is not attached. The
        // result therefore reflects what is actually on screen, not just this panel's own
        // visibility flag.
        return ll_normal_view_search.isShown();
    }


    @Override
    public void onClick(View v) {
        // 距上次点击不足150ms的点击忽略
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_dosearch_search:
                // The text is passed untrimmed and may be empty.
                String key = et_common_top.getText().toString();
                presenter.search(key);
                break;
        }
        // The timestamp is stamped only after a click is handled, so ignored taps don't extend the
        // quiet window. It lives in AspectApp and is shared with the click handlers in
        // SplashActivity, so a tap there also blocks one here within 150 ms.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }
}
