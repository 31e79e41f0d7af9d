/*
 * Click handler for grid-layout lesson cards: on a tap it opens the lesson collection screen
 * through ViewRouter, passing the adapter's Activity and the bound course's contentId as a string.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.HomeLessonsBean;
import com.solberix.app.util.ViewRouter;

class GridItemClickListener implements View.OnClickListener {
    final HomeLessonsBean.CourseListBean courseListBean;
    final LessonsContentAdapter adapter;

    @Override
    public void onClick(View v) {
        ViewRouter.toLessonsCollect(adapter.context, "" + courseListBean.contentId);
    }

    GridItemClickListener(LessonsContentAdapter adapter, HomeLessonsBean.CourseListBean courseListBean) {
        this.adapter = adapter;
        this.courseListBean = courseListBean;
    }
}
