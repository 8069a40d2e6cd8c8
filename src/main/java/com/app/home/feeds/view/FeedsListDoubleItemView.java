/*
 * A focusable list card for one feed entry, showing a rounded poster, two lines of text and an
 * animated playing icon. Focus changes and setSelectStatus both go through changeViewStatus, which
 * picks the text colors, the normal or focused background and whether the playing animation runs.
 * Focus changes are also forwarded to the item listener, which doubles as the click listener.
 * setData rebinds the card to a list position, and setRound rebuilds both backgrounds when the
 * corner radius changes.
 */
package com.app.home.feeds.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.home.entity.FeedsItemInfo;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.ui.drawable.RoundedColorDrawable;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.BitmapLoader;
import ui.layout.util.DimensionUtil;

/**
 * Description : 列表项
 */
public class FeedsListDoubleItemView extends FocusDrawRelativeLayout {
    /**
     * Status codes read only by changeViewStatus.
     */
    public static final int UN_FOCUS = 0;
    public static final int FOCUS = 1;
    public static final int SELECTED = 2;
    public static final int UN_SELECTED = 3;

    public FeedsItemInfo mFeedsItemInfo;
    public IRowItemListener mItemEventListener;

    public NetFocusImageView mImageView;
    public FocusImageView mPlayIconView;
    public FocusTextView mTitleView;
    public FocusTextView mSubTitleView;

    /**
     * Field initializers run before the constructor body, so both backgrounds already exist when
     * initView sets the normal one.
     */
    public int mRound = CommonUtil.getConfigIntValue();
    public Drawable mNormalBg = new RoundedColorDrawable(R.color.feeds_list_item_normal_color, mRound);
    public Drawable mFocusBg = new RoundedColorDrawable(R.color.feeds_list_item_focus_color, mRound);
    public AnimationDrawable mPlayAnimation;

    public FeedsListDoubleItemView(Context context) {
        super(context);
        initView();
    }

    public FeedsListDoubleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedsListDoubleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setFocusable(true);
        setDrawFocusAboveContent(false);
        setBackgroundDrawable(mNormalBg);
        setShakable(true);

        ResManager.getInstance().inflate(R.layout.feeds_list_double_item_view, this, true);
        mImageView = (NetFocusImageView) findViewById(R.id.feeds_list_double_item_image_view);

        mPlayIconView = (FocusImageView) findViewById(R.id.feeds_list_double_item_play_view);
        mTitleView = (FocusTextView) findViewById(R.id.feeds_list_double_item_title_view);
        mTitleView.setLineSpacing(DimensionUtil.designToScreen(5), 1); // 设置上下行之间的间距
        mSubTitleView = (FocusTextView) findViewById(R.id.feeds_list_double_item_subtitle_view);

