/*
 * Adds a title strip that stays at the bottom of a tag poster, and keeps the play button in front
 * when the poster is focused. The strip is a mask with rounded corners holding a
 * ScrollingTextView. It is built only while the converter reports isOnResume, either from
 * addContentView or later from setData. setData shows the title when the bound data has a
 * non-empty one and hides it otherwise. Gaining focus starts the title marquee and losing focus
 * stops it.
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
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.context2.ResManager;
import ui.layout.util.BitmapLoader;
import ui.layout.util.DimensionUtil;

public class AlwaysShowTitlePosterView extends TagPosterView {
    public static final String TAG = "AlwaysShowTitlePosterView";
    public FocusRelativeLayout mTitleTextViewLayout;
    public RelativeLayout.LayoutParams mTitleLayoutParams;
    public ScrollingTextView mTitleText;
    public int mRound;
    public ElementInfo mItemBean;


    public AlwaysShowTitlePosterView(Context context) {
        super(context);
        // This config value is the radius for the mask's rounded corners; each constructor reads
        // it.
        mRound = CommonUtil.getConfigIntValue();
    }

    public AlwaysShowTitlePosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRound = CommonUtil.getConfigIntValue();
    }

    public AlwaysShowTitlePosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRound = CommonUtil.getConfigIntValue();
    }

    @Override
    public void addContentView(CardInfo data) {
        super.addContentView(data);
        // If the converter is not resumed, no strip is built here; setData builds it on a later
        // bind while resumed.
        if (getConverter().isOnResume()) {
            addTitleTextViewLayout();
        }

    }

    private void addTitleTextViewLayout() {

        // The strip is built once, and later calls do nothing.
        if (mTitleTextViewLayout == null) {
            mTitleTextViewLayout = new FocusRelativeLayout(getContext());
            // Only the last two corner entries get the radius, so the mask is rounded on two
            // corners and square on the other two.
            int[] corners = {0, 0, mRound, mRound};
            Bitmap defaultBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.poster_title_mask);
            BitmapCorners.CornerBitmapDrawable cornerDrawable = new BitmapCorners.CornerBitmapDrawable(defaultBitmap, corners, 0);
            mTitleTextViewLayout.setBackgroundDrawable(cornerDrawable);

            mTitleLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(62));

            mTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            addView(mTitleTextViewLayout, mTitleLayoutParams);
            addTitleTextView();
        }
    }

    /**
     * Each call creates and adds a new text view, so it relies on mTitleTextViewLayout existing;
     * the shown code calls it only right after that layout is built.
     */
    public void addTitleTextView() {

        mTitleText = new ScrollingTextView(getContext());
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        mTitleText.setTextColor(ResManager.getInstance().getColor(R.color.white));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DimensionUtil.designToScreen(3), 0, 0, DimensionUtil.designToScreen(6));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mTitleText.setGravity(Gravity.CENTER_VERTICAL);
        mTitleText.setPadding(DimensionUtil.designToScreen(9), DimensionUtil.designToScreen(4),
                DimensionUtil.designToScreen(9), DimensionUtil.designToScreen(4));

        mTitleTextViewLayout.addView(mTitleText, params);
        // The text starts hidden until setData supplies a non-empty title.
        mTitleText.setVisibility(View.INVISIBLE);

    }


    @Override
    public void onFocusChange(boolean hasFocus) {
        super.onFocusChange(hasFocus);
        // Each time the poster gains focus, the play button is raised again so the title strip
        // does not cover it.
        if (hasFocus) {
            dealPlayButton();
        }

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // mTitleText is null while the strip has never been built, so focus changes are ignored
        // until then.
        if (mTitleText != null) {
            if (gainFocus) {
                mTitleText.start();
            } else {
                mTitleText.finish();
            }
        }
    }

    @Override
    public void setData(ElementInfo data) {
        if (data != null && data.data != null) {
            // updateInfoType is set to 0 before super.setData, so the base class binds with that
            // value.
            data.data.updateInfoType = 0;
        }
        super.setData(data);
        this.mItemBean = data;

        if (getConverter().isOnResume()) {
            addTitleTextViewLayout();
            // 更新标题
            BasicRouterInfo video = mItemBean.getData();
            ServiceManager.getLogService().publish(TAG, "setData data.title = " + (video != null ? video.title : null));
            // A null or empty title clears the text and hides it, so a reused view does not keep
            // the previous card's title.
            if (video != null && !TextUtils.isEmpty(video.title)) {
                mTitleText.setText(video.title);
                mTitleText.setVisibility(View.VISIBLE);
            } else {
                mTitleText.setText("");
                mTitleText.setVisibility(View.INVISIBLE);
            }
            // A view that is already focused gets no new focus event, so the play button is
            // adjusted here for the new data.
            if (isFocused()) {
                dealPlayButton();
            }
        }

    }
    /**
     * description:将可见的播放按钮置于最前，可播放动画时调整其下边距
     */
    private void dealPlayButton() {
        // Only a visible play button is touched. The bottom margin of -28 design units is applied
        // only when it can play its animation.
        if (mPlayButtonParams != null && mPlayButtonView != null && mPlayButtonView.getVisibility() == View.VISIBLE) {
            mPlayButtonView.bringToFront();
            if (mPlayButtonView.canPlayAnimation()) {
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(-28);
                mPlayButtonView.setLayoutParams(mPlayButtonParams);
            }
        }
    }
}
