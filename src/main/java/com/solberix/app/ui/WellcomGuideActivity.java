/*
 * Guide screen that gives BaseActivity its layout through setLayout and looks up the guide
 * ViewPager in initView after the base setup.
 */
package com.solberix.app.ui;

import android.support.v4.view.ViewPager;

import com.solberix.app.base.BaseActivity;
import com.solberix.joy.R;

public class WellcomGuideActivity extends BaseActivity{
    private ViewPager vp_wellcom_guide;


    @Override
    protected int setLayout() {
        return R.layout.activity_wellcom_guide;
    }

    @Override
    protected void initView() {
        super.initView();
        vp_wellcom_guide =findViewById(R.id.vp_wellcom_guide);
    }
}
