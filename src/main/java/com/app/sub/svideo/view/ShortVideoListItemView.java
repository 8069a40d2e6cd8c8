/*
 * A focusable row of the short-video list showing a thumbnail, title, VIP mark and an ad or live
 * tag, with a shadow drawn behind its children. init inflates the layout and caches the child
 * views, then initFocusParams sets up the focus highlight and focus listener. setData fills the
 * row from a RouterDetailInfo. setPlayingStatus and the focus listener both use setTitleHighlight,
 * so the playing row keeps its bold white title after focus leaves. The listener compares the
 * view's tag, which must be an Integer row index, with the current play index from
 * mFocusedChangeListener.
 */
package com.app.sub.svideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.sub.util.ViewHelper;
import app.subject.util.SubjectUtils;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.context2.ResManager;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.HighLightFocusRelativeLayout;
import com.lib.baseView.widget.PlayingImageView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;
import poster.image.PosterImageLoader;

import ui.layout.util.DimensionUtil;

public class ShortVideoListItemView extends HighLightFocusRelativeLayout implements ViewHelper.ISubListItem {

    public FocusTextView mTitleView;
    public NetFocusImageView mThumbnailView;
    public NetFocusImageView mVipTagView;
    public PlayingImageView mPlayingImg;
    public NetFocusImageView mAdTagImg;
    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;
    public Rect mShadowRect = new Rect();
    public ViewHelper.OnFocusedChangeListener mFocusedChangeListener;
    /**
     * Gaining focus always highlights the title. On losing focus the highlight stays when the tag
     * equals the current play index. If the listener or tag is null nothing changes, so the title
     * stays highlighted.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean focus) {
            if (focus) {
                setTitleHighlight(true);
            } else if (mFocusedChangeListener != null && getTag() != null) {
                if (mFocusedChangeListener != null && mFocusedChangeListener.getCurrentPlayIndex() == (int) getTag()) {
                    return;
                } else {
                    setTitleHighlight(false);
                }
            }
        }
    };

    public ShortVideoListItemView(Context context) {
        super(context);
        init();
    }

    public ShortVideoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShortVideoListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.subject_svideo_listitem_view, this, true);
        // 设置圆角
        int cornersRadius = CommonUtil.getConfigIntValue();
        // The eight values are x/y radius pairs for the four corners, all equal, giving a
        // uniformly rounded translucent background.
        setBackgroundDrawable(BitmapCorners.createRoundRectDrawable
                (new float[]{cornersRadius, cornersRadius, cornersRadius, cornersRadius, cornersRadius, cornersRadius, cornersRadius, cornersRadius},
                        ResManager.getInstance().getColor(R.color.white_10)));
        mTitleView = (FocusTextView) findViewById(R.id.sub_programlist_item_title);
        // Text size is set in raw pixels, after converting the 28 design units to screen size.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        mThumbnailView = (NetFocusImageView) findViewById(R.id.sub_programlist_item_thumbnail);
        mThumbnailView.setOverlayRoundedConnerRadius(4);
        mPlayingImg = (PlayingImageView) findViewById(R.id.sub_programlist_item_playing_icon);
        mVipTagView = (NetFocusImageView) findViewById(R.id.vip_tag_view);
        mAdTagImg = (NetFocusImageView) findViewById(R.id.sub_ad_tag);
        mAdTagImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ad_common_bg));
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
        // The shadow reaches 12 design units past each side, 4 above and 20 below the row,
        // converted to screen pixels.
        mShadowPaddingRect = new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20));
        initFocusParams();
    }

    private void initFocusParams() {
        setFocusable(true);
        // Not clipping children lets content and the enlarged focus state draw past the row's
        // bounds.
        setClipChildren(false);
        setDrawFocusAboveContent(false);
        mFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        FocusDrawable shadow = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        mFocusParams.setDrawable(shadow);
        setFocusParams(mFocusParams);
        // These paddings are raw pixels, unlike the shadow insets above, which are converted with
        // designToScreen.
        setFocusPadding(new Rect(48, 16, 48, 90));
        setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Example with insets of 12, 4, 12, 20 on a 300 by 100 row: bounds are (-12, -4, 312,
        // 120). Drawing before super keeps the shadow behind the children.
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    public void setData(GlobalModel.RouterDetailInfo data) {
        if (data != null) {
            int cornersRadius = CommonUtil.getConfigIntValue();
            // The placeholder uses the same radius pattern as the displayer, so the fallback and
            // loaded images have matching corners.
            Drawable errorDrawable = PosterImageLoader.createPlaceholder(new int[]{cornersRadius, 0, 0, cornersRadius});
            mThumbnailView.loadNetImg(data.templateCode, errorDrawable,
                    errorDrawable, errorDrawable,
                    new CornerAdapterBitmapDisplayer(cornersRadius, 0, 0, cornersRadius));
            mTitleView.setText(data.title);
            // The lookup runs even for an empty markCode, but its result is used only when
            // markCode is non-empty.
            String url = AppShareManager.getInstance().getTableValue(data.markCode);
            if (!TextUtils.isEmpty(data.markCode)) {
                mVipTagView.setVisibility(VISIBLE);
                mVipTagView.loadNetImg(url);
            } else {
                mVipTagView.setVisibility(INVISIBLE);
            }
            // Ad tag is 48 wide at margin 678 and live tag 84 wide at margin 642, both in design
            // units, so both end at 726.
            if ("ad_video".equals(data.contentType)) {
                mAdTagImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ad_common_bg));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdTagImg.getLayoutParams();
                params.width = DimensionUtil.designToScreen(48);
                params.height = DimensionUtil.designToScreen(27);
                params.leftMargin = DimensionUtil.designToScreen(678);
                mAdTagImg.setLayoutParams(params);
                mAdTagImg.setVisibility(VISIBLE);
            } else if (SubjectUtils.isLiveLinkType(data.contentType)) {
                mAdTagImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_def_live));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdTagImg.getLayoutParams();
                params.width = DimensionUtil.designToScreen(84);
                params.height = DimensionUtil.designToScreen(30);
                params.leftMargin = DimensionUtil.designToScreen(642);
                mAdTagImg.setLayoutParams(params);
                mAdTagImg.setVisibility(VISIBLE);
            } else {
                mAdTagImg.setVisibility(INVISIBLE);
            }
        } else {
            mTitleView.setText("");
            mVipTagView.setVisibility(INVISIBLE);
            mAdTagImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setPlayingStatus(boolean isPlaying) {
        // The playing icon and the bold title are switched together so they cannot disagree.
        mPlayingImg.setVisibility(isPlaying);
        setTitleHighlight(isPlaying);
    }

    public void setOnFocusedChangeListener(ViewHelper.OnFocusedChangeListener focusedChangeListener) {
        mFocusedChangeListener = focusedChangeListener;
    }

    public void setNextFocusViewLeftId(int id) {
        this.setNextFocusLeftId(id);
    }

    /**
     * Highlighted titles are white and bold; others fall back to 40% white in normal weight.
     */
    public void setTitleHighlight(boolean isHighlight) {
        if (isHighlight) {
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mTitleView.setTypeface(null, Typeface.BOLD);
        } else {
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
            mTitleView.setTypeface(null, Typeface.NORMAL);
        }
    }
}
