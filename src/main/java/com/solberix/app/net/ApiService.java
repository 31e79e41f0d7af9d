/*
 * Declares the app's HTTP endpoints as a Retrofit interface. NetWorkManagerNomal.requester() turns
 * it into a live implementation bound to HOST, a Gson converter and the OkHttp client from
 * OkHttpClientFactoryNomal. Each method returns an unexecuted Call, so nothing is sent until the
 * caller runs execute() or enqueue(). Every POST method takes a prebuilt RequestBody, such as the
 * JSON body createRequestBody builds. Most replies are parsed into a BaseBean wrapper around the
 * payload type. HttpCodeManager.ManagerCode accepts the resulting Response when the status is not
 * 200.
 */
package com.solberix.app.net;

import com.solberix.app.base.BaseBean;
import com.solberix.app.base.SearchStoreBean;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.bean.AdviserPageBean;
import com.solberix.app.bean.AlipayUserBean;
import com.solberix.app.bean.ArtDocumentContentBean;
import com.solberix.app.bean.CheckBXAccessBean;
import com.solberix.app.bean.CominsOrgBean;
import com.solberix.app.bean.CommentsListBean;
import com.solberix.app.bean.CommonOpenRootBean;
import com.solberix.app.bean.CommonStateBean;
import com.solberix.app.bean.DailyTopcisBean;
import com.solberix.app.bean.DocumentClassListBean;
import com.solberix.app.bean.DragHomeBean;
import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.app.bean.HomeLessonsBean;
import com.solberix.app.bean.HomeTopTabBean;
import com.solberix.app.bean.HomeTopVoteBean;
import com.solberix.app.bean.IPLocationBean;
import com.solberix.app.bean.InsureTypeInfo;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.bean.PersonInfoBean;
import com.solberix.app.bean.RecommendFeedItemBean;
import com.solberix.app.bean.SafeBean;
import com.solberix.app.bean.ServiceItemBean;
import com.solberix.app.bean.ShareConfigBean;
import com.solberix.app.bean.StoreBean;
import com.solberix.app.bean.UserInfoBean;
import com.solberix.app.bean.VersionInfoBean;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Retrofit generates the implementation at runtime from these annotations. Several paths appear
 * twice with different return types, which gives a raw-bytes view and a parsed view of the same
 * endpoint. Changing the path of one leaves its twin untouched.
 */
public interface ApiService {

    String HOST = "https://app.service-host.example/";


    /**
     * The payload type is Object, so Gson leaves the data field as generic maps, lists or
     * primitives rather than a specific bean.
     */
    @POST("mt/ad/adTypeStatistics")
    Call<BaseBean<Object>> requestAdTypeStatistics(@Body RequestBody body);

    /**
     * Takes no arguments; the payload is a JSON array mapped to a list of DocumentClassListBean.
     */
    @GET("cons/document/getDocumenClassList")
    Call<BaseBean<List<DocumentClassListBean>>> getDocumentClassList();

    /**
     * The selection of documents depends only on the posted body; the reply is parsed into
     * FollowDocumentClassBean.
     */
    @POST("cons/document/getFollowDocumentList")
    Call<BaseBean<FollowDocumentClassBean>> getFollowDocumentList(@Body RequestBody body);

    /**
     * Same endpoint as getAdvGameAndInfo, but the reply comes back as an unparsed ResponseBody.
     * The caller must read and close it, and it can be consumed only once.
     */
    @POST("mt/ad/getAdvGameAndInfo")
    Call<ResponseBody> getScreenAdvGameAndInfo(@Body RequestBody body);

    /**
     * The documentId argument is substituted into the path segment and URL-encoded by Retrofit
     * before the GET is sent.
     */
    @GET("cons/document/documentContent/{documentId}")
    Call<BaseBean<ArtDocumentContentBean>> getDocumentContent(@Path("documentId") String documentId);



    /**
     * Parsed counterpart of getScreenAdvGameAndInfo: the same POST, with the reply mapped through
     * Gson into BaseBean<AdvBean>.
     */
    @POST("mt/ad/getAdvGameAndInfo")
    Call<BaseBean<AdvBean>> getAdvGameAndInfo(@Body RequestBody body);

    /**
     * The posted body is the only input that selects which courses come back, parsed as
     * HomeLessonsBean.
     */
    @POST("cons/course/getCoursesListV1")
    Call<BaseBean<HomeLessonsBean>> getCourseInfo(@Body RequestBody body);

    /**
     * The payload is a single boxed Integer, so a missing or null data field arrives as null
     * rather than zero.
     */
    @POST("online/message/allUnReadCount")
    Call<BaseBean<Integer>> requestUnReadCount(@Body RequestBody body);

    // =============================   正常请求  ====================================

