/*
 * Backs a ViewPager whose page count and titles come from a list of strings, while each page's
 * Fragment comes from a TabPagerListener. setListener must be called before the pager first asks
 * for a page. mCurrentFragment follows the page the pager marks as primary, and getTabView builds
 * a custom tab view that shows each title.
 */
package com.solberix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solberix.app.view.UnderlineTextView;
import com.solberix.joy.R;

import java.util.List;

public class HomeTabAdapter extends FragmentPagerAdapter {
    private Context context;
    public Fragment mCurrentFragment;
    private List<String> list;
    private TabPagerListener listener;

    public void setListener(TabPagerListener listener) {
        this.listener = listener;
    }

    public interface TabPagerListener {
        Fragment getFragment(int pos);
    }

    public HomeTabAdapter(FragmentManager fm, Context context,List<String> list) {
        super(fm);
        this.list = list;
        this.context = context;
    }


    @Override
    public Fragment getItem(int position) {
        // Fragments are not created here; if no listener has been set, this call fails.
        return listener.getFragment(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // This is refreshed each time the pager settles on a page, so callers can reach the
        // visible fragment.
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public View getTabView(int position) {
        // The title comes from getPageTitle, so position must be a valid index into the list.
        View v = LayoutInflater.from(context).inflate(R.layout.home_custom_tab_layout, null);
        UnderlineTextView tv = (UnderlineTextView) v.findViewById(R.id.tv_tab);
        tv.setText(getPageTitle(position));
        return v;
    }
}
