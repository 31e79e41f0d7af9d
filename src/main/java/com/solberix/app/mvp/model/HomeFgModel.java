/*
 * Implements the home contract's Model, supplying the Observer-returning request and the detach
 * hook.
 */
package com.solberix.app.mvp.model;

import com.solberix.app.mvp.contract.HomeFgContract;

import java.util.Observer;

public class HomeFgModel implements HomeFgContract.Model {


  @Override
  public Observer requestExtInfo() {
    return null;
  }

  @Override
  public void onDetach() {

  }
}
