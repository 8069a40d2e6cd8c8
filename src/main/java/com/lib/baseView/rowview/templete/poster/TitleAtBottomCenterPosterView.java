/*
 * Adds a bottom-aligned title to a tag poster: a masked background strip and a scrolling text
 * view, both created on first need and only while getConverter().isOnResume() is true, from either
 * addContentView or setData. setData fills the text from the element's router data and shows it,
 * or hides it when the title is empty. setTitleData shows or hides both the strip and the text for
 * a given string. Focus changes start and stop the text's scrolling.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.router.BasicRouterInfo;
import com.quadarix.app.library.R;

import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.context2.ResManager;
import ui.layout.util.BitmapLoader;
import ui.layout.util.DimensionUtil;

/**
 * 标题在底部居中的海报图
 */
public class TitleAtBottomCenterPosterView extends TagPosterView {

    public static final String TAG = "TitleAtBottomCenterPosterView";

    public FocusRelativeLayout mTitleTextViewLayout;
    public ScrollingTextView mTitleText;
    public RelativeLayout.LayoutParams mTitleLayoutParams;
    public ElementInfo mItemBean;

    public TitleAtBottomCenterPosterView(Context context) {
        super(context);
    }

    public TitleAtBottomCenterPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleAtBottomCenterPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加完图片后再添加标题布局
     */
    @Override
    public void addContentView(CardInfo card) {
        super.addContentView(card);
        // The null check stops the strip being added twice, since setData can also build it first.
        if (getConverter().isOnResume() && mTitleTextViewLayout == null) {
            addTitleTextViewLayout();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // mTitleText stays null until the strip is built, so focus changes before that only run
        // the superclass handling.
        if (mTitleText != null) {
            if (gainFocus) {
                mTitleText.start();
            } else {
                mTitleText.finish();
            }
        }
    }

    /**
     * 额外添加的布局
     */
    private void addTitleTextViewLayout() {
        // The first two entries are 0, so only two of the four corners of the mask get the
        // configured radius.
        int round = CommonUtil.getConfigIntValue();
        int roundRatio[] = {0, 0, round, round};
        Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.poster_title_mask);
        BitmapCorners.CornerBitmapDrawable drawable = new BitmapCorners.CornerBitmapDrawable(bitmap, roundRatio, 0);

        mTitleTextViewLayout = new FocusRelativeLayout(getContext());
        mTitleTextViewLayout.setBackgroundDrawable(drawable);

        // The strip is 62 design units high, converted to screen pixels, and spans the full width
        // at the bottom of this view.
        mTitleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(62));
        mTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        this.addView(mTitleTextViewLayout, mTitleLayoutParams);
        // The strip starts hidden, and setData never shows it; only setTitleData with a non-empty
        // title makes it visible.
        mTitleTextViewLayout.setVisibility(RelativeLayout.GONE);

        // The text is added to this view as a sibling of the strip, not inside it, so both align
        // to this view's bottom independently. Its margins keep it 3 units from the left and 6
        // above the bottom.
        mTitleText = new ScrollingTextView(getContext());
        // The size is given in pixels because designToScreen already returns screen pixels.
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(26));
        mTitleText.setTextColor(ResManager.getInstance().getColor(R.color.update_view_text_color));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DimensionUtil.designToScreen(3), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(6));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mTitleText.setGravity(Gravity.CENTER);

        mTitleText.setPadding(DimensionUtil.designToScreen(9), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(9), DimensionUtil.designToScreen(4));
        this.addView(mTitleText, params);
        mTitleText.setVisibility(View.GONE);
    }

    @Override
    public void setData(ElementInfo elementInfo) {
        if (elementInfo != null && elementInfo.data != null) {
            // The update type is zeroed before the superclass sees the data, so the superclass
            // handles this element as type 0.
            elementInfo.data.updateInfoType = 0;
        }

        super.setData(elementInfo);
        mItemBean = elementInfo;
        if (getConverter().isOnResume()) {
            if (mTitleTextViewLayout == null) {
                addTitleTextViewLayout();
            }
            BasicRouterInfo basicRouterInfo = mItemBean.getData();
            if (basicRouterInfo != null && !TextUtils.isEmpty(basicRouterInfo.title)) {
                mTitleText.setVisibility(View.VISIBLE);
                mTitleText.setText(basicRouterInfo.title);
            } else {
                // INVISIBLE keeps the text's space in the layout, whereas setTitleData uses GONE
                // for an empty title.
                mTitleText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * This needs the strip and text to exist already, built by addContentView or setData while on
     * resume; before that both fields are null.
     */
    public void setTitleData(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitleTextViewLayout.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(title);
        } else {
            mTitleTextViewLayout.setVisibility(View.GONE);
            mTitleText.setVisibility(View.GONE);
        }

    }

}
