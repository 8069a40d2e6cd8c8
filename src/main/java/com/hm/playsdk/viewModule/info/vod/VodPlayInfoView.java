/*
 * Builds and drives the on-demand playback overlay: a top band with a gradient mask, title and
 * definition label, a centered pause icon, a seek bar, a bottom row of time and hint texts, an
 * optional thumbnail strip and an optional pause-ad view. Control comes in through setViewType,
 * setPlayControlType, the key handlers and the seek bar callbacks. These move mPlayInfoViewStatus
 * among normal, mini and to-begin layouts by animating each part's alpha, translation and scale. A
 * main-thread Handler defers three actions (seek, shrink to mini, hide), and each new request
 * cancels a pending one of the same kind. Seeks and state changes leave as MsgCenter messages,
 * while player state is read from and written to the PlayController and PlayData held by
 * PlayInfoCenter.
 */
package com.hm.playsdk.viewModule.info.vod;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.baseview.PlayTextView;
import com.hm.playsdk.viewModule.info.vod.basic.PlaySeekBar;
import com.hm.playsdk.viewModule.info.vod.define.PlayThumbnailListener;
import com.hm.playsdk.viewModule.info.vod.view.PlayThumbnailView;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.lib.ad.util.AdAccess;
import com.lib.util.BaseTimer;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import android.animation.AnimatorListenerAdapter;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.util.view.ViewIdGenerator;
import app.channel.row.ChannelProgramInfo;
import app.player.msg.MsgCenter;
import app.player.model.PlayController;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;
import playback.stats.PlayBiReporter;
import app.play.view.PlayTips;
import app.play.util.DefinitionUtil;
import app.play.util.PlayUtil;
import play.ui.PlayViewHelper;
import app.context2.ResManager;
import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 点播的播放标题、进度条、播放状态ui
 */
public class VodPlayInfoView extends AbstractPlayRelativeLayout implements IPlayView, PlaySeekBar.OnSeekListener {
    /**
     * Offsets are in screen pixels scaled from design units. The bottom info layout drops by
     * TO_MINI_DISTANCE in mini mode and by the larger TO_HIDE_DISTANCE when fully hidden.
     */
    public static final int TO_MINI_DISTANCE = DimensionUtil.designToScreen(196);
    public static final int TO_HIDE_DISTANCE = DimensionUtil.designToScreen(250);
    /**
     * The top program message layout is raised by this much when hidden, and it returns to
     * translation 0 when shown.
     */
    public static final int TOP_TO_HIDE_DISTANCE = DimensionUtil.designToScreen(110);

    /**
     * Values of mPlayInfoViewStatus. changeToMini acts only in NORMAL_STATUS, so a view in mini or
     * to-begin status ignores it.
     */
    public static final int NORMAL_STATUS = 0;
    public static final int MINI_STATUS = 1;
    public static final int TO_BEGIN_STATUS = 2;

    /**
     * Message codes for mHandler. An ON_SEEK message carries the seek type as a boxed Integer in
     * msg.obj, and handleMessage casts it back.
     */
    public static final int TO_MINI = 1;
    public static final int ON_SEEK = 0;
    public static final int ON_HIDE = 2;
    /**
     * Duration in milliseconds of the mini-mode and thumbnail fades. reset and toShow use the same
     * value written as the literal 250.
     */
    public static final int ANIMATION_TIMER = 250;

    /**
     * Container for the time texts, hint texts and down arrow. It starts pushed below the screen
     * by TO_HIDE_DISTANCE and slides to 0 in reset and toShow.
     */
    public FocusRelativeLayout mBottomInfoLayout;

    /**
     * Current position and total duration. setPlayTime writes both with the same format, chosen by
     * whether the total has an hour part.
     */
    public FocusTextView mCurTimeText;
    public FocusTextView mCurTotalText;

    /**
     * This view registers itself as the bar's OnSeekListener, so progress changes and seek
     * direction come back through onProgressChanged and onSeekStatus.
     */
    public PlaySeekBar mPlaySeekBar;

    public FocusImageView mTopMaskImageView;
    public FocusImageView mBottomMaskImageView;
    public FocusRelativeLayout mProgramMsgLayout;

    /**
     * Hint slots filled by addSingleInfoView and cleared to empty by onHide. Two and Three are
     * placed RIGHT_OF their left neighbour, so moving mOneInfoText in setPlayTime shifts the whole
     * row.
     */
    public FocusTextView mTwoInfoText;
    public FocusTextView mOneInfoText;
    public FocusTextView mThreeInfoText;

    public PlayTextView mDefinitionView;
    public FocusTextView mTitleView;

    /**
     * Pause icon. Its drawable depends on the control type, and in mini mode it is scaled down and
     * moved right and down.
     */
    public FocusImageView mPauseImgView;

    /**
     * Hint shown only through showToBegin and showToBeginText. getDefaultFocueView keeps focus off
     * the thumbnails while it is visible.
     */
    public FocusTextView mToBeginText;

    /**
     * Exists only while PlayController.isDirty was true at the last initThumbnailView call and is
     * null otherwise, which is why every use is null-checked.
     */
    public PlayThumbnailView mPlayThumbnailView;
    /**
     * Pending 3-second auto-seek started by the thumbnail listener. At most one runs, because each
     * new one is created only after releasePlayThumbnailSeekTimer.
     */
    public BaseTimer mPlayThumbnailSeekTimer;

    /**
     * Pause view taken from PlayController during init. While it is visible it gets the first
     * chance at key down and key up events.
     */
    public View adView;

    /**
     * The pause icon's layout box is always the larger size. toMini reaches the smaller size by
     * scaling: 119 / 199 gives about 0.598 on both axes.
     */
    public static final int MAX_PLAY_BUTTON_WIDTH = DimensionUtil.designToScreen(199);
    public static final int MIN_PLAY_BUTTON_WIDTH = DimensionUtil.designToScreen(119);

    /**
     * Easing curve used by reset, toMini and the thumbnail fade-out. toShow and the fade-in use
     * the animator's default interpolator.
     */
    public static final TimeInterpolator mInterpolator = new BezierInterpolator(0.25f, 0.1f, 0.25f, 1f);

    /**
     * Last control type applied. -1 means none, so the first setPlayControlType call after
     * construction or onHide always passes the equality check. The types handled are 0, 1, 3
     * (forward), 4 (backward) and 6.
     */
    public int mPlayControlType = -1;
    /**
     * Current layout mode, one of the three *_STATUS values.
     */
    public int mPlayInfoViewStatus = NORMAL_STATUS;
    /**
     * Whether the last total time shown had an hour part. setPlayTime moves mOneInfoText only when
     * this flips, not on every tick.
     */
    public boolean mTotalTimeHasHour = false;

