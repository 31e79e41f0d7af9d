/*
 * Pages through a list of drawable resource ids, one full image per page. Only the last page's
 * image takes clicks, and those pass the 150ms debounce shared through AspectApp.
 */
package com.solberix.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

import java.util.List;

public class WellcomGuideAdapter  extends PagerAdapter implements View.OnClickListener{

    private List<Integer> imgRes;
    private Context context;

    public WellcomGuideAdapter(Context context, List<Integer> imgRes) {
        this.context = context;
        this.imgRes = imgRes;
    }

    @Override

    public int getCount() {
        return imgRes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its own view, so pages are matched by identity.
        return view==o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no root, so container.addView gives it the pager's layout params. The view
        // itself is returned as the page key.
        View item = View.inflate(context, R.layout.item_guide_vp_layout, null);
        ImageView iv_item_guide= (ImageView) item.findViewById(R.id.iv_item_guide);
        iv_item_guide.setImageResource(imgRes.get(position));
        // Only the final guide image gets the click listener.
        if (position==imgRes.size()-1){
            iv_item_guide.setOnClickListener(this);
        }
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public void onClick(View v) {
        // 忽略150毫秒内的重复点击
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        switch (v.getId()){

        }
        // Recorded only when the click was not dropped, so the debounce window starts from the
        // last handled click.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }
}
