/*
 * Insurance type list: an err value typed Object, and entries pairing an int key with a label and
 * an image URL.
 */
package com.solberix.app.bean;

import java.util.List;

/**
 * @ClassName: InsureTypeInfo
 * @Description:保险类型
 */
public class InsureTypeInfo {

    /**
     * err : null
     * data : [{"value":"经营责任险","imgUrl":"","key":9},{"value":"中意医疗险","imgUrl":"","key":8},{"value":"中意旅行险","imgUrl":"","key":7},{"value":"中意意外险","imgUrl":"","key":6},{"value":"中意重疾险","imgUrl":"","key":5},{"value":"中意定期","imgUrl":"","key":4},{"value":"中意长护险","imgUrl":"","key":3},{"value":"中意养老险","imgUrl":"","key":2},{"value":"中意少儿险","imgUrl":"","key":1}]
     */

    public Object err;
    public List<DataBean> data;

    /**
     * One type; key is the int id and value the display text.
     */
    public static class DataBean {
        /**
         * value : 经营责任险
         * imgUrl :
         * key : 9
         */

        public String value;
        public String imgUrl;
        public int key;
    }
}
