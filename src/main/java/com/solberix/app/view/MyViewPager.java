/*
 * Subclass of ViewPager that adds only the two standard constructors, so it behaves as a plain
 * ViewPager.
 */
package com.solberix.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager declared in the lessons layout (R.id.mvp_lessons_fg).
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
