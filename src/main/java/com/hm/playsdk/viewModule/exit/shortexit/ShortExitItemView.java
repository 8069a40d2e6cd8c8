/*
 * Builds a focusable card from a poster, a logo watermark, a date strip, a one-line title, a
 * two-line title revealed on focus, and two tag images chosen by table lookups. init builds the
 * view tree once, and setData rebinds it for each item as the adapter recycles views. Focus
 * changes swap text colours. The base class's fade callbacks drive doAnimation, which cross-fades
 * the two titles and, when the focused title wraps, slides it and the date strip upward.
 * dispatchDraw paints a shadow that extends past the card's edges before the children are drawn.
 */
package com.hm.playsdk.viewModule.exit.shortexit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import play.ui.PlayViewHelper;
import app.play.util.PlayUtil;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.common2.UiHelper;
import app.context2.ResManager;
import app.play.info.model.PlayInfo2;

public class ShortExitItemView extends FocusRelativeLayout {
    /**
     * Key under which setData stores the bound item with setTag; it comes from the class name's
     * hash, so every instance uses the same key.
     */
    public int ITEM_DATA_TAG_KEY = ShortExitItemView.class.getName().hashCode();
    /**
     * Shared by the focused title's bottom-corner background and the poster's corner array, so
     * both use one radius.
     */
    public final int ROUND_RADIUS_SIZE =  CommonUtil.getConfigIntValue();
    public NetFocusImageView mPosterImageView;
    public NetFocusImageView mWaterMaskView;
    public FocusTextView mDateView, mContentView, mFocusContentView;
    public FocusRelativeLayout mProgramStatusLayout;
    public NetFocusImageView mTagView;
    public NetFocusImageView mVipTagView;

    /**
     * Extra margin on each side by which dispatchDraw extends the shadow beyond the card.
     */
    public Rect mShadowPaddingRect;
    public Drawable mShadowDrawable;
    public int mSelectedTextColor = PlayResColor.white;
    public int mNormalTextColor = PlayResColor.white_60;
    /**
     * Dark colour used for the two-line title, which sits on the light #f5f5f5 background set at
     * the end of init.
     */
    public int mFocusTextColor = PlayResColor.black_80;

