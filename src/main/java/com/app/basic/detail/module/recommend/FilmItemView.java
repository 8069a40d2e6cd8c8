/*
 * A focusable recommendation tile showing a poster, a scrolling title, a score text and a corner
 * tag. The constructor inflates the layout and wires click and focus listeners that forward to the
 * IRowItemListener stored by setContentListener. setData fills the views and builds the
 * focus-memory tag that RcmdRowView matches when it restores focus, and initPosition places the
 * tile in its row. Focus changes also start or stop the title scroll, switch its color and, when
 * focus leaves, report an exposure statistic.
 */
package com.app.basic.detail.module.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.BaseDetailModuleItemView;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.BaseTagView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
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
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class FilmItemView extends BaseDetailModuleItemView<DetailItemData> implements View.OnClickListener, DetailDefine.IFocusMemoryTag {

    public ScrollingTextView tvTitle;
    public FocusDrawRelativeLayout focusView;
    public NetFocusImageView ivCover;
    public ScoreTextView stvScore;
    public BaseTagView baseTagView;
    public IRowItemListener mItemListener;
    public String mFocusMemoryTag = "";
    public int mLeftPadding = DetailDefine.RCMD_MODULE_PADDING;

    public FilmItemView(Context context) {
        super(context);
        setFocusable(true);
        setClipChildren(false);
        setDrawFocusAboveContent(false);

        ResManager.getInstance().inflate(R.layout.focus_long_video_view, this, true);
        focusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_long_video_view);
        ivCover = (com.lib.view.widget.NetFocusImageView) findViewById(R.id.focus_long_video_view_poster);
        tvTitle = (ScrollingTextView) findViewById(R.id.focus_long_video_view_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        layoutParams.topMargin = DimensionUtil.designToScreen(15);
        tvTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        stvScore = (ScoreTextView) findViewById(R.id.focus_long_video_view_score_text);
        baseTagView = (BaseTagView) findViewById(R.id.focus_long_video_base_tag);
        // The padding and the upward translation of 10 for the focused state are passed to
        // UiHelper as given.
        UiHelper.FocusParamsBuilder.create().setPadding(49, 17, 49, 43).setTranslation(0f, -10f).applyFocus(this);
        setOnClickListener(this);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mItemListener != null) {
                    mItemListener.onFocusChange(v, hasFocus);
                }

                // Exposure is reported only when focus leaves and only when getData returns a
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
    }

    @Override
    public void initPosition(Rect frameRect) {
        super.initPosition(frameRect);
        // The poster container takes the exact frame size and the title matches its width, while
        // the tile itself wraps its content.
        focusView.setLayoutParams(new RelativeLayout.LayoutParams(frameRect.width(), frameRect.height()));
        tvTitle.getLayoutParams().width = frameRect.width();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin adds mLeftPadding to the frame's left, so setLeftPadding must run before
        // this call to count; with a frame left of 100 and a padding of 40 the margin is 140.
        params.leftMargin = frameRect.left + mLeftPadding;
        params.topMargin = frameRect.top;
        setLayoutParams(params);
    }

    @Override
    public void setData(IRowItemData data) {
        super.setData(data);
        // The cast throws for any data that is not a DetailItemData.
        DetailItemData detailData = (DetailItemData) data;
        setTag(R.integer.detail_rcmd_module_code, detailData.extra1);

        // The tag has the form sid-linkType-linkValue, e.g. "a1-2-x" for sid "a1", linkType 2 and
        // linkValue "x"; RcmdRowView.onFocusRestore compares it to find the tile to refocus.
        mFocusMemoryTag = String.format("%s-%s-%s", detailData.sid, detailData.linkType, detailData.linkValue);
        // One corner placeholder is passed for all three fallback drawables, and the cover address
        // is taken from the title field.
        Drawable defaultImg = TemplateHelper.createCornerDrawable();
        ivCover.loadNetImg(detailData.title, CommonUtil.getConfigIntValue(), defaultImg, defaultImg, defaultImg);
        tvTitle.setText(detailData.name);
        if (baseTagView != null) {
            baseTagView.setData(detailData.markCode, detailData.director);
        }
        // The score text shows the area field and is hidden when that field is null or empty.
        if (TextUtils.isEmpty(detailData.area)) {
            stvScore.setVisibility(GONE);
        } else {
            stvScore.setText(detailData.area);
            stvScore.setVisibility(VISIBLE);
            stvScore.invalidate();
        }
    }

    @Override
    public void setContentListener(IRowItemListener listener, int type) {
        super.setContentListener(listener, type);
        // Stored here because the click and focus handlers in this class forward to it; both skip
        // the call while it is null.
        mItemListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mItemListener != null) {
            mItemListener.onClick(this);
        }
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        // The focus rect is taken from the poster container before the base focus handling runs.
        if (focusView != null) {
            setFocusRect(focusView.getItemRect());
        }
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        // A focused tile scrolls its title and shows it in full white; an unfocused one stops the
        // scroll and goes back to the white_60 color set in the constructor.
        if (hasFocus) {
            tvTitle.start();
            tvTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
        } else {
            tvTitle.finish();
            tvTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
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
     * Does not request view focus itself; it only records this tile as the focused view in
     * DetailDataManager.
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
        // A fresh placeholder replaces the loaded cover so the old image is no longer shown.
        ivCover.setImageDrawable(TemplateHelper.createCornerDrawable());
    }
}