        // Built once per card from three frames of 150 ms each, looping; setPlayingStatus starts
        // and stops it and toggles the icon between VISIBLE and GONE.
        mPlayAnimation = new AnimationDrawable();
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
        mPlayAnimation.setOneShot(false);
        mPlayIconView.setBackgroundDrawable(mPlayAnimation);

        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1);
        FocusDrawable focusDrawable = new FocusDrawable(
                ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        focusParams.setDrawable(focusDrawable);
        // The focus padding values are passed unscaled, unlike the sizes converted through
        // DimensionUtil.
        setFocusPadding(new Rect(48, 16, 48, 90));
        setFocusParams(focusParams);
    }

    public FeedsItemInfo getFeedsItemInfo() {
        return mFeedsItemInfo;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining focus also marks the card as selected, so after focus leaves, UN_FOCUS keeps the
        // playing icon running until setSelectStatus(false) clears the selection.
        changeViewStatus(gainFocus ? FOCUS : UN_FOCUS);

        if (mItemEventListener != null) {
            mItemEventListener.onFocusChange(this, gainFocus);
        }
    }

    /**
     * 设置卡片显示的数据
     *
     * @param feedsItemInfo 列表卡片的实体类
     */
    public void setData(FeedsItemInfo feedsItemInfo, int position) {
        // Stores the row position under item_position_tag so it can be read back from the view
        // alone.
        setTag(R.id.item_position_tag, position);
        mFeedsItemInfo = feedsItemInfo;
        // The radii follow the current mRound, so a radius passed to setRound reaches the poster
        // from the next setData onward.
        int[] radii = new int[]{mRound, 0, 0, mRound};

        Bitmap defaultBgBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.feeds_default_img);
        BitmapCorners.CornerBitmapDrawable corner =
                new BitmapCorners.CornerBitmapDrawable(defaultBgBitmap, radii, 0);

        // A null entry loads an empty URL with the default image as every fallback and clears both
        // texts, so a recycled card shows no old content.
        if (feedsItemInfo != null) {
            mImageView.loadNetImg(mFeedsItemInfo.imgUrl, radii,
                    corner, corner, corner);
            mTitleView.setText(mFeedsItemInfo.title);
            mSubTitleView.setText(mFeedsItemInfo.listingRecommendInfo);
        } else {
            mImageView.loadNetImg("", radii,
                    corner, corner, corner);
            mTitleView.setText("");
            mSubTitleView.setText("");
        }
    }

    /**
     * 设置item事件监听器
     *
     * @param itemEventListener item事件监听
     */
    public void setItemEventListener(IRowItemListener itemEventListener) {
        mItemEventListener = itemEventListener;
        // Passing null also removes the click listener.
        setOnClickListener(mItemEventListener);
    }

    /**
     * 设置圆角半径
     *
     * @param round 圆角半径
     */
    public void setRound(int round) {
        // The backgrounds are rebuilt only when the radius actually changes; the card then shows
        // the normal background even if it is focused, until the next status change.
        if (mRound != round) {
            mNormalBg = new RoundedColorDrawable(R.color.feeds_list_item_normal_color, round);
            mFocusBg = new RoundedColorDrawable(R.color.feeds_list_item_focus_color, round);
            setBackgroundDrawable(mNormalBg);
        }

        mRound = round;
    }

    /**
     * 设置列表item选中状态
     * 无焦点，当前item所选中的背景
     * 有焦点，当前item所选中的背景
     *
     * @param selected true 选择状态；false 未选择状态
     */
    public void setSelectStatus(boolean selected) {
        // Example: setSelectStatus(true) on an unfocused card keeps the white text and normal
        // background but shows the playing icon; on a focused card it gives black text and the
        // focused background.
        changeViewStatus(selected ? SELECTED : UN_SELECTED);
    }

    /**
     * 改变列表项的显示状态
     *
     * @param status 当前状态： 0 未获焦状态； 1 获焦状态； 2 选中状态； 3 未选中状态
     */
    private void changeViewStatus(int status) {
        switch (status) {
            case UN_FOCUS:
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                mSubTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                setBackgroundDrawable(mNormalBg);
                // Keeps the playing icon only while the card is still selected, which it is after
                // a FOCUS status because that status sets the selection.
                setPlayingStatus(isSelected());
                break;
            case FOCUS:
                setSelected(true);
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.black));
                mSubTitleView.setTextColor(ResManager.getInstance().getColor(R.color.black_80));
                setBackgroundDrawable(mFocusBg);
                setPlayingStatus(true);
                break;
            case SELECTED:
                setSelected(true);
                // A selected card keeps the focused look while it holds focus and takes the normal
                // look otherwise.
                if (isFocused()) {
                    mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.black));
                    mSubTitleView.setTextColor(ResManager.getInstance().getColor(R.color.black_80));
                    setBackgroundDrawable(mFocusBg);
                } else {
                    mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                    mSubTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                    setBackgroundDrawable(mNormalBg);
                }
                setPlayingStatus(true);
                break;
            case UN_SELECTED:
                setSelected(false);
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                mSubTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                setBackgroundDrawable(mNormalBg);
                // The only status that clears the selection and always stops the animation.
                setPlayingStatus(false);
                break;
        }
    }

    /**
     * 设置播放状态动画
     *
     * @param selected 当前是否选择状态
     */
    private void setPlayingStatus(boolean selected) {
        if (selected) {
            mPlayIconView.setVisibility(VISIBLE);
            mPlayAnimation.start();
        } else {
            mPlayIconView.setVisibility(GONE);
            mPlayAnimation.stop();
        }
    }

    @Override
    public View getShakeView() {
        // The whole card is the view that shakes.
        return this;
    }
}
