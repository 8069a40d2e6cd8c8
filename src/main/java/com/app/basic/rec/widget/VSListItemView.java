/*
 * Builds a focusable schedule tile whose children for all three layouts are created once in
 * initView and then switched on and off by visibility. The top row (title, time, status badge) is
 * shared by both match layouts. Three bottom-area views follow: a VS row with team names and logos
 * chained around a centred VS label, a single content line, and a centred all-schedule label.
 * setData picks a layout from dataType and competeType, fills text, loads team logos through
 * ImageLoader and loads a status image through NetFocusImageView. When the position is 3,
 * setPosition shows the all-schedule label, so whichever of setData and setPosition runs last
 * decides what is shown.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import app.common2.DateUtil;
import app.util.view.ViewIdGenerator;
import app.bigdata.MatchInfo;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.util5.NumberUtils;

/**
 * Match tile able to show three layouts: the all-schedule label, a two-team VS row, or a single
 * content line. It also reports preview lengths to the focus-position listener.
 */
public class VSListItemView extends FocusRelativeLayout implements IVSListItem,
        IItemFocusPositionListener {

    /**
     * Top-row views shared by both match layouts. Each layout-switching path sets their visibility
     * explicitly, except setPosition for positions other than 3, which leaves them untouched.
     */
    public FocusTextView mTitleView;
    public FocusTextView mTimeView;
    /**
     * A NetFocusImageView, so setData can load the badge from a looked-up URL. setData also hides
     * it for statuses other than 2 and 3.
     */
    public NetFocusImageView mStatusView;

    /**
     * Container for the VS row. Its children are placed relative to the centred VS label by
     * generated ids, so switching layouts only needs this container's visibility changed.
     */
    public FocusRelativeLayout mVsLayout;
    public FocusFrameLayout mLeftTeamParent;
    public NetFocusImageView mLeftTeamIcon;
    public FocusTextView mLeftTeamName;
    public FocusFrameLayout mRightTeamParent;
    public NetFocusImageView mRightTeamIcon;
    public FocusTextView mRightTeamName;

    public FocusTextView mContentView;
    /**
     * Label for the all-schedule layout. It starts with the fixed text and is overwritten with
     * itemData.title when setData runs with dataType 3.
     */
    public FocusTextView mAllVS;

    /**
     * Set by setPosition. It drives both the position-3 layout override and whether the preview
     * getters report the stored lengths.
     */
    public int mPosition;

    /**
     * Both preview lengths stay 0 until setPreviewTopAndBottomLength runs.
     */
    public int mPreviewTop;
    public int mPreviewBottom;

    public VSListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VSListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VSListItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Called from every constructor, so each instance holds the children of all three layouts.
     * Later calls only change text, images and visibility.
     */
    private void initView(Context context) {
        setFocusable(true);
        // Lets children draw past this tile's bounds instead of being cut at its edges.
        setClipChildren(false);

        //状态
        mStatusView = new NetFocusImageView(context);
        // FIT_XY stretches the status image to exactly 72x30 scaled units, whatever its aspect
        // ratio.
        mStatusView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams statusParams =
                new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(72),
                        DimensionUtil.designToScreen(30));
        statusParams.addRule(ALIGN_PARENT_TOP);
        statusParams.addRule(ALIGN_PARENT_RIGHT);
        statusParams.setMargins(0, DimensionUtil.designToScreen(10), DimensionUtil.designToScreen(12), 0);
        addView(mStatusView, statusParams);

        //标题
        mTitleView = new FocusTextView(context);
        // The fixed 156-unit width with single line and end ellipsis matters most in the VS
        // layout, where league name and match tag are joined into one string.
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(0, DimensionUtil.designToScreen(22));
        mTitleView.setTextColor(Color.parseColor("#66ffffff"));
        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(156),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_HORIZONTAL);
        titleParams.setMargins(DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(10), 0, 0);
        addView(mTitleView, titleParams);

        //时间
        mTimeView = new FocusTextView(context);
        mTimeView.setTextSize(0, DimensionUtil.designToScreen(22));
        mTimeView.setTextColor(Color.parseColor("#66ffffff"));
        RelativeLayout.LayoutParams timeParams =
                new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(150), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The time view has no position rule, so RelativeLayout puts it at the top-left, offset 18
        // right and 10 down, the same top margin as the title.
        timeParams.setMargins(DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(10), 0, 0);
        addView(mTimeView, timeParams);

        //vs
        mVsLayout = new FocusRelativeLayout(context);
        RelativeLayout.LayoutParams vsParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom with a 4-unit bottom inset. Its height wraps its tallest child:
        // either a 45-unit logo frame or the 28-size text.
        vsParams.addRule(ALIGN_PARENT_BOTTOM);
        vsParams.setMargins(DimensionUtil.designToScreen(18), 0, DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(4));
        addView(mVsLayout, vsParams);

        FocusTextView vsContent = new FocusTextView(context);
        vsContent.setText("VS");
        vsContent.setGravity(Gravity.CENTER);
        vsContent.setTextSize(0, DimensionUtil.designToScreen(28));
        vsContent.setTextColor(Color.parseColor("#ccFFFFFF"));
        // RelativeLayout rules such as LEFT_OF and RIGHT_OF refer to siblings by id. This label is
        // the anchor for both team chains, so it needs a generated id.
        vsContent.setId(ViewIdGenerator.generateId());
        RelativeLayout.LayoutParams vsContentParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centring the VS text makes it the fixed point from which both team chains extend.
        vsContentParams.addRule(CENTER_IN_PARENT);
        mVsLayout.addView(vsContent, vsContentParams);

        mLeftTeamParent = new FocusFrameLayout(context);
        mLeftTeamParent.setId(ViewIdGenerator.generateId());
        mLeftTeamIcon = new NetFocusImageView(context);
        // The icon view is 500 units wide, centred in a 65x45 frame that clips its children by
        // default, so only its middle 65 units show. CENTER_INSIDE only shrinks, keeping aspect
        // ratio. A 100x100 logo becomes 45x45 and fits the window, while a 200x40 logo stays
        // unscaled and shows only its middle 65 units.
        mLeftTeamIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams leftIconParams =
                new FrameLayout.LayoutParams(DimensionUtil.designToScreen(500), DimensionUtil.designToScreen(45));
        leftIconParams.gravity = Gravity.CENTER;
        mLeftTeamParent.addView(mLeftTeamIcon, leftIconParams);
        RelativeLayout.LayoutParams leftTeamParams =
                new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(65), DimensionUtil.designToScreen(45));
        leftTeamParams.addRule(CENTER_VERTICAL);
        // The left logo sits immediately left of the VS text, and the left name left of that logo.
        // This chain needs the generated ids set before the rules are added.
        leftTeamParams.addRule(LEFT_OF, vsContent.getId());
        mVsLayout.addView(mLeftTeamParent, leftTeamParams);

        mLeftTeamName = new FocusTextView(context);
        // Right gravity pushes the left team's name against its logo, and the 174-unit width with
        // end ellipsis bounds it. The right name mirrors this with left gravity and 162 units.
        mLeftTeamName.setGravity(Gravity.RIGHT);
        mLeftTeamName.setSingleLine();
        mLeftTeamName.setEllipsize(TextUtils.TruncateAt.END);
        mLeftTeamName.setTextSize(0, DimensionUtil.designToScreen(28));
        mLeftTeamName.setTextColor(Color.parseColor("#ccFFFFFF"));
        mLeftTeamName.setId(ViewIdGenerator.generateId());
        RelativeLayout.LayoutParams leftTeamNameParams =
                new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(174), ViewGroup.LayoutParams.WRAP_CONTENT);
        leftTeamNameParams.addRule(CENTER_VERTICAL);
        leftTeamNameParams.addRule(LEFT_OF, mLeftTeamParent.getId());
        mVsLayout.addView(mLeftTeamName, leftTeamNameParams);

        mRightTeamParent = new FocusFrameLayout(context);
        mRightTeamParent.setId(ViewIdGenerator.generateId());
        mRightTeamIcon = new NetFocusImageView(context);
        mRightTeamIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams rightIconParams =
                new FrameLayout.LayoutParams(DimensionUtil.designToScreen(500),
                        DimensionUtil.designToScreen(45));
        rightIconParams.gravity = Gravity.CENTER;
        mRightTeamParent.addView(mRightTeamIcon, rightIconParams);
        RelativeLayout.LayoutParams rightTeamParams =
                new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(65), DimensionUtil.designToScreen(45));
        rightTeamParams.addRule(CENTER_VERTICAL);
        // Mirrors the left side: the logo frame goes right of the VS label, and the right name
        // then goes right of that frame.
        rightTeamParams.addRule(RIGHT_OF, vsContent.getId());
        mVsLayout.addView(mRightTeamParent, rightTeamParams);

        mRightTeamName = new FocusTextView(context);
        mRightTeamName.setGravity(Gravity.LEFT);
        mRightTeamName.setSingleLine();
        mRightTeamName.setEllipsize(TextUtils.TruncateAt.END);
        mRightTeamName.setTextSize(0, DimensionUtil.designToScreen(28));
        mRightTeamName.setTextColor(Color.parseColor("#ccFFFFFF"));
        mRightTeamName.setId(ViewIdGenerator.generateId());
        RelativeLayout.LayoutParams rightTeamNameParams =
                new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(162), ViewGroup.LayoutParams.WRAP_CONTENT);
        rightTeamNameParams.addRule(CENTER_VERTICAL);
        rightTeamNameParams.addRule(RIGHT_OF, mRightTeamParent.getId());
        mVsLayout.addView(mRightTeamName, rightTeamNameParams);

        //内容
        mContentView = new FocusTextView(context);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setSingleLine();
        mContentView.setEllipsize(TextUtils.TruncateAt.END);
        mContentView.setTextSize(0, DimensionUtil.designToScreen(28));
        mContentView.setTextColor(Color.parseColor("#ccFFFFFF"));
        RelativeLayout.LayoutParams contentParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(ALIGN_PARENT_BOTTOM);
        // The content line and VS row share the same bottom anchor and margins. Only one of them
        // is visible at a time.
        contentParams.setMargins(DimensionUtil.designToScreen(18), 0, DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(4));
        addView(mContentView, contentParams);

        //全部赛程
        mAllVS = new FocusTextView(context);
        // A 28-size label centred in a full-width, 72-unit-high box that sits in the middle of the
        // tile.
        mAllVS.setTextSize(0, DimensionUtil.designToScreen(28));
        mAllVS.setTextColor(Color.parseColor("#ccFFFFFF"));
        mAllVS.setGravity(Gravity.CENTER);
        mAllVS.setText("全部赛程");
        RelativeLayout.LayoutParams allParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(72));
        allParams.addRule(CENTER_IN_PARENT);
        addView(mAllVS, allParams);

        //-焦点，相关
        FocusParams focusParms = new FocusParams(1.05f, 1.05f,
                0.0f, 1.0f, 0, 0, 12, 200);
        FocusDrawable drawable =
                new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        focusParms.setDrawable(drawable);
        // The same focus padding and focus parameters apply whichever of the three layouts is
        // visible.
        this.setFocusPadding(new Rect(48, 16, 48, 90));
        this.setFocusParams(focusParms);

        // Everything starts hidden. setPosition or setData decides which of the three layouts
        // becomes visible.
        hideViews();
    }

    /**
     * Each of these three helpers hides one bottom-area view. Callers combine them and set the
     * top-row visibility themselves.
     */
    private void hideAll() {
        mAllVS.setVisibility(GONE);
    }

    private void hideNoVS() {
        mContentView.setVisibility(GONE);
    }

    private void hideVS() {
        mVsLayout.setVisibility(GONE);
    }

    /**
     * Covers the top row and all three bottom-area views, so after this call no child of the tile
     * is visible.
     */
    private void hideViews() {
        mAllVS.setVisibility(GONE);
        mTitleView.setVisibility(GONE);
        mTimeView.setVisibility(GONE);
        mStatusView.setVisibility(GONE);
        hideAll();
        hideVS();
        hideNoVS();
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public int getPreviewTopLength() {
        // Only the item at position 0 reports the stored top and bottom preview lengths. All
        // others return Integer.MAX_VALUE, as do left and right.
        if (mPosition == 0) {
            return mPreviewTop;
        }
        // For example, after setPreviewTopAndBottomLength(20, 30), position 0 reports 20 here, but
        // position 2 still reports Integer.MAX_VALUE.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        if (mPosition == 0) {
            return mPreviewBottom;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewLeftLength() {
        // Left and right return the same sentinel at every position, so only vertical preview
        // lengths are ever reported.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewRightLength() {
        return Integer.MAX_VALUE;
    }

    /**
     * Values take effect only while mPosition is 0, as read by the preview getters.
     */
    public void setPreviewTopAndBottomLength(int top, int bottom) {
        // Values are stored at any position. A tile that later moves to position 0 through
        // setPosition starts reporting them without another call.
        mPreviewTop = top;
        mPreviewBottom = bottom;
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
        // Position 3 forces the all-schedule layout whatever data was bound. Other positions do
        // not restore hidden views, so setData must run afterwards to show them again.
        if (mPosition == 3) {
            // The label keeps whatever text it last held: the fixed label from initView, or
            // itemData.title if setData last ran with dataType 3.
            mAllVS.setVisibility(VISIBLE);
            mTitleView.setVisibility(GONE);
            mTimeView.setVisibility(GONE);
            mStatusView.setVisibility(GONE);
            hideNoVS();
            hideVS();
        }
    }

    @Override
    public boolean canInside() {
        return false;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Only on focus gain, the parent is asked to redraw, so what it draws around this tile is
        // refreshed. The cast requires the parent to be a View, and postInvalidate may be called
        // from any thread.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            ((View) this.getParent()).postInvalidate();
        }
    }

    /**
     * dataType 3 shows the all-schedule label with itemData.title. Otherwise competeType 1 selects
     * the VS row and anything else selects the content line. The status badge is updated only when
     * match data is shown.
     */
    public void setData(MatchInfo itemData, int dataType) {
        // isShowData becomes true for every dataType except 3, so the status block runs for both
        // match layouts. itemData must be non-null on every path, since each branch reads its
        // fields.
        boolean isShowData = false;
        if (dataType == 3) {
            mAllVS.setVisibility(VISIBLE);
            mAllVS.setText(itemData.title);
            mTitleView.setVisibility(GONE);
            mTimeView.setVisibility(GONE);
            mStatusView.setVisibility(GONE);
            hideNoVS();
            hideVS();
        } else {
            // competeType 1 selects the two-team row. Any other value, including 0, selects the
            // single content line.
            if (itemData.competeType == 1) { //对抗赛
                mTitleView.setVisibility(VISIBLE);
                mTimeView.setVisibility(VISIBLE);
                mStatusView.setVisibility(VISIBLE);
                mVsLayout.setVisibility(VISIBLE);
                mTimeView.setText(DateUtil.formatHourMinute(itemData.beginTime));
                // Null or empty league name and tag each become "", so a missing part never shows
                // as "null". For example "Premier League" plus "Round 5" gives "Premier
                // LeagueRound 5", with no separator.
                String titleStr =
                        (TextUtils.isEmpty(itemData.leagueName) ? "" : itemData.leagueName)
                                +
                                (TextUtils.isEmpty(itemData.matchTag) ? "" : itemData.matchTag);
                mTitleView.setText(titleStr);

                // A missing team gives an empty name and an empty logo URL rather than a
                // NullPointerException.
                mLeftTeamName.setText(itemData.masterTeam != null ? itemData.masterTeam.teamName : "");
                // ImageScaleType.NONE tells the loader not to downscale the bitmap while decoding,
                // leaving the fitting to the icon views' CENTER_INSIDE.
                DisplayImageOptions.Builder iconOption = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.NONE);
                // The same builder is built twice, once per logo, so both icons share identical
                // memory and disc caching and RGB_565 options.
                ImageLoader.getInstance().displayImage(itemData.masterTeam != null ? itemData.masterTeam.logo : "",
                        mLeftTeamIcon, iconOption.build()
                );

                mRightTeamName.setText(itemData.slaveTeam != null ? itemData.slaveTeam.teamName : "");
                ImageLoader.getInstance().displayImage(itemData.slaveTeam != null ? itemData.slaveTeam.logo : "",
                        mRightTeamIcon, iconOption.build()
                );
                // Once the VS row is shown, the content line and the all-schedule label are
                // hidden, so the bottom-anchored views never stack.
                hideNoVS();
                hideAll();
            } else { //非对抗赛
                mTitleView.setVisibility(VISIBLE);
                mTimeView.setVisibility(VISIBLE);
                mStatusView.setVisibility(VISIBLE);
                // Unlike the VS branch, the title here is the league name alone and the match tag
                // is not shown. The content line shows itemData.title instead.
                mTitleView.setText(itemData.leagueName);
                mTimeView.setText(DateUtil.formatHourMinute(itemData.beginTime));
                mContentView.setText(itemData.title);
                mContentView.setVisibility(VISIBLE);
                hideVS();
                hideAll();
            }
            // Reached by both match layouts, which enables the status badge handling below.
            isShowData = true;
        }
        //显示状态
        if (isShowData) {
            final int playingStatus = itemData.playingStatus;
            String tag = itemData.tagCode;
            // The status image URL is looked up from a shared table using the match tag code. The
            // local drawable acts as both placeholder and failure image.
            String url = AppShareManager.getInstance().getTableValue(tag, "detail_episode");
            switch (playingStatus) {
                case 2:
                    Drawable liveDrawable = ResManager.getInstance().getDrawable(R.drawable.rec_tag_live);
                    // Statuses 2 and 3 use the same looked-up URL. Only the local fallback
                    // drawable passed in differs between them.
                    mStatusView.loadNetImg(url, 0, null, liveDrawable, liveDrawable);
                    break;
                case 3:
                    Drawable vodDrawable;
                    // Status 3 shows the replay badge only when lookBack equals 1, otherwise the
                    // ended badge. Other statuses hide the badge.
                    if (1 == itemData.lookBack) { //有回放 优先显示回看
                        vodDrawable = ResManager.getInstance().getDrawable(R.drawable.rec_tag_replay);
                    } else {
                        vodDrawable = ResManager.getInstance().getDrawable(R.drawable.rec_tag_end);
                    }
                    mStatusView.loadNetImg(url, 0, null, vodDrawable, vodDrawable);

                    break;
                default:
                    // Hiding the badge rather than clearing its image means the next setData call
                    // must make it visible again, which both match branches do.
                    mStatusView.setVisibility(GONE);
                    break;
            }
        }
    }

}