    @GET("cons/videoclips/getVideoClipsContent/{id}")
    Call<BaseBean<ArtDocumentContentBean>> getVideoClipContent(@Path("id") String id);

    /**
     * This call and getReplyReviewList both parse into CommentsListBean; the request body alone
     * decides which comments are returned.
     */
    @POST("cons/videoclips/getFirReviewList")
    Call<BaseBean<CommentsListBean>> getFirReviewList(@Body RequestBody body);

    /**
     * Same reply type as getFirReviewList, but it is posted to its own path.
     */
    @POST("cons/videoclips/getReplyReviewList")
    Call<BaseBean<CommentsListBean>> getReplyReviewList(@Body RequestBody body);

    /**
     * Posts a new comment; the reply carries a single CommentsListBean.ListBean entry rather than
     * a list.
     */
    @POST("cons/videoclips/addReivew")
    Call<BaseBean<CommentsListBean.ListBean>> addReivew(@Body RequestBody body);

    /**
     * Has the same path, body type and reply type as addReivew, so calling it sends an identical
     * request under another name.
     */
    @POST("cons/videoclips/addReivew")
    Call<BaseBean<CommentsListBean.ListBean>> notice(@Body RequestBody body);

    /**
     * GET with the id placed in the path; the payload is a plain string.
     */
    @GET("cons/videoclips/delReivew/{id}")
    Call<BaseBean<String>> delReivew(@Path("id") String id);

    /**
     * The token travels in a request header named token, separate from the JSON body. The reply is
     * the same AccessTokenBean type that refreshToken returns.
     */
    @POST("u/oauth/changeV2Token")
    Call<BaseBean<LoginInfoBean.AccessTokenBean>> changeV2Token(@Header("token") String token, @Body RequestBody body);

    /**
     * Posts the body and parses the payload into CommonOpenRootBean.
     */
    @POST("online/system/getOpenRoot")
    Call<BaseBean<CommonOpenRootBean>> getOpenRoot(@Body RequestBody body);

    @GET
    Call<ResponseBody> reportAD(@Url String url);
    /**
     * Same shape as reportAD: a caller-supplied URL and a raw, unparsed reply.
     */
    @GET
    Call<ResponseBody> reportNotice(@Url String url);

    /**
     * Same endpoint as getRedPackage. This one parses into BaseBean<AdvBean>, while the other
     * returns the raw body.
     */
    @POST("mt/freeInsurance/getFreeRedPackage")
    Call<BaseBean<AdvBean>> getFreeRedPackage(@Body RequestBody body);

    /**
     * Raw-body twin of getFreeRedPackage; the caller reads and closes the ResponseBody itself.
     */
    @POST("mt/freeInsurance/getFreeRedPackage")
    Call<ResponseBody> getRedPackage(@Body RequestBody body);

    /**
     * 获取服务列表
     * @param body
     * @return
     */
    @POST("online/icon/v1/locationlist")
    Call<BaseBean<ServiceItemBean>> serviceList(@Body RequestBody body);


    /**
     * The payload is a list of HomeTopTabBean, parsed from a JSON array.
     */
    @POST("personCenter/getNewExtentList")
    Call<BaseBean<List<HomeTopTabBean>>> getNewExtenList(@Body RequestBody body);

    /**
     * 获取线下分类
     *
     * @param body
     * @return
     */
    @POST("o2o/app/searchNewStore")
    Call<BaseBean<SearchStoreBean>> searchStore(@Body RequestBody body);

    /**
     * 获取大健康分类的数据
     *
     * @param body
     * @return
     */
    @POST("o2o/mall/getHeathMallDataList")
    Call<BaseBean<SearchStoreBean>> getHeathMallDataList(@Body RequestBody body);

    /**
     * Posts the body and parses the payload into ShareConfigBean.
     */
    @POST("cons/share/getShareConfig")
    Call<BaseBean<ShareConfigBean>> getShareConfig(@Body RequestBody body);

    /**
     * The reply is parsed into CheckBXAccessBean inside the usual BaseBean wrapper.
     */
    @POST("o2o/ins/getUserInsStatus")
    Call<BaseBean<CheckBXAccessBean>> queryBXAccess(@Body RequestBody requestBody);

    /**
     * Posts the body and parses the payload into AdviserPageBean.
     */
    @POST("u/adviser/getAdvAdviserPageDetail")
    Call<BaseBean<AdviserPageBean>> getAdviserPageDetail(@Body RequestBody requestBody);

    /**
     * 获取ip地址
     *
     * @param requestBody
     * @return
     */
    @POST("online/area/parse/ip")
    Call<BaseBean<IPLocationBean>> ipLocation(@Body RequestBody requestBody);

    /**
     * 获取安全检测
     *
     * @param requestBody
     * @return
     */
    @POST("u/smsCode/safeSend")
    Call<BaseBean<SafeBean>> getSafeStatus(@Body RequestBody requestBody);


