package com.solberix.app.bean;

import java.util.List;

/**
 * @ClassName: FollowDocumentClassBean
 * @Description:我的关注
 */
public class FollowDocumentClassBean {

    /**
     * pagination : {"pageSize":1,"totalItems":14,"pageNum":1}
     * list : [{"introduce":"螺丝扣【lúo sī kòu】，汉语词汇，指用拧动辙痕深刻的六角带螺旋槽的小金属工具。多用于机械连接或固定。","AuthorName":"","className":"精选资讯","distributionChannel":null,
     * "keyWord":"","content":null,"type":7,"readAmount":4,"forwardAmount":0,"agreeCount":0,
     * "releaseDate":"2020-02-27 10:16:26","agreeStates":0,"title":"螺丝扣","image":"",
     * "collectType":1,"AuthorHeadPath":"",
     * "replyCount":0,"releaseOperator":1,"imageShowType":null,"pushNoticeStatus":null,"releaseOperatorName":null,"id":53,"tipsStatus":null,"status":2,
     * "position":999,"tipsAgree":null,"authorHeadPath":"",
     * "videoUrl":"","cityCode":null,"updateTime":null,"typeName":"普通图文","authorName":"",
     * "isAllowReview":1,"source":"","noAgreeCount":0,"isHideReview":0,"openTime":"","documentClassSerial":27,"replyCount":0,"isLike":0,"isFollow":1,
     * "thanksStates":0,"isRecommed":0,"thanksCount":0,"isCollection":0,"videoId":0}
     */

    public PaginationBean pagination;
    /**
     * One page of followed items, with its pagination.
     */
    public List<ListBean> list;

    public static class PaginationBean {
        /**
         * pageSize : 1
         * totalItems : 14
         * pageNum : 1
         */

        public int pageSize;
        public int totalItems;
        public int pageNum;
    }

    /**
     * Fields follow the sample; those that are null there are typed Object.
     */
    public static class ListBean {
        /**
         * introduce : 螺丝扣【lúo sī kòu】，汉语词汇，指用拧动辙痕深刻的六角带螺旋槽的小金属工具。多用于机械连接或固定。
         * AuthorName :
         * className : 精选资讯
         * distributionChannel : null
         * keyWord :
         * content : null
         * type : 7
         * readAmount : 4
         * forwardAmount : 0
         * agreeCount : 0
         * releaseDate : 2020-02-27 10:16:26
         * agreeStates : 0
         * title : 螺丝扣
         * image :
         * collectType : 1
         * AuthorHeadPath :
         * replyCount : 0
         * releaseOperator : 1
         * imageShowType : null
         * pushNoticeStatus : null
         * releaseOperatorName : null
         * id : 53
         * tipsStatus : null
         * status : 2
         * position : 999
         * tipsAgree : null
         * authorHeadPath :
         * videoUrl :
         * cityCode : null
         * updateTime : null
         * typeName : 普通图文
         * authorName :
         * isAllowReview : 1
         * source :
         * noAgreeCount : 0
         * isHideReview : 0
         * openTime :
         * documentClassSerial : 27
         * replyCount : 0
         * isLike : 0
         * isFollow : 1
         * thanksStates : 0
         * isRecommed : 0
         * thanksCount : 0
         * isCollection : 0
         * videoId : 0
         */

        public String introduce;
        /**
         * Only the lowercase authorName and authorHeadPath are kept; the capitalised sample keys
         * have no field.
         */
        public String authorName;
        public String className;
        public Object distributionChannel;
        public String keyWord;
        /**
         * Typed Object because content is null in the sample.
         */
        public Object content;
        public int type;
        public int readAmount;
        public int forwardAmount;
        public int agreeCount;
        public String releaseDate;
        public int agreeStates;
        public String title;
        public String image;
        /**
         * collectType is 1 in the sample; isCollection is a separate field.
         */
        public int collectType;
        public String authorHeadPath;
        public int replyCount;
        public int releaseOperator;
        public Object imageShowType;
        public Object pushNoticeStatus;
        public Object releaseOperatorName;
        public int id;
        public Object tipsStatus;
        public int status;
        /**
         * The sample value is 999.
         */
        public int position;
        public Object tipsAgree;
        public String videoUrl;
        public String cityCode;
        public Object updateTime;
        public String typeName;
        /**
         * isAllowReview and isHideReview are int flags, 1 and 0 in the sample.
         */
        public int isAllowReview;
        public String source;
        public int noAgreeCount;
        public int isHideReview;
        public String openTime;
        public int documentClassSerial;
        public int isFollow;
        public int thanksStates;
        public int isRecommed;
        public int thanksCount;
        public int isCollection;
        public int videoId;

        /**
         * Equal only when the ids match and are non-zero, so an item with id 0 is not even equal
         * to itself. obj must be a ListBean or null.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            ListBean listBean = (ListBean) obj;
            return id == listBean.id && id != 0;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

}
