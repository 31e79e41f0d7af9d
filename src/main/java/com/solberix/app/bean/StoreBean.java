/*
 * Holds a sort type and two lists, item entries and favorites groups. Each ItemListBean may also
 * embed its own favorites list and a three-slot TopADBean, so one item can carry nested group and
 * ad data next to its own fields.
 */
package com.solberix.app.bean;

import java.util.List;

/**
 * Title:StoreBean
 * Description:收藏实体类
 */
public class StoreBean {

    public int sortType;
    public List<ItemListBean> itemList;
    public List<FavoritesListBean> favoritesList;

    public static class ItemListBean {

        public int couponAmount;
        public String couponShareUrl;
        public String favoritesId;
        public String pictUrl;
        /**
         * Prices are Strings, while couponAmount and volume are ints that have separate
         * couponAmountStr and volumeStr text fields beside them.
         */
        public String zkFinalPrice;
        public String id;
        public int volume;
        public int type;
        public String title;
        public int sequence;
        public String itemId;
        public String reservePrice;
        public int sourceType;
        public String platformInfo;
        public boolean showGuideTitle;
        public List<FavoritesListBean> favoritesList;
        public TopADBean topAdBean;
        public String couponAmountStr;
        public String volumeStr;
        public int position;
    }

    public static class FavoritesListBean {

        public String createTime;
        public String favoritesId;
        public String favoritesTitle;
        public String icon;
        public String id;
        public int sequence;
        public int sourceType;
    }
}
