package com.solberix.app.bean;

public class ArtDocumentContentBean {


    /**
     * introduce : 螺丝扣【lúo sī kòu】，汉语词汇，指用拧动辙痕深刻的六角带螺旋槽的小金属工具。多用于机械连接或固定。
     * AuthorName :
     * className : 精选资讯
     * distributionChannel :
     * readAmount : 0
     * agreeCount : 0
     * releaseDate : 2020-02-27 10:16:26
     * agreeStates : 0 (1赞,0无状态,-1踩)
     * title : 螺丝扣
     * image :
     * collectType : 0
     * AuthorHeadPath :
     * replyCount : 0
     * releaseOperator : 1
     * id : 53
     * status : 2
     * authorHeadPath :
     * videoUrl :
     * cityCode :
     * collectType : 0  (0 未收藏1 收藏)
     * typeName : 普通图文
     * authorName :
     * keyWord : 螺丝钉
     * documentClassSerial : 27
     * isFollow : 1
     * replyCount : 0
     * operatorName :
     * isLike : 0  （0 未赞 1 已赞）
     * thanksStates : 0
     * editor :
     * content :
     * secondTagsName : 第二标签
     */

    public String introduce;
    /**
     * AuthorName and authorName, and AuthorHeadPath and authorHeadPath, are separate fields,
     * because JSON keys are case-sensitive.
     */
    public String AuthorName;
    public String className;
    public int readAmount;
    public int agreeCount;
    public String releaseDate;
    /**
     * 1 means like, 0 means none and -1 means dislike.
     */
    public int agreeStates;
    public String title;
    public String image;
    /**
     * 0 means not collected and 1 means collected.
     */
    public int collectType;
    public String AuthorHeadPath;
    public int replyCount;
    public int releaseOperator;
    public int id;
    public int status;
    public String authorHeadPath;
    public String videoUrl;
    public String cityCode;
    public String typeName;
    public String authorName;
    public int documentClassSerial;
    public int isFollow;
    public String content;
    public String secondTagsName;

    /**
     * 0 means not liked and 1 means liked. isCollect and isCollection sit alongside collectType.
     */
    public int isLike;
    public int isCollect;
    public int isCollection;
    public String source;
    public int showType;
    public int type;

}
