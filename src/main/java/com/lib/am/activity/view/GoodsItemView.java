/*
 * Shows one purchasable product as a focusable card with a name, a tag image, an activity line, a
 * sale price, a struck-through original price and a detail hint. The constructor inflates the
 * layout, caches the child views and the three text colors, attaches the focus drawable and paints
 * a rounded translucent background. setData binds a product, picks the focus pivot and records
 * whether detail exists. onFocusChanged then restyles the texts from the cached colors and uses
 * that recorded flag, so setData should run before the item gains focus.
 */
package com.lib.am.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.am.MoreTvAMDefine;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * Description：商品购买-商品子项布局
 */

public class GoodsItemView extends FocusFrameLayout {

    /**
     * Vertical pivot offset for the focus effect, converted once from 7.5 design units; setData
     * applies it as positive, negative or zero depending on the item's position.
     */
    public final float FOCUS_OFFSET_Y = DimensionUtil.designToScreen(7.5f);
    // 主内容体
    public FocusFrameLayout mPayGoodsItemView;

    // 标题view
    public FocusTextView mGoodsNameView;
    // 标题tag
    public NetFocusImageView mGoodsTagIconView;
    // 活动说明view
    public FocusTextView mGoodsActivityInfoView;
    // 详情箭头
    public View mGoodsDetailIconView;
    // 详情view
    public FocusTextView mGoodsDetailEnterView;

    // 价格布局
    public View mPriceLayout;
    // 售卖价格view
    public FocusTextView mGoodsSalePriceView;
    // 售价单位
    public FocusTextView mGoodsSaleUnitView;

    // 原价view
    public FocusTextView mGoodsOriginalPriceView;

    // 是否存在详情
    public boolean mHasDetailUrl;

    // 普通颜色
    public int mNormalColor;
    // 半透明颜色
    public int mNormalHalfTransColor;

    // 焦点颜色
    public int mFocusColor;

    public GoodsItemView(Context context) {
        super(context);
        setFocusable(true);
        setClipChildren(false);
        setDrawFocusAboveContent(false);
        View.inflate(context, R.layout.item_moretv_pay_goods, this);
        mPayGoodsItemView = findViewById(R.id.mpay_goods_item_view);
        mGoodsNameView = findViewById(R.id.item_mpay_goods_name_view);
        mGoodsTagIconView = findViewById(R.id.item_mpay_goods_tag_icon_view);
        mGoodsActivityInfoView = findViewById(R.id.item_mpay_goods_act_info_view);
        mGoodsDetailIconView = findViewById(R.id.item_mpay_goods_detail_okicon_view);
        mGoodsDetailEnterView = findViewById(R.id.item_mpay_goods_detail_notice_view);
        mPriceLayout = findViewById(R.id.item_mpay_goods_price_layout);
        mGoodsSalePriceView = findViewById(R.id.item_mpay_goods_sale_price_view);
        mGoodsSaleUnitView = findViewById(R.id.item_mpay_goods_sale_price_unit_view);
        mGoodsOriginalPriceView = findViewById(R.id.item_mpay_goods_original_price_view);
        // Sets the strike-through flag on the paint so the original price always draws crossed
        // out.
        mGoodsOriginalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mFocusColor = ResManager.getInstance().getColor(R.color.mpay_goods_focus_color);
        mNormalColor = ResManager.getInstance().getColor(R.color.mpay_primary_color);
        mNormalHalfTransColor = ResManager.getInstance().getColor(R.color.mpay_primary_color_50);
        UiHelper.FocusParamsBuilder.create()
                .setPadding(16, 6, 16, 36)
                .setFocusDrawable(R.drawable.mpay_goods_item_focused_bg)
                .attach(this);
        setDefaultItemViewDrawable();
    }

