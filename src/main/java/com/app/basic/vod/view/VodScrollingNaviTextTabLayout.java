/*
 * Draws one navigation tab as a single-line scrolling text view with an optional 42×42 filter icon
 * on its left, and animates scale and alpha as focus fades in and out. init builds both child
 * views. setAlignType must be called before setData, because setData switches on mAlignType and a
 * switch on a null enum throws NullPointerException. setData picks the icon from the item's
 * subtitle, sets margins for the alignment and shows the clipped unfocused title. onFocusChanged
 * then swaps between the full and clipped title and between the focused and normal icons, while
 * changeViewForStatus and the refresh helpers restyle the text for the normal, focused and
 * selected states.
 */
package com.app.basic.vod.view;

import app.common2.UiHelper;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import app.common2.VersionUtil;
import app.context2.ResManager;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.navi.INaviItemInfo;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;

public class VodScrollingNaviTextTabLayout extends VodNaviTabLayout<ScrollingTextView> {
    public AlignType mAlignType;
    /**
     * Shared layout params for the text view, mutated in place. Each setData overwrites only the
     * margins its alignment touches, so values from init or an earlier call persist; right
     * alignment, for example, keeps the previous leftMargin.
     */
    public RelativeLayout.LayoutParams mTabParams;
    public RelativeLayout.LayoutParams mIconParams;

    public FocusImageView mIconView;
    public INaviItemInfo mINaviItemInfo;

    /**
     * Left margin of the icon in middle alignment, scaled by designToScreen.
     */
    public int FOUR_TEXT_MARGIN = DimensionUtil.designToScreen(40);
    /**
     * Base offset in middle alignment from which the measured title width is subtracted to give
     * the text's left margin.
     */
    public int FOUR_TEXT_WIDTH_AND_MARGIN = DimensionUtil.designToScreen(90);

    public enum AlignType {
        ALIGN_LEFT,
        ALIGN_RIGHT,
        ALIGN_MIDDLE
    }

    public VodScrollingNaviTextTabLayout(Context context) {
        super(context);
    }

    public VodScrollingNaviTextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodScrollingNaviTextTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // The text view fills the whole tab with centred text, so the icon added after it is drawn
        // over its left part rather than beside it.
        mTabView = new ScrollingTextView(getContext());
        mTabView.setSingleLine();
        mTabView.setFocusable(false);
        mTabView.setShadowLayer(2, 0, 2, ResManager.getInstance().getColor(R.color.black_30));
        mTabView.setGravity(Gravity.CENTER);
        mTabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Initial shift of -20 design units; setData replaces it for middle alignment and keeps it
        // for the other alignments.
        mTabParams.leftMargin = DimensionUtil.designToScreen(-20);
        mTabView.setLayoutParams(mTabParams);
        addView(mTabView, mTabParams);

        // setTextSize takes raw pixels, so the value is scaled here first.
        setTextSize(DimensionUtil.designToScreen(30));
        mTabView.setAlpha(mAlpha);

