/*
 * Shows a product's introduction: its title, sale and original price, description text, a QR-code
 * order block and a phone order block. The constructors inflate the layout and wire views once;
 * setData then fills them and decides visibility and margins from one DetailData. Clicks on the QR
 * block or the phone number reuse one lazily created ShoppingOrderDialog. The click handling reads
 * mActivity and mGoodsDetailInfo, so it depends on setData having run first.
 */
package com.app.basic.shop.detail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.app.basic.shop.model.GoodsListModel;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import app.context2.ResManager;

import java.util.ArrayList;

public class GoodsIntroduceView extends FocusRelativeLayout {

    private FocusImageView mQrImg;
    private FocusTextView mPhoneNumTxt;

    //商品名称
    private FocusTextView mGoodsTitleTxt;

    //商品售价
    private FocusTextView mGoodsSkuPriceTxt;

    //商品原价
    private SlashTextView mGoodsOriginPriceTxt;

    //商品价格布局
    private FocusRelativeLayout mPriceLayout;

    //商品介绍信息
    private EllipsizeEndTextView mGoodsIntroduceTxt;

    private FocusTextView mScanInfoTxt;
    private FocusTextView mQrCodeTxt;

    private FocusRelativeLayout mPhoneLayout;
    private FocusRelativeLayout mQrcodeLayout;

    private Activity mActivity;
    private ShoppingOrderDialog mShoppingDialog;
    /**
     * Holds the last data passed to setData, and the click listener reads it. Its extraInfo is
     * copied into the next object that setData receives.
     */
    private GoodsListModel.DetailData mGoodsDetailInfo;

    //商品标签布局
    private FocusRelativeLayout mTagView;
    /**
     * Rebuilt only when the incoming tag list is non-empty, and it keeps only tags whose text is
     * non-empty; otherwise the previous list stays.
     */
    private ArrayList<String> mTagTextList;

    public GoodsIntroduceView(Context context) {
        super(context);
        initView();
    }