    private void setDefaultItemViewDrawable() {
        int configIntValue = CommonUtil.getConfigIntValue();
        // The config value is repeated eight times because the rounded-rect drawable takes an x
        // and a y radius for each of the four corners.
        float[] radius = new float[]{configIntValue, configIntValue,
                configIntValue, configIntValue,
                configIntValue, configIntValue,
                configIntValue, configIntValue};
        Drawable roundRectDrawable = BitmapCorners.createRoundRectDrawable(radius, ResManager.getInstance().getColor(R.color.white_10));
        mPayGoodsItemView.setBackgroundDrawable(roundRectDrawable);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Uses hasFocus() instead of the gainFocus argument, so the focused styling also holds
        // while a child view has focus.
        boolean hasFocus = hasFocus();
        if(hasFocus){
            mGoodsNameView.setTextColor(mFocusColor);
            mGoodsNameView.setTypeface(Typeface.DEFAULT_BOLD);

            mGoodsActivityInfoView.setTextColor(mFocusColor);

            // mHasDetailUrl is only written by setData; if the item already has focus when setData
            // runs, the hint's visibility is not updated until the next focus change.
            mGoodsDetailEnterView.setVisibility(mHasDetailUrl ? VISIBLE : GONE);
            mGoodsDetailIconView.setVisibility(mHasDetailUrl ? VISIBLE : GONE);

            mGoodsSalePriceView.setTextColor(mFocusColor);
            mGoodsSaleUnitView.setTextColor(mFocusColor);
            mGoodsOriginalPriceView.setTextColor(mFocusColor);
        }else{
            mGoodsNameView.setTextColor(mNormalColor);
            mGoodsNameView.setTypeface(Typeface.DEFAULT);

            mGoodsActivityInfoView.setTextColor(mNormalHalfTransColor);

            mGoodsDetailEnterView.setVisibility(GONE);
            mGoodsDetailIconView.setVisibility(GONE);

            mGoodsSalePriceView.setTextColor(mNormalColor);
            mGoodsSaleUnitView.setTextColor(mNormalColor);
            mGoodsOriginalPriceView.setTextColor(mNormalHalfTransColor);
        }
    }

    /**
     * Binds one product and chooses the focus pivot; null data leaves the view untouched.
     * isPivotCenterY wins over isInTopPosition, giving +FOCUS_OFFSET_Y, -FOCUS_OFFSET_Y or 0.
     */
    public void setData(boolean isPivotCenterY, boolean isInTopPosition, MoreTvAMDefine.ProductInfo data) {
        if(data == null){
            return;
        }
        if(isPivotCenterY){
            getFocusParams().setPivotY(FOCUS_OFFSET_Y);
        }else if(isInTopPosition){
            getFocusParams().setPivotY(-FOCUS_OFFSET_Y);
        }else {
            getFocusParams().setPivotY(0f);
        }

        // 商品名称
        mGoodsNameView.setText(data.productId);

        // 商品角标
        mGoodsTagIconView.loadNetImg(data.productDesc, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(loadedImage != null){
                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();
                    // Once the tag image loads, the name's max width shrinks by 1.2 times the
                    // bitmap width so name and tag fit in 651 design units; a 100-pixel-wide tag
                    // gives designToScreen(651 - 120) = designToScreen(531).
                    if(width > 0 && height > 0){
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGoodsNameView.getLayoutParams();
                        // 动态设置商品名称最大宽度
                        mGoodsNameView.setMaxWidth(DimensionUtil.designToScreen(651 - (int) (width * 1.2)));
                        // Reassigns the unchanged layout params so the parent lays the name out
                        // again.
                        mGoodsNameView.setLayoutParams(layoutParams);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // 活动信息
        if(TextUtils.isEmpty(data.productIcon)){
            mGoodsActivityInfoView.setVisibility(GONE);
        }else{
            mGoodsActivityInfoView.setText(data.productIcon);
        }

        // 售卖价格
        mGoodsSalePriceView.setText(data.originPrice);

        // 原价
        if(!TextUtils.isEmpty(data.productPrice) && !TextUtils.equals(data.productPrice, data.originPrice)){
            mPriceLayout.setPadding(0, DimensionUtil.designToScreen(-10), 0, 0);
            mGoodsOriginalPriceView.setText(String.format(ResManager.getInstance().getString(R.string.mpay_origin_price), data.productPrice));
        }else {
            mGoodsOriginalPriceView.setVisibility(GONE);
            mPriceLayout.setPadding(0, 0, 0, 0);
        }

        // 详情
        mHasDetailUrl = !TextUtils.isEmpty(data.discount);
    }
}
