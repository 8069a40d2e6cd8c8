/*
 * Binds one video search result into a compact focusable card with only the poster, a VIP mark and
 * the highlighted title. It follows the same flow as the wide card: initView inflates and wires
 * listeners once, and setData stores info, index and the title/highlight fields that the focus
 * listener reads later. On a focus change it only redraws the title with or without the highlight,
 * and does not touch any text colors.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.search.search.manager.SearchResultViewManager;
import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.data.common.image.DefaultImage;
import app.data.common.search.result.text.SearchTextUtil;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

public class SearchItemShortView extends FocusRelativeLayout{
    public FocusDrawRelativeLayout mFocusLayout;
    public NetShadowFocusImageView mShadowFocusImageView;
    public NetFocusImageView mImagePoster;
    public FocusTextView mTextColumnTitle;
    public FocusTextView mTextTitle;
    public FocusTextView mTextTime;
    public SearchResultViewManager.OnItemViewFocusChangeListener mItemFocusChangeListener;
    public SearchResultViewManager.OnItemViewClickListener mItemClickListener;
    public SearchDataModel.SearchGroup.VideoInfo info;
    public int index;
    public NetFocusImageView mVipIcon;
    public NetFocusImageView mOperateIcon;

    public Context mContext;
    /**
     * These fields are replaced only by non-empty values in setData, so a reused card keeps the
     * previous title or highlight when the new item lacks one.
     */
    public String mTitle = "";
    public String mHighlight = "";
    public int mHighlightIndex = -1;

    public SearchItemShortView(Context context) {
        super(context);
        initView(context);
    }

    public SearchItemShortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public static final int FOCUS_PADDING_LEFT = 48;
    public static final int FOCUS_PADDING_TOP = 16;
    public static final int FOCUS_PADDING_RIGHT = 48;
    /**
     * The bottom focus padding is 86, smaller than the wide card's 90; like the others it is
     * passed without designToScreen.
     */
    public static final int FOCUS_PADDING_BOTTOM = 86;

    private void initView(Context context) {
        setClipChildren(false);
        final View rootView = ResManager.getInstance().inflate(R.layout.search_item_short_view, this, true);
        mFocusLayout = (FocusDrawRelativeLayout) rootView.findViewById(R.id.search_item_short_focus_poster_layout);

        mFocusLayout.setShadow(ResManager.getInstance().getDrawable(R.drawable.search_list_bg_l),
                new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(16)));

        mFocusLayout.setFocusable(true);

        mFocusLayout.setClipChildren(false);

        mTextColumnTitle = (FocusTextView) rootView.findViewById(R.id.search_item_short_column_title);

        mImagePoster = (NetFocusImageView) rootView.findViewById(R.id.search_item_short_poster_img);

        mVipIcon = (NetFocusImageView) rootView.findViewById(R.id.search_item_short_vip_icon);

        //角标
        mOperateIcon = (NetFocusImageView) rootView.findViewById(R.id.search_item_short_operate_icon);

        mTextTitle = (FocusTextView) rootView.findViewById(R.id.search_item_short_poster_title);
        mTextTime = (FocusTextView) rootView.findViewById(R.id.search_item_short_poster_time);
        // INVISIBLE hides the time line but keeps its layout space, and nothing else in this class
        // changes it.
        mTextTime.setVisibility(INVISIBLE);

        mContext = mFocusLayout.getContext();

        FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1f);
        FocusDrawable focusDrawable = new FocusDrawable((ResManager.getInstance().getDrawable(R.drawable.search_list_bg_l_focused)));
        params.setDrawable(focusDrawable);
        mFocusLayout.setFocusPadding(new Rect(FOCUS_PADDING_LEFT, FOCUS_PADDING_TOP, FOCUS_PADDING_RIGHT, FOCUS_PADDING_BOTTOM));
        mFocusLayout.setFocusParams(params);
        mFocusLayout.setDrawFocusAboveContent(false);
        mFocusLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The external callback gets the rootView captured at inflation together with the
                // info and index stored by the last setData.
                if (mItemFocusChangeListener != null) {
                    mItemFocusChangeListener.onFocusChangeListener(view, hasFocus, info, index, rootView);
                }

                if (hasFocus) {
                    SearchTextUtil.highlightTitle(mContext,
                            mTitle,
                            mHighlight,
                            mHighlightIndex,
                            true,
                            mTextTitle);
                } else {
                    SearchTextUtil.highlightTitle(mContext,
                            mTitle,
                            mHighlight,
                            mHighlightIndex,
                            false,
                            mTextTitle);
                }
            }
        });

        mFocusLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClickListener(view, info, index);
                }
            }
        });
    }

    public View getFocusView() {
        return mFocusLayout;
    }


    /**
     * isTitle is unboxed in the if, so it must be non-null. Unlike the wide card, no check is run
     * on videoInfo here.
     */
    public void setData(SearchDataModel.SearchGroup.VideoInfo videoInfo, Boolean isTitle, String titleString, int i) {
        info = videoInfo;
        index = i;

        //首行标题处理
        if (isTitle) {
            mTextColumnTitle.setText(titleString);
            mTextColumnTitle.setVisibility(VISIBLE);
        } else {
            mTextColumnTitle.setVisibility(GONE);
        }
        //海报图处理
        Drawable defaultImg = DefaultImage.getPosterDrawable();
        mImagePoster.loadNetImg(info == null ? "" : info.posterUrl, 0, defaultImg, defaultImg, defaultImg);

        //VIP角标处理
        String vipImgUrl = info == null ? null : AppShareManager.getInstance().getTableValue(info.markCode);
        if (!TextUtils.isEmpty(vipImgUrl)) {
            mVipIcon.setVisibility(VISIBLE);
            mVipIcon.loadNetImg(vipImgUrl);
        } else {
            mVipIcon.setVisibility(GONE);
        }
        // With a null videoInfo the title is not redrawn, so a reused card keeps the previous
        // item's title text.
        if (videoInfo != null) {
            if (!TextUtils.isEmpty(videoInfo.title)) {
                mTitle = videoInfo.title;
            }

            if (!TextUtils.isEmpty(videoInfo.highlight)) {
                mHighlight = videoInfo.highlight;
            }

            try {
                // For example, title "山海情" with highlight "海" gives 1; if the highlight is absent
                // from the title the index is -1.
                mHighlightIndex = mTitle.indexOf(mHighlight);
            } catch (Exception e) {
            }

            SearchTextUtil.highlightTitle(mContext,
                    mTitle,
                    mHighlight,
                    mHighlightIndex,
                    false,
                    mTextTitle);
        }
    }

    public void setItemClickListener(SearchResultViewManager.OnItemViewClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public void setItemFocusChangeListener(SearchResultViewManager.OnItemViewFocusChangeListener onItemFocusChangeListener) {
        this.mItemFocusChangeListener = onItemFocusChangeListener;
    }
}
