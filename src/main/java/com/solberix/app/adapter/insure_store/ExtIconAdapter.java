/*
 * Supplies an AdapterView with one icon-and-title cell per entry of an InsureTypeInfo's data list,
 * and routes a tap on a cell to ViewRouter.toInsuranceList. getCount sets how many cells are asked
 * for. For each position, getView inflates ext_item_view, loads the entry's imgUrl into the icon,
 * shows its value as the title, and attaches a click handler that holds that entry.
 */
package com.solberix.app.adapter.insure_store;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberix.app.bean.InsureTypeInfo;
import com.solberix.app.util.ViewRouter;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;

public class ExtIconAdapter extends BaseAdapter
{
    Activity context;
    InsureTypeInfo insureTypeInfo;

    public ExtIconAdapter(Activity context,InsureTypeInfo insureTypeInfo)
    {
        this.context = context;
        this.insureTypeInfo = insureTypeInfo;
    }

    @Override
    public int getCount() {
        // A null info object or a null data list gives zero cells, so getView never reads a
        // missing list.
        if(insureTypeInfo!=null && insureTypeInfo.data!=null)
            return insureTypeInfo.data.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new cell is inflated on every call; convertView is not reused.
        View item_view = View.inflate(context, R.layout.ext_item_view,null);
        ImageView iv_icon = (ImageView) item_view.findViewById(R.id.iv_icon);
        TextView tv_title = (TextView) item_view.findViewById(R.id.tv_title);

        // Declared final so the click handler can still read this entry after getView returns.
        final InsureTypeInfo.DataBean insureType = insureTypeInfo.data.get(position);
        ImageLoader.load(context,insureType.imgUrl,iv_icon);
        tv_title.setText(insureType.value);
        item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with an empty string turns the key into text whatever its type, so
                // a key of 7 is passed as "7".
                ViewRouter.toInsuranceList(context,""+insureType.key);
            }
        });
        return item_view;
    }
}
