package com.solberix.app.bean;

/**
 * @ClassName: HomeTopVoteBean
 * @Description:投票
 */
public class HomeTopVoteBean {

    /**
     * agreeCount : 0
     * image :
     * cityCode :
     * introduce : null
     * content :
     * readAmount : 32
     * forwardAmount : 0
     * replyCount : 0
     * releaseDate : null
     * feedImage :
     * type : null
     * source :
     * voteType : null
     * rightContent : 是的
     * opposContent : 不是
     * id : 50
     * distributionChannel :
     * popularizeImage :
     * popularizeUrl :
     * contentType : 3
     * title : institution测试投票，3.0(gaixie)
     */

    public int agreeCount;
    public String image;
    public String cityCode;
    /**
     * Fields that are null in the sample are typed Object.
     */
    public Object introduce;
    public String content;
    /**
     * readAmount is a long, wider than the other counts.
     */
    public long readAmount;
    public int forwardAmount;
    public int replyCount;
    public Object releaseDate;
    public String feedImage;
    public Object type;
    public String source;
    public Object voteType;
    /**
     * rightContent and opposContent hold the texts of the two vote choices.
     */
    public String rightContent;
    public String opposContent;
    public int id;
    public String distributionChannel;
    public String popularizeImage;
    public String popularizeUrl;
    /**
     * The sample value is 3.
     */
    public int contentType;
    public String title;
}
