/*
 * Topic feed entry: the id, image and title of a feed topic plus its list of sub-topics.
 */
package com.solberix.app.bean;

import java.util.List;

public class DailyTopcisBean {

    /**
     * feedTopicId : 8a8a8bc8704c734801704cef8b180028
     * feedTopicImage :
     * topicList : [{"activity":0,"id":8,"title":"宝宝养老金"},{"activity":1,"id":7,"title":"宝宝保障"},{"activity":0,"id":6,"title":"宝宝成长"},{"activity":0,"id":5,"title":"宝宝奖学金"},{"activity":1,"id":4,"title":"宝宝教育"},{"activity":0,"id":3,"title":"宝宝发展金"},{"activity":0,"id":2,"title":"宝宝护航"},{"activity":1,"id":1,"title":"宝宝事件"}]
     * feedTopicTitle : 测试专辑1
     */

    public String feedTopicId;
    public String feedTopicImage;
    public String feedTopicTitle;
    public List<TopicListBean> topicList;

    /**
     * A sub-topic; activity is an int flag, 0 or 1 in the sample, and id is an int.
     */
    public static class TopicListBean {
        /**
         * activity : 0
         * id : 8
         * title : 宝宝养老金
         */
        public int activity;
        public int id;
        public String title;
    }
}
