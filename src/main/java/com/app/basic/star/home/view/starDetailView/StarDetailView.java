/*
 * Lays out an actor detail page as a six-column grid of related titles, with a
 * StarDetailIntroduceView added as the grid header, plus a background image, a mask, a left arrow
 * and a full-screen summary overlay. Callers store listeners through the setters, then call
 * setData, which wires them to the grid and header, fills the adapter and places the initial
 * focus. showFullScreenIntro switches between the header's introduction text and the summary
 * overlay, moving focus through the FocusManagerLayout it receives. The overlay's dismiss callback
 * reuses the last layout passed in, and setDefaultBackground records the URL that the overlay
 * later loads.
 */
package com.app.basic.star.home.view.starDetailView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.app.basic.star.home.adapter.StarDetailMovieAdapter;
import com.app.basic.star.home.manager.StarInfoViewManager;
import com.app.basic.star.home.view.starDetailIntroduceView.StarDetailIntroduceView;
import com.app.basic.star.home.view.starSummaryInfoView.StarSummaryInfoView;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import app.star.log.model.StarInfoModel;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

import java.util.List;

public class StarDetailView extends FocusRelativeLayout {
    public View mRooView;
    public StarDetailIntroduceView mHeadView;
    public FocusGridView mGridView;
    public FocusLinearLayout mLeftGuideArrow;
    public FocusImageView mLeftArrowImg;
    public NetFocusImageView mBackgroundImageView;
    public NetFocusImageView mStarDetailMask;
    public NetFocusImageView mSummaryViewBgImg;
    public StarSummaryInfoView mStarSummaryInfoView;
    public List<GlobalModel.RouterDetailInfo> mList;
    public StarDetailMovieAdapter mStarMovieAdapter;
    public Context mContext;
    public StarInfoModel mStarRelevance;
    public StarInfoViewManager.ClickListener mStarClickListener;
    /**
     * URL from setDefaultBackground; it is loaded as the summary background when the overlay opens
     * outside simplified mode.
     */
    public String mBgImgpath;
    /**
     * Set by setBackgroundImg and passed to the summary view; in simplified mode a default fills
     * it if none was set.
     */
    public Drawable mBackgroundImg;
    /**
     * The last layout given to showFullScreenIntro; the summary's dismiss callback reuses it.
     */
    public FocusManagerLayout mFocusManagerLayout;
    public boolean mDetailSimplifyMode = false;
    public StarInfoViewManager.ItemSelectedListener mOnItemSelectListener;
    public StarInfoViewManager.ScrollListener mOnScrollListener;
    public StarInfoViewManager.ItemClickListener mItemClickListener;

    public StarDetailView(Context context) {
        super(context);
        init(context);
    }

