/*
 * Inflates the tag-selection layout into a popup that fills the anchor's window and shows it at
 * the bottom. The activity and anchor view are stored at construction and used only when show is
 * called.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solberix.joy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标签选择打开的popuwindow
 */
public class TagSelect2Popuwindow {
    private Activity context;
    private View view;
    private View popuView;
    private List<HashMap<String, Object>> dataSourceList = new ArrayList<>();
    private PopupWindow popupWindow;

    public TagSelect2Popuwindow(Activity context, View view) {
        this.view = view;
        this.context = context;
    }


    public void show() {
        // A new content view and popup are built on every call, so any state from an earlier show
        // is not carried over.
        popuView = View.inflate(context, R.layout.tag_select3_layout, null);
        popupWindow = new PopupWindow(popuView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.tag_select_popu);
        // A background drawable is set so that the window reacts to the back key and to outside
        // touches on older platform releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


}
