/*
 * Fills the similar-goods area below the product detail. bindView looks up the arrow layout, grid
 * and title inside the shared focus root. When setData has similar-goods data with a non-empty
 * list, it shows the arrow, sets the title and feeds the list to the grid through an adapter. The
 * adapter is created once and reused across calls.
 */
package com.app.basic.shop.detail.manager;

import android.view.View;

import com.app.basic.R;
import com.app.basic.shop.model.GoodsListModel;
import com.app.basic.shop.detail.adapter.SimilarGoodsAdapter;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.trans.page.bus.BaseViewManager;

/**
 * 商品详情页面下面商品布局
 */
public class GoodsBelowViewManager extends BaseViewManager {

    private FocusManagerLayout rootLayout;
    private FocusRelativeLayout arrowLayout;
    private FocusGridView gridView;
    private FocusTextView titleView;
    private SimilarGoodsAdapter adapter;
    /**
     * The last SimilarGoodsData received; it stays null until the first such call.
     */
    private GoodsListModel.SimilarGoodsData goodsData;

    @Override
    public void bindView(View view) {
        rootLayout = (FocusManagerLayout)view;
        arrowLayout = (FocusRelativeLayout) view.findViewById(R.id.goods_similar_arrow_layout);
        gridView = (FocusGridView) view.findViewById(R.id.shopping_similar_grid_view);
        titleView = (FocusTextView) view.findViewById(R.id.shopping_similar_title_view);

    }

    @Override
    public <T> void setData(T data) {
        // Keeps the last SimilarGoodsData when other types arrive, so any later call re-applies
        // it.
        if(data instanceof GoodsListModel.SimilarGoodsData){
            goodsData = (GoodsListModel.SimilarGoodsData) data;
        }

        if(goodsData != null) {
            // An empty list leaves the arrow hidden and the grid untouched.
            if(goodsData.goodsList !=null && goodsData.goodsList.size() > 0){
                arrowLayout.setVisibility(View.VISIBLE);
                /** 赋值标题 **/
                titleView.setText(goodsData.title);
                /** 配置FocusGrid **/
                if (adapter == null) {
                    // Created only on the first non-empty data; later calls reuse it and only
                    // replace its contents.
                    adapter = new SimilarGoodsAdapter();
                }
                adapter.setData(goodsData.goodsList);
                // The adapter is set on the grid again after each data change, so the grid picks
                // up the new list.
                gridView.setAdapter(adapter);
            }
        }
    }

}
