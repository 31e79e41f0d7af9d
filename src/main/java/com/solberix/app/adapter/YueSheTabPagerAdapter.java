/*
 * Supplies tab fragments for a ViewPager. Titles and item ids come from the list given to setData,
 * and the fragments come from the TabPagerListener, which must be set before the pager asks for
 * its first page. The fragment shown last is kept in mCurrentFragment.
 */
package com.solberix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.solberix.app.bean.DocumentClassListBean;

import java.util.List;

public class YueSheTabPagerAdapter extends FragmentPagerAdapter {

    public Fragment mCurrentFragment;
    private List<DocumentClassListBean> list;
    private TabPagerListener listener;
    private Context context;

    public interface TabPagerListener {
        Fragment getFragment(int position);
    }

    /**
     * Does not notify; call notifyDataSetChanged afterwards to rebuild the tabs.
     */
    public void setData(List<DocumentClassListBean> data) {
        this.list = data;
    }

    public DocumentClassListBean getItemBean(int position) {
        if (list==null){
            return null;
        }
        return list.get(position);
    }


    public void setListener(TabPagerListener listener) {
        this.listener = listener;
    }

    public YueSheTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        return listener.getFragment(i);
    }

    @Override
    public int getCount() {
        if (list==null){
            return 0;
        }
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).documentClassName;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);

    }

    //用于判断刷新
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments with this id. After a data change, a tab with a new
        // class name gets a fresh fragment while same-named tabs reuse theirs; equal names or
        // equal hashes share one fragment.
        return list.get(position).documentClassName.hashCode();
    }

    //重写这个方法，用于刷新
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping existing
        // pages at their positions.
        return POSITION_NONE;
    }
}
