/*
 * Shows a single network image centred in a horizontal linear layout inside a rounded tile with no
 * play button. addContentView builds the layout and image once while the converter is resumed.
 * setData then sets a transparent rounded focus frame sized from the card height and loads the
 * item's imgUrl, or hides the image when the URL is empty.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;

public class RoundCornerImageButtonPosterView extends PosterView {

    public static final String TAG = "RoundCornerImageButtonPosterView";
    public FocusLinearLayout mRecLayout;
    public NetFocusImageView mIconView;
    /**
     * Set at the start of setData and read for imgUrl later in that method.
     */
    public ElementInfo mItemBean;

    public RoundCornerImageButtonPosterView(Context context) {
        super(context);
    }

    public RoundCornerImageButtonPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageButtonPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @Override
    public void init() {
        setClipChildren(false);
        setFocusable(true);
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f);
        setFocusParams(mFocusParams);
        setDrawFocusAboveContent(false);
    }

    @Override
    public void setData(ElementInfo itemBean) {
        mItemBean = itemBean;
        super.setData(itemBean);
        // Clears the inherited unfocused drawable, so the only rounded drawable set here is the
        // focus frame built below.
        mUnFocusDrawable = null;
        ServiceManager.getLogService().publish(TAG, "setData()");
        // mIconView exists only if addContentView ran while resumed, so this block checks the same
        // condition before touching it.
        if (getConverter().isOnResume()) {
            setFocusPadding(new Rect(0, 0, 0, 0));
            CardLayoutInfo cardLayoutInfo = itemBean.mCardLayoutInfo;
            if (cardLayoutInfo != null) {
                // Uses the LightRoundDrawable overload that takes an explicit color, here
                // transparent, with the card height for the corners.
                FocusDrawable drawable = new FocusDrawable(new RoundCornerTextButtonPosterView.LightRoundDrawable
                    (ResManager.getInstance().getColor(R.color.transparent), cardLayoutInfo.h));
                mFocusParams.setDrawable(drawable);
            }
            if(!TextUtils.isEmpty(mItemBean.getData().imgUrl)){
                mIconView.setVisibility(View.VISIBLE);
                mIconView.loadNetImg(mItemBean.getData().imgUrl);
            }else{
                mIconView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dealPlayButton(boolean isShow) {
        super.dealPlayButton(isShow);
        // Any play button the base class left visible is forced GONE.
        if (mPlayButtonView != null && mPlayButtonView.getVisibility() == VISIBLE) {
            mPlayButtonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addContentView(CardInfo cardData) {
        // Children are built only while resumed, and the base addContentView is not called.
        if (getConverter().isOnResume()) {
            this.addContent();
        }
    }

    private void addContent() {
        // The null check keeps this to one build per instance; the image starts GONE until setData
        // finds a URL.
        if (mRecLayout == null) {
            mRecLayout = new FocusLinearLayout(getContext());
            RelativeLayout.LayoutParams recLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRecLayout.setOrientation(LinearLayout.HORIZONTAL);
            mRecLayout.setGravity(Gravity.CENTER);
            addView(mRecLayout, recLayoutParams);
            mIconView = new NetFocusImageView(getContext());
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
            mRecLayout.addView(mIconView, contentParams);
            mIconView.setVisibility(View.GONE);
        }
    }

}
