/*
 * Draws a tab or button in the episode chooser and keeps its text style in step with three states.
 * Focused shows notif_color in fake bold, selected or reverse shows white_80, and any other state
 * shows white_40. When the tab is selected or is a reverse button, dispatchDraw paints a rounded
 * translucent block behind the children. setSelected goes through setSelectedStatus, so the
 * platform selection state and mSelected change together.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.common2.CommonUtil;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.context2.ResManager;

public class EpisodeChooseTabItem extends EpisodeChooseItemView {

    public FocusTextView mTitle;
    public boolean mSelected;
    public boolean mIsReverseButton; //是否是反向button
    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect; //上下左右偏移的像素
    /**
     * Reused on every draw so dispatchDraw allocates no Rect.
     */
    public Rect mShadowRect = new Rect();

    public EpisodeChooseTabItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.episode_tab_item_view, this, true);
        // All offsets are zero and nothing here changes them, so the block covers exactly the
        // view's own bounds.
        mShadowPaddingRect = new Rect(0, 0, 0, 0);
        mShadowDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_10),
                CommonUtil.getConfigIntValue());
        mTitle = (FocusTextView) findViewById(R.id.variety_show_tab_item_text_view);
        // The scale factors of 1 mean focus does not enlarge the tab, and the focus drawable is
        // drawn under the content.
        this.setFocusPadding(16, 6, 16, 36);
        this.setDrawFocusAboveContent(false);
        this.setFocusParams(new FocusParams(1f, 1f, 0f, 1f, new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg))));
        this.setFocusable(true);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mSelected || mIsReverseButton) {
            // 选中按钮和反向按钮在背景处画一个灰色块
            mShadowRect.left = 0 - mShadowPaddingRect.left;
            mShadowRect.right = getWidth() + mShadowPaddingRect.right;
            mShadowRect.top = 0 - mShadowPaddingRect.top;
            mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(mShadowRect);
            mShadowDrawable.draw(canvas);
        }

        // Called after the block is painted, so the title is drawn on top of it.
        super.dispatchDraw(canvas);
    }


    /**
     * Tabs report that they cannot be highlighted.
     */
    @Override
    public boolean isHighLightAble() {
        return false;
    }

    /**
     * Tabs have no playing animation, so there is nothing to clear.
     */
    @Override
    public void clearPlayingAnim() {

    }

    @Override
    public int getRealWidth() {
        return DimensionUtil.designToScreen(155);
    }

    @Override
    public void onItemFocusChange(View item, boolean gainFocus) {
        // Focus wins over selection: a focused, selected tab still uses notif_color. Bold is
        // cleared again when focus is lost.
        if (gainFocus) {
            mTitle.setTextColor(getResources().getColor(R.color.notif_color));
            setFakeBoldText(true);
        } else {
            if (mSelected || mIsReverseButton) {
                mTitle.setTextColor(getResources().getColor(R.color.white_80));
            } else {
                mTitle.setTextColor(getResources().getColor(R.color.white_40));
            }
            setFakeBoldText(false);
        }
    }

    /**
     * mSelected is not changed here and the colour comes only from the reverse flag. A selected,
     * non-reverse tab therefore shows white_40 until setSelectedStatus runs again.
     */
    public void setData(String todoCode, boolean isReverseButton) {
        mIsReverseButton = isReverseButton;
        mTitle.setText(todoCode);
        if (mIsReverseButton) {
            mTitle.setTextColor(getResources().getColor(R.color.white_80));
        } else {
            mTitle.setTextColor(getResources().getColor(R.color.white_40));
        }
    }

    /**
     * Keeps the platform selected state and mSelected in step, then recolours the title.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setSelectedStatus(selected);
    }

    public void setSelectedStatus(boolean selected) {
        mSelected = selected;
        // Same priority as onItemFocusChange, but the bold setting is left as it is.
        if (hasFocus()) {
            mTitle.setTextColor(getResources().getColor(R.color.notif_color));
        } else if (mSelected || mIsReverseButton) {
            mTitle.setTextColor(getResources().getColor(R.color.white_80));
        } else {
            mTitle.setTextColor(getResources().getColor(R.color.white_40));
        }
    }

    /**
     * Changes the paint in place, so invalidate is needed to redraw the title.
     */
    public void setFakeBoldText(boolean isBold) {
        TextPaint paint = mTitle.getPaint();
        paint.setFakeBoldText(isBold);
        invalidate();
    }
}
