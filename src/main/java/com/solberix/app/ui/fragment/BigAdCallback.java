/*
 * Handles the reply to the big-ad request. When the reply carries at least one ad entry, the first
 * entry's image goes into the fragment's big ad view, that view becomes clickable, and the
 * fragment's ad flag is raised; otherwise the view is hidden. On success or failure it ends by
 * asking the fragment to sync the whole ad area with that flag.
 */
package com.solberix.app.ui.fragment;

import android.view.View;

import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.imgutil.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class BigAdCallback implements Callback<BaseBean<AdvBean>> {
    final NewHealthStoreFragment fragment;

    BigAdCallback(NewHealthStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
        HttpCodeManager.getInstance().ManagerCode(fragment.getActivity(), response);
        if (response != null && response.body() != null) {
            AdvBean advertisingList = response.body().data;
            // Null data, a null list and an empty list each hide only the big view and leave the
            // fragment's flag as it was, so an ad from another slot can still keep the area shown.
            if (advertisingList == null || advertisingList.adInfoList == null || advertisingList.adInfoList.size() <= 0) {
                fragment.iv_ad_big.setVisibility(View.GONE);
            } else {
                if (advertisingList.adInfoList != null && advertisingList.adInfoList.size() > 0) {
                    AdvBean.AdInfoListBean adInfoListBean = advertisingList.adInfoList.get(0);
                    ImageLoader.load(fragment, adInfoListBean.adImgPath, fragment.iv_ad_big);
                    fragment.iv_ad_big.setVisibility(View.VISIBLE);
                    fragment.iv_ad_big.setOnClickListener(new BigAdClickListener(this, adInfoListBean, advertisingList));
                    fragment.isAdShow = true;
                } else {
                    fragment.iv_ad_big.setVisibility(View.GONE);
                }
            }
        } else {
            fragment.iv_ad_big.setVisibility(View.GONE);
        }
        fragment.checkAdShow();
    }



    @Override
    public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
        // A failed request leaves the big view untouched and only re-syncs the area with the
        // current flag.
        fragment.checkAdShow();
    }
}
