/*
 * Backs a focusable list of purchasable products for the pay screen. setGoods takes the caller's
 * list, appends three placeholder entries marked isSelected and refreshes the list.
 * getItemViewType then renders products as GoodsItemView rows and placeholders as blank spacer
 * views. Each view holder remembers its bound position and reports clicks and focus gains, with
 * the product at that position, to the single registered OnGoodsItemClickListener.
 */
package com.lib.am.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.am.MoreTvAMDefine;
import com.lib.am.activity.view.GoodsItemView;

import ui.layout.util.DimensionUtil;

import java.util.List;

public class MPayGoodsAdapter extends FocusRecyclerView.Adapter{
    public List<MoreTvAMDefine.ProductInfo> goods;
    public OnGoodsItemClickListener clickListener;

    public final int viewTypeGoods = 1;
    public final int viewTypeFooter = 2;
    /**
     * Number of placeholder rows that setGoods appends; getGoodsCount subtracts it to count real
     * products.
     */
    public final int paddingCount = 3;

    /**
     * 末尾补位项使用占位类型
     */
    @Override
    public int getItemViewType(int position) {
        // The isSelected flag is what marks a placeholder, so any item carrying it gets the spacer
        // type.
        if (getGoods(position).isSelected) {
            return viewTypeFooter;
        }
        return viewTypeGoods;
    }



    public int getGoodsCount() {
        // Only meaningful after setGoods: for example, 5 products plus 3 placeholders gives 8
        // items and a count of 5.
        return getItemCount() - paddingCount;
    }

    public MoreTvAMDefine.ProductInfo getGoods(int position) {
        // Out-of-range positions return null instead of throwing, including any position while no
        // list is set, because getItemCount is then 0.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }

        return goods.get(position);
    }

    /**
     * 设置产品售卖数据，并在末尾追加补位项
     */
    public void setGoods(List<MoreTvAMDefine.ProductInfo> goods) {
        if (this.goods != null) {
            // The previous list is emptied before the new one is adopted, so a caller still
            // holding it sees it cleared.
            this.goods.clear();
            this.goods = null;
        }


        // The passed list is kept and padded in place, so the caller's list gains the three
        // placeholders too.
        this.goods = goods;
        for(int i = 0; i < 3; i++){
            MoreTvAMDefine.ProductInfo p =  new  MoreTvAMDefine.ProductInfo();
            p.isSelected = true;
            this.goods.add(p);
        }

        notifyDataSetChanged();
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewTypeGoods == viewType) {
            view = new GoodsItemView(parent.getContext());
        } else {
            view = new View(parent.getContext());
            // The spacer height is given in design units and converted to screen pixels.
            view.setLayoutParams(new FocusRecyclerView.RecyclerLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(150)));
        }

        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FocusRecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder viewHolder = (GoodsViewHolder) holder;

            viewHolder.bindData(position);
        }
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    /**
     * 设置产品点击事件监听
     */
    public void setClickListener(OnGoodsItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class GoodsViewHolder extends FocusRecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        public int position;

        public GoodsViewHolder(View view) {
            super(view);

            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
        }

        public void bindData(int position) {
            this.position = position;

            // Only product rows get data: a flag for the first adapter item, a flag for the last
            // adapter item counting placeholders, and the product itself.
            if (itemView instanceof GoodsItemView) {
                ((GoodsItemView)itemView).setData(0 == position, position + 1 == getItemCount(), getGoods(position));

            }

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onGoodsItemClicked(position, getGoods(position));
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && clickListener != null) {
                clickListener.onGoodsItemFocused(position, getGoods(position));
            }
        }
    }

    //-----------------------------------------------------------------
    // 产品事件监听
    //-----------------------------------------------------------------
    public interface OnGoodsItemClickListener {
        void onGoodsItemFocused(int position, MoreTvAMDefine.ProductInfo goods);

        void onGoodsItemClicked(int position, MoreTvAMDefine.ProductInfo goods);
    }
}
