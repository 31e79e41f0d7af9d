/*
 * Three ad slots; isAllComplete is true only when all three are non-null.
 */
package com.solberix.app.bean;

/**
 * Title:TopADBean
 * Description:顶部活动
 */
public class TopADBean {
    public AdvBean leftAd;
    public AdvBean rightTopAd;
    public AdvBean rightBottomAd;

    public boolean isAllComplete() {
        return leftAd != null && rightTopAd != null && rightBottomAd != null;
    }
}
