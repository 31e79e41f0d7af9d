/*
 * Implements the YueSheContent contract's Model with an empty onDetach override.
 */
package com.solberix.app.mvp.model;

import com.solberix.app.mvp.contract.YueSheContentContract;

public class YueSheContentModel implements YueSheContentContract.Model{
    @Override
    public void onDetach() {

    }
}
