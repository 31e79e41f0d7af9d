/*
 * Runs a tabbed article screen: a title bar with a search box, a scrollable TabLayout tied to a
 * ViewPager of YueSheContentFragment pages, and two network-error covers. All view lookup and the
 * first data request wait 700 ms after initView; initData then asks the presenter for the tab
 * list, which comes back through bindTopTab or onNetError. bindTopTab puts the user's saved tab
 * order first, fills the adapter and selects page 0. Refresh, list and video calls go to the
 * adapter's current page fragment, and onPageSelected reports the category and moves a tab marker
 * tracked by lastTab.
 */
package com.solberix.app.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solberix.app.adapter.YueSheTabPagerAdapter;
import com.solberix.app.base.BaseMvpFragment;
import com.solberix.app.bean.DocumentClassListBean;
import com.solberix.app.bean.YuesheTagCustomData;
import com.solberix.app.data.LocalDataPool;
import com.solberix.app.mvp.contract.YueSheFgContract;
import com.solberix.app.mvp.presenter.YueSheFgPresenter;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.TabLayoutUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.view.YueSheTagPopu;
import com.solberix.joy.R;
import com.solberix.sdk.utils.Utils;

import java.util.List;

import retrofit2.Response;

public class YueSheFragment extends BaseMvpFragment<YueSheFgContract.View, YueSheFgContract.Presenter> implements YueSheFgContract
        .View
        , View.OnClickListener, YueSheTabPagerAdapter.TabPagerListener, SwipeRefreshLayout.OnRefreshListener, ViewPager
                .OnPageChangeListener {
    /**
     * These view fields stay null until the delayed setup in initView runs, so initData,
     * onNetError and bindTopTab must only be called after that setup.
     */
    FrameLayout fr_title_yueshe_fg;
    ImageButton ib_yueshe_fg;
    EditText et_yue_she_fg;
    LinearLayout ll_root_yueshe_fg;
    ViewPager mvp_yueshe_fg;
    TabLayout tl_yueshe_fg;
    ImageView iv_tag_popu_yueshe;
    public YueSheTabPagerAdapter yuesheTabAdapter;
    /**
     * Tabs in display order after delCustomTag. This is null until the first bindTopTab, and while
     * it is null showTagPopu and onPageSelected do nothing.
     */
    private List<DocumentClassListBean> documentClassListBeans;
    /**
     * A value of -1 means no tab has been marked yet.
     */
    private int lastTab = -1;
    /**
     * The small cover shows on every network error and the big one only when no tabs exist.
     * Tapping either one reloads through initData.
     */
    View ll_net_error_cover;
    View net_error_big_conver;

    @Override
    protected int setLayout() {
        return R.layout.yue_she_fg_layout;
    }

    @Override
    protected YueSheFgContract.Presenter createPresenter() {
        return new YueSheFgPresenter();
    }

    // Repeated clicks within 150 ms are dropped by the AspectApp click aspect woven around onClick.
    @Override
    public void onClick(View v) {
        // The search box works as a button: its current text, set by bindKeywords, is passed on to
        // the search screen.
        if (v.getId() == R.id.et_yue_she_fg) {
            AppStatisticsUtil.trackJoyLinkClick("文章搜索框");
            ViewRouter.toSearch(getActivity(), et_yue_she_fg.getEditableText().toString(), null);
        } else if (v.getId() == R.id.iv_tag_popu_yueshe) {
            showTagPopu();
        }
    }

    /**
     * The popup gets the current tab list. Confirming reloads the tabs, so delCustomTag applies
     * the newly saved order, and tapping a tab jumps to that page with animation.
     */
    private void showTagPopu() {
        if (documentClassListBeans != null)
            YueSheTagPopu
                    .obtain(getActivity(), documentClassListBeans,
                            new YueSheTagPopu.OnDragOkListener() {
                                @Override
                                public void onPressOk() {
                                    initData();
                                }

                                @Override
                                public void onTabClick(int position, String tag) {
                                    mvp_yueshe_fg.setCurrentItem(position, true);
                                }
                            })
                    .show();
    }

    @Override
    protected void initView(final View view) {
        super.initView(view);
        // Everything below runs 700 ms later. Until then every view field and the adapter are
        // null.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fragment left within the delay has no activity to set up for.
                if (getActivity() == null) return;
                fr_title_yueshe_fg = (FrameLayout) view.findViewById(R.id.fr_title_yueshe_fg);
                int statusBarHeight = DisplayUtil.getStatusBarHeight(getActivity());
                // Top padding equal to the status bar height keeps the title content below the
                // status bar.
                fr_title_yueshe_fg.setPadding(0, statusBarHeight, 0, 0);
                ib_yueshe_fg = (ImageButton) view.findViewById(R.id.ib_yueshe_fg);
                et_yue_she_fg = (EditText) view.findViewById(R.id.et_yue_she_fg);
                et_yue_she_fg.setOnClickListener(YueSheFragment.this);
                ll_root_yueshe_fg = (LinearLayout) view.findViewById(R.id.ll_root_yueshe_fg);
                ib_yueshe_fg.setOnClickListener(YueSheFragment.this);
                iv_tag_popu_yueshe = (ImageView) view.findViewById(R.id.iv_tag_popu_yueshe);
                iv_tag_popu_yueshe.setOnClickListener(YueSheFragment.this);
                tl_yueshe_fg = (TabLayout) view.findViewById(R.id.tl_yueshe_fg);
                mvp_yueshe_fg = (ViewPager) view.findViewById(R.id.mvp_yueshe_fg);
                net_error_big_conver=view.findViewById(R.id.net_error_big_conver);
                net_error_big_conver.setVisibility(View.GONE);
                net_error_big_conver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });

                ll_net_error_cover=view.findViewById(R.id.ll_net_error_cover);
                ll_net_error_cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
                yuesheTabAdapter = new YueSheTabPagerAdapter(getChildFragmentManager(), getActivity());
                yuesheTabAdapter.setListener(YueSheFragment.this);
                // Keeps three pages on each side alive, so switching between nearby tabs does not
                // rebuild their fragments.
                mvp_yueshe_fg.setOffscreenPageLimit(3);
                mvp_yueshe_fg.setAdapter(yuesheTabAdapter);
                mvp_yueshe_fg.setOnPageChangeListener(YueSheFragment.this);
                // Builds one tab per adapter page; scrollable mode lets a long category list fit.
                tl_yueshe_fg.setupWithViewPager(mvp_yueshe_fg);
                tl_yueshe_fg.setTabMode(TabLayout.MODE_SCROLLABLE);
                initData();
            }
        }, 700);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops video on the visible page when this fragment is hidden. The null checks cover
        // hints that arrive before the delayed setup or before any page exists.
        if (!isVisibleToUser && yuesheTabAdapter != null && yuesheTabAdapter.mCurrentFragment != null)
            ((YueSheContentFragment) yuesheTabAdapter.mCurrentFragment).stopVideo();
    }

    /**
     * Hides both covers before the request, so a retry starts from a clean screen; onNetError
     * shows them again if it fails.
     */
    public void initData() {
        ll_net_error_cover.setVisibility(View.GONE);
        net_error_big_conver.setVisibility(View.GONE);
        presenter.requestTopTabDatas();
    }

    public void stopRefresh() {
    }

    @Override
    public Fragment getFragment(int pos) {
        // Called by the adapter when it needs a new page. Each page gets its category serial under
        // the key "documentSerical", spelled as written.
        DocumentClassListBean itemBean = yuesheTabAdapter.getItemBean(pos);
        YueSheContentFragment fragment = new YueSheContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("documentSerical", itemBean.documentClassSerial);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindTopTab(List<DocumentClassListBean> documentClassListBeans) {
        // After storing and binding the reordered list, it selects page 0 and calls
        // onPageSelected(0) directly, so reporting and the tab marker update even if page 0 was
        // already current.
        this.documentClassListBeans = delCustomTag(documentClassListBeans);
        yuesheTabAdapter.setData(this.documentClassListBeans);
        if (mvp_yueshe_fg.getAdapter() != null) {
            mvp_yueshe_fg.getAdapter().notifyDataSetChanged();
            mvp_yueshe_fg.setCurrentItem(0);
            onPageSelected(0);
        }
    }

    /**
     * Returns null for null input and the input unchanged when there is no saved data. Example:
     * server [A,B,C,D], saved [C,X,A]; retainAll gives [C,A], removeAll leaves [B,D], and the
     * result is [C,A,B,D]. The matching uses DocumentClassListBean equality, and the returned
     * object is the saved list, not the server list.
     */
    private List<DocumentClassListBean> delCustomTag(List<DocumentClassListBean> list) {
        if (list == null) return null;
        String atMyData = LocalDataPool.getString("yueshe_tag_custom_data");
        if (TextUtils.isEmpty(atMyData)) return list;
        // The saved value is JSON under "yueshe_tag_custom_data", and its customList is used as a
        // raw List.
        YuesheTagCustomData yuesheTagCustomData = Utils.GSON.fromJson(atMyData, YuesheTagCustomData.class);
        List customList;
        if (yuesheTagCustomData.customList == null || (customList = yuesheTagCustomData.customList) == null)
            return list;
        customList.retainAll(list);//求交集  如list删除tag,本地一直存在,影响排序
        list.removeAll(customList);//删除交集后
        customList.addAll(list);
        return customList;
    }

    /**
     * Passes paging results to the current page fragment.
     */
    @Override
    public void notifyListDatas(int nextPage, boolean reset, int rowNum) {
        ((YueSheContentFragment) yuesheTabAdapter.mCurrentFragment).notifyListDatas(nextPage, reset, rowNum);
    }

    @Override
    public void operaResponse(Response response) {
        // Hands the response to HttpCodeManager for status-code handling.
        HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
    }

    @Override
    public void onNetError(String msg) {
        ll_net_error_cover.setVisibility(View.VISIBLE);
        // A tab count of zero means no tab list was ever bound, so the large cover replaces the
        // whole area.
        if (tl_yueshe_fg.getTabCount() ==0){
            net_error_big_conver.setVisibility(View.VISIBLE);
        }else {
            net_error_big_conver.setVisibility(View.GONE);
        }
    }

    /**
     * Joins keywords with " | ", so ["a","b","c"] becomes "a | b | c" and an empty list gives
     * empty text. It does nothing before the search box is set up.
     */
    public void bindKeywords(List<String> keywords) {
        if (et_yue_she_fg != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < keywords.size(); i++) {
                stringBuilder.append(keywords.get(i));
                if (i != keywords.size() - 1) {
                    stringBuilder.append(" | ");
                }
            }
            String string = stringBuilder.toString();
            et_yue_she_fg.setText(string);
        }
    }

    /**
     * Pull-to-refresh reloads only the current page, not the tab list.
     */
    @Override
    public void onRefresh() {
        ((YueSheContentFragment) yuesheTabAdapter.mCurrentFragment).initData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Hands the drag position and offset to TabLayoutUtil for the tab marker during swipes.
        TabLayoutUtil.scrollDelTag(position,positionOffset,tl_yueshe_fg);
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores positions before the tab list loads or outside it.
        if (documentClassListBeans==null || position >= documentClassListBeans.size())return;
        DocumentClassListBean bean = documentClassListBeans.get(position);
        // Reports the category name, the fixed value "1" and the serial as a string on every
        // selection, including repeats of the same tab.
        AppStatisticsUtil.trackJoyCateClick(bean.documentClassName,"1",bean.documentClassSerial+"");
        // Example: lastTab 2, select 4, then tab 4 is marked, tab 2 is cleared and lastTab becomes
        // 4. Selecting 4 again changes nothing, and the first selection only marks a tab.
        if (position != lastTab || lastTab==-1) {
            TabLayoutUtil.delTabTag(true, tl_yueshe_fg.getTabAt(position));
            if (lastTab!=-1)
                TabLayoutUtil.delTabTag(false, tl_yueshe_fg.getTabAt(lastTab));
            lastTab = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
