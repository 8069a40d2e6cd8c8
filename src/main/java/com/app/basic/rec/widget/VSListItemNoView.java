/*
 * Builds a focusable match tile with four children: a status badge at the top right, a league
 * title, a start time, and a match tag pinned to the bottom. Each constructor runs initView, which
 * creates the child views and the focus overlay, so the public view fields are non-null before
 * setData is called. setData then fills the three text views from a MatchInfo and picks the badge
 * image from its playingStatus. Position is stored for callers and is not used by the view itself.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.common2.DateUtil;
import app.bigdata.MatchInfo;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.util5.NumberUtils;

public class VSListItemNoView extends FocusRelativeLayout implements IVSListItem {

    /**
     * These fields are public and created in initView, so any caller can reach the children once a
     * constructor has returned.
     */
    public FocusTextView mTitleView;
    public FocusTextView mTimeView;
    public FocusTextView mContentView;
    public FocusImageView mStatusView;
    /**
     * Index stored by setPosition and returned by getPosition. Nothing in this class reads it
     * otherwise.
     */
    public int mPosition;

    public VSListItemNoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VSListItemNoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VSListItemNoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(true);
        setClipChildren(false);

        //状态
        mStatusView = new FocusImageView(context);
        // FIT_XY stretches each badge drawable to fill the 72 by 30 design-unit box exactly and
        // ignores its aspect ratio.
        mStatusView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams statusParams =
                new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(72),
                        DimensionUtil.designToScreen(30));
        statusParams.addRule(ALIGN_PARENT_TOP);
        statusParams.addRule(ALIGN_PARENT_RIGHT);
        // A top margin of 10 and a right margin of 12 inset the badge from the tile's top-right
        // corner.
        statusParams.setMargins(0, DimensionUtil.designToScreen(10), DimensionUtil.designToScreen(12), 0);
        addView(mStatusView, statusParams);

        //标题
        mTitleView = new FocusTextView(context);
        mTitleView.setSingleLine();
        // Long league names are cut to one line with a trailing ellipsis inside the fixed 156-unit
        // width.
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(0, DimensionUtil.designToScreen(22));
        // Alpha 0x66 (102 of 255) gives about 40% opaque white, dimmer than the bottom tag's 0xcc.
        mTitleView.setTextColor(Color.parseColor("#66ffffff"));
        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(156),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_HORIZONTAL);
        titleParams.setMargins(DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(12), 0, 0);
        addView(mTitleView, titleParams);

        //时间
        mTimeView = new FocusTextView(context);
        mTimeView.setTextSize(0, DimensionUtil.designToScreen(22));
        mTimeView.setTextColor(Color.parseColor("#66ffffff"));
        RelativeLayout.LayoutParams timeParams =
                new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(150), ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no position rule, the time view anchors at the parent's top-left corner and is
        // placed only by these margins. It therefore shares the top band with the title rather
        // than sitting below it.
        timeParams.setMargins(DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(15), 0, 0);
        addView(mTimeView, timeParams);

        //内容
        mContentView = new FocusTextView(context);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setSingleLine();
        mContentView.setEllipsize(TextUtils.TruncateAt.END);
        mContentView.setTextSize(0, DimensionUtil.designToScreen(28));
        mContentView.setTextColor(Color.parseColor("#ccFFFFFF"));
        RelativeLayout.LayoutParams contentParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom alignment keeps the tag at the tile's lower edge whatever the tile's height. The
        // 18-unit side margins bound the width the ellipsis works within.
        contentParams.addRule(ALIGN_PARENT_BOTTOM);
        contentParams.setMargins(DimensionUtil.designToScreen(18), 0, DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(18));
        addView(mContentView, contentParams);

        //-焦点，相关
        FocusParams focusParms = new FocusParams(1.05f, 1.05f,
                0.0f, 1.0f, 0, 0, 12, 200);
        FocusDrawable drawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_focus));
        focusParms.setDrawable(drawable);
        this.setOverlayRoundedConnerRadius(4);
        // These are raw pixel values, not converted by designToScreen like the child sizes.
        this.setFocusPadding(new Rect(48, 16, 48, 90));
        this.setFocusParams(focusParms);
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public boolean canInside() {
        return false;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Only delegates to the base class. Unlike VSListItemAllView, this tile is not brought to
        // the front when it gains focus.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Fills the tile from one match: league name, formatted start time and match tag. The status
     * badge is set only for playingStatus 2 or 3. Any other value clears the badge, so a recycled
     * view does not keep the previous image.
     */
    public void setData(MatchInfo itemData) {
        // itemData must be non-null because its fields are read directly.
        mTitleView.setText(itemData.leagueName);
        mTimeView.setText(DateUtil.formatHourMinute(itemData.beginTime));
        mContentView.setText(itemData.matchTag);
        final int playingStatus = itemData.playingStatus;
        // For example, status 3 with hasFullCourt false and hasCollection true gets the replay
        // badge. Status 3 with both false gets the end badge, and status 1 clears the badge.
        switch (playingStatus) {
            case 2:
                mStatusView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.rec_tag_live));
                break;
            case 3:
                if (itemData.hasFullCourt || itemData.hasCollection) { //有全场或集锦 显示回看
                    mStatusView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.rec_tag_replay));
                } else {
                    mStatusView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.rec_tag_end));
                }

                break;
            default:
                mStatusView.setImageDrawable(null);
                break;
        }
    }
}
