/*
 * Implements the YueSheFg contract's Model with an empty onDetach override.
 */
package com.solberix.app.mvp.model;

import com.solberix.app.mvp.contract.YueSheFgContract;

public class YueSheFgModel implements YueSheFgContract.Model{
    @Override
    public void onDetach() {

    }
}
