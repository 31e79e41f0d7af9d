/*
 * Builds the rows of an insurance-store ad list. Each entry with an image path loads that image
 * and has its ad state bound by ViewStateBindUtil. An entry without a path shows a built-in image
 * at position 0 or 1, and that image has its own click routing. When the constructor gets no
 * usable entries, it puts in two blank ones so that both built-in tiles appear. The click handlers
 * share a debounce timestamp held in AspectApp: they read it before acting and write it after
 * handling the click.
 */
package com.solberix.app.adapter.insure_store;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solberix.app.bean.AdvBean;
import com.solberix.app.bean.CheckBXAccessBean;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.app.view.LoadingDialog;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

import java.util.ArrayList;

public class Insurace2Adapter extends BaseAdapter {
    Activity context;
    AdvBean advBean;

    public Insurace2Adapter(Activity context, AdvBean advBean) {
        this.context = context;

        // Only a bean with a non-empty list is kept. A null bean, a null list and an empty list
        // all fall through to the placeholder branch.
        if (advBean != null && advBean.adInfoList != null && advBean.adInfoList.size() > 0) {
            this.advBean = advBean;
        } else {
            // Both blank entries have a null adImgPath, so getView draws position 0 as the test
            // tile and position 1 as the course tile.
            AdvBean advBean2 = new AdvBean();
            advBean2.adInfoList = new ArrayList<>();
            AdvBean.AdInfoListBean adInfoListBean1 = new AdvBean.AdInfoListBean();
            AdvBean.AdInfoListBean adInfoListBean2 = new AdvBean.AdInfoListBean();
            advBean2.adInfoList.add(adInfoListBean1);
            advBean2.adInfoList.add(adInfoListBean2);
            this.advBean = advBean2;
        }

    }

    /**
     * Unlike the constructor, this has no placeholder fallback, so passing null or an empty list
     * makes getCount return 0. It does not call notifyDataSetChanged, so the caller must call it
     * for the list to redraw.
     */
    public void setData(AdvBean advBean) {
        this.advBean = advBean;
    }

    @Override
    public int getCount() {
        if (advBean == null || advBean.adInfoList == null)
            return 0;
        return advBean.adInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new row and attaches fresh listeners.
        View view = View.inflate(context, R.layout.insure2_insure_layout, null);
        AdvBean.AdInfoListBean itemBean = advBean.adInfoList.get(position);
        // An image path takes precedence over position; the built-in tiles appear only for entries
        // that have no path.
        if (itemBean.adImgPath != null) {
            ImageView iv = view.findViewById(R.id.iv_img);
            ImageLoader.load(context, itemBean.adImgPath, iv);
            ViewStateBindUtil.bindImgAd(context, advBean, itemBean, iv, null);
        } else {
            // An entry past index 1 with no image path keeps the layout's default image and gets
            // no click listener.
            if (position == 0) {
                ImageView iv = view.findViewById(R.id.iv_img);
                iv.setImageDrawable(context.getResources().getDrawable(R.drawable.insurance_test));
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ignore clicks that follow the previous one within 150 ms
                        if (System.currentTimeMillis()
                                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                                < 150L) {
                            return;
                        }
                        // A logged-in user gets an asynchronous access check. Anyone else goes
                        // straight to the evaluation landing page.
                        if (ViewFliter.checkLoginState()) {
                            // The dialog is shown before the request and is dismissed first in the
                            // callback, whatever the result.
                            LoadingDialog.show(context);
                            ViewFliter.checkBXAccess(new ViewFliter.OnCheckBXAccessListener() {
                                @Override
                                public void onCheckResponce(CheckBXAccessBean bean) {
                                    LoadingDialog.dismiss();
                                    if (bean != null) {
                                        // A status of 1 opens the analysis for evaluationId. Any
                                        // other status, or a null bean, goes to the evaluation
                                        // page.
                                        if (bean.evaluationStatus == 1) {
                                            //跳结果
                                            ViewRouter.toBXfenxi(bean.evaluationId);
                                        } else {
                                            //跳落地页
                                            ViewRouter.toEvaluating();

                                        }
                                    } else {
                                        //跳落地页
                                        ViewRouter.toEvaluating();
                                    }
                                }
                            });
                        } else {
                            //跳落地页
                            ViewRouter.toEvaluating();
                        }
                        // The time is stored only after a click is handled; an ignored click
                        // leaves it unchanged. Example: a click at t=1000 is handled, and one at
                        // 1100 is dropped (100 < 150). The stored value is still 1000, so a click
                        // at 1160 passes.
                        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
                    }
                });
            } else if (position == 1) {
                ImageView iv = view.findViewById(R.id.iv_img);
                iv.setImageDrawable(context.getResources().getDrawable(R.drawable.insurance_course));
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ignore clicks that follow the previous one within 150 ms
                        if (System.currentTimeMillis()
                                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                                < 150L) {
                            return;
                        }
                        // checkLogin takes the context here, unlike checkLoginState above. The
                        // course collection opens only when it returns true, with "130" passed as
                        // is.
                        if (ViewFliter.checkLogin(context)) {
                            ViewRouter.toLessonsCollect(context, "130");
                        }
                        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
                    }
                });
            }
        }
        return view;
    }
}
