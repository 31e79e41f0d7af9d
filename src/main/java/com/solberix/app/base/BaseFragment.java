package com.solberix.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment with the same hooks as BaseActivity: the layout from setLayout is inflated in
 * onCreateView and handed to initView. lazyLoad runs once the view exists and the fragment is
 * visible to the user (ViewPager pages call setUserVisibleHint).
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    /**
     * True between onCreateView and onDestroyView.
     */
    private boolean isViewCreated;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(setLayout(), container, false);
        // initView runs on every new view, before onViewCreated.
        initView(rootView);
        isViewCreated = true;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    private void checkLazyLoad() {
        if (isViewCreated && getUserVisibleHint()) {
            lazyLoad();
        }
    }

    /**
     * The view inflated from setLayout, or null before onCreateView.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 设置布局文件
     * @return 资源id
     */
    protected abstract int setLayout();

    protected void initView(View view) {
    }

    /**
     * Called when the page becomes visible with its view in place; may run more than once.
     */
    protected void lazyLoad() {
    }
}
