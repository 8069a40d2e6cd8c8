/*
 * A focusable recommendation tile that shows only a poster with a corner tag, built in code rather
 * than from a layout. It follows the same flow as FilmItemView: its listeners forward to the
 * IRowItemListener from setContentListener, setData loads the cover and builds the focus-memory
 * tag that RcmdRowView uses on restore, and initPosition sizes and places the tile. Wide tiles get
 * a scale-up focus effect.
 */
package com.app.basic.detail.module.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lib.baseView.widget.BaseTagView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.data.IRowItemData;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.detail.data.DetailItemData;
import app.detail.cache.DetailDataManager;
import app.detail.stat.DetailStatistics;
import app.vod.common.TemplateHelper;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import ui.layout.util.DimensionUtil;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.BaseDetailModuleItemView;
import com.app.basic.detail.module.BaseDetailModuleView;

public class ImageItemView extends BaseDetailModuleItemView<DetailItemData> implements View.OnClickListener, DetailDefine.IFocusMemoryTag {
    public NetFocusImageView ivCover;
    public BaseTagView mBaseTagView;

    public IRowItemListener mItemListener;
    public String mFocusMemoryTag = "";
    public int mLeftPadding = DetailDefine.RCMD_MODULE_PADDING;

    public ImageItemView(Context context) {
        super(context);
        setClipChildren(false);
        // Unlike FilmItemView, the focus frame is drawn above the poster.
        setDrawFocusAboveContent(true);
        setFocusable(true);
        UiHelper.FocusParamsBuilder.create().setFocusDrawable(R.drawable.common_normal_focused).applyFocus(this);
        setOnClickListener(this);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mItemListener != null) {
                    mItemListener.onFocusChange(v, hasFocus);
                }

                // When focus leaves, an exposure statistic is sent if the bound data is a
                // DetailItemData.
                if (!hasFocus) {
                    IRowItemData itemData = getData();
                    if (itemData instanceof DetailItemData) {
                        DetailItemData data = (DetailItemData) itemData;
                        DetailStatistics.reportFocusExpose(v, data.extra1, data.description, data.posterUrl);
                    }
                }
            }
        });
        ivCover = new NetFocusImageView(context);
        // FIT_XY stretches the image to the exact frame size set in initPosition, ignoring its
        // aspect ratio.
        ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(ivCover);
        // The tag is added after the cover, so it is drawn on top of it.
        mBaseTagView = UiHelper.addCornerTag(this);
    }

    @Override
    public void initPosition(Rect frameRect) {
        super.initPosition(frameRect);

        // Both the tile and the cover take the exact frame size; the left margin adds
        // mLeftPadding, so setLeftPadding has to be called before this method.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frameRect.width(), frameRect.height());
        params.leftMargin = frameRect.left + mLeftPadding;
        params.topMargin = frameRect.top;

        ivCover.setLayoutParams(new RelativeLayout.LayoutParams(frameRect.width(), frameRect.height()));
        setLayoutParams(params);
        // Frames at least two-thirds of the scaled 1920 design width get a 1.05 focus scale. If
        // designToScreen(1920) returns 1920, the threshold is 1280, so a 1300-wide frame is scaled
        // and a 1200-wide one keeps the constructor's focus settings.
        if (frameRect.width() >= DimensionUtil.designToScreen(1920) * 2 / 3) {
            UiHelper.FocusParamsBuilder.create().setFocusDrawable(R.drawable.common_normal_focused).setScale(1.05f, 1.05f).applyFocus(this);
        }
    }

    @Override
    public void setData(IRowItemData data) {
        super.setData(data);
        // The cast throws for any data that is not a DetailItemData.
        DetailItemData detailData = (DetailItemData) data;
        setTag(R.integer.detail_rcmd_module_code, detailData.extra1);

        // Uses the same sid-linkType-linkValue format as FilmItemView, so RcmdRowView can restore
        // focus to either tile type.
        mFocusMemoryTag = String.format("%s-%s-%s", detailData.sid, detailData.linkType, detailData.linkValue);
        Drawable defaultImg = TemplateHelper.createCornerDrawable();
        ivCover.loadNetImg(detailData.title, CommonUtil.getConfigIntValue(), defaultImg, defaultImg, defaultImg);
        if (mBaseTagView != null) {
            mBaseTagView.setData(detailData.markCode, detailData.director);
        }
    }

    @Override
    public void setContentListener(IRowItemListener listener, int size) {
        super.setContentListener(listener, size);

        mItemListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mItemListener != null) {
            mItemListener.onClick(this);
        }
    }

    @Override
    public Class<? extends BaseDetailModuleView> getModuleViewClass() {
        return RcmdRowView.class;
    }

    @Override
    public String getFocusMemoryTag() {
        return mFocusMemoryTag;
    }

    /**
     * Only records this tile in DetailDataManager as the focused view; it does not call
     * requestFocus.
     */
    public void requestInnerFocus() {
        DetailDataManager.getInstance().setFocusedView(this);
    }

    public void setLeftPadding(int leftPadding) {
        mLeftPadding = leftPadding;
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        ivCover.setImageDrawable(TemplateHelper.createCornerDrawable());
    }
}
