/*
 * Supplies the pages of a tabbed ViewPager, one page per tab in list. Fragments come from the
 * TabPagerListener, titles come from each tab's value, and tab header views are inflated showing
 * those titles. mCurrentFragment follows whichever page the pager reports as primary.
 */
package com.solberix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solberix.app.bean.HomeLessonsBean;
import com.solberix.app.view.UnderlineTextView;
import com.solberix.joy.R;

import java.util.List;

public class LessonsTabPagerAdapter extends FragmentPagerAdapter {
    public List<HomeLessonsBean.TabListBean> list;
    private Context context;
    private TabPagerListener listener;
    public Fragment mCurrentFragment;

    public void setData(List<HomeLessonsBean.TabListBean> list) {
        this.list = list;
    }

    public HomeLessonsBean.TabListBean getItemBean(int position) {
        if (list == null) {
            return null;
        }
        return list.get(position);
    }

    public void setListener(TabPagerListener listener) {
        this.listener = listener;
    }

    public interface TabPagerListener {
        Fragment getFragment(int position);

    }

    public LessonsTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        // setListener must be called before the pager asks for pages, because the listener is used
        // without a null check.
        return listener.getFragment(i);
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String ret = list.get(position).value;
        return ret;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags its fragments by this id, so a tab keeps its fragment when
        // positions shift. Tabs whose keys hash alike share one id.
        long ret = list.get(position).key.hashCode();
        return ret;
    }

    public View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_custom_tab_layout, null);
        UnderlineTextView tv = (UnderlineTextView) view.findViewById(R.id.tv_tab);
        tv.setText(getPageTitle(position));
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every page has moved, so after setData and
        // notifyDataSetChanged all pages are instantiated again and looked up by getItemId.
        return POSITION_NONE;
    }
}
