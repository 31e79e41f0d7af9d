/*
 * Data holder for a store search result: a type code, paging numbers and three store lists, two of
 * them with their own titles. Each store carries coordinates, price and sales figures, impression
 * tags and a product list.
 */
package com.solberix.app.base;

import java.util.List;

public class SearchStoreBean {

    public int dataType;
    public PageBean page;
    public String storeList1Title;
    public String storeList2Title;
    public List<StoreListBean> storeList;
    public List<StoreListBean> storeList1;
    public List<StoreListBean> storeList2;


    /**
     * One store; distance is text while lon and lat are doubles, and qualificationImageList has no
     * declared element type.
     */
    public static class StoreListBean {

        public int storeId;
        public String levelName3;
        public double lon;
        public double lat;
        public String thumbnail;
        public String storeName;
        public String address;
        public String businessArea;
        public String distance;
        public int saleProductCount;
        public double avgPrice;
        public List<ImpressionsBean> impressions;
        public List<ProductListBean> productList;
        public List<?> qualificationImageList;

        public static class ImpressionsBean {
            public int impressionId;
            public String describe;
            public int storeId;

        }

        public static class ProductListBean {
            public int productId;
            public String productName;
            public String systematicLevel1;
            public double originalPrice;
            public double salesPrice;
            public int productStatus;
            public int saleCount;

        }

    }

    /**
     * Paging numbers as ints; nothing here derives totalPage from totalCount and pageSize.
     */
    public static class PageBean {
        public int totalCount;
        public int pageNo;
        public int pageSize;
        public int totalPage;

    }
}