    /**
     * 获取图片验证码
     *
     * @param requestBody
     * @return
     */
    @POST("u/smsCode/safeCode")
    Call<BaseBean<SafeBean>> getSafeCodeImg(@Body RequestBody requestBody);


    /**
     * Feed call whose reply reuses FollowDocumentClassBean. getChannelFeedV2 posts to a separate
     * path and receives a bare list instead.
     */
    @POST("cons/feed/getChannelFeed")
    Call<BaseBean<FollowDocumentClassBean>> getChannelFeed(@Body RequestBody requestBody);


    /**
     * The payload is a JSON array mapped to a list of RecommendFeedItemBean, the same type
     * getGroupRecommendFeed returns.
     */
    @POST("cons/feed/getChannelFeedV2")
    Call<BaseBean<List<RecommendFeedItemBean>>> getChannelFeedV2(@Body RequestBody requestBody);


    /**
     * 文章 点赞取消
     *
     * @param requestBody
     * @return
     */
    @POST("cons/document/canclesurportReview")
    Call<BaseBean<String>> canclePraise(@Body RequestBody requestBody);

    /**
     * 文章点赞
     *
     * @param requestBody
     * @return
     */
    @POST("cons/document/surportOrNotReview")
    Call<BaseBean<String>> requestPraise(@Body RequestBody requestBody);


    /**
     * 险种
     *
     * @return
     */
    @GET("o2o/commercialIns/getInsTypeInfoNew")
    Call<InsureTypeInfo> getInsureTypeInfo();

    /**
     * 获取火爆项目
     */
    @POST("cons/vote/getVoteByTop")
    Call<BaseBean<HomeTopVoteBean>> getVoteByTop(@Body RequestBody body);


    /**
     * 获取每日话题
     */
    @POST("cons/topic/getDailyTopicsList")
    Call<BaseBean<DailyTopcisBean>> getDailyTopicsList(@Body RequestBody body);

    /**
     * Not wrapped in BaseBean: Gson maps the top-level JSON object directly onto CominsOrgBean,
     * just as getInsureTypeInfo does with InsureTypeInfo.
     */
    @GET("o2o/commercialIns/getCominsOrgList")
    Call<CominsOrgBean> getCominsOrg();

    // ---------------------登录接口----------------------------

    /**
     * 查询用户
     *
     * @param requestBody
     */
    @POST("u/user/queryUser")
    Call<BaseBean<LoginInfoBean>> queryUserBean(@Body RequestBody requestBody);

    /**
     * 验证码登录
     *
     * @param requestBody
     */
    @POST("u/user/authCodeLogin")
    Call<BaseBean<LoginInfoBean>> authCodeLogin(@Body RequestBody requestBody);


    /**
     * 第三方快捷登录
     *
     * @param bean
     * @return
     */
    @POST("u/thirdLogin/thirdQiuckLogin")
    Call<BaseBean<LoginInfoBean>> thirdQiuckLogin(@Body RequestBody bean);

    /**
     * 第三方登录
     *
     * @param bean
     */
    @POST("u/thirdLogin/thirdLogin")
    Call<BaseBean<LoginInfoBean>> thridLogin(@Body RequestBody bean);

    /**
     * 第三方登录 绑定用户、手机号
     *
     * @param bean
     * @return
     */
    @POST("u/thirdLogin/thirdLoginNoUser")
    Call<BaseBean<LoginInfoBean>> thridBind(@Body RequestBody bean);

    /**
     * 第三方注册
     *
     * @param bean
     * @return
     */
    @POST("u/thirdLogin/thirdRegisteLogin")
    Call<BaseBean<LoginInfoBean>> thirdRegisteLogin(@Body RequestBody bean);

    /**
     * Takes only a body, unlike changeV2Token, which also sends a token header; both calls yield
     * an AccessTokenBean.
     */
    @POST("u/oauth/refreshToken")
    Call<BaseBean<LoginInfoBean.AccessTokenBean>> refreshToken(@Body RequestBody bean);

    /**
     * App运营活跃度统计
     */
    @POST("u/user/userActiveLog")
    Call<BaseBean<CommonStateBean>> userActiveLog(@Body RequestBody bean);


    /**
     * 活跃度监测
     *
     * @param bean
     * @return
     */
    @POST("u/user/userLivenessLog")
    Call<BaseBean<Boolean>> userLivenessLog(@Body RequestBody bean);



    /**
     * The payload is a boxed Boolean, which arrives as null when the data field is absent.
     */
    @POST("u/user/userActiveSupplement")
    Call<BaseBean<Boolean>> userActiveSupplement(@Body RequestBody requestBody);

    /**
     * 获取个人中心
     *
     * @param body
     * @return
     */
    @POST("u/personCenter/getPersonInfo")
    Call<BaseBean<PersonInfoBean>> getPersonInfo(@Header("t") String token, @Header("userId") String userId, @Body RequestBody body);

