/*
 * Supplies an AdapterView with one image ad per entry of an AdvBean's adInfoList, using the
 * ad2_insure_layout item. The bean comes from the constructor or setData, and getCount reports the
 * list size. For each position, getView builds a fresh row, loads the entry's adImgPath into its
 * image, and passes the bean, entry and image to ViewStateBindUtil.bindImgAd.
 */
package com.solberix.app.adapter.insure_store;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solberix.app.bean.AdvBean;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;

public class Ad2Adapter extends BaseAdapter
{
    private Activity context;
    AdvBean advBean;

    public Ad2Adapter(Activity context)
    {
        this.context = context;
    }

    public Ad2Adapter(Activity context, AdvBean advBean) {
        this.context = context;
        this.advBean = advBean;
    }

    /**
     * Only replaces the reference; an attached view shows the new list only after
     * notifyDataSetChanged is called.
     */
    public void setData(AdvBean advBean)
    {
        this.advBean = advBean;
    }

    @Override
    public int getCount() {
        // A null bean or null list counts as empty, which keeps getView from reading advBean when
        // no data is set.
        if(advBean!=null && advBean.adInfoList!=null)

            return advBean.adInfoList.size();
        else
            return 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row.
        View item_view = View.inflate(context, R.layout.ad2_insure_layout, null);
        final AdvBean.AdInfoListBean adv = advBean.adInfoList.get(position);

        ImageView iv_img = (ImageView) item_view.findViewById(R.id.iv_img);
        ImageLoader.load(context, adv.adImgPath, iv_img);
        ViewStateBindUtil.bindImgAd(context,advBean,adv,iv_img,null);

        item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return item_view;
    }
}
