/*
 * Implements the main contract's Model by overriding onDetach with an empty body.
 */
package com.solberix.app.mvp.model;

import com.solberix.app.mvp.contract.MainContract;

public class MainModel implements MainContract.Model{
    @Override
    public void onDetach() {

    }
}