    public GoodsIntroduceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public GoodsIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.shopping_detail_home_introduce_view, this, true);
        mQrcodeLayout = (FocusRelativeLayout) findViewById(R.id.goods_detail_qrcode_order_layout);
        mQrcodeLayout.setOnClickListener(mClickListener);
        mPhoneLayout = (FocusRelativeLayout) findViewById(R.id.goods_detail_phone_layout);
        mGoodsTitleTxt = (FocusTextView) findViewById(R.id.goods_detail_title);
        mGoodsSkuPriceTxt = (FocusTextView) findViewById(R.id.goods_detail_sku_price);
        mGoodsSkuPriceTxt.setMaxWidth(DimensionUtil.designToScreen(414));
        mGoodsOriginPriceTxt = (SlashTextView) findViewById(R.id.goods_detail_orgin_price);
        mGoodsOriginPriceTxt.setMaxWidth(DimensionUtil.designToScreen(180));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGoodsOriginPriceTxt.getLayoutParams();
        // This margin is assigned as a raw 24, not passed through designToScreen like the widths
        // above.
        params.leftMargin = 24;
        mGoodsOriginPriceTxt.setLayoutParams(params);
        mGoodsIntroduceTxt = (EllipsizeEndTextView) findViewById(R.id.goods_detail_introduce_info);
        mPriceLayout = (FocusRelativeLayout) findViewById(R.id.goods_detail_home_introduce_price_layout);
        mQrImg = (FocusImageView) findViewById(R.id.goods_detail_qrcode_img);
        mPhoneNumTxt = (FocusTextView) findViewById(R.id.goods_detail_order_phonenum);
        mPhoneNumTxt.setOnClickListener(mClickListener);
        mScanInfoTxt = (FocusTextView) findViewById(R.id.goods_scan_model_text);
        mScanInfoTxt.setMaxWidth(DimensionUtil.designToScreen(160));
        mQrCodeTxt = (FocusTextView) findViewById(R.id.goods_detail_qrcode_text);
        mTagView = (FocusRelativeLayout) findViewById(R.id.shopping_detail_goods_tag);

        // One FocusDrawable and one FocusParams instance are shared by both clickable blocks, so
        // changing them affects the QR block and the phone number together.
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(com.lib.common.R.drawable.common_normal_focused));
        FocusParams focusParams = new FocusParams(1f, 1f, 0f, 1f,
                12, 200);
        focusParams.setDrawable(focusDrawable);
        // The focus padding is 48, 16, 48 and 90 design units for left, top, right and bottom, so
        // the focus frame reaches past each view's own bounds.
        Rect rect = new Rect(DimensionUtil.designToScreen(48), DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(48), DimensionUtil.designToScreen(90));
        mQrcodeLayout.setFocusPadding(rect);
        mQrcodeLayout.setFocusParams(focusParams);
        mPhoneNumTxt.setFocusPadding(rect);
        mPhoneNumTxt.setFocusParams(focusParams);
    }

    /**
     * A null goodsData is ignored and the view keeps its earlier content. The activity passed in
     * is stored for creating the order dialog.
     */
    public void setData(GoodsListModel.DetailData goodsData, Activity activity) {
        if (goodsData != null) {
            mActivity = activity;
            if (mGoodsDetailInfo != null) {
                // On a repeat call, the incoming object's extraInfo is overwritten with the
                // earlier one, even when the earlier value is null.
                goodsData.extraInfo = mGoodsDetailInfo.extraInfo;
            }
            mGoodsDetailInfo = goodsData;
            mGoodsTitleTxt.setText(goodsData.title);

            //将商品标签存入集合中
            if (goodsData.tagList != null && goodsData.tagList.size() > 0) {
                mTagTextList = new ArrayList<String>();
                for (int i = 0; i < goodsData.tagList.size(); i++) {
                    String tagText = goodsData.tagList.get(i).text;
                    if (!TextUtils.isEmpty(tagText)) {
                        mTagTextList.add(tagText);
                    }
                }
            }
            // When the tag view is not visible, the price block moves up with a top margin of 18.
            if (mTagView.getVisibility() != View.VISIBLE) {
                RelativeLayout.LayoutParams priceLayoutParams = (RelativeLayout.LayoutParams) mPriceLayout.getLayoutParams();
                priceLayoutParams.topMargin = 18;
                mPriceLayout.setLayoutParams(priceLayoutParams);
            }

            // A sale price of "0.00" hides the price. With symbol "¥" and price "99", the text
            // "¥99" is shown with the symbol drawn smaller.
            if (isValidPrice(goodsData.skuPrice)) {
                mGoodsSkuPriceTxt.setVisibility(View.VISIBLE);
                mGoodsSkuPriceTxt.setText(generatePriceSpannableString(goodsData.priceSymbol + goodsData.skuPrice));
            } else {
                mGoodsSkuPriceTxt.setVisibility(View.GONE);
            }

            // The original price appears only beside a visible sale price, so it is never shown on
            // its own.
            if (isValidPrice(goodsData.originPrice) && mGoodsSkuPriceTxt.getVisibility() == View.VISIBLE) {
                mGoodsOriginPriceTxt.setVisibility(View.VISIBLE);
                mGoodsOriginPriceTxt.setText(goodsData.priceSymbol + goodsData.originPrice);
            } else {
                mGoodsOriginPriceTxt.setVisibility(View.GONE);
            }

            // With neither price visible, the whole price block is hidden and the description gets
            // the 18 top margin in its place.
            if (mGoodsSkuPriceTxt.getVisibility() != View.VISIBLE && mGoodsOriginPriceTxt.getVisibility() != View.VISIBLE) {
                mPriceLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) mGoodsIntroduceTxt.getLayoutParams();
                infoParams.topMargin = 18;
                mGoodsIntroduceTxt.setLayoutParams(infoParams);
            }

            if (!TextUtils.isEmpty(goodsData.introduceText)) {
                mGoodsIntroduceTxt.setText(goodsData.introduceText);
                // The title's current line count decides the limit: three description lines when
                // the title wraps to two or more lines and tags are visible, otherwise four.
                if (mGoodsTitleTxt.getLineCount() >= 2 && mTagView.getVisibility() == View.VISIBLE) {
                    mGoodsIntroduceTxt.setMaxLines(3);
                } else {
                    mGoodsIntroduceTxt.setMaxLines(4);
                }
            } else {
                mGoodsIntroduceTxt.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(goodsData.scanInfo)) {
                mScanInfoTxt.setText(goodsData.scanInfo);
            } else {
                // With no scan text, the QR caption takes over the scan text's layout params and
                // so occupies its slot.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScanInfoTxt.getLayoutParams();
                mScanInfoTxt.setVisibility(View.GONE);
                mQrCodeTxt.setLayoutParams(params);
            }
            // The QR block's params are read before its visibility is set, so the phone block can
            // reuse them below.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mQrcodeLayout.getLayoutParams();
            if (!TextUtils.isEmpty(mGoodsDetailInfo.qrCodeUrl)) {
                mQrcodeLayout.setVisibility(View.VISIBLE);
            } else {
                mQrcodeLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.phoneNum)) {
                // without the QR code block, the phone block takes its place
                if (mQrcodeLayout.getVisibility() != View.VISIBLE) {
                    mPhoneLayout.setLayoutParams(params);
                }
                mPhoneNumTxt.setText(goodsData.phoneNum);
                mPhoneLayout.setVisibility(View.VISIBLE);
            } else {
                mPhoneLayout.setVisibility(View.GONE);
            }

        }
    }

    private boolean isValidPrice(String price) {
        // Only these exact strings count as zero, so "0.000" or "00" still counts as a valid
        // price, while null or empty does not.
        return !TextUtils.isEmpty(price) && !price.equals("0") && !price.equals("0.0") && !price.equals("0.00");
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.goods_detail_order_phonenum) {
                // The dialog is created once and then kept; each click swaps in a fresh content
                // view and the current order data before showing it.
                if (mShoppingDialog == null) {
                    mShoppingDialog = new ShoppingOrderDialog(mActivity);
                }
                mShoppingDialog.setDialogView(new PhoneOrderView(mActivity));
                mShoppingDialog.setOrderData(mGoodsDetailInfo);
                mShoppingDialog.show();

            } else if (v.getId() == R.id.goods_detail_qrcode_order_layout) {
                if (mShoppingDialog == null) {
                    mShoppingDialog = new ShoppingOrderDialog(mActivity);
                }
                mShoppingDialog.setDialogView(new QrCodeOrderView(mActivity));
                mShoppingDialog.setOrderData(mGoodsDetailInfo);
                mShoppingDialog.show();
            }
        }
    };

    // the currency symbol is drawn smaller than the amount
    private SpannableString generatePriceSpannableString(String str) {
        SpannableString spanString = new SpannableString(str);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DimensionUtil.designToScreen(36));
        spanString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DimensionUtil.designToScreen(60));
        spanString.setSpan(span1, 1, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

}
