/*
 * Shows one goods entry as a poster image from the network, an optional tag badge, a scrolling
 * title and a price. Each constructor runs init. init inflates the item layout into this view,
 * looks up the child widgets and configures focus on the inner layout. setData then fills those
 * children from one goods record.
 */
package com.app.basic.shop.detail.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.app.basic.shop.model.GoodsListModel;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;
import app.context2.ResManager;
import poster.image.PosterImageLoader;

public class SimilarGoodsItemView extends FocusRelativeLayout {

    /**
     * Inner layout that is made focusable and given the focus parameters, so focus highlighting is
     * drawn on this child rather than on the outer view.
     */
    private FocusRelativeLayout mLayoutView;
    private NetFocusImageView mPosterImgView;
    private FocusRelativeLayout mTagLayoutView;
    private FocusTextView mTagTxtView;
    private ScrollingTextView mTitleView;
    private FocusTextView mPriceTxtView;

    public SimilarGoodsItemView(Context context) {
        super(context);
        init();
    }

    public SimilarGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimilarGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating with attach set to true adds the layout's children under this view, which is why
     * findViewById on this view finds them. The casts rely on each id in the layout being of the
     * matching widget type. initFocusParams must run after the lookups because it uses
     * mLayoutView.
     */
    private void init() {
        ResManager.getInstance().inflate(R.layout.view_similar_goods_item, this, true);
        mLayoutView = (FocusRelativeLayout) findViewById(R.id.goods_layout_view);
        mPosterImgView = (NetFocusImageView) findViewById(R.id.goods_img_view);
        mTagLayoutView = (FocusRelativeLayout) findViewById(R.id.goods_tag_layout_view);
        mTagTxtView = (FocusTextView) findViewById(R.id.goods_tag_txt_view);
        mTitleView = (ScrollingTextView) findViewById(R.id.goods_title_txt_view);
        mPriceTxtView = (FocusTextView) findViewById(R.id.goods_price_txt_view);
        initFocusParams();
    }

    private void initFocusParams() {
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f, 12, 200);
        Drawable focusImg = ResManager.getInstance().getDrawable(com.lib.common.R.drawable.common_normal_focused);
        focusParams.setDrawable(new FocusDrawable(focusImg));
        mLayoutView.setFocusableInTouchMode(true);
        mLayoutView.setFocusParams(focusParams);
        // The insets are asymmetric: 48 on the left and right, 16 at the top and 90 at the bottom,
        // each passed through DimensionUtil.designToScreen.
        mLayoutView.setFocusPadding(new Rect(DimensionUtil.designToScreen(48), DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(48), DimensionUtil.designToScreen(90)));
    }

    /**
     * A null record returns without touching any child, so the view keeps whatever it showed
     * before.
     */
    public void setData(GoodsListModel.GoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            // One placeholder drawable fills all three drawable arguments of loadNetImg.
            Drawable drawable = PosterImageLoader.createPlaceholder(null);
            mPosterImgView.loadNetImg(goodsInfo.imgUrl, drawable, drawable, drawable, null);

            // The badge is shown when the item has a tag and hidden otherwise, so a reused view
            // does not keep an earlier tag.
            if (!TextUtils.isEmpty(goodsInfo.tag)) {
                mTagTxtView.setText(goodsInfo.tag);
                mTagLayoutView.setVisibility(View.VISIBLE);
            } else {
                mTagLayoutView.setVisibility(View.GONE);
            }

            // The price line is set only for a non-empty price that is not exactly "0", "0.0" or
            // "0.00". These are plain string comparisons, so a value such as "00" still counts as
            // a price.
            if (!TextUtils.isEmpty(goodsInfo.price) && !"0".equals(goodsInfo.price) && !"0.0".equals(goodsInfo.price) && !"0.00".equals(goodsInfo.price)) {
                // Example: unit "¥" and price "59.9" give "¥59.9". Character 0 gets the size-28
                // span and characters 1 to 4 get the size-48 span. The first span covers exactly
                // one character, so with a longer unit, every unit character after the first takes
                // the larger size.
                SpannableString goodsPrice = new SpannableString(goodsInfo.priceUnit + goodsInfo.price);
                goodsPrice.setSpan(new AbsoluteSizeSpan(DimensionUtil.designToScreen(28)), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                goodsPrice.setSpan(new AbsoluteSizeSpan(DimensionUtil.designToScreen(48)), 1, goodsPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                mPriceTxtView.setText(goodsPrice);
            }

            // The title is set on every non-null record, whether or not it has a tag or a price.
            mTitleView.setText(goodsInfo.title);
        }
    }

}
