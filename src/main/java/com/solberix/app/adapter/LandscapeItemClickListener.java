/*
 * Click handler for landscape-layout lesson cards: like GridItemClickListener, a tap opens the
 * lesson collection screen through ViewRouter with the adapter's Activity and the card's contentId
 * as a string.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.HomeLessonsBean;
import com.solberix.app.util.ViewRouter;

class LandscapeItemClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ViewRouter.toLessonsCollect(adapter.context, "" + courseListBean.contentId);
    }

    final HomeLessonsBean.CourseListBean courseListBean;
    final LessonsContentAdapter adapter;

    LandscapeItemClickListener(LessonsContentAdapter adapter, HomeLessonsBean.CourseListBean courseListBean) {
        this.adapter = adapter;
        this.courseListBean = courseListBean;
    }
}