        mIconView = new FocusImageView(getContext());
        // Hidden until setData finds a filter item or setSelectedState marks the tab selected.
        mIconParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(42), DimensionUtil.designToScreen(42));
        mIconParams.leftMargin = DimensionUtil.designToScreen(40);
        mIconParams.topMargin = DimensionUtil.designToScreen(20);
        mIconView.setLayoutParams(mIconParams);
        mIconParams.addRule(RelativeLayout.START_OF);
        addView(mIconView, mIconParams);
        mIconView.setVisibility(GONE);
    }

    @Override
    public void onDrawFadeInAnimation(int index, int drawableIndex) {
        super.onDrawFadeInAnimation(index, drawableIndex);
        // The cast applies to index before the division, so the rate is a float fraction; for
        // example, index 5 of 10 gives 0.5.
        updateTextView(true, (float) index / drawableIndex);
    }

    @Override
    public void onDrawFadeOutAnimation(int index, int duration) {
        super.onDrawFadeOutAnimation(index, duration);
        updateTextView(false, (float) index / duration);
    }

    /**
     * Interpolates by a rate from 0 to 1: scale grows from 1 to 1.1, and alpha rises from mAlpha
     * to 1 unless mUseSpecialFocus pins it at 1. With mAlpha 0.6 and rate 0.5, scale is 1.05 and
     * alpha is 0.6 + 0.4 × 0.5 = 0.8. isFocus is not read, so fade-in and fade-out differ only in
     * the rate passed in.
     */
    private void updateTextView(boolean isFocus, float rate) {
        float scale = 1 + 0.1f * rate;
        float alpha = mAlpha;

        if(!mUseSpecialFocus){
            alpha += (1 - mAlpha) * rate;
        }else{
            alpha = 1;
        }

        mTabView.setScaleX(scale);
        mTabView.setScaleY(scale);
        mTabView.setAlpha(alpha);

        // The icon scales with the text only while it is shown, so a hidden icon keeps its scale.
        if (mIconView.getVisibility() == VISIBLE) {
            mIconView.setScaleX(scale);
            mIconView.setScaleY(scale);
        }
    }

    /**
     * Stores the chosen alignment, which setData applies; the default branch maps any other value
     * to middle.
     */
    public void setAlignType(AlignType alignType) {
        switch (alignType) {
            case ALIGN_LEFT:
                mAlignType = AlignType.ALIGN_LEFT;
                break;
            case ALIGN_RIGHT:
                mAlignType = AlignType.ALIGN_RIGHT;
                break;
            case ALIGN_MIDDLE:
                mAlignType = AlignType.ALIGN_MIDDLE;
                break;
            default:
                mAlignType = AlignType.ALIGN_MIDDLE;
                break;
        }
    }

    @Override
    public void setData(INaviItemInfo data, int position) {
        super.setData(data, position);
        mINaviItemInfo = data;

        // Only theme items can show the filter icon; for other item types the icon keeps whatever
        // visibility it already had.
        if (data instanceof GlobalModel.ThemeInfo.ThemeItem) {
            if (TextUtils.equals("template_filter", ((GlobalModel.ThemeInfo.ThemeItem) data).subtitle)) {
                mIconView.setVisibility(VISIBLE);
                // The drawable follows the current focus, so a rebind while focused does not show
                // the normal icon.
                if (hasFocus()) {
                    mIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.vod_filter_header_focused));
                } else {
                    mIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.vod_filter_header_normal));
                }
            } else {
                mIconView.setVisibility(GONE);
            }
        }

        switch (mAlignType) {
            case ALIGN_LEFT:
                // Left alignment leaves gravity and margins as they already are.
                break;
            case ALIGN_RIGHT:
                mTabView.setGravity(Gravity.RIGHT);
                mTabParams.rightMargin = DimensionUtil.designToScreen(60);
                mTabParams.topMargin = DimensionUtil.designToScreen(22);
                mTabView.setLayoutParams(mTabParams);
                break;
            case ALIGN_MIDDLE:
                mTabView.setGravity(Gravity.CENTER);
                // Width of the full title at the current text size, measured before any clipping.
                int textWidth = UiHelper.measureTextWidth(data.getTitle(), mTabView.getTextSize());
                if (mIconView.getVisibility() == VISIBLE) {
                    mIconParams.leftMargin = FOUR_TEXT_MARGIN;
                    // The text margin shrinks as the title widens; with screen values of 90 and a
                    // 120-wide title, the margin is -30, which pulls the centred text left to make
                    // room for the icon.
                    mTabParams.leftMargin = FOUR_TEXT_WIDTH_AND_MARGIN - textWidth;
                    mIconView.setLayoutParams(mIconParams);
                    mTabView.setLayoutParams(mTabParams);
                } else {
                    mTabParams.leftMargin = DimensionUtil.designToScreen(0);
                    mTabView.setLayoutParams(mTabParams);
                }
                break;
        }

        mTabView.setTextColor(colorText);
        // Always shows the clipped unfocused title, even if the tab currently has focus.
        setUnFocusText(data);
    }

    /**
     * Selected shows the selected icon, while unselected clears and hides it; both cases then
     * restyle the text through refreshView.
     */
    public void setSelectedState(boolean isSelected) {
        if (isSelected) {
            mIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.vod_filter_header_selected));
            mIconView.setVisibility(VISIBLE);
        } else {
            mIconView.setImageDrawable(null);
            mIconView.setVisibility(GONE);
        }
        refreshView();
    }

    @Override
    public void changeViewForStatus(int status) {
        super.changeViewForStatus(status);
        switch (status) {
            case 0:
                // normal state
                if (mUseSpecialFocus) {
                    // With special focus, the text stays bold even in the normal state.
                    setBoldText(true);
                } else {
                    setBoldText(false);
                }
                mTabView.setShadowLayer(2, 0, 2, ResManager.getInstance().getColor(R.color.black_30));
                mTabView.setTextColor(colorText);
                mTabView.postInvalidate();
                // Stops the text scrolling that the focused state started.
                mTabView.finish();
                break;
            case 1:
                // focused: focus color, start scrolling the text
                mTabView.setShadowLayer(0, 0, 0, ResManager.getInstance().getColor(R.color.black_30));
                setBoldText(true);
                mTabView.setTextColor(colorTextFocus);
                mTabView.postInvalidate();
                mTabView.start();
                break;
            case 2:
                // selected
                setBoldText(true);
                // 1.1 matches the scale reached at the end of the fade-in animation, so a focused
                // selected tab does not jump in size.
                mTabView.setScaleX(hasFocus() ? 1.1f : 1);
                mTabView.setScaleY(hasFocus() ? 1.1f : 1);
                mTabView.setAlpha(1);
                mTabView.finish();
                break;
            case 3:
                // selected back to normal
                setBoldText(false);
                mTabView.setScaleX(1);
                mTabView.setScaleY(1);
                // Returns to the base alpha that updateTextView interpolates from.
                mTabView.setAlpha(mAlpha);
                mTabView.finish();
                break;
        }
    }

    /**
     * Posting runs the change from the view's message queue after the current work, not
     * immediately.
     */
    public void setFilterSelectedDrawable() {
        post(new Runnable() {
            @Override
            public void run() {
                mIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.vod_filter_header_selected));
                postInvalidate();
            }
        });
    }

    /**
     * Same icon change as above, but after 300 ms and followed by the full refreshView restyle.
     */
    public void setFilterSelectedViewDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.vod_filter_header_selected));
                refreshView();
            }
        }, 300);
    }

    public void setSelectedStateDelay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        }, 300);
    }

    /**
     * Compares the current text color to skip the work when focus styling is already applied; the
     * icon is switched only together with the color.
     */
    public void setFilterFocusedView() {
        int color = mTabView.getCurrentTextColor();
        if (color != colorTextFocus) {
            mTabView.setTextColor(colorTextFocus);
            if (mIconView.getVisibility() == VISIBLE) {
                mIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.vod_filter_header_focused));
            }
        }
    }

    /**
     * Selected-but-unfocused look: normal color and shadow, but full alpha and bold, with
     * scrolling stopped.
     */
    private void refreshView() {
        mTabView.setShadowLayer(2, 0, 2, ResManager.getInstance().getColor(R.color.black_30));
        mTabView.setTextColor(colorText);
        mTabView.setAlpha(1);
        setBoldText(true);
        mTabView.finish();
        postInvalidate();
    }

    /**
     * Focused: shows the full title, truncated with an end ellipsis if too long; a null item
     * clears the text.
     */
    private void setFocusText(INaviItemInfo data) {
        mTabView.setEllipsize(TextUtils.TruncateAt.END);
        if (data != null) {
            mTabView.setText(data.getTitle());
        } else {
            mTabView.setText("");
        }
    }

    private void setUnFocusText(INaviItemInfo data) {
        // Unfocused: the title is shortened by VersionUtil.getEllipsizedText (given scaled 30 and
        // 198, and 1) before display, so the marquee setting applies to text that is already
        // clipped.
        mTabView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        if (data != null) {
            String tmpTitle = data.getTitle();
            tmpTitle = VersionUtil.getEllipsizedText(tmpTitle, DimensionUtil.designToScreen(30), DimensionUtil.designToScreen(198), 1);
            mTabView.setText(tmpTitle);
        } else {
            mTabView.setText("");
        }
    }

    @Override
    public void setTabText(String title) {
        // Null or empty titles leave the current text unchanged, and the mTabView check covers a
        // call made before init.
        if (mTabView != null && title != null && !TextUtils.isEmpty(title)) {
            mTabView.setText(title);
        }

    }

    public void setTextSize(float dimen) {
        // COMPLEX_UNIT_PX takes the value as raw pixels, with no further density scaling.
        mTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Only a visible icon is swapped, so a hidden icon stays hidden.
            if (mIconView.getVisibility() == VISIBLE) {
                mIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.vod_filter_header_focused));
            }
            // mINaviItemInfo is stored by setData; before any setData call it is null and the text
            // is cleared.
            setFocusText(mINaviItemInfo);

        } else {
            if (mIconView.getVisibility() == VISIBLE) {
                mIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.vod_filter_header_normal));
            }
            setUnFocusText(mINaviItemInfo);
        }
    }

    /**
     * Uses the paint's fake bold rather than a bold typeface, and does nothing if the paint is
     * null.
     */
    public void setBoldText(boolean isBold) {
        TextPaint tp = mTabView.getPaint();
        if (tp != null) {
            if (isBold) {
                tp.setFakeBoldText(true);
            } else {
                tp.setFakeBoldText(false);
            }
        }
    }
}
