package com.solberix.app.bean;

import java.util.List;

/**
 * @ClassName: HomeLessonsBean
 * @Description:精品课
 */
public class HomeLessonsBean {
    public List<CourseListBean> courseList;
    /**
     * The course list and the tab list arrive together.
     */
    public List<TabListBean> tabList;

    public static class CourseListBean {
        /**
         * imageSize :
         * discountPrice : 0.01
         * originalPrice : 0
         * image :
         * topAdBean : {"linkUrl":"","adTitle":"积分测试 9.0(gaixie)","styleType":2,"adInfoId":7}
         * allCourseNum : 0
         * contentId : 900fd4d1efb443e6aa5fdce994b61585
         * havePayStatus : false
         * tags : ["课程","适合宝妈的课程"]
         * type : 0
         * title : [内测行动]宝妈金融知识入门
         * position : 999
         * readAmount : 3
         */

        public String imageSize;
        /**
         * Prices are doubles; the sample shows 0.01 and 0.
         */
        public double discountPrice;
        public double originalPrice;
        public String image;
        public TopADBean topAdBean;
        public int allCourseNum;
        public String contentId;
        public boolean havePayStatus;
        public int type;
        public String title;
        public int position;
        /**
         * readAmount is text here, unlike the int counts elsewhere.
         */
        public String readAmount;
        /**
         * Tags are kept in the order received.
         */
        public List<String> tags;
    }

    public static class TabListBean {
        /**
         * value : 全部课程
         * key :
         */
        public String value;
        /**
         * value is the label; key may be empty, as in the sample.
         */
        public String key;
    }

}