    public ShortExitItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        setFocusable(true);
        // 278 is the 218-tall poster plus the 60-tall title row below it.
        setLayoutParams(new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(387), DimensionUtil.designToScreen(278)));
        initFocusParam(context);

        RelativeLayout.LayoutParams layoutParams;
        //背景
        mPosterImageView = new NetFocusImageView(context);
        mPosterImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(387), DimensionUtil.designToScreen(218));
        addView(mPosterImageView, layoutParams);
        mWaterMaskView = new NetFocusImageView(context);
        mWaterMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(100), DimensionUtil.designToScreen(40));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mWaterMaskView, layoutParams);

        mProgramStatusLayout = new FocusRelativeLayout(context);
        mProgramStatusLayout.setBackgroundResource(R.drawable.playing_menu_program_time_bg);
        layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(369), DimensionUtil.designToScreen(60));
        // 158 + 60 = 218, so the strip overlays the bottom edge of the poster; doAnimation moves
        // this margin.
        layoutParams.topMargin = DimensionUtil.designToScreen(158);
        addView(mProgramStatusLayout, layoutParams);
        mDateView = PlayViewHelper.createTextView(context, mNormalTextColor, "", DimensionUtil.designToScreen(28));
        mDateView.setSingleLine();
        mDateView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mDateView.setPadding(0, DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(18), 0);
        layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(369), DimensionUtil.designToScreen(60));
        mProgramStatusLayout.addView(mDateView, layoutParams);
        // Stays hidden until setData finds a date value.
        mDateView.setVisibility(View.INVISIBLE);


        mContentView = PlayViewHelper.createTextView(context, mNormalTextColor, "", DimensionUtil.designToScreen(30));
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setEllipsize(TextUtils.TruncateAt.END);
        layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(387), DimensionUtil.designToScreen(60));
        // Starts where the poster ends, under the date strip.
        layoutParams.topMargin = DimensionUtil.designToScreen(218);
        mContentView.setPadding(DimensionUtil.designToScreen(18), 0, DimensionUtil.designToScreen(18), 0);
        addView(mContentView, layoutParams);

        mFocusContentView = PlayViewHelper.createTextView(context, mFocusTextColor, "", DimensionUtil.designToScreen(30));
        mFocusContentView.setSingleLine(false);
        mFocusContentView.setEllipsize(TextUtils.TruncateAt.END);
        mFocusContentView.setMaxLines(2);
        // Starts fully transparent; doAnimation raises its alpha while lowering the one-line
        // title's alpha by the same amount.
        mFocusContentView.setAlpha(0);
        mFocusContentView.setGravity(Gravity.CENTER_VERTICAL);
        mFocusContentView.setLineSpacing(DimensionUtil.designToScreen(10), 1);
        layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(387), DimensionUtil.designToScreen(100));//这里固定100的高度，是为了实现文字可以扩展到2行，
        layoutParams.topMargin = DimensionUtil.designToScreen(218);
        mFocusContentView.setPadding(DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(18), 0);
        addView(mFocusContentView, layoutParams);

        mVipTagView = new NetFocusImageView(context);
        mVipTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        mVipTagView.setVisibility(View.GONE);
        layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(81), DimensionUtil.designToScreen(66));
        addView(mVipTagView, layoutParams);

        mTagView = new NetFocusImageView(context);
        mTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        mTagView.setVisibility(View.GONE);
        layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(84), DimensionUtil.designToScreen(30));
        layoutParams.setMargins(0, DimensionUtil.designToScreen(9), DimensionUtil.designToScreen(9), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mTagView, layoutParams);
        //背景圆角，依次是左上角X，左上角Y，右上角X，右上角Y，右下角X，右下角Y，左下角X，左下角Y
        float[] outerRadii = {0, 0, 0, 0, ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE};
        Drawable backgroundDrawable = BitmapCorners.createRoundRectDrawable(outerRadii, Color.parseColor("#f5f5f5"));
        mFocusContentView.setBackgroundDrawable(backgroundDrawable);
    }

    private void initFocusParam(Context context) {
        // Shadow margins of 12 left, 4 top, 12 right and 20 bottom in design units, heavier at the
        // bottom.
        mShadowPaddingRect = new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20));
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);

        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1f);
        FocusDrawable normalDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        mFocusParams.setDrawable(normalDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(48, 16, 48, 90);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Bounds are in this view's coordinates. For a 387 by 278 px card at a 1:1 design scale,
        // the shadow spans -12..399 horizontally and -4..298 vertically.
        Rect shadowRect = new Rect();
        shadowRect.left = -mShadowPaddingRect.left;
        shadowRect.right = getWidth() + mShadowPaddingRect.right;
        shadowRect.top = -mShadowPaddingRect.top;
        shadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;

        mShadowDrawable.setBounds(shadowRect);
        mShadowDrawable.draw(canvas);
        // Drawing the shadow before super puts every child on top of it.
        super.dispatchDraw(canvas);
    }


    /**
     * offset runs from 0 to 1 as elapsed time over duration. At 0 the one-line title shows; at 1
     * the focused title shows.
     */
    private void doAnimation(float offset) {
        int scaleDiff = DimensionUtil.designToScreen(40);
        // The line count is only known after the text has been laid out. With a single line,
        // positions stay put and only alpha changes.
        if (mFocusContentView.getLineCount() >= 2) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgramStatusLayout.getLayoutParams();
            // Worked at a 1:1 scale with offset 0.5: 158 - 20 = 138. At offset 1 it becomes 118,
            // and the focused title moves from 218 to 178, so its 100-tall box ends at 278, the
            // card's bottom.
            params.topMargin = DimensionUtil.designToScreen(158) - (int) (scaleDiff * offset);
            mProgramStatusLayout.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mFocusContentView.getLayoutParams();
            params2.topMargin = DimensionUtil.designToScreen(218) - (int) (scaleDiff * offset);
            mFocusContentView.setLayoutParams(params2);
        }
        mFocusContentView.setAlpha(offset);
        mContentView.setAlpha(1 - offset);
    }

    @Override
    public void onDrawFadeInAnimation(int curTime, int duration) {
        super.onDrawFadeInAnimation(curTime, duration);
        // Multiplying by 1.0f forces float division; integer division would give 0 until curTime
        // reached duration. A zero duration yields NaN or infinity.
        doAnimation(curTime / (1.0f * duration));
    }

    @Override
    public void onDrawFadeOutAnimation(int curTime, int duration) {
        super.onDrawFadeOutAnimation(curTime, duration);
        // Uses the same elapsed-over-duration ratio as the fade-in.
        doAnimation(curTime / (1.0f * duration));
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Visibility is toggled here, while opacity is still controlled by doAnimation's
            // alpha.
            mFocusContentView.setVisibility(View.VISIBLE);
            mContentView.setTextColor(mSelectedTextColor);
            mDateView.setTextColor(mSelectedTextColor);
        } else {
            mFocusContentView.setVisibility(View.INVISIBLE);
            mContentView.setTextColor(mNormalTextColor);
            mDateView.setTextColor(mNormalTextColor);
        }
    }

    public void setData(PlayInfo2 item, int position) {
        // Resets the optional parts first because the adapter reuses views, so tags from a
        // previous item do not linger. A null item leaves the earlier text and images in place.
        mVipTagView.setVisibility(View.GONE);
        mTagView.setVisibility(View.GONE);
        mFocusContentView.setVisibility(View.INVISIBLE);
        if (item != null) {
            // Stores the item so other code can read it back from the view with the same key.
            setTag(ITEM_DATA_TAG_KEY, item);
            mContentView.setTextColor(mNormalTextColor);
            // Restores full opacity, since a previous focus animation may have faded this title
            // out.
            mContentView.setAlpha(1);
            // The actors field is read as a timestamp, reparsed and shortened to month-day. When
            // empty, the date view is hidden.
            if (!TextUtils.isEmpty(item.actors)) {
                String date = DateUtil.reformatDate(item.actors, "yyyy-MM-dd HH:mm:ss");
                date = DateUtil.reformatDate(date, "MM-dd");
                mDateView.setVisibility(View.VISIBLE);
                mDateView.setText(date);
            } else {
                mDateView.setVisibility(View.INVISIBLE);
            }
            // Both titles get the same text; only their line limits differ.
            mContentView.setText(item.getTitle());
            mFocusContentView.setText(item.getTitle());

            setTagViewData(item);
            // Cover image corners use ROUND_RADIUS_SIZE in the first two slots and zero in the
            // last two.
            PlayUtil.loadImageWithCorners(getContext(), mPosterImageView, item.getCoverUrl(), new int[]{ROUND_RADIUS_SIZE, ROUND_RADIUS_SIZE, 0, 0}, null);
            UiHelper.updateLogoMask(mWaterMaskView);
        }
    }

    /**
     * Both lookups map a code through the shared table, and a non-empty result is loaded as an
     * image. Empty results leave the tags GONE, as setData set them.
     */
    private void setTagViewData(PlayInfo2 item) {
        String mark = AppShareManager.getInstance().getTableValue(item.getMarkCode());
        if (!TextUtils.isEmpty(mark)) {
            mVipTagView.setVisibility(View.VISIBLE);
            // No alignment rules are set for this tag, so it sits at the card's top-left.
            mVipTagView.loadNetImg(mark);
        }
        if (item instanceof PlayInfo2) {
            if (!TextUtils.isEmpty(item.sourceUrl)) {
                // sourceUrl is used as a table key rather than loaded directly. The result goes
                // into the tag pinned top-right with 9-unit margins.
                String code = AppShareManager.getInstance().getTableValue(item.sourceUrl);
                if (!TextUtils.isEmpty(code)) {
                    mTagView.setVisibility(View.VISIBLE);
                    mTagView.loadNetImg(code);
                }
            }
        }
    }

}
