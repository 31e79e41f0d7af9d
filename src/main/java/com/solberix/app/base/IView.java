/*
 * View callbacks a presenter drives: loading show and hide, and toast messages.
 */
package com.solberix.app.base;

public interface IView {
     void showLoading();

     void hideLoading();

     void showToast(String msg);
}
