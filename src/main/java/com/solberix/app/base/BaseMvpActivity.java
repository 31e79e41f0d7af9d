package com.solberix.app.base;

import com.solberix.app.util.ToastManager;

/**
 * Activity counterpart of BaseMvpFragment: the presenter is created and attached in initView and
 * detached in onDestroy. customWindow, setLayout and initData come from BaseActivity. Subclasses
 * must also implement V for the cast below to hold.
 */
public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>> extends BaseActivity
        implements IView {

    public P presenter = null;

    @Override
    protected void initView() {
        // Subclasses call super.initView() first, so the presenter exists for the rest of their
        // initView and for initData.
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    protected abstract P createPresenter();

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String msg) {
        ToastManager.getInstance(this).showToastTop(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detach before dropping the reference, so the presenter releases its view and model.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
