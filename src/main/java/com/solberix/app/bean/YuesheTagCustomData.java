/*
 * Wraps one list plus a String constant used as its storage name.
 */
package com.solberix.app.bean;

import java.util.List;

/**
 * Title:YuesheTagCustomData
 * Description:封装客到的数据，去这里修改存储的sp文件
 */
public class YuesheTagCustomData {
    public static final String YUESHETAGCUSTOMDATA = "yueshe_tag_custom_data";
    public List<DocumentClassListBean> customList;

}
