/*
 * Binds a list of store records into RecyclerView rows, each showing an image, name, area, up to
 * three impression tags, distance, average price and up to two product entries, with a "see more"
 * link on the last row only. setData must run before anything shows, because the item count is
 * zero while the backing list is null. setData also stores index, which the see-more and product
 * click handlers read when tapped to choose source 4 (index 0) or 6 (any other value). The row,
 * see-more and product handlers share one timestamp in AspectApp and drop taps within 150 ms of
 * it.
 */
package com.solberix.app.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberix.app.base.SearchStoreBean;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

import java.util.ArrayList;
import java.util.List;

public class HealthContentAdapter extends RecyclerView.Adapter<HealthContentAdapter.ViewHolder> {

    /**
     * Backing list, created by setData and then refilled in place, so getItemCount treats null as
     * empty.
     */
    private List<SearchStoreBean.StoreListBean> storeListBeanList;
    Activity context;
    OnItemClickListener mOnItemClickListener;

    public HealthContentAdapter(Activity context) {
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_health_content, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Selector set by setData: 0 maps clicks to source 4, any other value to 6. Handlers read it
     * at click time, not bind time, so a later setData also changes what rows already on screen
     * send.
     */
    int index;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SearchStoreBean.StoreListBean bean = storeListBeanList.get(position);

        ImageLoader.load(context, bean.thumbnail, holder.iv_health_item);
        final String storeName = bean.storeName;
        //显示名字
        holder.tv_name_health_item.setText(storeName);
        //显示地址

        holder.tv_address_health_item.setText(bean.businessArea + " " + bean.levelName3);
        // Rows are recycled, so every tag view is reset to hidden before this record's tags are
        // shown; INVISIBLE keeps the container's space, while GONE collapses each tag.
        holder.ll_tagcontainer_health_item.setVisibility(View.INVISIBLE);
        holder.tv_tag1_item.setVisibility(View.GONE);
        holder.tv_tag2_item.setVisibility(View.GONE);
        holder.tv_tag3_item.setVisibility(View.GONE);
        if (bean.impressions != null && bean.impressions.size() > 0) {

            // Caps the shown tags at three: five impressions give size 3, two give size 2.
            int size = bean.impressions.size() > 3 ? 3 : bean.impressions.size();
            // The cases have no break, so size 3 fills tags 3, 2 and 1, size 2 fills tags 2 and 1,
            // and size 1 fills tag 1 only.
            switch (size) {
                case 3:
                    SearchStoreBean.StoreListBean.ImpressionsBean tag3 = bean.impressions.get(2);
                    holder.tv_tag3_item.setText(tag3.describe);
                    holder.tv_tag3_item.setVisibility(View.VISIBLE);
                case 2:
                    SearchStoreBean.StoreListBean.ImpressionsBean tag2 = bean.impressions.get(1);
                    holder.tv_tag2_item.setText(tag2.describe);
                    holder.tv_tag2_item.setVisibility(View.VISIBLE);
                case 1:
                    SearchStoreBean.StoreListBean.ImpressionsBean tag1 = bean.impressions.get(0);
                    holder.tv_tag1_item.setText(tag1.describe);
                    holder.tv_tag1_item.setVisibility(View.VISIBLE);

            }

            // Shown only when at least one tag was filled; otherwise it stays INVISIBLE from the
            // reset above.
            holder.ll_tagcontainer_health_item.setVisibility(View.VISIBLE);
        }
        //距离
        ViewStateBindUtil.bindDistanceTextView(holder.tv_distance_health_item, bean.distance);
        //点击事件
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 150 ms of the shared last-click time is dropped; e.g. last click at
                // 1000 ms and a tap at 1100 ms gives 100, which is below 150, so it returns.
                if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150) {
                    return ;
                }
                // The listener gets the position and bean captured at bind time; when no listener
                // is set, only the timestamp is refreshed.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, bean);
                // The timestamp is refreshed after handling, so the next tap within 150 ms on any
                // view using this check is ignored.
                AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
            }
        });

        // Only the last row shows the link; the else branch hides it again when a recycled view
        // that was last is rebound at another position.
        if (position == getItemCount() - 1) {
            holder.tv_see_more.setVisibility(View.VISIBLE);
            holder.tv_see_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150) {
                        return ;
                    }
                    // Opens the store list with 4 when index is 0, otherwise with 6.
                    if (index == 0) {
                        ViewRouter.toStoreList(context, 4);
                    } else {
                        ViewRouter.toStoreList(context, 6);
                    }
                    AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
                }
            });
        } else {
            holder.tv_see_more.setVisibility(View.GONE);
        }

        ViewStateBindUtil.bindVagPrice(bean.avgPrice, holder.tv_vag_price);
        // With no products, both product rows and the product-count label are hidden.
        if (bean.productList == null || bean.productList.size() < 1) {
            holder.ll_product_1.setVisibility(View.GONE);
            holder.ll_product_2.setVisibility(View.GONE);
            holder.tv_product_count.setVisibility(View.GONE);
        } else {
            // Both rows are shown first; the second is hidden below when fewer than two products
            // exist.
            holder.ll_product_1.setVisibility(View.VISIBLE);
            holder.ll_product_2.setVisibility(View.VISIBLE);
            final SearchStoreBean.StoreListBean.ProductListBean firstProduct = bean.productList.get(0);
            if (firstProduct != null) {
                holder.ll_product_1.setVisibility(View.VISIBLE);
                holder.tv_name_product_1.setText(firstProduct.productName);
                ViewStateBindUtil.bindPrice(firstProduct.salesPrice, holder.tv_price_product_1);
                ViewStateBindUtil.bindPrice(firstProduct.originalPrice, holder.tv_oldprice_product_1);

                // setFlags replaces all paint flags with strike-through alone, which clears
                // anti-aliasing, so the next line turns it back on.
                holder.tv_oldprice_product_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_oldprice_product_1.getPaint().setAntiAlias(true);
                // Shows the sale count after a fixed prefix; saleCount 12 gives 已售12.
                holder.tv_salecount_product_1.setText("已售" + firstProduct.saleCount);
                holder.ll_product_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150) {
                            return ;
                        }
                        // Source is 4 for index 0, otherwise 6; it is sent as a string to
                        // statistics and as an int to the product page.
                        int source;
                        if (index == 0) {
                            source = 4;
                        } else {
                            source = 6;
                        }
                        AppStatisticsUtil.trackO2OProductClick(firstProduct.productId + ""
                                , firstProduct.productName, source + "");
                        // A throwaway TextView is run through the same distance helper, so the
                        // product page receives the same formatted distance text that the row
                        // shows.
                        TextView textView = new TextView(context);
                        ViewStateBindUtil.bindDistanceTextView(textView, bean.distance);
                        ViewRouter.toProDetail(context, firstProduct.productId, bean.storeId,
                                textView.getText().toString(), bean.storeName, source);
                        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
                    }
                });

            }
            // The second product is filled only when two or more entries exist; with exactly one,
            // the second row is hidden in the else branch.
            if (bean.productList.size() >= 2) {
                final SearchStoreBean.StoreListBean.ProductListBean secondProduct = bean.productList.get(1);
                if (secondProduct != null) {
                    holder.ll_product_2.setVisibility(View.VISIBLE);
                    holder.tv_name_product_2.setText(secondProduct.productName);
                    ViewStateBindUtil.bindPrice(secondProduct.salesPrice, holder.tv_price_product_2);
                    ViewStateBindUtil.bindPrice(secondProduct.originalPrice, holder.tv_oldprice_product_2);
                    holder.tv_oldprice_product_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tv_oldprice_product_2.getPaint().setAntiAlias(true);
                    holder.tv_salecount_product_2.setText("已售" + secondProduct.saleCount);
                    // The divider is hidden here; the saleProductCount check below can show it
                    // again.
                    holder.v_bottom_line.setVisibility(View.GONE);
                    holder.ll_product_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150) {
                                return ;
                            }
                            int source;
                            if (index == 0) {
                                source = 4;
                            } else {
                                source = 6;
                            }
                            AppStatisticsUtil.trackO2OProductClick(secondProduct.productId + ""
                                    , secondProduct.productName, source + "");

                            TextView textView = new TextView(context);
                            ViewStateBindUtil.bindDistanceTextView(textView, bean.distance);
                            ViewRouter.toProDetail(context, secondProduct.productId, bean.storeId,
                                    textView.getText().toString(), bean.storeName, source);

                            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
                        }
                    });
                }
            } else {
                holder.ll_product_2.setVisibility(View.GONE);
            }
            // The "view all" label and the divider appear only when saleProductCount exceeds 2; 5
            // gives 查看全部5个商品>.
            if (bean.saleProductCount > 2) {
                holder.tv_product_count.setVisibility(View.VISIBLE);
                holder.v_bottom_line.setVisibility(View.VISIBLE);
                String skuCount = "查看全部" + bean.saleProductCount + "个商品>";
                holder.tv_product_count.setText(skuCount);
            } else {
                holder.v_bottom_line.setVisibility(View.GONE);
                holder.tv_product_count.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData first runs, because the list starts null.
        return storeListBeanList == null ? 0 : storeListBeanList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Replaces the rows with list's elements and stores index. A null or empty list returns early,
     * leaving the previous rows and index as they were. No notify call is made here, so the caller
     * must notify the RecyclerView after this.
     */
    public void setData(List<SearchStoreBean.StoreListBean> list, int index) {
        if (storeListBeanList == null) {
            storeListBeanList = new ArrayList<>();
        }

        if (list == null || list.size() == 0) {
            return;
        }
        storeListBeanList.clear();
        storeListBeanList.addAll(list);
        this.index = index;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Callback for row taps, receiving the bound position and its store record.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, SearchStoreBean.StoreListBean storeListBean);
    }

    /**
     * Holds the row's views, looked up once in the constructor so each bind avoids repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        private ImageView iv_health_item;
        private TextView tv_name_health_item;
        private TextView tv_address_health_item;
        private LinearLayout ll_tagcontainer_health_item;
        private TextView tv_tag1_item;
        private TextView tv_tag2_item;
        private TextView tv_tag3_item;
        private TextView tv_distance_health_item;
        public TextView tv_vag_price;

        public LinearLayout ll_product_1;
        public ImageView iv_product_type_1;
        public TextView tv_name_product_1;
        public TextView tv_price_product_1;
        public TextView tv_oldprice_product_1;
        public TextView tv_salecount_product_1;

        public LinearLayout ll_product_2;
        public ImageView iv_product_type_2;
        public TextView tv_name_product_2;
        public TextView tv_price_product_2;
        public TextView tv_oldprice_product_2;
        public TextView tv_salecount_product_2;
        public View v_bottom_line;
        public TextView tv_product_count;
        public TextView tv_see_more;


        public ViewHolder(View itemView) {
            super(itemView);
            // Kept as the click target for the whole row.
            rootView = itemView;
            iv_health_item = (ImageView) itemView.findViewById(R.id.iv_health_item);
            tv_name_health_item = (TextView) itemView.findViewById(R.id.tv_name_health_item);
            tv_address_health_item = (TextView) itemView.findViewById(R.id.tv_address_health_item);
            ll_tagcontainer_health_item = (LinearLayout) itemView.findViewById(R.id.ll_tagcontainer_health_item);
            tv_tag1_item = (TextView) itemView.findViewById(R.id.tv_tag1_item);
            tv_tag2_item = (TextView) itemView.findViewById(R.id.tv_tag2_item);
            tv_tag3_item = (TextView) itemView.findViewById(R.id.tv_tag3_item);
            tv_distance_health_item = (TextView) itemView.findViewById(R.id.tv_distance_health_item);
            ll_product_1 = (LinearLayout) itemView.findViewById(R.id.ll_product_1);
            iv_product_type_1 = (ImageView) itemView.findViewById(R.id.iv_product_type_1);
            tv_name_product_1 = (TextView) itemView.findViewById(R.id.tv_name_product_1);
            tv_price_product_1 = (TextView) itemView.findViewById(R.id.tv_price_product_1);
            tv_oldprice_product_1 = (TextView) itemView.findViewById(R.id.tv_oldprice_product_1);
            tv_salecount_product_1 = (TextView) itemView.findViewById(R.id.tv_salecount_product_1);

            ll_product_2 = (LinearLayout) itemView.findViewById(R.id.ll_product_2);
            iv_product_type_2 = (ImageView) itemView.findViewById(R.id.iv_product_type_2);
            tv_name_product_2 = (TextView) itemView.findViewById(R.id.tv_name_product_2);
            tv_price_product_2 = (TextView) itemView.findViewById(R.id.tv_price_product_2);
            tv_oldprice_product_2 = (TextView) itemView.findViewById(R.id.tv_oldprice_product_2);
            tv_salecount_product_2 = (TextView) itemView.findViewById(R.id.tv_salecount_product_2);
            v_bottom_line = itemView.findViewById(R.id.v_bottom_line);
            tv_product_count = (TextView) itemView.findViewById(R.id.tv_product_count);
            tv_see_more = (TextView) itemView.findViewById(R.id.tv_see_more);
            tv_vag_price = (TextView) itemView.findViewById(R.id.tv_vag_price);


        }
    }

}
