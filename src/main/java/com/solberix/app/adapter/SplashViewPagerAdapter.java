/*
 * Supplies the pages of the welcome guide pager, one full image per entry in imgs, in array order.
 * Each page is inflated when the pager asks for it and removed again in destroyItem. Only the
 * final page shows the start button, which is wired to the listener given at construction.
 */
package com.solberix.app.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberix.joy.R;

/**
 * @describle:  欢迎界面引导
 */
public class SplashViewPagerAdapter extends PagerAdapter{
    private Activity activity;
    private View.OnClickListener onClickListener;
    public SplashViewPagerAdapter(Activity activity, View.OnClickListener onClickListener){
        this.activity = activity;
        this.onClickListener = onClickListener;
    }
    /**
     * With this constructor the start button on the last page still appears but has no click
     * handler.
     */
    public SplashViewPagerAdapter(Activity activity){
        this(activity,null);
    }

    private int[]  imgs = new int[]{
            R.drawable.splash_guide_1,
            R.drawable.splash_guide_2,
            R.drawable.splash_guide_3,
            R.drawable.splash_guide_3_1,
            R.drawable.splash_guide_4
    };

    @Override
    public int getCount() {
        return imgs.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so matching is by object
        // identity.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View mItemView = LayoutInflater.from(activity).inflate(R.layout.splash_item, null);
        ImageView iv_item_splash = (ImageView) mItemView.findViewById(R.id.iv_item_splash);
        iv_item_splash.setImageResource(imgs[position]);
        TextView tv_btn_start = (TextView) mItemView.findViewById(R.id.tv_btn_start);
        // Hidden first so that only the last page shows it; with the 5 images that is position 4.
        tv_btn_start.setVisibility(View.GONE);
        if(position == getCount()-1){
            tv_btn_start.setVisibility(View.VISIBLE);
            if(onClickListener!=null) {
                tv_btn_start.setOnClickListener(onClickListener);
            }
        }

        container.addView(mItemView);
        return mItemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }

}
