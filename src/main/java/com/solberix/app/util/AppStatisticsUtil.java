/*
 * Sends user-behaviour analytics events. Most methods pack their arguments into a JSONObject under
 * fixed jtrack property keys and pass it, with a fixed event name, to the Sensors Data SDK's
 * shared instance through execTrack. trackAdToJoyService instead posts ad statistics to the app's
 * own server through Retrofit and ignores the reply. Because org.json's put removes a key whose
 * value is null, a null string argument leaves that property out instead of sending null. JSON
 * errors are only printed, and the event is still sent with whatever was added before the error.
 */
package com.solberix.app.util;

import com.solberix.app.base.BaseBean;
import com.solberix.app.net.NetWorkManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 数据统计util
 */

public class AppStatisticsUtil {

    /**
     * The key constants are shared so that the same field, such as jtrack_name, is spelled
     * identically in every event that carries it.
     */
    public final static String JTRACK_NAME = "jtrack_name";
    public final static String JTRACK_LOCATION_ID = "jtrack_locationId";
    public final static String JTRACK_PID = "jtrack_pid";
    public final static String JTRACK_PAGE = "jtrack_page";
    public final static String JTRACK_CATE_TYPE = "jtrack_cate_type";
    public final static String JTRACK_CATE_ID = "jtrack_cate_id";
    public final static String JTRACK_FEED_TYPE = "jtrack_feed_type";
    public final static String JTRACK_FEED_ID = "jtrack_feed_id";
    public final static String JTRACK_CON_TYPE = "jtrack_con_type";
    public final static String JTRACK_KEYWORD = "jtrack_keyword";
    public final static String JTRACK_SEARCH_TYPE = "jtrack_search_type";
    public final static String JTRACK_AD_GAME_ID = "jtrack_ad_gameid";
    public final static String JTRACK_AD_ID = "jtrack_ad_id";
    public final static String JTRACK_AD_URL = "jtrack_ad_url";
    public final static String JTRACK_AD_POSID = "jtrack_ad_posid";
    public final static String JTRACK_SHARE_TITLE = "jtrack_share_title";
    public final static String JTRACK_SHARE_URL = "jtrack_share_url";
    public final static String JTRACK_SHARE_PLATFORM = "jtrack_share_platform";
    public final static String JTRACK_PRAISE_TYPE = "jtrack_praise_type";
    public final static String JTRACK_CON_ID = "jtrack_con_id";

    /**
     * Calls the SDK's fragment view-screen tracking switch on the shared instance and sets
     * isStartTrack to true.
     */
    public static void startMainTrack() {
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
        isStartTrack = true;
    }

    /**
     * Single exit to the SDK: every method below except trackAdToJoyService ends with this call.
     */
    public static void execTrack(String event, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(event, properties);
    }

    /**
     * Written only by startMainTrack in the code shown.
     */
    private static boolean isStartTrack;

