/*
 * Feeds a RecyclerView with store entries whose type picks one of three row layouts: a product
 * card, a full-width three-image ad block, or a full-width grid of extra icons. An optional ad
 * entry of type 2, built from topADBean, is kept at index 0. addADBean sets or replaces that
 * entry, and setDatas and addDatas re-insert it when they fill an empty list. Product cards bind
 * prices, a platform label and coupon text, and get a click handler that decrypts the item id and
 * opens the store page through ViewRouter.
 */
package com.solberix.app.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberix.app.bean.StoreBean;
import com.solberix.app.bean.TopADBean;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.app.view.NestGridView;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

public class StoreFgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for every row, the ad entry included. It stays null until setDatas, addDatas or
     * addADBean creates it, and getItemCount counts a null list as zero rows.
     */
    public List<StoreBean.ItemListBean> datas;//商品数据
    private LayoutInflater layoutInflater;
    private int count = 0;
    Activity context;
    /**
     * View type returned for entries whose type is neither 2 nor 3; onCreateViewHolder maps 0 and
     * any unknown value to a product card.
     */
    private int layoutType =0;
    private String tabId;
    int width;
    private OnCardClickListener onCardClickListener;
    /**
     * Ad data that setDatas and addDatas turn into a type 2 entry at index 0; it is set through
     * addADBean.
     */
    public TopADBean topADBean;

    /**
     * 商品点击事件接口回调
     */
    public interface OnCardClickListener{
        void onCardClick(int position);
    }

    /**
     * 设置点击事件(商品点击)监听
     * @param onCardClickListener OnCardClickListener
     */
    public void setOnCardClickListener(OnCardClickListener onCardClickListener){
        this.onCardClickListener = onCardClickListener;
    }


    /**
     * Replaces the contents with the given list, putting the ad entry first when topADBean is set;
     * a null list leaves the current rows as they are. The ad entry is inserted into the passed
     * list itself before the copy, and no notify call is made here, so the caller must refresh the
     * view.
     */
    public void setDatas(List<StoreBean.ItemListBean> datas) {
        if (datas==null){
            return;
        }
        if (this.datas==null){
            this.datas = new ArrayList<>();
        }
        // Clearing before the copy keeps a repeated call from stacking rows.
        this.datas.clear();
        if (topADBean!=null){
            StoreBean.ItemListBean bean = new StoreBean.ItemListBean();
            bean.topAdBean = topADBean;
            bean.type = 2;
            datas.add(0,bean);
        }
        this.datas.addAll(datas);
    }

    public StoreFgAdapter(Activity context, String tabId, int layoutType) {
        this.layoutType = layoutType;
        this.context = context;
        this.tabId = tabId;
        layoutInflater = LayoutInflater.from(context);
        // Half the screen width minus 20dp plus one pixel; e.g. on a 1080px wide screen where 20dp
        // is 60px, 540 - 60 + 1 = 481.
        width = context.getResources().getDisplayMetrics().widthPixels/2-DisplayUtil.dip2px(context, 20)+1;
    }

    /**
     * 追加商品数据
     *
     * @param datas    storelist
     * @param dataType -1表示追加到列表末尾
     */
    public void addDatas(List<StoreBean.ItemListBean> datas, int dataType) {
        // Null or empty pages are ignored entirely, so no ad entry is added either.
        if (datas==null||datas.size()==0){
            return;
        }
        if (this.datas==null){
            this.datas = new ArrayList<>();
        }

        // The ad entry goes first only while the list is still empty, so later pages appended on
        // scroll do not insert it again.
        if (topADBean!=null&&this.datas.size()==0){
            StoreBean.ItemListBean bean = new StoreBean.ItemListBean();
            bean.topAdBean = topADBean;
            bean.type = 2;
            this.datas.add(0,bean);
        }


        //默认情况
        if (dataType==-1){
            // Products are appended only when dataType is -1, and no notify call is made, so the
            // caller must report the inserted range.
            this.datas.addAll(datas);
        }

        count = 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Builds the holder for the view type from getItemViewType: 2 is the ad block, 3 the icon
        // grid, and 0 or any other value a product card.
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case 0:
                holder = new LandscapeHolder(inflate(parent,LandscapeHolder.getLayout()));
                break;
            case 2:
                holder = new ADItemHolder(inflate(parent,ADItemHolder.getLayout()));
                break;
            case 3:
                holder = new ExtIconHolder(inflate(parent,ExtIconHolder.getLayout()));
                break;
            default:
                holder = new LandscapeHolder(inflate(parent,LandscapeHolder.getLayout()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StoreBean.ItemListBean bean = datas.get(position);
        // The bean is given its current index here on every bind.
        bean.position = position;
        if (holder instanceof LandscapeHolder){
            // Both visibility states are set because holders are recycled and would otherwise keep
            // the previous row's state.
            if (bean.showGuideTitle){
                ((LandscapeHolder) holder).tv_guide_title.setVisibility(View.VISIBLE);
            }else {
                ((LandscapeHolder) holder).tv_guide_title.setVisibility(View.GONE);
            }

            /**绑定布局商品图片*/
            LandscapeHolder itemHoler = ((LandscapeHolder) holder);
            String mGoodsImg = bean.pictUrl;
            if (mGoodsImg.startsWith("//")) {
                mGoodsImg = "https:" + mGoodsImg;
            }
            ImageLoader.load(context,mGoodsImg,itemHoler.iv_banner_item_layout);
            itemHoler.fl_banner_container.setTag(null);

            /**绑定布局商品标题*/
            String mGoodsTitle = bean.title;
            itemHoler.tv_title_item_layout.setText(mGoodsTitle);
            // INVISIBLE rather than GONE keeps the tag row's space, so every card keeps the same
            // height.
            itemHoler.ll_tagcontainer_item.setVisibility(View.INVISIBLE);
            /**绑定布局销量*/
            itemHoler.tv_play_count_item.setText(bean.volumeStr);
            /**绑定布局商品原价*/
            if (TextUtils.isEmpty(bean.reservePrice)){
                // An empty price is written back into the bean as "0" so parseDouble accepts it;
                // any other non-numeric text still makes parseDouble throw NumberFormatException.
                bean.reservePrice = "0";
            }
            double mGoodsOriginPrice = Double.parseDouble(bean.reservePrice);
            ViewStateBindUtil.bindPrice(mGoodsOriginPrice, itemHoler.tv_ori_price, "");
            itemHoler.tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间划线
            itemHoler.tv_ori_price.getPaint().setAntiAlias(true);//抗锯齿
            /**绑定商品折后价格*/
            if (TextUtils.isEmpty(bean.zkFinalPrice)){
                bean.zkFinalPrice = "0";
            }
            double mGoodsCurrentPrice = Double.parseDouble(bean.zkFinalPrice);
            ViewStateBindUtil.bindPrice(mGoodsCurrentPrice, itemHoler.tv_current_price_item, "");

            // sourceType 0 to 3 each pick a platform label ending in a currency sign; any other
            // value falls back to the label for 0, without the sign.
            if (bean.sourceType==0){
                itemHoler.tv_platform_name.setText("淘宝 ￥");
            }else if (bean.sourceType==1){
                itemHoler.tv_platform_name.setText("天猫 ￥");
            }else if (bean.sourceType==2){
                itemHoler.tv_platform_name.setText("拼多多 ￥");
            }else if(bean.sourceType==3){
                itemHoler.tv_platform_name.setText("京东 ￥");
            }else {
                itemHoler.tv_platform_name.setText("淘宝");
            }

            // Coupon text shows only for a positive amount. Both states are set because the holder
            // may be recycled from a row with a coupon.
            if (bean.couponAmount>0){
                itemHoler.tv_coupon_item.setText(bean.couponAmountStr);
                itemHoler.tv_coupon_item.setVisibility(View.VISIBLE);
            }else {
                itemHoler.tv_coupon_item.setVisibility(View.INVISIBLE);
            }

            // A new listener on each bind captures this row's bean, so a recycled holder opens the
            // item it currently shows.
            itemHoler.itemView.setOnClickListener(new ItemClickListener(this, bean));

        }else if(holder instanceof ADItemHolder){
            ADItemHolder adHolder = (ADItemHolder) holder;
            TopADBean mTopAD = bean.topAdBean;
            // An ad entry without ad data is left unbound.
            if (mTopAD==null){
                return;
            }
            ViewStateBindUtil.bindImgAd(context,mTopAD.leftAd,adHolder.iv_leftbig_ad_item,null);
            ViewStateBindUtil.bindImgAd(context,mTopAD.rightTopAd,adHolder.iv_right_top_ad_item,null);
            ViewStateBindUtil.bindImgAd(context,mTopAD.rightBottomAd,adHolder.iv_right_bottom_ad_item,null);
        }else if(holder instanceof ExtIconHolder){
            ExtIconHolder extHolder = (ExtIconHolder) holder;
            // A new grid adapter on each bind feeds this entry's favoritesList into the nested
            // grid.
            StoreExtGvAdapter gvAdapter = new StoreExtGvAdapter(context);
            gvAdapter.setData(bean.favoritesList);
            extHolder.gv_store_ext.setAdapter(gvAdapter);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Entry types 2 and 3 map to their own view types. Type 0 and every other type use
        // layoutType, which the constructor sets.
        int type = datas.get(position).type;
        switch (type){
            case 0:
                break;
            case 2:
                return 2;
            case 3:
                return 3;
        }
        return layoutType;
    }

    @Override
    public int getItemCount() {
        if (datas==null){
            return 0;
        }
        return datas.size();
    }

    /**
     * Stores the ad and rebuilds the first entry. An existing type 2 entry at index 0 is removed,
     * and a new one is inserted only when bean is non-null, so passing null removes the ad. Unlike
     * setDatas and addDatas, this refreshes the whole list.
     */
    public void addADBean(TopADBean bean) {
        this.topADBean = bean;
        StoreBean.ItemListBean itemList = new StoreBean.ItemListBean();
        itemList.topAdBean = bean;
        itemList.type = 2;
        if (datas!=null) {
            if (datas.size()>0) {
                // Only index 0 is checked, because every method here that adds the ad entry puts
                // it there.
                if (datas.get(0).type == 2) {
                    datas.remove(0);
                }
            }
        }else {
            datas = new ArrayList<>();
        }
        if (bean!=null) {
            datas.add(0, itemList);
        }
        notifyDataSetChanged();
    }

    /**
     * 商品布局
     */
     static class LandscapeHolder extends RecyclerView.ViewHolder{
        TextView tv_guide_title;//分组标题
        TextView tv_title_item_layout;//商品标题
        FrameLayout fl_banner_container;//商品图片布局容器
        ImageView iv_banner_item_layout;//商品图片
        LinearLayout ll_tagcontainer_item;//标签布局
        TextView tv_tag1_item;//标签标题
        TextView tv_tag2_item;//标签标题
        TextView tv_tag3_item;//标签标题
        TextView tv_play_count_item;//销量
        TextView tv_index_item;//索引
        TextView tv_ori_price_item;//原价
        TextView tv_current_price_item;//折后价格
        ImageView iv_isbuy_item;//是否购买
        TextView tv_nobuy_item;//未购买
        TextView tv_buyed_item;//已购买
        TextView tv_platform_name;//平台标识
        TextView tv_ori_price;//原价文本标识
        TextView tv_coupon_item;//优惠劵
        FrameLayout fl_coupon_store;
        View itemView;
        public static int getLayout(){
            return R.layout.landscape_store_item_layout;
        }

        public LandscapeHolder( View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_guide_title = (TextView) itemView.findViewById(R.id.tv_guide_title);
            tv_title_item_layout = (TextView) itemView.findViewById(R.id.tv_title_item_layout);
            fl_banner_container = (FrameLayout) itemView.findViewById(R.id.fl_banner_container);
            iv_banner_item_layout = (ImageView) itemView.findViewById(R.id.iv_banner_item_layout);
            ll_tagcontainer_item = (LinearLayout) itemView.findViewById(R.id.ll_tagcontainer_item);
            tv_tag1_item = (TextView) itemView.findViewById(R.id.tv_tag1_item);
            tv_tag2_item = (TextView) itemView.findViewById(R.id.tv_tag2_item);
            tv_tag3_item = (TextView) itemView.findViewById(R.id.tv_tag3_item);
            tv_play_count_item = (TextView) itemView.findViewById(R.id.tv_play_count_item);
            tv_index_item = (TextView) itemView.findViewById(R.id.tv_index_item);
            tv_ori_price_item = (TextView) itemView.findViewById(R.id.tv_ori_price_item);
            tv_current_price_item = (TextView) itemView.findViewById(R.id.tv_current_price_item);
            iv_isbuy_item = (ImageView) itemView.findViewById(R.id.iv_isbuy_item);
            tv_nobuy_item = (TextView) itemView.findViewById(R.id.tv_nobuy_item);
            tv_buyed_item = (TextView) itemView.findViewById(R.id.tv_buyed_item);
            tv_platform_name = (TextView) itemView.findViewById(R.id.tv_platform_name);
            tv_ori_price = (TextView) itemView.findViewById(R.id.tv_ori_price);
            tv_coupon_item = (TextView) itemView.findViewById(R.id.tv_coupon_item);
            fl_coupon_store = (FrameLayout) itemView.findViewById(R.id.fl_coupon_store);


        }
    }

    static class ADItemHolder extends RecyclerView.ViewHolder{
        public ImageView iv_leftbig_ad_item;//左边大图
        public ImageView iv_right_top_ad_item;//右边上标
        public ImageView iv_right_bottom_ad_item;//右边下标

        public static int getLayout(){
            return R.layout.store_ad_item_layout;
        }

        public ADItemHolder(View itemView) {
            super(itemView);
            // Full span can be set here because inflate has already given the view its parent's
            // layout params.
            setItemViewFullSpan(itemView);
             iv_leftbig_ad_item = (ImageView) itemView.findViewById(R.id.iv_leftbig_ad_item);
             iv_right_top_ad_item = (ImageView) itemView.findViewById(R.id.iv_right_top_ad_item);
             iv_right_bottom_ad_item = (ImageView) itemView.findViewById(R.id.iv_right_bottom_ad_item);
        }

    }

    static class ExtIconHolder extends RecyclerView.ViewHolder{
        NestGridView gv_store_ext;
        public static int getLayout(){
            return R.layout.store_ext_layout;
        }
        public ExtIconHolder(View itemView) {
            super(itemView);
            setItemViewFullSpan(itemView);
            gv_store_ext = (NestGridView) itemView.findViewById(R.id.gv_store_ext);
        }
    }

    /**
     * Inflates against parent without attaching, so the view gets layout params generated by the
     * RecyclerView's layout manager; setItemViewFullSpan relies on those params.
     */
    static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /**
     * Has an effect only under a StaggeredGridLayoutManager; with other layout managers the params
     * are of another type and nothing changes.
     */
    static void setItemViewFullSpan(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * Click handler for one product card. It holds the adapter, for its Activity, and the bean
     * bound at that time.
     */
    static class ItemClickListener implements View.OnClickListener {
        final  StoreFgAdapter adapter;
        final  StoreBean.ItemListBean  bean;

        ItemClickListener( StoreFgAdapter adapter, StoreBean.ItemListBean bean) {
            this.adapter = adapter;
            this.bean = bean;
        }

        /**
         * The last-click time lives in AspectApp, so the 150ms window is shared with other
         * listeners that read it, such as the guide pager's. It is stored only after handleClick
         * returns.
         */
        @Override
        public void onClick(View v) {
            // 忽略150毫秒内的重复点击
            if (System.currentTimeMillis()
                    - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                    < 150L) {
                return;
            }
            handleClick(v);
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }

        /**
         * With a coupon share URL the store page opens through that URL plus the item id; without
         * one, by the item id alone. Only sourceType 0 and 1 navigate, and any exception from
         * decryption or navigation is printed and swallowed.
         */
        private void handleClick(View v) {

            if (!TextUtils.isEmpty(bean.couponShareUrl)){
                String couponShareUrl = bean.couponShareUrl;
                // Same protocol-relative fix as the one applied to the image URL.
                if (couponShareUrl.startsWith("//")) {
                    couponShareUrl = "https:" + couponShareUrl;
                }
                // The key is the MD5 of favoritesId and itemId joined by an underscore; e.g. 12
                // and 34 hash the string "12_34". Decrypting platformInfo with that key yields the
                // item id passed to ViewRouter.
                String md5Key = Md5Util.md5(bean.favoritesId+"_"+bean.itemId);
                String affStr = bean.platformInfo;
                try {
                    String itemId = Md5Util.decrypt(affStr,md5Key);
                    if ((bean.sourceType==0))
                    {
                        ViewRouter.toTBMarketByUrl(adapter.context,bean.sourceType,itemId,couponShareUrl);
                    }
                    else if ((bean.sourceType==1))
                    {
                        ViewRouter.toTBMarketByUrl(adapter.context,bean.sourceType,itemId,couponShareUrl);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else {
                // Same key derivation and decryption as in the coupon branch.
                String md5Key = Md5Util.md5(bean.favoritesId+"_"+bean.itemId);
                String affStr = bean.platformInfo;
                try {
                    String itemId = Md5Util.decrypt(affStr,md5Key);
                    if ((bean.sourceType==0))
                    {
                        ViewRouter.toTBMarket(adapter.context,bean.sourceType,itemId);
                    }
                    else if ((bean.sourceType==1))
                    {
                        ViewRouter.toTBMarket(adapter.context,bean.sourceType,itemId);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
