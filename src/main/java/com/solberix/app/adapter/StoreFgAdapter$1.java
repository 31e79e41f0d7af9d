package com.solberix.app.adapter;

import android.text.TextUtils;
import android.view.View;

import com.solberix.app.bean.StoreBean;
import com.solberix.app.util.ViewRouter;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.Md5Util;

/**
 * Click handler for one product card. Opens the item on platform 0 or 1.
 */
class StoreFgAdapter$1 implements View.OnClickListener {
    final  StoreFgAdapter adapter;
    final  StoreBean.ItemListBean  bean;

    StoreFgAdapter$1( StoreFgAdapter adapter, StoreBean.ItemListBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // 忽略150毫秒内的重复点击
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        handleClick(v);
        // Stamped after handleClick returns, so a click made while it runs is measured from the
        // previous click.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    private void handleClick(View v) {

        if (!TextUtils.isEmpty(bean.couponShareUrl)){
            String couponShareUrl = bean.couponShareUrl;
            if (couponShareUrl.startsWith("//")) {
                couponShareUrl = "https:" + couponShareUrl;
            }
            // The key is the MD5 of favoritesId and itemId joined by "_", e.g. "12_345". It
            // decrypts platformInfo into the id passed to the router.
            String md5Key = Md5Util.md5(bean.favoritesId+"_"+bean.itemId);
            String affStr = bean.platformInfo;
            try {
                String itemId = Md5Util.decrypt(affStr,md5Key);
                if ((bean.sourceType==0))
                {
                    ViewRouter.toTBMarketByUrl(adapter.context,bean.sourceType,itemId,couponShareUrl);
                }
                else if ((bean.sourceType==1))
                {
                    ViewRouter.toTBMarketByUrl(adapter.context,bean.sourceType,itemId,couponShareUrl);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            String md5Key = Md5Util.md5(bean.favoritesId+"_"+bean.itemId);
            String affStr = bean.platformInfo;
            try {
                String itemId = Md5Util.decrypt(affStr,md5Key);
                if ((bean.sourceType==0))
                {
                    ViewRouter.toTBMarket(adapter.context,bean.sourceType,itemId);
                }
                else if ((bean.sourceType==1))
                {
                    ViewRouter.toTBMarket(adapter.context,bean.sourceType,itemId);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
