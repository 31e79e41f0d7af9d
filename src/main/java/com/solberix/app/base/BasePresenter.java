/*
 * Presenter base holding a view and a model. attachView stores the view and builds a model;
 * detachView clears both after notifying the model, so detachView needs an earlier attachView.
 */
package com.solberix.app.base;

/**
 * 防止view或者model持有activity的引用导致内存泄漏，和activity同生命周期一致，销毁activity时也销毁
 */

public abstract class BasePresenter<M extends IModel,V extends IView> implements IPresenter<V>{

     protected M model = null;
     protected V view = null;

    @Override
    public void attachView(V view) {
        this.view = view;
         model = createModel();
    }

    protected abstract M createModel();

    @Override
    public void detachView() {
        this.view = null;
        model.onDetach();
        model = null;
    }


    /**
     * presenter使用view的时候，
     * 检查一下view是不是已经绑定了
     */
    public void checkViewAttach(){
        if (view == null) {
            // Fails fast when called after detachView or before attachView.
            throw new RuntimeException("view not attach");
        }
    }

}
