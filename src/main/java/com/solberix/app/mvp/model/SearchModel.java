/*
 * Implements the search Model with empty bodies for onDetach and requestSearchMsg.
 */
package com.solberix.app.mvp.model;

import com.solberix.app.mvp.contract.SearchContract;

public class SearchModel implements SearchContract.Model {
    @Override
    public void onDetach() {

    }

    @Override
    public void requestSearchMsg(String search) {

    }
}
