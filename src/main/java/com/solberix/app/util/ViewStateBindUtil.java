/*
 * Binds model data to Android views and wraps the app's like, comment and follow network calls in
 * static helpers. The ad binders load an ad image and show or hide the view and its container. On
 * click they send two tracking events and then route to the ad's target. The request helpers build
 * a JSON body and send it asynchronously through NetWorkManager's requester. They report through
 * OnOperateListener, passing an int on success and a message on failure. The other helpers format
 * counts, prices and distances, parse a small span markup into a colour and text, and convert text
 * between emoji, escaped Unicode and numeric entity forms.
 */
package com.solberix.app.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.bean.CommentsListBean;
import com.solberix.app.net.NetWorkManager;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.moudle.login.view.ClickableLinkSpan;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has no fields. Every member is static and works only on its arguments and the app-wide
 * singletons it calls.
 */
public class ViewStateBindUtil {


    /**
     * Same as the five-argument form with login checking turned off, so a click tracks and
     * navigates at once.
     */
    public static void bindImgAd(Activity activity, AdvBean advBean, final ImageView adView,View containerView) {
        bindImgAd(activity,advBean,adView,containerView,false);
    }
    /**
     * Shows only the first entry of adInfoList. A null bean, a null list or an empty list hides
     * the image and, when given, the container, and returns before any image is loaded. With
     * checkLogin set, a click goes no further unless ViewFliter.checkLogin returns true for the
     * activity.
     */
    public static void bindImgAd(final Activity activity, final AdvBean advBean, final ImageView adView,View containerView,final boolean checkLogin) {

        if (advBean == null || advBean.adInfoList == null || advBean.adInfoList.size() <= 0) {
            adView.setVisibility(View.GONE);

            if (containerView != null)
                containerView.setVisibility(View.GONE);
            return;
        }
        adView.setVisibility(View.VISIBLE);


        // Index 0 is in range because the guard above returned on an empty list.
        final AdvBean.AdInfoListBean adInfoListBean = advBean.adInfoList.get(0);

        ImageLoader.load(activity, adInfoListBean.adImgPath, adView);

        // The condition covers only the listener assignment. With an empty target path the image
        // still loads and the container still becomes visible, but this call attaches no click
        // handler.
        if (!TextUtils.isEmpty(adInfoListBean.adTargetPath))

            adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin) {
                    if (ViewFliter.checkLogin(activity)) {
                        // Both tracking calls run before routing, so the statistics are sent
                        // whether or not navigation succeeds. The ids are turned into strings by
                        // appending an empty string.
                        AppStatisticsUtil.trackJoyAdClick(adInfoListBean.adTitle, adInfoListBean.adInfoId + "",
                                                advBean.gameId + "", adInfoListBean.adTargetPath,adInfoListBean.adLocationId);
                        //投放广告
                        AppStatisticsUtil.trackAdToJoyService(adInfoListBean.adLocationId,advBean.gameId+"",adInfoListBean.adInfoId+"","1");
                        ViewRouter.toByUrl(activity, adInfoListBean.adTargetPath, adInfoListBean.adTitle);
                    }
                }
                else {
                    AppStatisticsUtil.trackJoyAdClick(adInfoListBean.adTitle, adInfoListBean.adInfoId + "",
                                            advBean.gameId + "", adInfoListBean.adTargetPath,adInfoListBean.adLocationId);
                    //投放广告
                    AppStatisticsUtil.trackAdToJoyService(adInfoListBean.adLocationId,advBean.gameId+"",adInfoListBean.adInfoId+"","1");
                    ViewRouter.toByUrl(activity, adInfoListBean.adTargetPath, adInfoListBean.adTitle);
                }
            }
        });
        // Reached on every non-empty path, whether or not a click handler was attached.
        if (containerView != null)
            containerView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds one chosen ad entry instead of the head of the list, and a null entry hides the image
     * and container. The AdvBean is read only inside the click handler, for its gameId, so it must
     * be non-null by the time the image is tapped.
     */
    public static void bindImgAd(final Activity activity, final AdvBean advBean, final AdvBean.AdInfoListBean advinfoBean, final ImageView adView, View containerView) {

        if (advinfoBean == null ) {
            adView.setVisibility(View.GONE);

            if (containerView != null)
                containerView.setVisibility(View.GONE);
            return;
        }
        adView.setVisibility(View.VISIBLE);

        ImageLoader.load(activity, advinfoBean.adImgPath, adView);

        if (!TextUtils.isEmpty(advinfoBean.adTargetPath))

            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Same order as the list form: the click event first, then the delivery
                        // report, then routing.
                        AppStatisticsUtil.trackJoyAdClick(advinfoBean.adTitle, advinfoBean.adInfoId + "",
                                advBean.gameId + "", advinfoBean.adTargetPath,advinfoBean.adLocationId);
                        //投放广告
                        AppStatisticsUtil.trackAdToJoyService(advinfoBean.adLocationId,advBean.gameId+"",advinfoBean.adInfoId+"","1");
                        ViewRouter.toByUrl(activity, advinfoBean.adTargetPath, advinfoBean.adTitle);
                    }

            });
        if (containerView != null)
            containerView.setVisibility(View.VISIBLE);
    }


    /**
     * Builds a padded, centre-cropped ImageView sized from the container's current measurements.
     * It then binds the ad with no container to toggle. The container must already be laid out, or
     * its width and height read as zero.
     */
    public static View createAdViewAndBind(Activity activity, AdvBean advBean, AdvBean.AdInfoListBean advinfoBean, int width169
            , View container) {

        int conWidth = container.getWidth();
        int conHeight = container.getHeight();
        // Heights under 100 pixels fall back to WRAP_CONTENT, so a container that has not been
        // measured still gives the image a usable height.
        conHeight = conHeight < 100 ? ViewGroup.LayoutParams.WRAP_CONTENT : conHeight;
        // Splits the container width into width169 equal slots; the division by one changes
        // nothing. For a 1080-pixel container and a width169 of 3, each image is 360 pixels wide.
        int lp_width = (int) ((double) conWidth / 1 / width169);
        ImageView iv_card = new ImageView(activity);
        iv_card.setLayoutParams(new ViewGroup.LayoutParams(lp_width, conHeight));
        iv_card.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_card.setPadding(10, 10, 10, 10);
        bindImgAd(activity, advBean, advinfoBean, iv_card, null);
        return iv_card;
    }

    /**
     * Stores whether more pages exist as a Boolean tag on the footer's tv_content view and shows
     * the matching label. hasMore reads that tag back, so this footer view is the only place the
     * flag lives. Nothing happens when the adapter or its footer is missing.
     */
    public static void updateLoadMoreFooter(LoadMoreAdapter loadMoreAdapter, boolean hasMore) {
        if (loadMoreAdapter == null || loadMoreAdapter.getFooterView() == null)
            return;
        if (hasMore) {
            TextView tv_content = (TextView) loadMoreAdapter.getFooterView().findViewById(R.id.tv_content);
            tv_content.setTag(true);
            tv_content.setText("加载中");
        } else {
            TextView tv_content = (TextView) loadMoreAdapter.getFooterView().findViewById(R.id.tv_content);
            tv_content.setTag(false);
            tv_content.setText("没有更多了");
        }
    }

    /**
     * Returns false when there is no footer. Returns true when the tag was never set, so a footer
     * that updateLoadMoreFooter has not touched yet counts as having more pages.
     */
    public static boolean hasMore(LoadMoreAdapter loadMoreAdapter) {
        if (loadMoreAdapter == null || loadMoreAdapter.getFooterView() == null)
            return false;
        TextView tv_content = (TextView) loadMoreAdapter.getFooterView().findViewById(R.id.tv_content);
        Object tag = tv_content.getTag();
        if (tag == null) return true;
        // The cast unboxes the Boolean stored by updateLoadMoreFooter; any other tag type set on
        // this view would throw ClassCastException.
        return (boolean) tag;
    }

    /**
     * Only exactly zero hides the view. The text comes from formatNum, so 12345 shows as 1.2万.
     */
    public static void bindCommentTextView(TextView tv_comment, int commentCount) {
        if (tv_comment == null) return;
        if (commentCount == 0) {
            tv_comment.setVisibility(View.GONE);
        } else {
            tv_comment.setVisibility(View.VISIBLE);
            tv_comment.setText(formatNum(commentCount)+"");
        }
    }

    public static void bindPraiseTextView(TextView tv_praise, long praiseCount) {
        if (tv_praise == null) return;
        // Unlike the comment counter, negative values are hidden too.
        if (praiseCount <=0) {
            tv_praise.setVisibility(View.GONE);
        } else {
            tv_praise.setVisibility(View.VISIBLE);
            tv_praise.setText(formatNum(praiseCount)+"");
        }
    }


    /**
     * @param imageView      图片IV
     * @param isPraise       是否点赞0,未点赞,1点赞
     * @param isNeedAnimator 是否播放动画
     */
    public static void bindPraiseImage(ImageView imageView, int isPraise, boolean isNeedAnimator) {
        // The ImageView's tag may hold a TextView; when it does, that text's colour follows the
        // praise state. Any isPraise other than 1 is treated as not praised.
        if (imageView == null) return;
        Object tag = imageView.getTag();
        TextView textView = null;
        if (tag != null && tag instanceof TextView) {
            textView = (TextView) tag;
        }
        if (isPraise == 1) {
            if (isNeedAnimator) {
                imageView.setImageResource(R.drawable.praise_gif);
                // The cast requires praise_gif to inflate as an AnimationDrawable, and the frames
                // play only after start is called.
                AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
                drawable.start();
            } else {
                imageView.setImageResource(R.drawable.praise_34);
            }
            if (textView != null) {
                int red_f6 = DisplayUtil.getColor(R.color.red_f6);
                textView.setTextColor(red_f6);
            }
        } else {
            imageView.setImageResource(R.drawable.praise_0);
            if (textView != null) {
                int red_f6 = DisplayUtil.getColor(R.color.black_33);
                textView.setTextColor(red_f6);
            }
        }
    }


    /**
     * 设置布局高度为16:9
     *
     * @param view
     */
    public static void setWidthHeight169(View view) {
        // Stretches the view to the full screen width with a 16:9 height, rounded down and then
        // increased by one pixel: 1080 wide gives 1080*9/16 = 607, plus one, 608. The view must
        // already have LayoutParams. Only their fields change, so the new size applies at the next
        // layout pass.
        int width = view.getContext().getResources().getDisplayMetrics().widthPixels;
        int height169 = width * 9 / 16+1;
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height169;
    }

    /**
     *
     * @param dataId 文章id
     * @param agree_states 文章是否已经点过赞
     * @param isArticle 点赞请求类型 1、2、3
     * @param onPraiseListener 点赞结果回调
     */
    public static void reqeustPraise(final String dataId,int agree_states,int isArticle ,final OnOperateListener onPraiseListener) {

       // Dispatches on the request type. 1 uses the like and cancel endpoints, 2 the
       // requestPraiseMinfo endpoint and 3 the mini-video endpoint. Any other value sends nothing
       // and never calls the listener.
       switch (isArticle){
            case 1:
                reqeustPraiseType1(dataId,agree_states,onPraiseListener);
                break;
            case 2:
                reqeustPraiseType2(dataId,agree_states,onPraiseListener);
                break;
            case 3:
                reqeustPraiseType3(dataId,agree_states,onPraiseListener);
                break;

       }
    }

    /**
     * Sends a fixed body with type 0 and likeType "1", and picks the endpoint from the current
     * state. A state of 1 calls canclePraise and reports 0 on success; anything else calls
     * requestPraise and reports 1. The reported int is therefore the state after the request, in
     * the form bindPraiseImage takes.
     */
    public static void reqeustPraiseType1(final String dataId, int agree_states,final OnOperateListener onPraiseListener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 0);
            jsonObject.put("likeType","1");
            jsonObject.put("likeId",dataId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);

        if (agree_states==1){
            NetWorkManager.requester().canclePraise(requestBody).enqueue(new Callback<BaseBean<String>>() {
                @Override
                public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                    // A missing response body is reported as the login-expired message, before the
                    // login-state check is reached.
                    if (response==null||response.body()==null){
                        onPraiseListener.onFailer("登录失效");
                        return;
                    }
                    // Runs on every response that has a body, success included, with whatever
                    // activity CurrentActivityManager currently holds. Its result is used only
                    // when the code is not the success code.
                    int state = ViewFliter.checkResponseLoingState(CurrentActivityManager.getInstance().getCurrentActivity(), response.body().code);
                    // The else branches belong to the inner if, so the whole chain is skipped when
                    // the listener is null. Otherwise the success code comes first, then a login
                    // state of 1, then the server's own message.
                    if (onPraiseListener!=null)if (response.body().code.equals("000000"))
                        onPraiseListener.onSuccess(dataId,0);
                    else  if (state==1 ){
                        onPraiseListener.onFailer("登录失效");
                    }
                    else {
                        onPraiseListener.onFailer(response.body().message);
                    }
                }

                @Override
                public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                    // Transport errors such as timeouts pass the throwable's message, which can be
                    // null.
                    if (onPraiseListener!=null)  onPraiseListener.onFailer(t.getMessage());
                }
            });

        }else{
            NetWorkManager.requester().requestPraise(requestBody).enqueue(new Callback<BaseBean<String>>() {
                @Override
                public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                    if (response==null||response.body()==null){
                        onPraiseListener.onFailer("登录失效");
                        return;
                    }
                    int state = ViewFliter.checkResponseLoingState(CurrentActivityManager.getInstance().getCurrentActivity(), response.body().code);
                    if (onPraiseListener!=null)if (response.body().code.equals("000000"))
                        onPraiseListener.onSuccess(dataId,1);
                    else  if (state==1 ){
                        onPraiseListener.onFailer("登录失效");
                    }
                    else {
                        onPraiseListener.onFailer(response.body().message);
                    }
                }

                @Override
                public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                    if (onPraiseListener!=null)  onPraiseListener.onFailer(t.getMessage());
                }
            });
        }

    }

    /**
     * Unlike type 1, one endpoint handles both directions. likeType is 1 when the item is not yet
     * liked and 0 when it is, and success reports the flipped state. With agree_states 0 the body
     * carries likeType 1 and the listener receives 1.
     */
    public static void reqeustPraiseType2(final String dataId,final int agree_states,final OnOperateListener onPraiseListener){
        JSONObject jsonObject = new JSONObject();
        int operateType = 0;
        // Any non-zero state, not only 1, is treated as liked and produces an unlike request.
        if (agree_states ==0){
            operateType=1;
        }
        try {
            jsonObject.put("likeType",operateType);
            jsonObject.put("likeId",dataId); //点赞ID
            jsonObject.put("type","0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().requestPraiseMinfo(requestBody).enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                if (response==null||response.body()==null){
                    onPraiseListener.onFailer("登录失效");
                    return;
                }
                int state = ViewFliter.checkResponseLoingState(CurrentActivityManager.getInstance().getCurrentActivity(), response.body().code);
                if (onPraiseListener!=null)if (response.body().code.equals("000000")){
                    if (agree_states==0)    onPraiseListener.onSuccess(dataId,1);
                    else     onPraiseListener.onSuccess(dataId,0);
                }

                else  if (state==1 ){
                    onPraiseListener.onFailer("登录失效");
                }
                else {
                    onPraiseListener.onFailer(response.body().message);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                if (onPraiseListener!=null)  onPraiseListener.onFailer(t.getMessage());
            }
        });
    }

    //小视频
    public static void  reqeustPraiseType3(final String dataId,final int agree_states,final OnOperateListener onPraiseListener){
        // Mini-video like. operateType is 1 for a state of 0 and 0 otherwise, and the body adds
        // the logged-in user id and the video id. Type "0" marks a like on the video itself rather
        // than on a comment.
        JSONObject jsonObject = new JSONObject();
        int operateType = 0;
        if (agree_states ==0){
            operateType=1;
        }
        try {
            jsonObject.put("operateType", operateType); //点赞类型0:取消点赞，1：点赞
            // The user id is read from LoginUtil when the body is built, so it reflects whoever is
            // logged in at that moment.
            jsonObject.put("userId", LoginUtil.getUserId()); //用户ID;
            jsonObject.put("contentId",dataId); //视频Id
            jsonObject.put("type","0"); //点赞类型0:小视频点赞，1:小视频点赞评论
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().requestPraiseMiniVideo(requestBody).enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                if (response==null||response.body()==null){
                    onPraiseListener.onFailer("登录失效");
                    return;
                }
                int state = ViewFliter.checkResponseLoingState(CurrentActivityManager.getInstance().getCurrentActivity(), response.body().code);
                if (onPraiseListener!=null)if (response.body().code.equals("000000")){
                    // Success reports the inverse of agree_states: 0 becomes 1, and any other
                    // value becomes 0.
                    if (agree_states==0)    onPraiseListener.onSuccess(dataId,1);
                    else     onPraiseListener.onSuccess(dataId,0);
                }

                else  if (state==1 ){
                    onPraiseListener.onFailer("登录失效");
                }
                else {
                    onPraiseListener.onFailer(response.body().message);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                if (onPraiseListener!=null)  onPraiseListener.onFailer(t.getMessage());
            }
        });
    }

    /**
     * 小视频点赞评论
     * @param dataId
     * @param agree_states
     * @param onPraiseListener
     */
    public static void  reqeustMiniPraiseCommons(final String dataId,final int agree_states,final OnOperateListener onPraiseListener){
        // Uses the same mini-video endpoint as reqeustPraiseType3, but with type "1" and no user
        // id. The response handling and the reported state are the same.
        JSONObject jsonObject = new JSONObject();
        int operateType = 0;
        if (agree_states ==0){
            operateType=1;
        }
        try {
            jsonObject.put("operateType", operateType); //点赞类型0:取消点赞，1：点赞
            jsonObject.put("contentId",dataId); //视频Id
            jsonObject.put("type","1"); //点赞类型,0为小视频点赞,1为小视频点赞评论
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().requestPraiseMiniVideo(requestBody).enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                if (response==null||response.body()==null){
                    onPraiseListener.onFailer("登录失效");
                    return;
                }
                int state = ViewFliter.checkResponseLoingState(CurrentActivityManager.getInstance().getCurrentActivity(), response.body().code);
                if (onPraiseListener!=null)if (response.body().code.equals("000000")){
                    if (agree_states==0)    onPraiseListener.onSuccess(dataId,1);
                    else     onPraiseListener.onSuccess(dataId,0);
                }

                else  if (state==1 ){
                    onPraiseListener.onFailer("登录失效");
                }
                else {
                    onPraiseListener.onFailer(response.body().message);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                if (onPraiseListener!=null)  onPraiseListener.onFailer(t.getMessage());
            }
        });
    }

    /**
     * 添加评论
     * @param contentId 内容ID
     * @param type  内容类型
     * @param repViewId 被回复评论的ID
     * @param content  评论内容
     * @param onPraiseListener 添加结果回调
     */
    public static void requestAddReivew(final String contentId , int type, final String repViewId , String content, final OnOperateListener onPraiseListener){
        // Empty or null content shows a toast and returns without calling the listener, so no
        // callback arrives in that case. The emptiness check runs on the untrimmed text; only the
        // value sent is trimmed.
        if (TextUtils.isEmpty(content)) {
            ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("内容为空");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contentId", contentId);
            jsonObject.put("type",type);
            // Under org.json, putting a null value removes the key, so a null repViewId leaves the
            // field out of the body.
            jsonObject.put("repViewId",repViewId);
            jsonObject.put("content", content.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);

        NetWorkManager.requester().addReivew(requestBody).enqueue(new Callback<BaseBean<CommentsListBean.ListBean>>() {
            @Override
            public void onResponse(Call<BaseBean<CommentsListBean.ListBean>> call,  Response<BaseBean<CommentsListBean.ListBean>> response) {
                if (response==null||response.body()==null){
                    onPraiseListener.onFailer("登录失效");
                    return;
                }
                // This request has no login-state check. On success the new comment's id from the
                // response data is passed as the result string, with type 1.
                if (onPraiseListener!=null)if (response.body().code.equals("000000")){
                    CommentsListBean.ListBean bean = response.body().data;
                    onPraiseListener.onSuccess(bean.id+"",1);
                }else {
                    onPraiseListener.onFailer(response.body().message);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<CommentsListBean.ListBean>> call, Throwable t) {
                if (onPraiseListener!=null)  onPraiseListener.onFailer(t.getMessage());
            }
        });
    }

    /**
     * 删除评论
     * @param reviewId
     * @param onPraiseListener
     */
    public static void requestDeleteCommons(final String reviewId , final OnOperateListener onPraiseListener){
        // The review id goes straight to delReivew with no JSON body. Success passes the same id
        // back with type 1.
        NetWorkManager.requester().delReivew(reviewId).enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                if (response==null||response.body()==null){
                    onPraiseListener.onFailer("登录失效");
                    return;
                }
                int state = ViewFliter.checkResponseLoingState(CurrentActivityManager.getInstance().getCurrentActivity(), response.body().code);
                if (onPraiseListener!=null){
                    if (response.body().code.equals("000000")){
                        onPraiseListener.onSuccess(reviewId,1);
                    }else  if (state==1){
                        onPraiseListener.onFailer("登录失效");
                    }else {
                        onPraiseListener.onFailer(response.body().message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                if (onPraiseListener!=null)  onPraiseListener.onFailer(t.getMessage());
            }
        });
    }


    /**
     *
     * @param folowerId 被关注对象ID
     * @param type  关注类型
     * @param folType 0未关注 1已关注
     */
    public static void requestFollowMan(final String folowerId , final int type, final int folType,final OnOperateListener onOperateListener){
        // folType is the current state: 0 sends folType 1, and anything else sends 0. On success
        // the listener gets the followed id and the new state, so a follow from state 0 yields 1.
        JSONObject jsonObject = new JSONObject();
        int real_folType = 0;
        if (folType ==0){
            real_folType=1;
        }
        try {
            jsonObject.put("folType", real_folType);
            jsonObject.put("followedId",folowerId);
            jsonObject.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);

        NetWorkManager.requester().followMan(requestBody).enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call,  Response<BaseBean<String>> response) {
                if (response==null||response.body()==null){
                    onOperateListener.onFailer("登录失效");
                    return;
                }
                int state = ViewFliter.checkResponseLoingState(CurrentActivityManager.getInstance().getCurrentActivity(), response.body().code);

                if (onOperateListener!=null)if (response.body().code.equals("000000")){
                    if (folType ==0){
                        onOperateListener.onSuccess(folowerId,1);
                    }else  onOperateListener.onSuccess(folowerId,0);

                }else  if (state==1 ){
                    onOperateListener.onFailer("登录失效");
                }
                else {
                    onOperateListener.onFailer(response.body().message);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                if (onOperateListener!=null)  onOperateListener.onFailer(t.getMessage());
            }
        });
    }


