/*
 * Builds ad tiles from an AdvBean's list; the list is empty until a bean is given through the
 * constructor or setData. Glide loads each tile's image as a bitmap and sizes the tile to half the
 * screen width less padding, keeping the image's aspect ratio. Ad state is bound at once through
 * ViewStateBindUtil. A click records the time in AspectApp's shared last-click field, unless it
 * comes within 150 ms of the previous one.
 */
package com.solberix.app.adapter.insure_store;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cjt2325.cameralibrary.util.ScreenUtils;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.shotscreen.Utils;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

public class TopAdAdapter extends BaseAdapter {
    private Activity context;
    AdvBean advBean;
    int itemHeight = 0;

    /**
     * With this constructor advBean stays null until setData is called, so getCount returns 0.
     */
    public TopAdAdapter(Activity context) {
        this.context = context;
    }

    public TopAdAdapter(Activity context, AdvBean advBean) {
        this.context = context;
        this.advBean = advBean;
    }

    public void setData(AdvBean advBean) {
        this.advBean = advBean;
    }

    @Override
    public int getCount() {
        if (advBean == null || advBean.adInfoList == null)
            return 0;
        return advBean.adInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.ad_insure_layout, null);
        final AdvBean.AdInfoListBean itemBean = advBean.adInfoList.get(position);
        ImageView iv = view.findViewById(R.id.iv_img);

        // The load is skipped for a destroyed activity, because Glide.with throws on one. The tile
        // then keeps the layout's default image and size, while the binding below still runs.
        if (context != null && !context.isDestroyed()) {
            Glide.with(context)
                    .asBitmap()
                    .load(itemBean.adImgPath)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Example: on a 1080 px wide screen at density 3, padding is 120 and
                            // maxWidth is (1080 - 120 - 20) / 2 = 470. A 600x800 bitmap then gives
                            // a height of 800 * 470 / 600 = 626 after integer division.
                            int padding = Utils.dp2px(context, 40.0F);
                            int maxWidth = (ScreenUtils.getScreenWidth(context) - padding - 20) / 2;
                            int height = resource.getHeight() * maxWidth / resource.getWidth();
                            // The cast requires iv's parent in ad_insure_layout to be a
                            // FrameLayout; otherwise it throws ClassCastException.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv.getLayoutParams();
                            layoutParams.height = height;
                            layoutParams.width = maxWidth;
                            iv.setLayoutParams(layoutParams);
                            iv.setImageBitmap(resource);
                        }

                    });
        }
        // Binding runs right away, before the asynchronous bitmap has arrived.
        ViewStateBindUtil.bindImgAd(context, advBean, itemBean, iv, null);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore clicks that follow the previous one within 150 ms
                if (System.currentTimeMillis()
                        - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                        < 150L) {
                    return;
                }
                // Here the handled click does nothing but record the time.
                AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
            }
        });

        return view;
    }

}
