/*
 * Sends a like or unlike request for one comment once the login check passes. It passes the
 * comment's current like flag so the request can toggle it. On success, the result listener
 * updates the bean and redraws the list.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.CommentsListBean;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewStateBindUtil;

class PraiseClickListener implements View.OnClickListener{
        final ShortVideoCommonsAdapter adapter;

        final CommentsListBean.ListBean listBean;

        PraiseClickListener(ShortVideoCommonsAdapter shortVideoCommonsAdapter, CommentsListBean.ListBean listBean) {
            super();
            this.adapter = shortVideoCommonsAdapter;
            this.listBean = listBean;
        }

        @Override
        public void onClick(View v) {
            if(ViewFliter.checkLogin(adapter.activity)){
                ViewStateBindUtil.reqeustMiniPraiseCommons("" + listBean.id,listBean.isLike,new PraiseResultListener(PraiseClickListener.this));
            }
        }
    }