    /**
     * JOY-链接点击事件
     *
     * @param jtrack_name 名称
     * @param jtrack_page 页面，可选
     */
    public static void trackJoyLinkClick(
            String jtrack_name,
            String... jtrack_page) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(JTRACK_NAME, jtrack_name);
            // Only the first optional page is used and any further arguments are ignored. With no
            // extra argument, the event carries the name alone.
            if (jtrack_page.length > 0) {
                properties.put(JTRACK_PAGE, jtrack_page[0]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyLinkClick", properties);
    }

    /**
     * JOY-功能点击事件
     *
     * @param jtrack_locationId 位置id
     * @param jtrack_name       名称
     * @param jtrack_page       页面
     * @param jtrack_pid        pid
     */
    public static void trackJoyFuncClick(
            String jtrack_locationId,
            String jtrack_name,
            String jtrack_page,
            String jtrack_pid) {
        // Sends all four values under joyFuncClick. The locationId and pid keys are used only by
        // this event.
        JSONObject properties = new JSONObject();
        try {
            properties.put(JTRACK_LOCATION_ID, jtrack_locationId);
            properties.put(JTRACK_NAME, jtrack_name);
            properties.put(JTRACK_PAGE, jtrack_page);
            properties.put(JTRACK_PID, jtrack_pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyFuncClick", properties);
    }

    /**
     * JOY-栏目设置修改事件
     *
     * @param jtrack_name      名称
     * @param jtrack_cate_type 栏目类型
     * @param jtrack_cate_id   栏目id
     */
    public static void trackJoyCateClick(String jtrack_name,
                                         String jtrack_cate_type,
                                         String jtrack_cate_id) {
        // The cate type and cate id keys appear only in joyCateClick, alongside the shared name
        // key.
        JSONObject properties = new JSONObject();
        try {
            properties.put(JTRACK_NAME, jtrack_name);
            properties.put(JTRACK_CATE_TYPE, jtrack_cate_type);
            properties.put(JTRACK_CATE_ID, jtrack_cate_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyCateClick", properties);
    }

    /**
     * JOY-订阅点击事件
     *
     * @param jtrack_name      名称
     * @param jtrack_feed_type 订阅类型
     * @param jtrack_feed_id   订阅id
     */
    public static void trackJoyFeedClick(String jtrack_name,
                                         String jtrack_feed_type,
                                         String jtrack_feed_id) {
        // Same shape as the category event, with the feed type and feed id keys, sent as
        // joyFeedClick.
        JSONObject properties = new JSONObject();
        try {
            properties.put(JTRACK_NAME, jtrack_name);
            properties.put(JTRACK_FEED_TYPE, jtrack_feed_type);
            properties.put(JTRACK_FEED_ID, jtrack_feed_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyFeedClick", properties);
    }

    /**
     * JOY-内容点击事件
     *
     * @param jtrack_name     名称
     * @param jtrack_con_type 内容类型
     * @param jtrack_con_id   内容id
     */
    public static void trackJoyConClick(String jtrack_name,
                                        String jtrack_con_type,
                                        String jtrack_con_id) {
        // Content type and id use the same keys as trackJoyPraise and trackVideoPlay, so these
        // three events can be joined on content.
        JSONObject properties = new JSONObject();
        try {
            properties.put(JTRACK_NAME, jtrack_name);
            properties.put(JTRACK_CON_TYPE, jtrack_con_type);
            properties.put(JTRACK_CON_ID, jtrack_con_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyConClick", properties);
    }

    /**
     * JOY-搜索关键词事件
     *
     * @param jtrack_name        名称
     * @param jtrack_keyword     关键词
     * @param jtrack_search_type 搜索类型
     */
    public static void trackJoyKeyword(String jtrack_name,
                                       String jtrack_keyword,
                                       String jtrack_search_type) {
        // Sends the search keyword and search type with the name under joyKeyword.
        JSONObject properties = new JSONObject();
        try {
            properties.put(JTRACK_NAME, jtrack_name);
            properties.put(JTRACK_KEYWORD, jtrack_keyword);
            properties.put(JTRACK_SEARCH_TYPE, jtrack_search_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyKeyword", properties);
    }

    /**
     * JOY-广告点击事件
     *
     * @param jtrack_name      名称
     * @param jtrack_ad_id     ad_id
     * @param jtrack_ad_gameid ad_gameid
     * @param jtrack_ad_url    url
     * @param jtrack_ad_posid  ad_posid
     */
    public static void trackJoyAdClick(String jtrack_name,
                                       String jtrack_ad_id,
                                       String jtrack_ad_gameid,
                                       String jtrack_ad_url,
                                       String jtrack_ad_posid) {
        // The property set is identical to trackJoyRedEnvelopes; only the event name and the
        // argument order differ, because the game id comes third here but first there.
        JSONObject properties = new JSONObject();
        try {
            properties.put(JTRACK_AD_GAME_ID, jtrack_ad_gameid);
            properties.put(JTRACK_NAME, jtrack_name);
            properties.put(JTRACK_AD_ID, jtrack_ad_id);
            properties.put(JTRACK_AD_URL, jtrack_ad_url);
            properties.put(JTRACK_AD_POSID, jtrack_ad_posid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyAdClick", properties);
    }

    /**
     * JOY-红包点击事件
     *
     * @param jtrack_ad_gameid ad_gameid
     * @param jtrack_name      名称
     * @param jtrack_ad_id     ad_id
     * @param jtrack_ad_url    url
     * @param jtrack_ad_posid  ad_posid
     */
    public static void trackJoyRedEnvelopes(String jtrack_ad_gameid,
                                            String jtrack_name,
                                            String jtrack_ad_id,
                                            String jtrack_ad_url,
                                            String jtrack_ad_posid) {
        // Callers must pass the game id first here, unlike trackJoyAdClick; a swapped argument
        // lands under the wrong key without any error.
        JSONObject properties = new JSONObject();
        try {
            properties.put(JTRACK_AD_GAME_ID, jtrack_ad_gameid);
            properties.put(JTRACK_NAME, jtrack_name);
            properties.put(JTRACK_AD_ID, jtrack_ad_id);
            properties.put(JTRACK_AD_URL, jtrack_ad_url);
            properties.put(JTRACK_AD_POSID, jtrack_ad_posid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyRedEnvelopes", properties);
    }

    /**
     * JOY-分享相关数据
     *
     * @param jtrack_share_title    share_title
     * @param jtrack_share_url      share_url
     * @param jtrack_share_platform share_platform
     */
    public static void trackJoyShare(String jtrack_share_title,
                                     String jtrack_share_url,
                                     String jtrack_share_platform) {
        // The share event carries no name key, only the title, URL and platform.
        JSONObject properties = new JSONObject();
        try {
            properties.put(JTRACK_SHARE_TITLE, jtrack_share_title);
            properties.put(JTRACK_SHARE_URL, jtrack_share_url);
            properties.put(JTRACK_SHARE_PLATFORM, jtrack_share_platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyShare", properties);
    }

    /**
     * JOY-点赞相关数据
     *
     * @param jtrack_name        名称
     * @param jtrack_con_type    内容类型
     * @param jtrack_con_id      内容id
     * @param jtrack_praise_type 点赞类型
     */
    public static void trackJoyPraise(String jtrack_name,
                                      String jtrack_con_type,
                                      String jtrack_con_id,
                                      String jtrack_praise_type) {
        // Adds the praise type to the content-type and content-id fields shared with content click
        // events.
        JSONObject properties = new JSONObject();
        try {
            properties.put(JTRACK_NAME, jtrack_name);
            properties.put(JTRACK_CON_TYPE, jtrack_con_type);
            properties.put(JTRACK_CON_ID, jtrack_con_id);
            properties.put(JTRACK_PRAISE_TYPE, jtrack_praise_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyPraise", properties);
    }

    /**
     * JOY-播放视频相关数据
     *
     * @param jtrack_name     名称
     * @param jtrack_con_type 内容类型
     * @param jtrack_con_id   内容id
     */
    public static void trackVideoPlay(String jtrack_name,
                                      String jtrack_con_type,
                                      String jtrack_con_id) {
        // Its properties match trackJoyConClick exactly; only the event name joyVideoPlay tells
        // them apart.
        JSONObject properties = new JSONObject();
        try {
            properties.put(JTRACK_NAME, jtrack_name);
            properties.put(JTRACK_CON_TYPE, jtrack_con_type);
            properties.put(JTRACK_CON_ID, jtrack_con_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyVideoPlay", properties);
    }

    /**
     * JOY-话题点击数据
     *
     * @param topic_id      话题id
     * @param topic_title   话题标题
     * @param topic_act     操作行为
     */
    public static void trackTopicClick(String topic_id,
                                       String topic_title,
                                       int topic_act) {
        // The keys are literal strings rather than constants. topic_act is an int, so it goes out
        // as a JSON number while the other values are strings.
        JSONObject properties = new JSONObject();
        try {
            properties.put("jtrack_topic_id", topic_id);
            properties.put("jtrack_topic_title", topic_title);
            properties.put("jtrack_topic_act", topic_act);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyTopicClick", properties);
    }

    /**
     * JOY-投票选项点击数据
     *
     * @param vote_id      投票id
     * @param vote_title   投票标题
     * @param vote_pos     投票位置
     */
    public static void trackVoteClick(String vote_id,
                                      String vote_title,
                                      String vote_pos) {
        // The vote position is passed and sent as a string, not a number.
        JSONObject properties = new JSONObject();
        try {
            properties.put("jtrack_vote_id", vote_id);
            properties.put("jtrack_vote_title", vote_title);
            properties.put("jtrack_vote_pos", vote_pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyVoteClick", properties);
    }

    /**
     * 广告统计上报至服务端，结果不做处理
     *
     * @param adLocationId 广告位id
     * @param gameId       游戏id
     * @param adInfoId     广告id
     * @param countType    统计标识类型
     */
    public static void trackAdToJoyService(String adLocationId,
            String gameId, String adInfoId, String countType) {
        // These are plain request parameters for the app server, not jtrack properties, and they
        // never reach the SDK.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("adLocationId", adLocationId);
            jsonParams.put("gameId", gameId);
            jsonParams.put("adInfoId", adInfoId);
            jsonParams.put("countType", countType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // enqueue runs the request asynchronously and returns at once. Both callbacks are empty,
        // so success and failure are both silent and nothing is retried.
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonParams);
        NetWorkManager.requester().requestAdTypeStatistics(requestBody).enqueue(new Callback<BaseBean<Object>>() {
            @Override
            public void onResponse(Call<BaseBean<Object>> call, Response<BaseBean<Object>> response) {
            }

            @Override
            public void onFailure(Call<BaseBean<Object>> call, Throwable t) {
            }
        });
    }

    /**
     * JOY-O2O产品对应数据
     *
     * @param jtrack_o2o_pid    id
     * @param jtrack_o2o_pname    名称
     * @param jtrack_o2o_plevel2    二级分类名称
     */
    public static void trackO2OProductClick(
            String jtrack_o2o_pid,
            String jtrack_o2o_pname,
            String jtrack_o2o_plevel2) {
        // The O2O keys are literals used only by this event.
        JSONObject properties = new JSONObject();
        try {
            properties.put("jtrack_o2o_pid", jtrack_o2o_pid);
            properties.put("jtrack_o2o_pname", jtrack_o2o_pname);
            properties.put("jtrack_o2o_plevel2", jtrack_o2o_plevel2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyO2OProductClick", properties);
    }

    /**
     * JOY-O2O店铺对应数据
     *
     * @param jtrack_store_id    id
     * @param jtrack_store_name    名称
     * @param jtrack_store_level2    二级名称
     */
    public static void trackO2OShopClick(
            String jtrack_store_id,
            String jtrack_store_name,
            String jtrack_store_level2) {
        // Same three-field pattern as the product event, with the store keys, sent as
        // joyO2OShopClick.
        JSONObject properties = new JSONObject();
        try {
            properties.put("jtrack_store_id", jtrack_store_id);
            properties.put("jtrack_store_name", jtrack_store_name);
            properties.put("jtrack_store_level2", jtrack_store_level2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyO2OShopClick", properties);
    }

    /**
     * JOY-web页面相关数据
     *
     * @param jtrack_stay_time    时长
     * @param $url    url
     * @param $title    标题
     */
    public static void tarckPage(
            long jtrack_stay_time,
            String $url,
            String $title) {
        // ActivityKeepLogUtil.pageStop calls this with the stay time in milliseconds and the page
        // name as $url. The stay time is put as a long, so it is sent as a number.
        JSONObject properties = new JSONObject();
        try {
            properties.put("$url", $url);
            properties.put("$title", $title);
            properties.put("jtrack_stay_time", jtrack_stay_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execTrack("joyPageStay", properties);
    }

    /**
     * JOY-页面不存在相关数据
     *
     * @param jtrack_url    url
     * @param jtrack_opener    打开来源
     */
    public static void joyPageNotExist(
            String jtrack_url,
            String jtrack_opener) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("jtrack_url", jtrack_url);
            properties.put("jtrack_opener", jtrack_opener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL and opener are also written to the debug log before the event is sent.
        LogUtils.d("testUrl-----------------------------");
        LogUtils.d("testUrl--jtrack_url--", jtrack_url);
        LogUtils.d("testUrl--jtrack_opener--", jtrack_opener);
        execTrack("joyPageNotExist", properties);
    }
}