    public StarDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Created once before inflation; setData only replaces its data.
        mStarMovieAdapter = new StarDetailMovieAdapter(mContext);
        mRooView = ResManager.getInstance().inflate(R.layout.star_detail_view_layout,this, true);
        mLeftGuideArrow = mRooView.findViewById(R.id.star_left_guide_arrow);
        mLeftArrowImg = mRooView.findViewById(R.id.star_left_guide_arrow_img);
        mLeftArrowImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.sidetag_arow_left));

        mGridView = mRooView.findViewById(R.id.start_gridview);
        mBackgroundImageView = mRooView.findViewById(R.id.star_bgm);
        mSummaryViewBgImg = mRooView.findViewById(R.id.star_summary_view_bg);
        mStarDetailMask = mRooView.findViewById(R.id.star_gridview_background_mask);
        // Fixed 246-unit columns without stretching; with six columns and 36-unit spacing a row
        // spans 6*246+5*36 = 1656 design units.
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setColumnWidth(DimensionUtil.designToScreen(246));
        mStarSummaryInfoView = mRooView.findViewById(R.id.star_intro_full_screen);
        mStarSummaryInfoView.setOnDismissClickListener(new StarInfoViewManager.OnDismissClickListener() {
            @Override
            public void dismiss() {
                showFullScreenIntro(mFocusManagerLayout, false);
            }
        });

        // Built in code and added as the grid header, so it scrolls together with the titles.
        mHeadView = new StarDetailIntroduceView(mContext);
        mGridView.addHeaderView(mHeadView);

        mGridView.setHorizontalSpacing(DimensionUtil.designToScreen(36));
        mGridView.setVerticalSpacing(DimensionUtil.designToScreen(48));
        mGridView.setHeaderViewVerticalSpacing(DimensionUtil.designToScreen(22));
        mGridView.setNumColumns(6);
        // Every length here is in design units, converted to screen pixels by DimensionUtil.
        mGridView.setHeaderOrFooterPreviewTopLength(DimensionUtil.designToScreen(241));
        mGridView.setIgnoreEdgeTopLength(DimensionUtil.designToScreen(96));
        mGridView.setIgnoreEdgeBottomLength(DimensionUtil.designToScreen(80));
        mGridView.setPreviewTopLength(DimensionUtil.designToScreen(122));
        mGridView.setPreviewBottomLength(DimensionUtil.designToScreen(80));
        mGridView.setSmoothScrollOneFrameDelta(DimensionUtil.designToScreen(186));
        mGridView.setIgnoreEdge(true);

    }

    public int getStillButtonVisibility() {
        // Falls back to INVISIBLE when the arrow view was not found.
        if (mLeftGuideArrow != null) {
            return mLeftGuideArrow.getVisibility();
        }
        return INVISIBLE;
    }

    public void setStillButtonVisibility(int isVisibility) {
        if (mLeftGuideArrow != null) {
            mLeftGuideArrow.setVisibility(isVisibility);
        }
    }

    /**
     * 设置壁纸背景
     */
    public void setBackgroundImg(Drawable backgroundImg) {
        // A null drawable is ignored. Otherwise it becomes this view's background, and the network
        // background image is hidden.
        if (backgroundImg != null) {
            this.mBackgroundImg = backgroundImg;
            this.setBackgroundDrawable(backgroundImg);
            if (mBackgroundImageView.getVisibility() == VISIBLE) {
                mBackgroundImageView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 是否显示遮罩
     */
    public void setIsShowMask(boolean isShowMask) {
        if (isShowMask) {
            mStarDetailMask.setVisibility(VISIBLE);
        } else {
            mStarDetailMask.setVisibility(INVISIBLE);
        }
    }

    public FocusGridView getGridView() {
        return mGridView;
    }

    public boolean isIntroduceViewHasFocus() {
        return mHeadView.mStarIntroduceText.isFocused();
    }

    /**
     * 是否显示全屏简介
     */
    public void showFullScreenIntro(FocusManagerLayout focusManagerLayout, boolean isShowFullScreenIntro) {
        // Stored so the summary view's dismiss callback can close the overlay through the same
        // layout.
        this.mFocusManagerLayout = focusManagerLayout;
        if (isShowFullScreenIntro) {
            Drawable defaultBgImg = UiHelper.createSubjectBackground();
            // Outside simplified mode the overlay loads its own background from mBgImgpath, with
            // the subject background as placeholder and error image. In simplified mode
            // mBackgroundImg is used, defaulting to that subject background.
            if (!mDetailSimplifyMode) {
                mSummaryViewBgImg.loadNetImg(mBgImgpath, 0, defaultBgImg, defaultBgImg, defaultBgImg);
                mSummaryViewBgImg.setVisibility(VISIBLE);
            } else {
                if (mBackgroundImg == null) {
                    mBackgroundImg = defaultBgImg;
                }
            }
            mStarSummaryInfoView.setVisibility(VISIBLE);
            // Gets the header's subtitle list, so it shows what the header's last setData built.
            mStarSummaryInfoView.setAllData(mStarRelevance, mBackgroundImg, mHeadView.mSubTitleData);
            focusManagerLayout.setFocusedView(mStarSummaryInfoView.getFirstFocusableItemView(), -1);
        } else {
            mSummaryViewBgImg.setVisibility(INVISIBLE);
            mStarSummaryInfoView.setVisibility(INVISIBLE);
            // Closing the overlay returns focus to the introduction text.
            focusManagerLayout.setFocusedView(mHeadView.mStarIntroduceText, -1);
        }
    }

    public void doFollow(boolean follow, boolean needToast) {
        mHeadView.doFollow(follow, needToast);
    }

    public int getPosterCount() {
        // Size of the related-title list from the last accepted setData, or 0 before any.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    public void setDefaultBackground(String imgUrl) {
        // A non-empty URL is stored for the overlay, passes true to setHasBigPoster and shows the
        // loaded image. An empty one passes false, which leaves the header margins as they are.
        if (!TextUtils.isEmpty(imgUrl)) {
            mBgImgpath = imgUrl;
            mHeadView.setHasBigPoster(true);
            mBackgroundImageView.loadNetImg(imgUrl);
            mBackgroundImageView.setVisibility(VISIBLE);
        } else {
            mHeadView.setHasBigPoster(false);
        }
    }

    /**
     * 设置演员信息
     *
     * @param focusManagerLayout    焦点管理者
     * @param starRelevance         演员信息
     * @param starMovieDatas        演员相关影片
     * @param detailSimplifyMode    简化模式
     */
    public void setData(FocusManagerLayout focusManagerLayout, StarInfoModel starRelevance,
                        List<GlobalModel.RouterDetailInfo> starMovieDatas, boolean detailSimplifyMode) {
        // The mode is stored even when the data is rejected just below.
        this.mDetailSimplifyMode = detailSimplifyMode;
        if (starRelevance == null || starMovieDatas == null) {
            return;
        }
        this.mStarRelevance = starRelevance;
        this.mList = starMovieDatas;
        this.mGridView.setOnItemClickListener(mItemClickListener);
        this.mGridView.setOnItemSelectedListener(mOnItemSelectListener);
        this.mGridView.setOnScrollListener(mOnScrollListener);
        this.mHeadView.setClickListener(mStarClickListener);
        // The simplified-mode flag goes in as the header's hasBigPoster argument, so in simplified
        // mode the portrait is always shown.
        mHeadView.setData(starRelevance, starMovieDatas.size(), mDetailSimplifyMode);
        mStarMovieAdapter.setData(starMovieDatas);
        mGridView.setAdapter(mStarMovieAdapter);
        if (starMovieDatas.size() > 0) {
            // Posted with a 1 ms delay so the grid can build its child views first. Focus goes to
            // child 1, not 0, landing on its focus_long_video_view; if that child is still
            // missing, nothing is focused.
            mGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View newFocus = mGridView.getChildAt(1);
                    if (newFocus != null) {
                        focusManagerLayout.setFocusedView(newFocus.findViewById(R.id.focus_long_video_view), View.NO_ID);
                    }
                }
            }, 1);
        } else {
            // 相关节目数为 0 时默认焦点给简介位置
            focusManagerLayout.setFocusedView(mHeadView.mStarIntroduceText, View.NO_ID);
        }
        // The arrow is only ever made visible here; a later call with no tags does not hide an
        // arrow shown earlier.
        if (starRelevance.tags != null && starRelevance.tags.size() > 0) {
            mLeftGuideArrow.setVisibility(VISIBLE);
        }
    }


    /**
     * 设置简介向下移动时的焦点
     */
    public void setIntroViewNextFocusId(int index) {
        // Links down-navigation from the introduction text to grid child index. An index with no
        // child makes getId throw; the exception is caught and printed, and the old next-focus id
        // stays.
        try {
            mHeadView.mStarIntroduceText.setNextFocusDownId(mGridView.getChildAt(index).getId());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setClickListener(StarInfoViewManager.ClickListener clickListener) {
        this.mStarClickListener = clickListener;
    }

    public void setOnItemSelectListener(StarInfoViewManager.ItemSelectedListener selectListener) {
        mOnItemSelectListener = selectListener;
    }

    public void setItemClickListener(StarInfoViewManager.ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setOnScrollListener(StarInfoViewManager.ScrollListener scrollListener) {
        mOnScrollListener = scrollListener;
    }

    /**
     * 关注数
     *
     * @param followNum 关注数
     */
    public void setFollowNum(int followNum) {
        mHeadView.setFollowNum(followNum);
    }

}