/**
 * Handles a small markup in which a hex colour follows a '#' and the visible text sits between the
 * first '>' and the next '<'. Empty text is cleared, and text without "<span" is shown as it is.
 * For markup, the view's text colour is set and only the inner text is shown. The string must have
 * a '#' followed by at least eight more characters, because nine are cut before any check.
 */
public static void bindServiceTraitDes(TextView tv_des,String str){
    if (TextUtils.isEmpty(str)){
        tv_des.setText("");
        return;
    }
     if (!str.contains("<span")){
         tv_des.setText(str);
         return;
     }

    // Tries the longest colour first and shortens the cut when a quote is caught. For "<span
    // style='color:#ff6600'>Hi</span>", the nine-character cut "#ff6600'>" holds a quote, so seven
    // characters are taken: "#ff6600". A nine-character cut with no quote is kept whole, as an
    // eight-digit colour with alpha.
    int start = str.indexOf("#");
    String substring = str.substring(start, start+9);
    if (substring.contains("'") ||substring.contains("\"")){
        substring = str.substring(start, start+7);
    }
    if (substring.contains("'") ||substring.contains("\"")){
        substring = str.substring(start, start+4);
    }
    // A four-character cut is the short form, and each digit is doubled, so "#f60" becomes
    // "#ff6600", which Color.parseColor accepts. The char casts do not change the values.
    if (substring.length()==4){
        char[] f4 = substring.toCharArray();
        substring = ""+f4[0]+(char)f4[1]+(char) f4[1]+(char) f4[2]+(char) f4[2]+(char) f4[3]+(char) f4[3];
    }
    // Color.parseColor throws IllegalArgumentException for text it cannot read, and nothing here
    // catches it.
    int color = Color.parseColor(substring);
    tv_des.setTextColor(color);
    // For the example above this shows "Hi".
    tv_des.setText(str.split(">")[1].split("<")[0]);

}

    /**
     * 绑定关注状态label
     * @param tv_focus
     * @param followState 0 未关注 1 已关注
     */
    public static void bindFollowTextView(TextView tv_focus,int followState){
        // Only 1 counts as followed; any other value shows the follow label in green.
        if (followState==1){
            tv_focus.setTextColor(DisplayUtil.getColor(R.color.gray_cc));
            tv_focus.setText("已关注");
        }else {
            tv_focus.setTextColor(DisplayUtil.getColor(R.color.green_0ba));
            tv_focus.setText("关注");
        }


    }

    /**
     * The span parser runs only when a closing "</span" appears, and txt must be non-null.
     */
    public static void bindIntroduceTextview(TextView view,String txt){
       if (txt.contains("</span")){
           bindServiceTraitDes(view,txt);
       }else {
           view.setText(txt);
       }
    }

    /**
     * Accepts strings ending in "km" or "m". Kilometres over 50 show as "50+km", whole numbers
     * drop the decimals, and other values keep one decimal: "12.34km" shows "12.3km" and "3.0km"
     * shows "3km". Text that fails to parse falls into the catch and is shown unchanged.
     */
    public static void bindDistanceTextView(TextView distanceTextView,String distanceStr){
        try {
            if (distanceStr.contains("km")){
                Double distance = Double.valueOf(distanceStr.replace("km", ""));
                if (distance>50){
                    distanceTextView.setText("50+km");
                    return;
                }
                String patten = "#.0";
                DecimalFormat format = new DecimalFormat(patten);
                String repeatStr = format.format(distance)+"km";
                if (distance %1==0){
                    distanceTextView.setText((long)(distance+0D)+"km");
                }else {
                    // String.format uses the default locale, so the decimal separator can be a
                    // comma on some devices.
                    distanceTextView.setText( String.format("%.1f", (distance+0D))+"km");
                }
                return;
            }
            // Checked after "km", because "km" also contains "m". Metres have no cap.
            if (distanceStr.contains("m")){
                Double distance = Double.valueOf(distanceStr.replace("m", ""));
                if (distance %1==0){
                    distanceTextView.setText((long)(distance+0D)+"m");
                    return;
                }

                String patten = "#.0";

                DecimalFormat format = new DecimalFormat(patten);
                String repeatStr = format.format(distance)+"km";
                distanceTextView.setText( String.format("%.1f", (distance+0D))+"m");
            }
        } catch (Exception e) {
            distanceTextView.setText(distanceStr);
            return;
        }

    }



    /**
     * Whole prices drop the fraction, so 12.0 shows "12元". Other prices use Java's default double
     * text, so 12.5 shows "12.5元". The overload below does the same with a unit the caller
     * supplies.
     */
    public static void bindPrice(double price, TextView vag_price) {
        if ((price %1)==0){
            vag_price.setText((int)(price+0d)+"元");
        }else {
            vag_price.setText(price+"元");
        }
    }
    public static void bindPrice(double price, TextView vag_price,String unit) {
        if ((price %1)==0){
            vag_price.setText((int)(price+0d)+unit);
        }else {
            vag_price.setText(price+unit);
        }
    }

    /**
     * A price of exactly zero hides the view. Other values show as a per-person price with the
     * yuan sign: 35.0 as "￥35/人" and 35.5 as "￥35.5/人".
     */
    public static void bindVagPrice(double v_vag_price, TextView vag_price) {
        if (v_vag_price==0){
            vag_price.setVisibility(View.GONE);
        } else {
            vag_price.setVisibility(View.VISIBLE);
            if ((v_vag_price%1)==0){
                vag_price.setText("￥"+(int)(v_vag_price+0d)+"/人");
            }else {
                vag_price.setText("￥"+v_vag_price+"/人");
            }
        }
    }

    /**
     * Builds a consent notice from five pieces appended in order. They are dark body text, a green
     * clickable link to the user agreement, a dark joining word, a green link to the privacy
     * policy and a dark closing sentence. Each ClickableLinkSpan routes through ViewRouter when
     * tapped.
     */
    public static void initTips(TextView tips) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString("　　感谢您使用示例应用APP，在您使用本软件过程中，我们可能会对您的部分个人信息进行收集、使用和共享。请您仔细阅读" );
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(JoyApplication.getJoyApplicaiton().getResources().getColor(R.color.black_33));
        // Each segment is its own SpannableString whose span covers the whole segment, so its span
        // keeps that range once appended to the builder.
        spannableString.setSpan(colorSpan, 0, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);


        SpannableString spannableString1 = new SpannableString(" 《示例应用用户协议》 ");
        int checkColor = JoyApplication.getJoyApplicaiton().getResources().getColor(R.color.green_0ba);
        ClickableLinkSpan clickableSpan1 = new ClickableLinkSpan(checkColor,checkColor,false) {
            @Override
            public void onClick(View widget) {
                ViewRouter.toAgreePageWebview();
            }

        };
        spannableString1.setSpan(clickableSpan1, 0, spannableString1.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString1);


        SpannableString spannableString2 = new SpannableString("与");
        ForegroundColorSpan colorSpan22 = new ForegroundColorSpan(JoyApplication.getJoyApplicaiton().getResources().getColor(R.color.black_33));
        spannableString2.setSpan(colorSpan22, 0, spannableString2.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString2);




        SpannableString spannableString3 = new SpannableString(" 《隐私政策》 ");
        ClickableLinkSpan clickableSpan3 = new ClickableLinkSpan(checkColor,checkColor,false) {
            @Override
            public void onClick(View widget) {
                ViewRouter.toPrivacePageWebview();
            }

        };
        spannableString3.setSpan(clickableSpan3, 0, spannableString3.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString3);

        SpannableString spannableString4 = new SpannableString("，并确定完全了解我们对您个人信息的处理规则。");
        ForegroundColorSpan colorSpan4 = new ForegroundColorSpan(JoyApplication.getJoyApplicaiton().getResources().getColor(R.color.black_33));
        spannableString4.setSpan(colorSpan4, 0, spannableString4.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString4);


        tips.setText(spannableStringBuilder);
        tips.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        // A transparent highlight stops the view from painting a coloured block over a link while
        // it is pressed.
        tips.setHighlightColor(JoyApplication.getJoyApplicaiton().getResources().getColor(android.R.color.transparent));
    }

    /**
     * Below 10000 the number is returned as it is, negatives included. Up to 99999 it shows 万 with
     * one truncated decimal: 12345 gives "1.2万", and 10500 gives "1万" because the decimal digit is
     * zero. From 100000 to 99999999 only whole 万 are shown, so 123456 gives "12万". From 10^8 up to
     * just below 10^9 it shows 亿 with one decimal, so 123456789 gives "1.2亿". Larger values show
     * whole 亿.
     */
    public static String formatNum(long num) {
        if (num < 10000) {
            return num + "";
        }

        String numSr = "";
        if (num < 100000) {
            long num1 = num / 10000;
            long num2 = num % 10000 / 1000;
            numSr = num2>0?num1+"."+num2+"万":num1+"万";
            return  numSr;

        } else if (num < 100000000) {
            long num3 = num / 10000;
            numSr = num3+"万";
            return numSr;
        }else if (num < 1000000000) {
            long num4 = num /100000000;
            long num5 = num/10000000 % 10;
            numSr = num5>0?num4+"."+num5+"亿":num4+"亿";
            return numSr;
        } else {
            long num6 = num /100000000;
            numSr = num6+"亿";

            return numSr;
        }
    }

    /**
     * Shared callback for the request helpers. The like and follow helpers pass the state after
     * the change as the int, and the comment helpers pass 1. onFailer receives a display message,
     * which is either fixed, from the server or from the exception.
     */
    public interface OnOperateListener {
        void onSuccess(String result,int type);
        void onFailer(String msg);
    }

    /**
     *  将文本中&#xxxxxx;形式的编码还原为emoji
     * @param str
     * @return
     */
    public static String convertContentWithEmoji(String str){
        // Scans the original string while replacing in a copy, so each entity found is replaced
        // everywhere it occurs in the result. Six characters that do not parse as an integer
        // throw. The catch logs the error and returns the text converted so far.
        String show_result = str;
        try {
            for (int i = 0; i < str.length(); i++) {
                char caracter = str.charAt(i);
                // An entity here is exactly "&#" + six digits + ";", 9 characters, so this bound
                // keeps i+8 inside the string. "&#128512;" becomes code point 128512. Shorter
                // forms such as "&#9728;" do not match and stay as text.
                if (i<str.length()-8) {
                    char c1 = str.charAt(i+1);
                    char c2 = str.charAt(i+8);
                    if (caracter=='&'&& c1=='#'&&c2==';'){
                        // &#与;之间为六位十进制码点
                        String substring = str.substring(i + 2, i + 2 + 6);
                        Integer intemoji = Integer.valueOf(substring);
                        String emoji = new String(Character.toChars(intemoji.intValue()));
                        show_result=show_result.replace("&#"+substring+";",emoji);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return show_result;
    }

    /**
     * 将文本中的emoji转成json后的字符串
     * @param string
     * @return
     */
    public static String convertEmojiToSubmit(String string){
        String result = stringToUnicode(string);
        String emoji = result;
        for (int i = 0; i < result.length(); i++) {
            char caracter = result.charAt(i);
            if (i<result.length()-1) {
                char c1 = result.charAt(i+1);
                if (caracter=='\\'&& c1=='u'){
                    // Each surrogate of an emoji is converted separately, e.g. U+1F600 gives
                    // "&#55357;&#56832;".
                    String substring = result.substring(i + 2, i + 2 + 4);
                    Integer intemoji = Integer.valueOf(substring,16);
                    // The four hex digits are written in decimal, so one entity can hold up to
                    // five digits.
                    String submit = "&#"+intemoji+";";

                    // Replacing the escaped form across the whole string handles every repeat of
                    // the same character in one pass.
                    String s1 = "\\u"+substring;
                    emoji=emoji.replace(s1,submit);
                }
            }
        }
        return emoji;
    }

    public static String stringToUnicode(String string) {

        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {

            // 取出每一个字符
            char c = string.charAt(i);

            // 转换为unicode
            if(c>255){
                // The hex is zero-padded to four digits, and each char is one UTF-16 unit, not a
                // full code point.
                unicode.append("\\u"  + String.format("%04x", (int) c));//Unicode形式的emoji
            }else {
                unicode.append(c);
            }
        }

        return unicode.toString();
    }
    public static String unicode2String(String unicode) {

        StringBuffer string = new StringBuffer();

        String[] hex = unicode.split("\\\\u");


        for (int i = 1; i < hex.length; i++) {

            // 转换出每一个代码点
            int data = Integer.parseInt(hex[i], 16);
            // 追加成string
            string.append((char) data);
        }

        return string.toString();
    }

    /**
     * Returns true if any part of the text matches. A match is a surrogate pair whose high half is
     * D83C or D83D, or a single char from U+2600 to U+27FF. The pattern is compiled on every call.
     */
    public static boolean isEmoji(String txt){
        String regex="[\\uD83C\\uDC00-\\uD83C\\uDFFF]|[\\uD83D\\uDC00-\\uD83D\\uDFFF]|[\\u2600-\\u27FF]";
        Pattern emoji=Pattern.compile (regex, Pattern.UNICODE_CASE |Pattern.CASE_INSENSITIVE ) ;
        Matcher emojiMatcher= emoji.matcher(txt );
        if( emojiMatcher.find()){
            return true;
        }
        return false;
    }

    /**
     * Delegates to getIngeger and returns its result unchanged.
     */
    public static String stringToDecimal(String string) {

        String result = getIngeger(string);

        return result;
    }
    /**
     * Reads the string in pairs of characters. Each character adds its distance from '0', and
     * after every second character the fixed offset is added and the total is written out followed
     * by ';'. "12" gives 1 + 2 + 16419 = 16422, so the result is "16422;". A trailing odd
     * character is dropped.
     */
    public static String getIngeger(String str){
        String decimal = "";
        int index = 0 ;
        int data=0;
        for (int i = 0; i < str.length(); i++) {
            char caracter = str.charAt(i);
            index++;
            data+=caracter-'0';
            if (index%2==0){
                data+=16384+35;
                String substring = data + ";";
                decimal+=substring;
                index =0;
                data=0;
            }
        }
        return decimal;
    }


}
