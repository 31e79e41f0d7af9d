package com.solberix.app.bean;

/**
 * Title:OpenUrlBean
 * Description:打开网页的属性类
 */
public class OpenUrlBean {
    public String url;//内部加载路径地址
    public String title;//标题
    /**
     * Unset booleans default to false.
     */
    public boolean showCloseBtn;//是否展示关闭按钮
    public boolean enableHistory;//是否可后退
    public boolean scalable;//是否支持缩放
    public String id;
}
