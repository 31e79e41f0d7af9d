// Stand-in for DCloud's HTML5 runtime AdaFrameView (not served by any registry): the frame holding a webview
// (a FrameLayout, keeping the window's styles in mViewOptions.mJsonViewOption) and the frame items appended to it.
package io.dcloud.common.adapter.ui;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdaFrameView extends AdaFrameItem {
    private final List<AdaFrameItem> mChilds = new ArrayList<>();

    public AdaFrameView(Activity activity) {
        super(activity, new FrameHolder(activity));
    }

    // The styles a page gave its window (plus.webview.open/create), e.g. statusBarStyle.
    public void setStyles(JSONObject styles) {
        ((FrameHolder) obtainMainView()).mViewOptions.mJsonViewOption = styles;
    }

    static class FrameHolder extends FrameLayout {
        final ViewOptions mViewOptions = new ViewOptions();

        FrameHolder(Context context) {
            super(context);
        }
    }

    static class ViewOptions {
        JSONObject mJsonViewOption = new JSONObject();
    }

    public AdaFrameView obtainWebviewParent() {
        return this;
    }

    public void addFrameItem(AdaFrameItem item) {
        ViewGroup parent = (ViewGroup) item.obtainMainView().getParent();
        if (parent != null) {
            parent.removeView(item.obtainMainView());
        }
        ((FrameLayout) obtainMainView()).addView(item.obtainMainView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mChilds.add(item);
    }

    public List<AdaFrameItem> getChilds() {
        return mChilds;
    }
}
