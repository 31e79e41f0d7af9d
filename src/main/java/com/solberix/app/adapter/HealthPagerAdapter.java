/*
 * Supplies tab pages to a ViewPager, taking titles and the page count from the string list and
 * each Fragment from the TabPagerListener. setListener must therefore be called before the pager
 * requests its first page. The fragment the pager marks as primary is kept in mCurrentFragment.
 */
package com.solberix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class HealthPagerAdapter extends FragmentPagerAdapter {

    public Fragment mCurrentFragment;
    private TabPagerListener listener;
    public void setListener(TabPagerListener listener) {
        this.listener = listener;
    }

    private List<String> list;
    private Context context;

    // 构造方法
    public HealthPagerAdapter(FragmentManager fm, Context context,List<String> list) {
        super(fm);
        this.list=list;
        this.context=context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
        // position, so the listener should return a new instance.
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

    // 记录当前显示的Fragment
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls setPrimaryItem repeatedly, so this field tracks the page currently
            // shown.
            mCurrentFragment = ((Fragment)object);

        super.setPrimaryItem(container, position, object);
    }

    public interface TabPagerListener {
        Fragment getFragment(int position);
    }
}
