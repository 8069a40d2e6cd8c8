/*
 * A focusable card for a replayed match that inflates an image, a title and a tag into itself,
 * styles them once, and draws a shadow beneath its children on every draw pass. Every constructor
 * calls init, so all three child references and the shadow drawable exist before dispatchDraw or
 * setData runs. setData is the per-item entry point: it loads the image with rounded corners, sets
 * a shortened title and shows or hides the tag.
 */
package com.app.basic.sport.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.VersionUtil;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import app.base.loading.view.drawable.PlaceholderDrawable;

public class ReviewMatchItemView extends FocusRelativeLayout {
    public NetFocusImageView mImageView;
    public FocusTextView mTxtView;
    public FocusImageView mTagView;


    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;
    /**
     * Reused on every draw so that dispatchDraw allocates no new Rect.
     */
    public Rect mShadowRect = new Rect();

    public ReviewMatchItemView(Context context) {
        super(context);
        init();
    }

    public ReviewMatchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReviewMatchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * The inflated layout must contain all three ids, because the casts and the tag image call
     * right after assume that each lookup finds its view.
     */
    private void init() {
        ResManager.getInstance().inflate(R.layout.sport_detail_review_match_item_view, this, true);

        mImageView = (NetFocusImageView) findViewById(R.id.sport_detail_review_match_item_img_view);
        mTxtView = (FocusTextView) findViewById(R.id.sport_detail_review_match_item_txt_view);
        mTagView = (FocusImageView) findViewById(R.id.sport_detail_review_match_tag_img_view);

        mTagView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_sport_full_match));

        // The first four radius values stay zero and the last four take the configured radius, so
        // only the corners given by the later entries of the title background are rounded.
        float conners[] = new float[8];
        conners[0] = 0;
        conners[1] = 0;
        conners[2] = 0;
        conners[3] = 0;
        int config = CommonUtil.getConfigIntValue();
        conners[4] = config;
        conners[5] = config;
        conners[6] = config;
        conners[7] = config;
        Drawable bgDrawable = BitmapCorners.createRoundRectDrawable(conners, ResManager.getInstance().getColor(R.color.white_10));
        mTxtView.setBackgroundDrawable(bgDrawable);

        // On focus the card scales to 1.1 on both axes and shows the common focus frame; the focus
        // padding values are passed as raw numbers, while the shadow padding below is converted
        // from design units.
        FocusDrawable drawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1, drawable);
        setFocusParams(focusParams);
        setFocusPadding(48, 16, 48, 90);

        // Design-unit margins by which the shadow reaches past the left, top, right and bottom
        // edges of the card.
        mShadowPaddingRect = new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20));
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.vod_common_item_shadow);
        setFocusable(true);
        setClipChildren(false);
        // Keeps the focus frame from being drawn over the card's content; with clip-children off,
        // the children may draw past their own bounds.
        setDrawFocusAboveContent(false);
    }

    /**
     * The shadow is drawn first so that the children paint over it. Example: if designToScreen
     * returns its input, a 300x200 card gets shadow bounds (-12, -4, 312, 220), reaching furthest
     * below the card.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * Each call builds a new placeholder and a new corner displayer. The same placeholder serves
     * all three placeholder slots of the load call, and the displayer gets the configured radius
     * for its first two values and zero for the last two.
     */
    public void setData(boolean isVIP, String imgUrl, String title) {
        PlaceholderDrawable loadingDraw = new PlaceholderDrawable(null);
        int config = CommonUtil.getConfigIntValue();
        CornerAdapterBitmapDisplayer mCornersDisplayer = new CornerAdapterBitmapDisplayer(config, config, 0, 0);
        mImageView.loadNetImg(imgUrl, loadingDraw, loadingDraw, loadingDraw, mCornersDisplayer);
        // A null or empty title leaves the previous text in place; any other title is shortened
        // with fixed ellipsizing parameters before it is shown.
        if (!TextUtils.isEmpty(title)) {
            String str = VersionUtil.getEllipsizedText(title, 28, 336, 2);
            mTxtView.setText(str);
        }

        // INVISIBLE rather than GONE keeps the tag's space in the layout, so the card's layout
        // does not shift between VIP and non-VIP items.
        if (isVIP){
            mTagView.setVisibility(VISIBLE);
        }else {
            mTagView.setVisibility(INVISIBLE);
        }


    }
}
