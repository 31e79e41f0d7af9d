/*
 * Supplies grid cells from a list of string-keyed maps, showing each map's "item_text" value, and
 * gives a drag controller two hooks. reorderItems moves one entry to a new index by successive
 * swaps. setHideItem marks one position whose cell is drawn invisible and then asks the grid to
 * redraw. The list is stored by reference, so reordering also changes the caller's list.
 */
package com.solberix.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solberix.joy.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DragGridViewAdapter extends BaseAdapter implements DragGridViewBase {

	private List<HashMap<String, Object>> list;
    private LayoutInflater mInflater;
    /**
     * -1 matches no position, because positions start at 0, so no cell is hidden until setHideItem
     * is called.
     */
    private int mHidePosition = -1;

    public DragGridViewAdapter(Context context, List<HashMap<String, Object>> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A new view is inflated on every call, so the INVISIBLE state set below never carries
    	// over to another position.
    	convertView = mInflater.inflate(R.layout.grid_item, null);
        TextView item_text = (TextView)convertView.findViewById(R.id.item_text);
        // The "item_text" value must be a CharSequence; any other type throws ClassCastException
        // here.
        item_text.setText((CharSequence)list.get(position).get("item_text"));
        
        if(position == mHidePosition){
        	convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    
    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        HashMap<String, Object> temp = list.get(oldPosition);
        // Example: [A,B,C,D] moving 1 to 3 swaps (1,2) then (2,3), giving [A,C,D,B]. Equal
        // positions skip both loops.
        if(oldPosition < newPosition){
            for(int i=oldPosition; i<newPosition; i++){
            	Collections.swap(list, i, i+1);
            }
        }else if(oldPosition > newPosition){
            for(int i=oldPosition; i>newPosition; i--){
            	Collections.swap(list, i, i-1);
            }
        }
        list.set(newPosition, temp);
    }

    @Override
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        // A redraw is needed so that getView runs again and applies the new hidden position.
        notifyDataSetChanged();
    }

}
