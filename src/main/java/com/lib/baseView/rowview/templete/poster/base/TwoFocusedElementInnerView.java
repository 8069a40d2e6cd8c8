/*
 * A poster cell's frame with a title strip above it and a reserve button below it. Both strips are
 * held outside the frame by negative margins sized from TwoFocusedElementProxyView.TOP_HEIGHT and
 * BOTTOM_HEIGHT. The proxy makes this view, adds the poster into it and forwards data, listeners
 * and release to it. setData fills the title and the button label from a CardInfo. A click sends
 * the current mIsReverse to BindAndReserveManager.reserveProgram. The reply comes back through
 * mReverseStateUpdateListener, which stores the new state and relabels the button.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.am.MoreTvAMDefine;
import com.lib.baseView.buttonview.ReverseButtonView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.analytics.BiLogHelper;
import app.common2.VersionUtil;
import app.context2.ResManager;
import app.detail.stat.DetailStatistics;
import app.reserve.BindAndReserveManager;
import ui.layout.util.DimensionUtil;

public class TwoFocusedElementInnerView extends FocusRelativeLayout {
    /**
     * Element from the last setData; the click handler does nothing while this or its data is
     * null.
     */
    public ElementInfo mElementBean;

    /**更新标题*/
    public FocusTextView mUpdateTitleView;

    /**预约按钮*/
    public ReverseButtonView mReverseButtonView;

    /**
     * State sent with each reserve request. setData, the reserve callback and setReverseStatus all
     * write it, but only the first two also change the button label.
     */
    public boolean mIsReverse;

    /**预约后台回调*/
    public MoreTvAMDefine.OnProgramReverseStateUpdateListener mReverseStateUpdateListener = new MoreTvAMDefine.OnProgramReverseStateUpdateListener() {
        @Override
        public void onReverseStateUpdateSuccess(boolean isReverse) {
            // The state is stored before the label changes, so the next click sends the state the
            // backend last confirmed.
            mIsReverse = isReverse;
            if (isReverse) {
                mReverseButtonView.setData(ResManager.getInstance().getString(R.string.live_detail_reserved));
            } else {
                mReverseButtonView.setData(ResManager.getInstance().getString(R.string.live_detail_reserve));
            }
        }
    };


    public TwoFocusedElementInnerView(Context context) {
        super(context);
        init(context);
    }

    public TwoFocusedElementInnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwoFocusedElementInnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        RelativeLayout updateView = new FocusRelativeLayout(context);
        updateView.setClipChildren(false);
        updateView.setGravity(Gravity.CENTER);
        LayoutParams updateViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The negative margin lifts the title strip TOP_HEIGHT (71) design units above this view's
        // top edge. This fills the space the proxy's initPosition leaves by moving this view down
        // by the same amount.
        updateViewParams.topMargin = DimensionUtil.designToScreen(-TwoFocusedElementProxyView.TOP_HEIGHT);
        updateViewParams.addRule(ALIGN_PARENT_TOP, TRUE);
        addView(updateView, updateViewParams);

        mUpdateTitleView = new FocusTextView(context);
        mUpdateTitleView.setGravity(Gravity.CENTER);
        // Sizes are given in design units, turned into screen pixels, and applied with
        // COMPLEX_UNIT_PX so they are not scaled again.
        mUpdateTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        mUpdateTitleView.setPadding(DimensionUtil.designToScreen(9), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(9), DimensionUtil.designToScreen(4));
        mUpdateTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        mUpdateTitleView.setIncludeFontPadding(false);
        mUpdateTitleView.setSingleLine();
        LayoutParams textViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(ALIGN_PARENT_TOP, TRUE);
        updateView.addView(mUpdateTitleView, textViewParams);

        RelativeLayout buttonView = new FocusRelativeLayout(context);
        buttonView.setClipChildren(false);
        buttonView.setGravity(Gravity.CENTER);
        LayoutParams buttonViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The negative margin pushes the button row BOTTOM_HEIGHT (80) design units below this
        // view's bottom edge.
        buttonViewParams.bottomMargin = DimensionUtil.designToScreen(-TwoFocusedElementProxyView.BOTTOM_HEIGHT);
        buttonViewParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        addView(buttonView, buttonViewParams);

        mReverseButtonView = new ReverseButtonView(context);
        mReverseButtonView.setFocusable(true);
        mReverseButtonView.setGravity(Gravity.CENTER);

        // The button is 212x60 design units, with a 20-unit gap above it inside the lowered row.
        LayoutParams params = new LayoutParams(DimensionUtil.designToScreen(212), DimensionUtil.designToScreen(60));
        params.topMargin = DimensionUtil.designToScreen(20);
        mReverseButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mElementBean == null || mElementBean.data == null) {
                    return;
                }
                CardInfo cardInfo = mElementBean.data;
                // Cards without a sid are reserved by their linkValue instead.
                String sid = TextUtils.isEmpty(cardInfo.sid) ? cardInfo.linkValue : cardInfo.sid;
                // Passes the state from before the click. The result arrives only through
                // mReverseStateUpdateListener, which is null after release().
                BindAndReserveManager.getInstance().reserveProgram(sid,cardInfo.title,cardInfo.contentType, mIsReverse, cardInfo.linkType, mReverseStateUpdateListener);
                // The reported label matches the state from before the click, not the result.
                DetailStatistics.reportLocationClick(mIsReverse ? ResManager.getInstance().getString(R.string.live_detail_reserved) : ResManager.getInstance().getString(R.string.live_detail_reserve)
                        , BiLogHelper.getInstance().getCurrentPageName());
            }
        });
        Drawable reverseNormalDrawable = ResManager.getInstance().getDrawable(R.drawable.reverse_icon_normal);
        Drawable reverseFocusedDrawable = ResManager.getInstance().getDrawable(R.drawable.reverse_icon_focused);
        mReverseButtonView.setIcons(reverseNormalDrawable, reverseFocusedDrawable);
        buttonView.addView(mReverseButtonView, params);
    }

    public ReverseButtonView getReverseButtonView(){
        return mReverseButtonView;
    }

    /**
     * Clears the button's row listener and drops the reserve callback. Later clicks still reach
     * reserveProgram, but with a null callback.
     */
    public void release(){
        if (mReverseButtonView != null){
            mReverseButtonView.setListener(null);
        }
        mReverseStateUpdateListener = null;
    }

    /**
     * A null listener is ignored, so the button keeps whatever listener it already had.
     */
    public void setContentListener(IRowItemListener contentListener){
        if (mReverseButtonView != null && contentListener != null) {
            mReverseButtonView.setListener(contentListener);
        }
    }

    /**
     * info is dereferenced right away and must not be null. model may be null, and then clicks are
     * ignored.
     */
    public void setData(ElementInfo model, CardInfo info){
        mElementBean = model;

        mIsReverse = info.isReverse;

        if (!TextUtils.isEmpty(info.subscribeTitle)) {
            // Cuts the subscribe title to one line that fits 230 design units at text size 28. A
            // null result is shown as empty text.
            String displayString = VersionUtil.getEllipsizedText(info.subscribeTitle, DimensionUtil.designToScreen(28), DimensionUtil.designToScreen(230), 1);
            if (displayString == null) {
                displayString = "";
            }
            mUpdateTitleView.setText(displayString);
        } else {
            // With no subscribe title, the strip still shows the default update text.
            mUpdateTitleView.setText(ResManager.getInstance().getString(R.string.reverse_update_default_text));
        }
        if (info.isReverse) {
            mReverseButtonView.setData(ResManager.getInstance().getString(R.string.live_detail_reserved));
        } else {
            mReverseButtonView.setData(ResManager.getInstance().getString(R.string.live_detail_reserve));
        }
    }

    /**
     * Changes only what the next click sends; the button label stays as it was.
     */
    public void setReverseStatus(boolean isReverse){
        mIsReverse = isReverse;
    }
}