    /**
     * 查询登录用户信息
     *
     * @param requestBody
     * @return
     */
    @POST("u/user/queryUser")
    Call<BaseBean<UserInfoBean>> queryUser(@Body RequestBody requestBody);

    /**
     * 一键登录
     *
     * @param body
     * @return
     */
    @POST("u/user/oneClickLogin")
    Call<BaseBean<LoginInfoBean>> authOneKeyLogin(@Body RequestBody body);

    /**
     * 微信登录
     *
     * @param requestBody
     * @return
     */
    @POST("wechat/user/appLogin")
    Call<BaseBean<LoginInfoBean>> authWechatLogin(@Body RequestBody requestBody);

    /**
     * 微信绑定
     *
     * @param requestBody
     * @return
     */
    @POST("wechat/user/userBind")
    Call<BaseBean<LoginInfoBean>> wechatBind(@Body RequestBody requestBody);

    /**
     * 绑定第三方
     *
     * @param requestBody
     * @return
     */
    @POST("u/thirdLogin/bindCodeOauth")
    Call<BaseBean<LoginInfoBean>> bindOauth(@Body RequestBody requestBody);


    /**
     * 取消绑定第三方
     *
     * @param body
     * @return
     */
    @POST("u/thirdLogin/unBindOauth")
    Call<BaseBean<LoginInfoBean>> unBindOauth(@Body RequestBody body);

    //----------------------------------------------------

    @POST
    Call<ResponseBody> getIdCardToken(@Header("client_id") String clientId, @Header("client_secret") String clientSecret, @Body RequestBody requestBody, @Url String url);

    /**
     * As with getIdCardToken, the target address comes from the url argument and the credentials
     * travel in headers. The Authorization value is sent exactly as passed in.
     */
    @POST
    Call<ResponseBody> getIdCardInfo(@Header("Authorization") String authorization, @Body RequestBody requestBody, @Url String url);

    /**
     * 获取支付宝用户信息
     * @param requestBody
     * @return
     */
    @POST("u/thirdLogin/getUserInfo")
    Call<BaseBean<AlipayUserBean>> getAlipayUserInfo(@Body RequestBody requestBody);

    /**
     * 获取推荐相关数据
     * @param requestBody
     * @return
     */
    @POST("cons/feed/getGroupRecommendFeedV2")
    Call<BaseBean<List<RecommendFeedItemBean>>> getGroupRecommendFeed(@Body RequestBody requestBody);

    /**
     * GET without parameters; the payload is a JSON array of strings.
     */
    @GET("cons/document/getKeyWordList")
    Call<BaseBean<List<String>>> getKeyWordList();

    /**
     * This call and the like, follow and collect calls after it each return only a string payload;
     * the posted body identifies the target.
     */
    @POST("cons/minfo/likeMan")
    Call<BaseBean<String>> requestPraiseMinfo(@Body RequestBody requestBody);

    /**
     * Posted to the videoclips path rather than the minfo path used by requestPraiseMinfo.
     */
    @POST("cons/videoclips/likeContent")
    Call<BaseBean<String>> requestPraiseMiniVideo(@Body RequestBody requestBody);

    /**
     * Only the posted body identifies whom to follow; the reply is a string payload.
     */
    @POST("cons/minfo/followMan")
    Call<BaseBean<String>> followMan(@Body RequestBody requestBody);

    /**
     * Posted to the videoclips path; requestCollectNews is the document counterpart.
     */
    @POST("cons/videoclips/collectContent")
    Call<BaseBean<String>> requestShortVideoCollect(@Body RequestBody requestBody);

    /**
     * The reply is parsed as LoginInfoBean, the same payload type as the login calls.
     */
    @POST("u/thirdLogin/getSign")
    Call<BaseBean<LoginInfoBean>> getAlipaySign(@Body RequestBody requestBody);

    /**
     * 更新项目关注状态
     *
     * @param requestBody
     * @return
     */
    @POST("cons/course/updateHoverLock")
    Call<BaseBean<DragHomeBean>> updateHoverLock(@Body RequestBody requestBody);

    /**
     * The posted body identifies the news item; the reply is a string payload.
     */
    @POST("cons/document/collectionNews")
    Call<BaseBean<String>> requestCollectNews(@Body RequestBody requestBody);

    /**
     * Posts the body and parses the payload into StoreBean.
     */
    @POST("o2o/tbk/getTbkMaterial")
    Call<BaseBean<StoreBean>> getTbMarket(@Body RequestBody body);

    /**
     * Posts the body and parses the payload into VersionInfoBean.
     */
    @POST("u/system/versionInfoNew")
    Call<BaseBean<VersionInfoBean>> versionInfoNew(@Body RequestBody body);

}
