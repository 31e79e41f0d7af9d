/*
 * Updates a comment bean after a like request succeeds and then redraws the list.
 */
package com.solberix.app.adapter;

import com.solberix.app.util.ViewStateBindUtil;

class PraiseResultListener implements ViewStateBindUtil.OnOperateListener {
        final PraiseClickListener praiseClickListener;

        PraiseResultListener(PraiseClickListener praiseClickListener) {
            super();
            this.praiseClickListener = praiseClickListener;
        }

        @Override
        public void onSuccess(String content, int type) {
            // The count moves according to the old flag, then the flag takes the type from the
            // response; for example, flag 1 with count 5 becomes count 4, and flag 0 with count 5
            // becomes 6.
            if(praiseClickListener.listBean.isLike == 1){
                praiseClickListener.listBean.agreeCount--;
            }else{
                praiseClickListener.listBean.agreeCount++;
            }
            praiseClickListener.listBean.isLike = type;
            praiseClickListener.adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailer(String message) {

        }
    }