    public VodPlayInfoView(Context context) {
        // Instance field initializers run right after super(), so mHandler and
        // mPlayThumbnailListener already exist when init builds the views and attaches the
        // thumbnail listener.
        super(context);
        init(context);
    }

    // Delayed seek, shrink to mini mode and hide
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so deferred seeks, the mini shrink and hiding
        // all touch views on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            // Each code maps to one private action. A message with any other code falls through
            // and does nothing.
            switch (msg.what) {
                case ON_SEEK:
                    onSeek((Integer) msg.obj);
                    break;
                case TO_MINI:
                    toMini();
                    break;
                case ON_HIDE:
                    hide();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fills the bottom info texts: definition, menu hint and list hint.
     */
    private void addSingleInfoView() {

        // quiltyCount counts filled slots, so each hint lands in the first free one. With a known
        // definition: One shows the definition, Two the menu label and Three the list label.
        // Without it: One shows the menu label and Two the list label.
        PlayData playData = PlayInfoCenter.getPlayData();
        int quiltyCount = 0;
        // A definition name is shown only when the definition is not -20000 and the controller has
        // a non-empty playName.
        if(playData != null && -20000 != playData.getDefinition()) {
            PlayController playParams = PlayInfoCenter.getPlayParams();
            if(playParams != null && !TextUtils.isEmpty(playParams.playName)) {
                mOneInfoText.setText(DefinitionUtil.getDefinitionName(playParams.playName));
                quiltyCount++;
            }
        }

        if(quiltyCount == 0) {
            mOneInfoText.setText(MenuDefine.menuLabelDefault);
        } else {
            mTwoInfoText.setText(MenuDefine.menuLabelDefault);
        }
        // The menu label always takes a slot, so from here quiltyCount is 1 when no definition was
        // shown and 2 when one was.
        quiltyCount++;

        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        // A list hint appears when the play type is not menu-detail and the list helper reports at
        // least one item. Short-list play data gets the short-list label instead of the play-list
        // label.
        if(!PlayUtil.isMenuDetailType() && playListHelper != null && playListHelper.getTotleCount() > 0) {
            String label = MenuDefine.menuLabelPlayList;
            if(playData != null && playData.isShortListType()) {
                label = MenuDefine.menuLabelShortList;
            }

            if(1 == quiltyCount) {
                mTwoInfoText.setText(label);
            } else {
                mThreeInfoText.setText(label);
            }
        } else {
            // Fallback for movie content whose play info is a ChannelProgramInfo with a non-empty
            // groupList. If neither branch matches, the remaining slot keeps whatever text it had,
            // which is empty after onHide.
            if(playData != null && "movie".equals(playData.getContentType())
                    && PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo
                    && !CollectionUtil.isEmpty(((ChannelProgramInfo) PlayInfoCenter.getPlayInfo()).groupList)) {
                String label = MenuDefine.menuLabelMovieList;
                if(PlayUtil.isMenuDetailType()) {
                    label = MenuDefine.menuLabelShortList;
                }
                if(1 == quiltyCount) {
                    mTwoInfoText.setText(label);
                } else {
                    mThreeInfoText.setText(label);
                }
            }
        }

    }

    /**
     * Fades in the thumbnail strip and moves focus onto it.
     */
    private void focusPlayThumbnailView() {
        // Without a thumbnail strip nothing happens, so the seek text stays as setPlayControlType
        // left it.
        if (mPlayThumbnailView == null) return;
        mPlaySeekBar.setSeekTextVisible(false);
        mPlayThumbnailView.setVisibility(View.VISIBLE);
        if (mHandler != null) {
            // Cancels a pending delayed seek so that the thumbnail strip, not the seek bar,
            // decides the next seek.
            mHandler.removeMessages(ON_SEEK);
        }
        // Focus moves onto the strip only after the 250 ms fade-in ends. The null check covers the
        // strip being released during the fade.
        mPlayThumbnailView.animate()
                .alpha(1f)
                .setDuration(ANIMATION_TIMER)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (mPlayThumbnailView != null) {
                            mPlayThumbnailView.focusPlayThumbnailView();
                        }
                    }
                })
                .start();
    }

    private void hide() {
        // Clears the ad flag, asks PlayTips to hide the info layer and stops any pending thumbnail
        // auto-seek. It does not change this view's own visibility.
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null) {
            playParams.isAdShowing = false;
        }
        PlayTips.showInfo(false);
        releasePlayThumbnailSeekTimer();
    }

    private void init(Context context) {
        // Children are not clipped, so parts pushed off-screen by translations or the mini-mode
        // pause icon are still drawn.
        setClipChildren(false);
        setBackgroundColor(0x00000000);
        RelativeLayout.LayoutParams clayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(clayout);


        // Children are added in this order and later ones draw on top: masks, pause icon, seek
        // bar, bottom info, to-begin text, thumbnails, logo, and the ad view last.
        initTopView(context);
        initBottomMaskView(context);
        initPauseView(context);
        initSeekBar(context);
        initBottomInfoView(context);
        initToBegin(context);
        initThumbnailView(context);

        initLogoView(context);

        // The pause ad view is adopted only if the controller exists at construction time.
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if(playParams != null) {
            adView = playParams.getPauseView();
            if(adView != null) {
                // A View can have only one parent and addView throws if it already has one, so the
                // ad view is detached from its old parent first.
                ViewParent viewParent = adView.getParent();
                if(viewParent instanceof ViewGroup) {
                    ((ViewGroup)viewParent).removeView(adView);
                }
                addView(adView);
            }
        }

    }

    private void initBottomInfoView(Context context) {

        mBottomInfoLayout = new FocusRelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(176));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mBottomInfoLayout, layoutParams);
        // A zero-duration animation puts the layout in its hidden position at once, without
        // waiting for a layout pass.
        mBottomInfoLayout.animate().translationY(TO_HIDE_DISTANCE).setDuration(0).start();

        mCurTimeText = PlayViewHelper.createTextView(context, ResManager.getInstance().getColor(R.color.play_info_bottom_text_color), "99:99:99", DimensionUtil.designToScreen(36));
        // Generated ids let the later RIGHT_OF rules find these views. mCurTotalText gets no id
        // because no rule refers to it.
        mCurTimeText.setId(ViewIdGenerator.generateId());
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.leftMargin = DimensionUtil.designToScreen(74);
        layoutParams1.topMargin = DimensionUtil.designToScreen(40);
        mBottomInfoLayout.addView(mCurTimeText, layoutParams1);

        mOneInfoText = PlayViewHelper.createTextView(context, ResManager.getInstance().getColor(R.color.play_info_bottom_text_color), "", DimensionUtil.designToScreen(36));
        mOneInfoText.setId(ViewIdGenerator.generateId());
        LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 270 is the margin for times without hours. setPlayTime switches between this value and
        // 310.
        layoutParams3.leftMargin = DimensionUtil.designToScreen(270);
        layoutParams3.topMargin = DimensionUtil.designToScreen(40);
        mBottomInfoLayout.addView(mOneInfoText, layoutParams3);

        mTwoInfoText = PlayViewHelper.createTextView(context, ResManager.getInstance().getColor(R.color.play_info_bottom_text_color), "", DimensionUtil.designToScreen(36));
        mTwoInfoText.setId(ViewIdGenerator.generateId());
        LayoutParams layoutParams4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Two follows One, and Three follows Two, each with a 99-unit gap, so empty slots still
        // keep their margins.
        layoutParams4.addRule(RelativeLayout.RIGHT_OF, mOneInfoText.getId());
        layoutParams4.leftMargin = DimensionUtil.designToScreen(99);
        layoutParams4.topMargin = DimensionUtil.designToScreen(40);
        mBottomInfoLayout.addView(mTwoInfoText, layoutParams4);

        mThreeInfoText = PlayViewHelper.createTextView(context, ResManager.getInstance().getColor(R.color.play_info_bottom_text_color), "", DimensionUtil.designToScreen(36));
        mThreeInfoText.setId(ViewIdGenerator.generateId());
        LayoutParams layoutParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams5.addRule(RelativeLayout.RIGHT_OF, mTwoInfoText.getId());
        layoutParams5.leftMargin = DimensionUtil.designToScreen(99);
        layoutParams5.topMargin = DimensionUtil.designToScreen(40);
        mBottomInfoLayout.addView(mThreeInfoText, layoutParams5);

        mCurTotalText = PlayViewHelper.createTextView(context, ResManager.getInstance().getColor(R.color.play_info_bottom_text_color), "99:99:99", DimensionUtil.designToScreen(36));
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The total time is pinned to the right edge with the same 74-unit inset that the current
        // time has on the left.
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.rightMargin = DimensionUtil.designToScreen(74);
        layoutParams2.topMargin = DimensionUtil.designToScreen(40);
        mBottomInfoLayout.addView(mCurTotalText, layoutParams2);

        // Down-arrow icon centered 30 units above the bottom of the info layout.
        FocusImageView arrowView = new FocusImageView(context);
        arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams6 = new LayoutParams(DimensionUtil.designToScreen(46), DimensionUtil.designToScreen(30));
        layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams6.bottomMargin = DimensionUtil.designToScreen(30);
        mBottomInfoLayout.addView(arrowView, layoutParams6);
        arrowView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_arrow_down));

    }

    private void initBottomMaskView(Context context) {
        mBottomMaskImageView = new FocusImageView(context);
        mBottomMaskImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Vertical gradient from transparent to 90% black, which darkens the lower 540 design
        // units behind the seek bar and texts.
        GradientDrawable shapeDrawable =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{ResManager.getInstance().getColor(R.color.transparent),
                                ResManager.getInstance().getColor(R.color.black_90)});
        mBottomMaskImageView.setImageDrawable(shapeDrawable);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(540));
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mBottomMaskImageView, layoutParams);
        // Starts fully transparent. reset and toShow fade it in, while toHide and showToBegin
        // clear it at once.
        mBottomMaskImageView.animate().alpha(0f).setDuration(0).start();
    }

    /**
     * Shows the projection logo for jump type 6.
     */
    private void initLogoView(Context context) {
        PlayData playData = PlayInfoCenter.getPlayData();
        if(playData != null) {
            // The logo is added only when the jump type equals 6, at 48 by 48 units, 64 units from
            // the top and 72 from the right.
            if(6 == playData.getJumpType()) {
                FocusImageView logo = new FocusImageView(context);
                logo.setScaleType(ImageView.ScaleType.FIT_XY);
                logo.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.projection_login));
                LayoutParams layoutParams = new LayoutParams(
                        DimensionUtil.designToScreen(48), DimensionUtil.designToScreen(48));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, DimensionUtil.designToScreen(64), DimensionUtil.designToScreen(72), 0);
                addView(logo, layoutParams);
            }
        }
    }

    private void initPauseView(Context context) {
        mPauseImgView = new FocusImageView(context);
        mPauseImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The box uses the large size, centered horizontally and 442 units from the top. toMini
        // shrinks it by scale rather than by changing these params.
        LayoutParams layoutParams = new LayoutParams(MAX_PLAY_BUTTON_WIDTH, MAX_PLAY_BUTTON_WIDTH);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = DimensionUtil.designToScreen(442);
        addView(mPauseImgView, layoutParams);
        // Invisible until reset, toShow or toMini fade it in.
        mPauseImgView.animate().alpha(0f).setDuration(0).start();
    }

    private void initSeekBar(Context context) {
        mPlaySeekBar = new PlaySeekBar(context);
        // A 100-unit bar sits 166 units above the bottom. It is added after the bottom mask, so it
        // draws over the gradient.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(100));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = DimensionUtil.designToScreen(166);
        addView(mPlaySeekBar, layoutParams);
        mPlaySeekBar.setOnSeekListener(this);
        // The bar starts in its hidden state, matching the hidden bottom layouts.
        mPlaySeekBar.toHide();
    }

    private void initThumbnailView(Context context) {
        PlayController playController = PlayInfoCenter.getPlayParams();
        // Called from init and again on each onShow. The strip is built once and reused while
        // isDirty holds. When isDirty is false the reference is dropped, and every null-guarded
        // path falls back to seek-bar behaviour.
        if (playController != null && playController.isDirty) {
            if (mPlayThumbnailView == null) {
                mPlayThumbnailView = new PlayThumbnailView(context);
                // Created transparent and GONE. focusPlayThumbnailView fades it in, and toHide,
                // toMini, onSeek and onHide take it away again.
                mPlayThumbnailView.setAlpha(0f);
                mPlayThumbnailView.setVisibility(View.GONE);
                mPlayThumbnailView.setPlayThumbnailListener(mPlayThumbnailListener);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(189));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Placed 228 units above the bottom, which puts the 189-unit strip just above the
                // seek bar.
                layoutParams.bottomMargin = DimensionUtil.designToScreen(228);
                addView(mPlayThumbnailView, layoutParams);
            }
        } else {
            mPlayThumbnailView = null;
        }
    }

    private void initToBegin(Context context) {
        mToBeginText = PlayViewHelper.createTextView(context, PlayResColor.white_50, "", DimensionUtil.designToScreen(30));
        mToBeginText.setVisibility(View.GONE);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 1000-unit top margin pushes the hint near the bottom of the screen, 45 units from the
        // left.
        layoutParams.setMargins(DimensionUtil.designToScreen(45), DimensionUtil.designToScreen(1000), 0, 0);
        addView(mToBeginText, layoutParams);
    }

    /**
     * Top mask, title and definition label.
     */
    private void initTopView(Context context) {
        mTopMaskImageView = new FocusImageView(context);
        mTopMaskImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Gradient from 80% black to transparent behind the title, started invisible like the
        // bottom mask.
        GradientDrawable shapeDrawable =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{ResManager.getInstance().getColor(R.color.black_80),
                                ResManager.getInstance().getColor(R.color.transparent)});
        mTopMaskImageView.setImageDrawable(shapeDrawable);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(300));
        addView(mTopMaskImageView, layoutParams);
        mTopMaskImageView.animate().alpha(0f).setDuration(0).start();

        mProgramMsgLayout = new FocusRelativeLayout(context);
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(300));
        addView(mProgramMsgLayout, layoutParams1);
        // The title group starts raised by TOP_TO_HIDE_DISTANCE and transparent. reset and toShow
        // bring it down to translation 0 with full alpha.
        mProgramMsgLayout.animate().translationY(-TOP_TO_HIDE_DISTANCE).alpha(0).setDuration(0).start();

        mTitleView = PlayViewHelper.createTextView(context, ResManager.getInstance().getColor(R.color.white), "", DimensionUtil.designToScreen(48));
        mTitleView.setId(ViewIdGenerator.generateId());
        mTitleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // Long titles are cut with an ellipsis at 1430 units, so the definition label placed
        // RIGHT_OF the title stays on screen.
        mTitleView.setMaxWidth(DimensionUtil.designToScreen(1430));
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setIncludeFontPadding(false);
        TextPaint textPaint = mTitleView.getPaint();
        // Fake bold thickens the glyphs through the paint, with no bold typeface needed.
        textPaint.setFakeBoldText(true);
        LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.leftMargin = DimensionUtil.designToScreen(74);
        layoutParams3.topMargin = DimensionUtil.designToScreen(52);
        mProgramMsgLayout.addView(mTitleView, layoutParams3);
        mDefinitionView = new PlayTextView(context);
        mDefinitionView.setTextColor(ResManager.getInstance().getColor(R.color.white_75));
        mDefinitionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimensionUtil.designToScreen(28));
        LayoutParams layoutParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(40));
        // Anchored to the title's right edge, so it follows the title's actual text width.
        layoutParams5.addRule(RelativeLayout.RIGHT_OF, mTitleView.getId());
        layoutParams5.leftMargin = DimensionUtil.designToScreen(17);
        layoutParams5.topMargin = DimensionUtil.designToScreen(63);
        mProgramMsgLayout.addView(mDefinitionView, layoutParams5);
    }

    /**
     * Sends the seek to the player and updates the view state afterwards.
     */
    private void onSeek(int seekType) {
        // Message code 7 carries the bar's current progress and a distance of 0 to the player, and
        // then the seek is reported with its type.
        Map<String, Integer> playMsgMap = new HashMap<String, Integer>();
        playMsgMap.put("progress", (int) mPlaySeekBar.getProgress());
        playMsgMap.put("distance", 0);
        MsgCenter.getInstance().send(new ControllerExtraMsg(7, playMsgMap));
        PlayBiReporter.reportPlaySeek(seekType,(int)mPlaySeekBar.getProgress());
        long seekTime = mPlaySeekBar.getProgress();
        PlayController playController = PlayInfoCenter.getPlayParams();
        // Muted case: reaching or passing the duration while seeking hides the overlay. Any other
        // muted seek switches to control type 1, which shows the pause icon and schedules mini
        // mode in 5 s, removes the strip and puts focus back on the seek bar.
        if(playController != null && playController.isMuted) {
            if(playController.isSeeking && seekTime >= playController.duration) {
                hide();
            } else {
                setPlayControlType(1, true);
                if(mPlayThumbnailView != null) {
                    mPlayThumbnailView.setAlpha(0f);
                    mPlayThumbnailView.setVisibility(View.GONE);
                }
                if(PlayInfoCenter.getInstance().managerLayout != null) {
                    FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
                    managerLayout.setFocusedView(mPlaySeekBar, 0);
                }
            }
        } else {
            // Not muted: the overlay hides after the seek unless the thumbnail strip is on screen,
            // in which case it stays up for further browsing.
            if(mPlayThumbnailView == null || mPlayThumbnailView.getVisibility() != View.VISIBLE) {
                hide();
            }
        }
    }

    private void releasePlayThumbnailSeekTimer() {
        if (mPlayThumbnailSeekTimer != null) {
            // The timer is reset and then dropped, so a later focus or key event creates a fresh
            // one. With no timer the call does nothing.
            mPlayThumbnailSeekTimer.reset();
            mPlayThumbnailSeekTimer = null;
        }
    }

    /**
     * Animates all parts back to the normal (fully shown) state.
     */
    private void reset() {
        // Returns to the fully shown layout over 250 ms with the shared easing. Pending mini and
        // hide messages are cancelled so they do not undo it. The thumbnail strip is left as it
        // is.
        mPlayInfoViewStatus = NORMAL_STATUS;
        mToBeginText.setVisibility(View.GONE);
        PlayController playController = PlayInfoCenter.getPlayParams();
        if (playController != null) {
            playController.isAdShowing = false;
        }
        mHandler.removeMessages(TO_MINI);
        mHandler.removeMessages(ON_HIDE);

        mPauseImgView.animate()
                .alpha(1f)
                .translationY(0f)
                .translationX(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(250)
                .setInterpolator(mInterpolator)
                .start();
        mTopMaskImageView.animate().alpha(1f).setDuration(250).setInterpolator(mInterpolator).start();
        mProgramMsgLayout.animate().translationY(0).alpha(1f).setDuration(250).setInterpolator(mInterpolator).start();

        // The seek bar runs its own transition to the full layout over the same 250 ms.
        mPlaySeekBar.toCustom(250);

        mBottomInfoLayout.animate().translationY(0).alpha(1f).setDuration(250).setInterpolator(mInterpolator).start();
        mBottomMaskImageView.animate().alpha(1f).setDuration(250).setInterpolator(mInterpolator).start();
    }

    /**
     * @param playTime  current position in seconds
     * @param totalTime total duration in seconds
     */
    @SuppressLint("DefaultLocale")
    private void setPlayTime(long playTime, long totalTime) {
        // the current time uses the hour format only when the total time has hours
        boolean hasHour;
        // Example: total 3725 s gives hour 1, minute 2 and second 5, shown as "1:02:05". A total
        // of 125 s gives "02:05".
        long second = totalTime % 60;
        long minute = totalTime / 60 % 60;
        long hour = totalTime / 3600;
        if (hour > 0) {
            mCurTotalText.setText(String.format("%d:%02d:%02d", hour, minute, second));
            hasHour = true;
        } else {
            mCurTotalText.setText(String.format("%02d:%02d", minute, second));
            hasHour = false;
        }

        // The current time follows the total's format. With a 3725 s total, a position of 65 s
        // shows as "0:01:05", so both texts keep the same shape.
        second = playTime % 60;
        minute = playTime / 60 % 60;
        hour = playTime / 3600;
        if (hasHour) {
            mCurTimeText.setText(String.format("%d:%02d:%02d", hour, minute, second));
        } else {
            mCurTimeText.setText(String.format("%02d:%02d", minute, second));
        }

        // The longer hour format widens the current-time text, so the first hint moves from 270 to
        // 310 units. It moves back when a total without hours arrives.
        if(mTotalTimeHasHour != hasHour) {
            mTotalTimeHasHour = hasHour;
            LayoutParams layoutParams = (LayoutParams) mOneInfoText.getLayoutParams();
            if(mTotalTimeHasHour) {
                layoutParams.leftMargin = DimensionUtil.designToScreen(310);
            } else {
                layoutParams.leftMargin = DimensionUtil.designToScreen(270);
            }
            mOneInfoText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the "play from beginning" hint and hides it again after 10 seconds.
     */
    private void showToBegin() {
        // Hides the overlay's main parts at once and arms an automatic hide in 10 s. Pending mini
        // shrinking is cancelled so it cannot override the hint.
        mPlayInfoViewStatus = TO_BEGIN_STATUS;
        mHandler.removeMessages(TO_MINI);
        mHandler.sendEmptyMessageDelayed(ON_HIDE, 10 * 1000);
        mPauseImgView.animate().alpha(0).setDuration(0).start();
        mTopMaskImageView.animate().alpha(0).setDuration(0).start();
        mProgramMsgLayout.animate().alpha(0).setDuration(0).start();
        long playTime = 0;
        PlayController playController = PlayInfoCenter.getPlayParams();
        if (playController != null) {
            // The resume position is read from the controller's speed field. With no controller it
            // stays 0, and the whole view goes GONE.
            playTime = playController.speed;
        }
        PlayUtil.logInfo("showToBegin playTime:" + playTime);
        if (playTime > 0) {
            mPlaySeekBar.showToBegin();
            String time = PlayUtil.formatTime(playTime);
            PlayUtil.logInfo("showToBegin time:" + time);
            // The formatted time is inserted at %1$s of this message.
            String msg = String.format("\u60a8\u4e0a\u6b21\u64ad\u653e\u5230 %1$s \uff0c\u6309 [\u5de6\u952e] \u4ece\u5934\u64ad\u653e", time);
            mToBeginText.setText(msg);
            // Even with a saved position, the hint and overlay are shown only when isAutoNext is
            // set. Otherwise the view goes GONE and the hint stays INVISIBLE.
            if (playController != null && playController.isAutoNext) {
                mToBeginText.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
            } else {
                mToBeginText.setVisibility(View.INVISIBLE);
                setVisibility(View.GONE);
            }
        } else {
            mToBeginText.setVisibility(View.INVISIBLE);
            setVisibility(View.GONE);
        }
        mBottomInfoLayout.animate().alpha(0).setDuration(0).start();
        mBottomMaskImageView.animate().alpha(0).setDuration(0).start();
    }

    private void toHide() {
        // Instant version of the hidden layout. Every part jumps to its hidden position with
        // duration 0, and pending mini and hide messages are cancelled.
        mPlayInfoViewStatus = NORMAL_STATUS;
        mToBeginText.setVisibility(View.GONE);
        PlayController playController = PlayInfoCenter.getPlayParams();
        if (playController != null) {
            playController.isAdShowing = false;
        }
        mHandler.removeMessages(TO_MINI);
        mHandler.removeMessages(ON_HIDE);
        mPauseImgView.animate()
                .alpha(0f)
                .translationY(0f)
                .translationX(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(0)
                .start();
        mTopMaskImageView.animate().alpha(0f).setDuration(0).start();
        mProgramMsgLayout.animate().translationY(-TOP_TO_HIDE_DISTANCE).alpha(0f).setDuration(0).start();

        mPlaySeekBar.toHide();

        mBottomInfoLayout.animate().translationY(TO_HIDE_DISTANCE).alpha(0f).setDuration(0).start();
        mBottomMaskImageView.animate().alpha(0f).setDuration(0).start();

        // Only the thumbnail strip fades, over 250 ms, and it becomes GONE when the fade ends. Its
        // auto-seek timer is stopped first, so a seek cannot fire after hiding.
        if (mPlayThumbnailView != null && mPlayThumbnailView.getVisibility() == View.VISIBLE) {
            releasePlayThumbnailSeekTimer();
            mPlayThumbnailView.animate()
                    .alpha(0f)
                    .setDuration(250)
                    .setInterpolator(mInterpolator)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (mPlayThumbnailView != null) {
                                mPlayThumbnailView.setVisibility(View.GONE);
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Shrinks the pause icon to the corner and hides the rest.
     */
    private void toMini() {
        // Only ON_HIDE is cancelled here, since this method normally runs from the TO_MINI message
        // itself.
        mPlayInfoViewStatus = MINI_STATUS;
        mToBeginText.setVisibility(View.GONE);
        PlayController playController = PlayInfoCenter.getPlayParams();
        if (playController != null) {
            playController.isAdShowing = false;
        }
        mHandler.removeMessages(ON_HIDE);
        // With the sizes above, the scale is 119 / 199, about 0.598. The icon also moves 834 units
        // right and 438 down, so it ends near the lower right.
        float scale = (float) MIN_PLAY_BUTTON_WIDTH / (float) MAX_PLAY_BUTTON_WIDTH;
        mPauseImgView.animate()
                .alpha(1f)
                .translationX(DimensionUtil.designToScreen(834))
                .translationY(DimensionUtil.designToScreen(438))
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(ANIMATION_TIMER)
                .setInterpolator(mInterpolator)
                .start();
        mTopMaskImageView.animate().alpha(0f).setDuration(ANIMATION_TIMER).setInterpolator(mInterpolator).start();
        mProgramMsgLayout.animate().translationY(-TOP_TO_HIDE_DISTANCE).alpha(0f).setDuration(ANIMATION_TIMER).setInterpolator(mInterpolator).start();

        // The seek bar changes to its mini form over the same duration, while the bottom info
        // drops by TO_MINI_DISTANCE and fades out.
        mPlaySeekBar.toMini(ANIMATION_TIMER);

        mBottomInfoLayout.animate().translationY(TO_MINI_DISTANCE).alpha(0f).setDuration(ANIMATION_TIMER).setInterpolator(mInterpolator).start();

        // The strip is faded and set GONE the same way as in toHide, with its pending auto-seek
        // stopped first.
        if (mPlayThumbnailView != null && mPlayThumbnailView.getVisibility() == View.VISIBLE) {
            releasePlayThumbnailSeekTimer();
            mPlayThumbnailView.animate()
                    .alpha(0f)
                    .setDuration(ANIMATION_TIMER)
                    .setInterpolator(mInterpolator)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (mPlayThumbnailView != null) {
                                mPlayThumbnailView.setVisibility(View.GONE);
                            }
                        }
                    })
                    .start();
        }
    }

    private void toShow() {
        // Same target state as reset, but the animations use the default interpolator. setViewType
        // calls it before applying the new control type.
        mPlayInfoViewStatus = NORMAL_STATUS;
        mToBeginText.setVisibility(View.GONE);
        PlayController playController = PlayInfoCenter.getPlayParams();
        if (playController != null) {
            playController.isAdShowing = false;
        }
        mHandler.removeMessages(TO_MINI);
        mHandler.removeMessages(ON_HIDE);
        mPauseImgView.animate()
                .alpha(1f)
                .translationY(0f)
                .translationX(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(250)
                .start();
        mTopMaskImageView.animate().alpha(1f).setDuration(250).start();
        mProgramMsgLayout.animate().translationY(0).alpha(1f).setDuration(250).start();
        mPlaySeekBar.toCustom(250);
        mBottomInfoLayout.animate().translationY(0).alpha(1f).setDuration(250).start();
        mBottomMaskImageView.animate().alpha(1f).setDuration(250).start();
    }

    /**
     * Schedules a seek one second later; a newer call replaces a pending one.
     */
    private void willSeek(int seekType) {
        // Debounce: only the latest request survives. Three presses 300 ms apart produce a single
        // seek 1 s after the last press, carrying the last seek type.
        mHandler.removeMessages(ON_SEEK);
        Message msg = Message.obtain();
        msg.what = ON_SEEK;
        msg.obj = seekType;
        mHandler.sendMessageDelayed(msg, 1000);
    }

    public void changeToMini() {
        // Acts only in normal status. Control type 1 (paused) shrinks to mini, and every other
        // type hides the overlay.
        if (mPlayInfoViewStatus == NORMAL_STATUS) {
            mHandler.removeMessages(TO_MINI);
            if (mPlayControlType == 1) {
                toMini();
            } else {
                hide();
            }
        }
    }

    @Override
    public View getDefaultFocueView() {
        // An invisible overlay offers no focus target and also clears the info tip.
        if (getVisibility() != View.VISIBLE) {
            PlayTips.showInfo(false);
            return null;
        }
        // Focus goes to the thumbnails only during a forward or backward seek (types 3 and 4),
        // with no to-begin hint showing and with the strip able to supply a focus view. In every
        // other case the seek bar gets focus.
        if (mPlayThumbnailView != null && mToBeginText.getVisibility() != View.VISIBLE) {
            if (mPlayControlType == 3
                    || mPlayControlType == 4) {
                View focusView = mPlayThumbnailView.getFocusView();
                if (focusView != null) {
                    return focusView;
                }
            }
        }
        return mPlaySeekBar;
    }

    @Override
    public boolean isFocusPlayThumbnailView() {
        PlayController playController = PlayInfoCenter.getPlayParams();
        // Thumbnail mode requires both the isDirty flag and an existing strip. The info tip is
        // then turned off and shown again with argument 3.
        if (playController != null && playController.isDirty && mPlayThumbnailView != null) {
            PlayTips.showInfo(false);
            PlayTips.showInfo(true, 3);
            return true;
        }
        return false;
    }

    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        // A visible ad view gets the key first, and if it consumes the key nothing else runs.
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            if (adView.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        // Up, down and menu go to the base class's handling. All other keys are reported as
        // handled only when PlayUtil counts them as navigation keys.
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_MENU) {
            return handActionDownByBase(keyCode, event);
        }
        return PlayUtil.isNavigationKey(event);
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            if (adView.onKeyUp(keyCode, event)) {
                return true;
            }
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_MENU) {
            return handActionUpByBase(keyCode, event);
        }

        // The key is normalized before the BACK check, so keys that map to back are treated the
        // same way.
        int action = KeyEventUtil.normalizeKey(event);
        if (action == KeyEvent.KEYCODE_BACK) {
            PlayController playParams = PlayInfoCenter.getPlayParams();
            // In the muted state, back sends message code 5 with "1" and true, but only while the
            // overlay is visible, and then hides it.
            if (playParams != null && playParams.isMuted) {
                if (getVisibility() == View.VISIBLE) {
                    MsgCenter.getInstance().send(new ControllerExtraMsg(5, "1", true));
                }
                hide();
                return true;
            }
            // Otherwise back first closes an open thumbnail strip. Only without one does the base
            // class handle it.
            if (mPlayThumbnailView != null && mPlayThumbnailView.getVisibility() == View.VISIBLE) {
                hide();
                return true;
            }
            return handActionUpByBase(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            PlayController playParams = PlayInfoCenter.getPlayParams();
            // While seeking with the "tips"/"playtosee" flag enabled, center or enter hides the
            // overlay, shows a waiting spinner and sends message code 22 "memberAuth" with
            // memberAuthType 4, instead of toggling play.
            if(playParams != null && playParams.isSeeking && PlayUtil.isEventFlagEnabled("tips", "playtosee")) {
                hide();
                PlayTips.showWaitingLoading(true);
                HashMap<String, Object> map = new HashMap<>();
                map.put("memberAuthType", 4);
                ControllerExtraMsg extraMsg = new ControllerExtraMsg(22, "memberAuth", map);
                MsgCenter.getInstance().send(extraMsg);
                return true;
            }
            // Muted: same handling as back. Otherwise it switches to control type 1. Center and
            // enter are always reported as handled.
            if(playParams != null && playParams.isMuted) {
                if(getVisibility() == View.VISIBLE) {
                    MsgCenter.getInstance().send(new ControllerExtraMsg(5, "1", true));
                }
                hide();
            } else {
                setPlayControlType(1, true);
            }
            return true;
        }
        return PlayUtil.isNavigationKey(event);
    }

    @Override
    public void onHide() {
        // Resetting to -1 lets the next setPlayControlType apply even the same type again.
        mPlayControlType = -1;
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            // State message 54 with false is sent only when the overlay actually goes from visible
            // to GONE.
            MsgCenter.getInstance().send(new PlayerStateMsg(54, false));
            if (mPlayThumbnailView != null) {
                mPlayThumbnailView.setAlpha(0f);
                mPlayThumbnailView.setVisibility(View.GONE);
            }
        }

        // Puts every part into the hidden position at once, so the next show starts from a known
        // state.
        toHide();
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null && playParams.isFull) {
            PlayTips.showSingCycle(true, false);
        }

        mPlaySeekBar.resetProgress();

        mOneInfoText.setText("");
        mTwoInfoText.setText("");
        mThreeInfoText.setText("");

        // Passing null removes every message, including a pending ON_SEEK that toHide does not
        // cancel, so no seek, shrink or hide fires after the overlay is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgressChanged(PlaySeekBar seekBar, long speed, long duration, boolean isShowThumbnail,
                                  int seekType) {
        // The time texts update on every progress change, whether or not a seek follows.
        setPlayTime(speed, duration);
        PlayController playController = PlayInfoCenter.getPlayParams();
        // In thumbnail mode the strip's own timer and clicks perform the seek, so no delayed seek
        // is scheduled here.
        if (playController != null && playController.isDirty && mPlayThumbnailView != null) {
            return;
        }
        if (!isShowThumbnail) {
            return;
        }
        // Otherwise a seek is debounced through willSeek and runs 1 s after the last change.
        willSeek(seekType);
    }

    @Override
    public void onSeekStatus(boolean isForward) {
        // Forward maps to type 3 and backward to type 4. Both go through setPlayControlType as a
        // key press, so they can move focus to the strip.
        setPlayControlType(isForward ? 3 : 4, true);
    }

    @Override
    public void onSeekToBegin() {
        // Message code 7 with progress 0 and distance 0 asks the player to seek to the start.
        PlayTips.showInfo(false);
        Map<String, Integer> playMsgMap = new HashMap<String, Integer>();
        playMsgMap.put("progress", 0);
        playMsgMap.put("distance", 0);
        MsgCenter.getInstance().send(new ControllerExtraMsg(7, playMsgMap));
        playMsgMap.put("tobegin", 0);
    }

    @Override
    public void onShow() {
        PlayController playController = PlayInfoCenter.getPlayParams();
        // The overlay is shown only when isAutoNext is set. Otherwise only the info tip is
        // cleared. The strip is rebuilt here because isDirty can change between shows.
        if (playController != null && playController.isAutoNext) {
            initThumbnailView(getContext());
            setVisibility(View.VISIBLE);
            // State message 54 with true announces the overlay, the counterpart of the false sent
            // in onHide.
            MsgCenter.getInstance().send(new PlayerStateMsg(54, true));
            PlayTips.showCycleInfo(false);
            PlayData playData = PlayInfoCenter.getPlayData();
            // For play type 1 the seek bar and bottom info are hidden. INVISIBLE keeps their
            // layout space, so nothing else shifts.
            if(playData != null && 1 == playData.getPlayType()) {
                mPlaySeekBar.setViewVisibility(false);
                mBottomInfoLayout.setVisibility(View.INVISIBLE);
            } else {
                mPlaySeekBar.setViewVisibility(true);
                mBottomInfoLayout.setVisibility(View.VISIBLE);
                // The hints are rebuilt on every show because onHide clears them.
                addSingleInfoView();
            }
        } else {
            PlayTips.showInfo(false);
        }
    }

    @Override
    public void release() {
        // Clears the seek bar and drops the thumbnail strip and its timer.
        mPlaySeekBar.resetProgress();
        releasePlayThumbnailView();
    }

    public void releasePlayThumbnailView() {
        if (mPlayThumbnailView != null) {
            // Removes the strip's children and drops the reference, then stops any pending
            // auto-seek.
            mPlayThumbnailView.removeAllViews();
            mPlayThumbnailView = null;
        }
        releasePlayThumbnailSeekTimer();
    }

    /**
     * Shows the definition label next to the title.
     */
    public void setClarity(String mClarity) {
        PlayUtil.logInfo("VodPlayInfoView setClarity:" + mClarity);
        PlayData playData = PlayInfoCenter.getPlayData();
        // With jump type 6 and the -20000 definition value, the label is hidden but keeps its
        // space, and no text is set.
        if(playData != null && 6 == playData.getJumpType()
                && -20000 == playData.getDefinition()) {
            mDefinitionView.setVisibility(View.INVISIBLE);
            return;
        }
        mDefinitionView.setVisibility(View.VISIBLE);
        RoundCornerDrawable roundCornerDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.play_info_definition_bg_color), DimensionUtil.designToScreen(6));
        mDefinitionView.setBackgroundDrawable(roundCornerDrawable);
        // A name from DefinitionUtil takes priority. Only an empty name falls back to the fixed
        // codes AUTO, 4K, XD, HD, SD and ST. Any other code leaves the previous text unchanged.
        String sharpness = DefinitionUtil.getDefinitionName(mClarity);
        if (!TextUtils.isEmpty(sharpness)) {
            mDefinitionView.setText(sharpness);
        } else if ("AUTO".equals(mClarity)) {
            mDefinitionView.setText(ResManager.getInstance().getString(R.string.play_definition_auto));
        } else if ("4K".equals(mClarity)) {
            mDefinitionView.setText(ResManager.getInstance().getString(R.string.play_definition_4k));
        } else if ("XD".equals(mClarity)) {
            mDefinitionView.setText(ResManager.getInstance().getString(R.string.play_definition_xd));
        } else if ("HD".equals(mClarity)) {
            mDefinitionView.setText(ResManager.getInstance().getString(R.string.play_definition_hd));
        } else if ("SD".equals(mClarity)) {
            mDefinitionView.setText(ResManager.getInstance().getString(R.string.play_definition_sd));
        } else if ("ST".equals(mClarity)) {
            mDefinitionView.setText(ResManager.getInstance().getString(R.string.play_definition_st));
        }

    }

    /**
     * Switches the control state (pause, play, seek forward/backward, to begin).
     */
    public void setPlayControlType(int type, boolean onKeyDown) {
        // Any call cancels a pending shrink. Type 1 re-arms it for 5 s and sends message code 5
        // with "1" and false, even when the type has not changed. Repeated play presses therefore
        // only push mini mode further out.
        mHandler.removeMessages(TO_MINI);
        if (type == 1) {
            mHandler.sendEmptyMessageDelayed(TO_MINI, 5 * 1000);
            MsgCenter.getInstance().send(new ControllerExtraMsg(5, "1", false));
        }

        // An unchanged type stops here, so icons, focus and layout are updated only on a real
        // change.
        if (mPlayControlType == type) return;

        PlayTips.showLoading(2);
        mPlayControlType = type;
        switch (type) {
            case 4: {
                mPauseImgView.setImageDrawable(null);
                // A key-driven seek moves focus to the thumbnail strip when one exists. Without
                // isDirty it also shows the seek text and schedules a delayed seek of this type.
                if (onKeyDown) {
                    focusPlayThumbnailView();
                    PlayController playController = PlayInfoCenter.getPlayParams();
                    if (playController != null && !playController.isDirty) {
                        mPlaySeekBar.setSeekTextVisible(true);
                        willSeek(4);
                    }
                }
                break;
            }
            case 3: {
                mPauseImgView.setImageDrawable(null);
                if (onKeyDown) {
                    focusPlayThumbnailView();
                    PlayController playController = PlayInfoCenter.getPlayParams();
                    if (playController != null && !playController.isDirty) {
                        mPlaySeekBar.setSeekTextVisible(true);
                        willSeek(3);
                    }
                }
                break;
            }
            case 0: {
                mPauseImgView.setImageDrawable(null);
                break;
            }
            case 1: {
                // When the controller reports the content is not live, the pause ad action runs
                // with the controller's pause view.
                PlayController playController = PlayInfoCenter.getPlayParams();
                if(playController != null && !playController.isCurrentLive()) {
                    AdAccess.ins().actionPlayPauseShow(playController.getPauseView());
                }
                mPlaySeekBar.setSeekTextVisible(true);
                mPauseImgView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.playing_icon_pause_normal));
                break;
            }
            case 6: {
                // Type 6 schedules a delayed seek only when triggered by a key.
                if (onKeyDown) {
                    willSeek(6);
                }
                mPauseImgView.setBackgroundDrawable(null);
                break;
            }
            default:
                break;
        }
        // Every type except 1 ends in the normal full layout. Type 1 keeps the current layout so
        // that the 5 s TO_MINI can shrink it. Example: setViewType(1) calls toShow, then after 5 s
        // toMini.
        if (type != 1) {
            reset();
        }
    }

    /**
     * @param speed    current position
     * @param duration total duration
     */
    public void setProgress(long speed, long duration) {
        mPlaySeekBar.setProgress(speed, duration);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setViewType(int type) {
        // Type 5 shows the to-begin hint. Any other type first shows the overlay and then applies
        // the type as a key press.
        if (5 == type) {
            showToBegin();
        } else {
            toShow();
            setPlayControlType(type, true);
        }
    }

    public void showToBeginText(boolean toBegin) {
        // INVISIBLE rather than GONE keeps the hint's layout space when it is turned off.
        mToBeginText.setVisibility(toBegin ? View.VISIBLE : View.INVISIBLE);
        if (toBegin) {
            PlayTips.showInfo(true);
        }
    }

    public void startSeek(int speed, boolean isShow, boolean isUnPredict) {
        // When isUnPredict is true the bar starts seeking at the given speed. When false it stops
        // any ongoing seek, and speed and isShow are ignored.
        if (isUnPredict) {
            mPlaySeekBar.startSeek(speed, isShow);
        } else {
            mPlaySeekBar.stopSeek();
        }
    }

    public void updatePlayThumbnailView() {
        if (mPlayThumbnailView != null) {
            mPlayThumbnailView.updatePlayThumbnail();
        }
    }

    public final PlayThumbnailListener mPlayThumbnailListener = new PlayThumbnailListener() {

        @Override
        public void onClick(final View focusView, final int index, final int keyCode) {
            // A click seeks at once. Enter maps to seek type 3 and any other key to 4, and the 3 s
            // auto-seek is cancelled first so it cannot seek a second time.
            releasePlayThumbnailSeekTimer();
            final int seekType = KeyEvent.KEYCODE_ENTER == keyCode ? 3 : 4;
            onSeek(seekType);
            PlayController playController = PlayInfoCenter.getPlayParams();
            // When muted, onSeek has already switched to the paused layout, so the overlay hides
            // only when not muted or with no controller.
            if(playController == null || !playController.isMuted) {
                hide();
            }
        }

        @Override
        public void onFocusChange(boolean hasFocus, final int progress, final int maxProgress, final int keyCode) {
            // Any focus change cancels the pending auto-seek. Losing focus does nothing else.
            releasePlayThumbnailSeekTimer();
            if (hasFocus) {
                if(mPlaySeekBar != null) {
                    // Progress is divided by 1000 before it reaches the bar. Example: 90500
                    // becomes 90 after integer division.
                    mPlaySeekBar.setProgress(progress / 1000, false, -1);
                }
                if(mPlayThumbnailView != null) {
                    mPlayThumbnailView.setPlayThumbnailFocusData(progress, maxProgress);
                }

                // seek to the focused thumbnail if focus stays on it for 3 seconds
                mPlayThumbnailSeekTimer = new BaseTimer();
                // If focus stays on the same thumbnail for 3 s, the bar is set to it and a seek
                // follows. Enter at focus time means type 3, otherwise 4.
                mPlayThumbnailSeekTimer.startDelayed(3000, new BaseTimer.TimerCallBack() {
                    @Override
                    public void callback() {
                        if(mPlaySeekBar != null) {
                            final int seekType = KeyEvent.KEYCODE_ENTER == keyCode ? 3 : 4;
                            mPlaySeekBar.setProgress(progress / 1000, false, seekType);
                            onSeek(seekType);

                            PlayController playController = PlayInfoCenter.getPlayParams();
                            if(playController == null || !playController.isMuted) {
                                hide();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onKeyEvent(final KeyEvent event, final int progress) {
            // Right maps to forward (3) and any other key to backward (4). The type changes
            // without the key-down path, so focus stays on the strip and no delayed seek is
            // scheduled.
            final int seekType = KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event) ? 3 : 4;
            if (seekType != mPlayControlType) {
                setPlayControlType(seekType, false);
            }
            releasePlayThumbnailSeekTimer();
            // Each key press restarts the 3 s countdown, so browsing through thumbnails delays the
            // seek until the user pauses.
            mPlayThumbnailSeekTimer = new BaseTimer();
            mPlayThumbnailSeekTimer.startDelayed(3000, new BaseTimer.TimerCallBack() {
                @Override
                public void callback() {
                    if(mPlaySeekBar != null) {
                        // The type is computed again from the captured event when the timer fires,
                        // and it gives the same result as at press time.
                        final int seekType = KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event) ? 3 : 4;
                        mPlaySeekBar.setProgress(progress / 1000, false, seekType);
                        onSeek(seekType);

                        PlayController playController = PlayInfoCenter.getPlayParams();
                        if(playController == null || !playController.isMuted) {
                            hide();
                        }
                    }
                }
            });
        }
    };
}
