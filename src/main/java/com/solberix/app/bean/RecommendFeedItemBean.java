package com.solberix.app.bean;

import java.util.List;

public class RecommendFeedItemBean {

    public int type;//类别
    public int id;//模块数据所有id
    public String targetPath;//模块跳转链接
    public String image;
    public String headImage;//模块图片
    public int isShowTitle;//是否显示标题
    public String title;//整模块标题
    public String rightContent;
    public String opposContent; //推荐理由
    public String storeName;//商家名称
    public int storeId;//服务号Id
    public String releaseOperatorName;//发布者名称
    public int leve2;//等级 A B C
    public String gameId;//本人已服务详情所需的id
    /**
     * Counts are long rather than int, unlike the other numeric fields here.
     */
    public long partInNum;//参与人数
    public String adInfoId;
    public long agreeCount;
    /**
     * The note gives values 1 and 2. An unset field reads 0, which is neither.
     */
    public int agreeStates;//1 已点赞 2 未点赞
    public String adLocationId;
    public String distance;//距离
    public String videoUrl;//视频地址

    public String gifImage;
    public String tagName; // 活动的类型（线上，线下）

    /**
     * Defaults to 0, the normal layout; 1 selects the image-flow layout.
     */
    public int feedType = 0;//0为普通布局1为图片流布局

    public int feedImageWidth;
    public int feedImageHeight;

    public List<String> headPathList; //附近26 欢乐宝贝等模块的头像列表

    public int position;

    public DailyTopcisBean dailyTopcisBean;
    public HomeTopVoteBean homeTopVoteBean; // 首页投票的topbean

}
