/*
 * Reports how long a page stayed open to the analytics tracker, as the time in milliseconds since
 * the caller's entry timestamp, through one shared instance that is created lazily.
 */
package com.solberix.app.util;

import android.text.TextUtils;

/**
 * 统计logutil
 */

public class ActivityKeepLogUtil {
    private ActivityKeepLogUtil() {
    }

    public static ActivityKeepLogUtil getInstance() {
        return Single.instance;
    }

    private static class Single {
        private static ActivityKeepLogUtil instance
                = new ActivityKeepLogUtil();
    }

    public void pageStop(long pageInTime,String pageName,String pageTitle){
        // Pages with no title are never reported. Example: entry at 1000 and stop at 6000 sends a
        // stay time of 5000.
        if(TextUtils.isEmpty(pageTitle)){
            return;
        }
        AppStatisticsUtil.tarckPage(System.currentTimeMillis()-pageInTime,pageName,pageTitle);
    }
}
