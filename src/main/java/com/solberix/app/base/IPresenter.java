/*
 * Presenter contract for binding and unbinding a view of type T.
 */
package com.solberix.app.base;

public interface IPresenter<T extends IView> {
  void attachView(T view);

  void detachView();


}
