/*
 * Handles the reply for the second small ad slot in the same way as the first slot, but for
 * iv_ad_small2. It also shows the divider line when the first small ad is already on screen, and
 * it always ends by re-syncing the ad area with the fragment's flag.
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

final class SmallAdTwoCallback implements Callback<BaseBean<AdvBean>> {
    final NewHealthStoreFragment fragment;

    SmallAdTwoCallback(NewHealthStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
        HttpCodeManager.getInstance().ManagerCode(fragment.getActivity(), response);
        if (response != null && response.body() != null) {
            AdvBean advertisingList = response.body().data;
            // Null data, a null list and an empty list hide only this view; the shared flag is not
            // lowered, so the other slots can still keep the area shown.
            if (advertisingList == null || advertisingList.adInfoList == null || advertisingList.adInfoList.size() <= 0) {
                fragment.iv_ad_small2.setVisibility(View.GONE);
            } else {
                if (advertisingList.adInfoList != null) {
                    AdvBean.AdInfoListBean adInfoListBean = advertisingList.adInfoList.get(0);
                    ImageLoader.load(fragment, adInfoListBean.adImgPath, fragment.iv_ad_small2);
                    fragment.iv_ad_small2.setVisibility(View.VISIBLE);
                    fragment.iv_ad_small2.setOnClickListener(new SmallAdTwoClickListener(this, adInfoListBean, advertisingList));
                    // isShown also needs every ancestor to be visible, so the line appears only
                    // when slot one's ad and the ad area are already showing. For example, if slot
                    // one answered first and raised the flag, this reply finds it shown and turns
                    // the line on.
                    if (fragment.iv_ad_small1.isShown()) {
                        fragment.v_ad_line.setVisibility(View.VISIBLE);
                    }
                    fragment.isAdShow = true;
                }
            }
        } else {
            fragment.iv_ad_small2.setVisibility(View.GONE);
        }
        fragment.checkAdShow();
    }

    @Override
    public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
        // A failed request leaves this view as it was and only re-syncs the area with the flag.
        fragment.checkAdShow();
    }
}
