/*
 * Fragment base that builds its presenter in initView and attaches itself as that presenter's
 * view, then detaches and drops it in onDestroy. The loading and toast hooks do nothing unless a
 * subclass overrides them.
 */
package com.solberix.app.base;

import android.view.View;

public abstract class BaseMvpFragment<V extends IView, P extends IPresenter<V>> extends
                                                                              BaseFragment
        implements IView {

    public P presenter = null;

    @Override
    protected void initView(View view) {
        presenter = createPresenter();
        // Unchecked cast: the subclass itself must implement V.
        presenter.attachView((V) this);
    }


    protected abstract P createPresenter();

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        presenter = null;
    }
}
