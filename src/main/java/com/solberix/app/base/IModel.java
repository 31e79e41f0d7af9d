/*
 * Model contract; BasePresenter.detachView calls onDetach before dropping the model.
 */
package com.solberix.app.base;

public interface IModel {
   void onDetach();

}
