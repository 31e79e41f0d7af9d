/*
 * Page of comments: paging counts plus a list of entries, each with text, author, like and reply
 * counts, a time label and an optional review image.
 */
package com.solberix.app.bean;

import java.util.List;

public class CommentsListBean {

    /**
     * pagination : {"pageSize":1,"totalItems":3,"pageNum":1}
     * list : [{"replayBean":{"content":"绿豆发","userId":"","userName":"","headPath":"","agreeCount":0,"repType":0,"id":143,"replyCount":0,"repUserId":"","showTime":"2020-03-13","repUserContent":"","isLike":0,"repUserName":"","reviewImage":null,"reviewImageThum":"","reviewImageSize":""},"agreeCount":0,"content":"绿豆","userId":"","userName":"","headPath":"","agreeCount":5,"repType":1,"id":1164,"replyCount":0,"repUserId":"","showTime":"1小时前","repUserContent":"","isLike":1,"repUserName":"","reviewImage":"","reviewImageThum":"small","reviewImageSize":"22148"}]
     */

    public PaginationBean pagination;
    public List<ListBean> list;

    /**
     * Counts only; nothing here derives a page count from them.
     */
    public static class PaginationBean {
        /**
         * pageSize : 1
         * totalItems : 3
         * pageNum : 1
         */

        public int pageSize;
        public int totalItems;
        public int pageNum;
    }

    public static class ListBean {
        /**
         * replayBean : {"content":"绿豆发","userId":"","userName":"","headPath":"","agreeCount":0,"repType":0,"id":143,"replyCount":0,"repUserId":"","showTime":"2020-03-13","repUserContent":"","isLike":0,"repUserName":"","reviewImage":null,"reviewImageThum":"","reviewImageSize":""}
         * agreeCount : 0
         * content : 绿豆
         * userId :
         * userName :
         * headPath :
         * agreeCount : 5
         * repType : 1
         * id : 1164
         * replyCount : 0
         * repUserId :
         * showTime : 1小时前
         * repUserContent :
         * isLike : 1
         * repUserName :
         * reviewImage :
         * reviewImageThum : small
         * reviewImageSize : 22148
         */

        public CommentsListBean replayBean;
        /**
         * The sample lists agreeCount twice, with 0 and 5; the class has one field, so only one
         * value survives.
         */
        public int agreeCount;
        public String content;
        public String userId;
        public String userName;
        public String headPath;
        public int repType;
        /**
         * id is a String although the sample value is numeric.
         */
        public String id;
        public int replyCount;
        public String repUserId;
        /**
         * Ready-made text, relative or a date in the samples, so no time parsing happens here.
         */
        public String showTime;
        public String repUserContent;
        /**
         * isLike is an int, 1 or 0 in the sample.
         */
        public int isLike;
        public String repUserName;
        public String reviewImage;
        /**
         * reviewImageThum and reviewImageSize are Object, so callers must check the runtime type
         * before using them; the sample gives strings such as small and 22148.
         */
        public Object reviewImageThum;
        public Object reviewImageSize;
    }
}
