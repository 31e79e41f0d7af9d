/*
 * Three-level response holder: a code and message, a list of DataBean groups, and under each group
 * one DataListBean with page, link, ordering and image list.
 */
package com.solberix.app.bean;

import java.util.List;

public class ShareConfigBean {

    public String code;
    public String message;
    public List<DataBean> data;


    public static class DataBean {

        public int id;
        public int type;
        public String name;
        public DataListBean dataList;

        public static class DataListBean {

            public int id;
            public int status;
            public int tabId;
            public String pageId;
            public String pageName;
            public String appId;
            public int type;
            public String title;
            public String introduce;
            public String link;
            public int sequence;
            /**
             * Times here are longs, while StoreBean keeps createTime as a String.
             */
            public long createTime;
            public long updateTime;
            public List<String> images;
        }
    }
}
