/*
 * A focusable tile for an episode-number menu that shows one episode's label, a "now playing"
 * marker and an optional corner badge. init builds the child views once, and setData rebinds them
 * for each MenuItem and list position. It reads the current playback from PlayInfoCenter to decide
 * whether this tile is the playing one. Focus, select and reset changes all go through
 * changeViewForStatus, which sets the label's weight and color. dispatchDraw paints a rounded
 * background only while unfocused, using the mIsFocused flag that onFocusChanged keeps. The
 * IShakeView methods give the shake effect this view, its focus params and a per-direction veto
 * read from view tags.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.channel.row.ChannelProgramInfo;
import app.play.info.model.PlayInfo2;
import app.play.menu.item.MenuItem;
import app.play.util.PlayUtil;
import play.ui.PlayViewHelper;
import app.common2.CommonUtil;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.context2.ResManager;

public class EpisodeNumberItemView extends FocusRelativeLayout implements IUniversalMenuItemView, IShakeView {
    /**
     * Set by setData only when the data is a MenuItem; otherwise it keeps the item from the
     * previous bind.
     */
    public MenuItem mItemInfo;
    public FocusImageView mPlayView;
    public FocusTextView mContentView;
    public NetFocusImageView mVipTagView;
    /**
     * Overwritten in init from PlayUtil.isDetailPlayEnabled(); when false, mPlayAnimation stays
     * null, so every use of the animation below is guarded by this flag.
     */
    public boolean mIsHighConfig = true;
    public AnimationDrawable mPlayAnimation;

    /**
     * Captured once at construction and left null unless the detail info is a ChannelProgramInfo;
     * a later change in PlayInfoCenter is not seen by an existing view.
     */
    public ChannelProgramInfo mDetailInfo;

    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;
    /**
     * Written by onFocusChanged and read by dispatchDraw to decide whether to paint the
     * background.
     */
    public volatile boolean mIsFocused = false;


    public EpisodeNumberItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        setFocusable(true);
        // Height is fixed at 90 design units while the width wraps its content, with a floor of
        // 155 design units.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(90)));
        setMinimumWidth(DimensionUtil.designToScreen(155));
        mIsHighConfig = PlayUtil.isDetailPlayEnabled();
        mVipTagView = new NetFocusImageView(context);
        mVipTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams vipLp = new LayoutParams(DimensionUtil.designToScreen(48), DimensionUtil.designToScreen(24));
        vipLp.addRule(ALIGN_PARENT_RIGHT);
        // The badge is added before the content layout, so in this RelativeLayout the content
        // draws over the badge where they overlap; the badge sits top-right.
        addView(mVipTagView, vipLp);
        mVipTagView.setVisibility(GONE);

        LinearLayout contentLayout = new FocusLinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setPadding(DimensionUtil.designToScreen(20), 0, DimensionUtil.designToScreen(20), 0);
        contentLayout.setGravity(Gravity.CENTER);
        LayoutParams llLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        llLp.addRule(CENTER_IN_PARENT);
        addView(contentLayout, llLp);
        mPlayView = new FocusImageView(context);
        mPlayView.setScaleType(ImageView.ScaleType.FIT_XY);
        mPlayView.setVisibility(View.GONE);
        LinearLayout.LayoutParams linear_play = new LinearLayout.LayoutParams(DimensionUtil.designToScreen(36), DimensionUtil.designToScreen(36));
        linear_play.rightMargin = DimensionUtil.designToScreen(10);
        contentLayout.addView(mPlayView, linear_play);
        mContentView = PlayViewHelper.createTextView(context, PlayResColor.white_80, "", DimensionUtil.designToScreen(30));
        mContentView.setPadding(DimensionUtil.designToScreen(5), 0, DimensionUtil.designToScreen(5), 0);
        mContentView.setFocusable(false);
        mContentView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(mContentView, tvLp);
        // 获取焦点drawable
        initFocusParam();

        if (mIsHighConfig) {
            // 加载GIF动画资源
            mPlayAnimation = new AnimationDrawable();
            // Three frames of 150 ms each on a loop give a 450 ms cycle.
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            mPlayAnimation.setOneShot(false);
        }

        PlayInfo2 basePlayInfo = PlayInfoCenter.getInstance().detailInfo;
        if (basePlayInfo instanceof ChannelProgramInfo) {
            mDetailInfo = (ChannelProgramInfo) basePlayInfo;
        }


    }

    /**
     * 初始化焦点参数
     */
    private void initFocusParam() {
        mFocusParams = new FocusParams(1.1f, 1.1f, 0.0f, 1.0f, 15, 250);
        mFocusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg)));
        // The same mFocusParams instance is later returned by getShakeFocusParams.
        setFocusParams(mFocusParams);
        setFocusPadding(16, 6, 16, 36);

        // Zero padding makes the background bounds in dispatchDraw equal the view bounds; positive
        // values would grow the background past the view edges.
        mShadowPaddingRect = new Rect(0, 0, 0, 0);
        mShadowDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.play_content_normal_bg_color), CommonUtil.getConfigIntValue());
    }

    @Override
    public MenuItem getItemInfo() {
        return mItemInfo;
    }

    @Override
    public void setData(Object data, int pos) {
        // The badge is hidden first so a reused view drops the previous item's badge; it becomes
        // visible again only when a badge URL is found below.
        mVipTagView.setVisibility(View.GONE);
        if (data instanceof MenuItem) {
            mItemInfo = (MenuItem) data;
            if (mItemInfo.payload instanceof PlayInfo2) {
                PlayInfo2 model = (PlayInfo2) mItemInfo.payload;
                // vipLp is the badge's live LayoutParams object; it is resized below and passed
                // back through setLayoutParams so the new size takes effect.
                LayoutParams vipLp = (LayoutParams) mVipTagView.getLayoutParams();
                // For "mixnumber" details with a non-empty episode, the episode text is always
                // shown; a value like "12" parses and uses 30 px, while one that fails parsing is
                // shown at the smaller 28 px.
                if (!TextUtils.isEmpty(model.episode) && mDetailInfo != null && "mixnumber".equals(mDetailInfo.episodeType)) {
                    try {
                        Integer.parseInt(model.episode);
                        mContentView.setText(model.episode);
                        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
                    } catch (Exception e) {
                        mContentView.setText(model.episode);
                        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
                    }
                } else {
                    // Otherwise the sid decides: "5" shows "5" at 30 px, "-1" shows the title at
                    // 28 px, and a non-numeric or missing sid throws, falls into the catch and is
                    // shown as-is at 30 px.
                    try {
                        int program_num = Integer.parseInt(model.getSid());
                        if (program_num < 0) {
                            mContentView.setText(model.getTitle());
                            mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
                        } else {
                            mContentView.setText(model.getSid());
                            mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
                        }
                    } catch (Exception e) {
                        mContentView.setText(model.getSid());
                        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
                    }
                }

                PlayData mPlayData = PlayInfoCenter.getPlayData();
                // The playing marker goes only on the item whose position equals the reversed play
                // index, and never when the jump type is 1. The null check on mPlayData comes
                // first, so it guards the getPlayIndex call.
                if (mPlayData != null && pos == PlayUtil.getReversedIndex(mPlayData.getPlayIndex()) && mPlayData.getJumpType() != 1) {
                    // setSelectStatus also calls setSelected(true) through status 2 and switches
                    // the label to full white.
                    setSelected(true);
                    setSelectStatus();
                    if (mIsHighConfig) {
                        // With the high flag the animation is set as the background; otherwise a
                        // static icon is set as the image drawable.
                        mPlayView.setBackgroundDrawable(mPlayAnimation);
                    } else {
                        mPlayView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
                    }
                    mPlayView.setVisibility(View.VISIBLE);
                    if (mIsHighConfig) {
                        // Started only after the marker is visible, and stopped in the other
                        // branch so a rebound tile does not keep animating.
                        mPlayAnimation.start();
                    }
                } else {
                    setSelected(false);
                    resetStatus();
                    mPlayView.setVisibility(View.GONE);
                    mPlayView.setBackgroundDrawable(null);
                    if (mIsHighConfig) {
                        mPlayAnimation.stop();
                    }
                }
                //设置角标
                if (mDetailInfo != null && "mixnumber".equals(mDetailInfo.episodeType)) {
                    vipLp.width = DimensionUtil.designToScreen(48);
                    vipLp.height = DimensionUtil.designToScreen(24);
                    final String tag_img_url = AppShareManager.getInstance().getTableValue(model.getMarkCode(), "detail_mixnumber");
                    mVipTagView.setLayoutParams(vipLp);
                    if (!TextUtils.isEmpty(tag_img_url)) {
                        mVipTagView.setVisibility(View.VISIBLE);
                        mVipTagView.loadNetImg(tag_img_url);
                    } else {
                        if (!TextUtils.isEmpty(model.tagIconCode)) {
                            final String episode_img_url = AppShareManager.getInstance().getTableValue(model.tagIconCode, "detail_episode");
                            if (!TextUtils.isEmpty(episode_img_url)) {
                                mVipTagView.setVisibility(View.VISIBLE);
                                mVipTagView.loadNetImg(episode_img_url);
                            }
                        }
                    }
                } else {
                    vipLp.width = DimensionUtil.designToScreen(54);
                    vipLp.height = DimensionUtil.designToScreen(30);
                    final String tag_img_url = AppShareManager.getInstance().getTableValue(model.getMarkCode());
                    mVipTagView.setLayoutParams(vipLp);
                    if (!TextUtils.isEmpty(tag_img_url)) {
                        mVipTagView.setVisibility(View.VISIBLE);
                        mVipTagView.loadNetImg(tag_img_url);
                    } else {
                        if (!TextUtils.isEmpty(model.tagIconCode)) {
                            final String episode_img_url = AppShareManager.getInstance().getTableValue(model.tagIconCode, "detail_episode");
                            if (!TextUtils.isEmpty(episode_img_url)) {
                                mVipTagView.setVisibility(View.VISIBLE);
                                mVipTagView.loadNetImg(episode_img_url);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * FocusView回调
     *
     * @param gainFocus
     * @param direction
     * @param previouslyFocusedRect
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The flag is set after super so dispatchDraw stops painting the background as soon as
        // focus arrives; focus changes map to statuses 1 and 0, which do not touch the selected
        // flag.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mIsFocused = gainFocus;
        changeViewForStatus(gainFocus ? 1 : 0);
    }

    @Override
    public void setSelectStatus() {
        changeViewForStatus(2);
    }

    @Override
    public void resetStatus() {
        changeViewForStatus(3);
    }

    @Override
    public void setContentListener(IUniversalMenuListener listener) {
        // One listener object receives both clicks and focus changes, so it has to serve both
        // roles.
        setOnClickListener(listener);
        setOnFocusChangeListener(listener);

    }

    // 0 未聚焦, 1 聚焦, 2 选中, 3 重置
    @Override
    public void changeViewForStatus(int status) {
        // Values outside 0 to 3 change nothing.
        switch (status) {
            case 0:
                setBoldText(false);
                mContentView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                break;
            case 1:
                setBoldText(true);
                // The focused color comes from PlayResColor rather than ResManager, unlike the
                // other three states.
                mContentView.setTextColor(PlayResColor.playing_btn_bg);
                break;
            case 2:
                setSelected(true);
                setBoldText(false);
                mContentView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                break;
            case 3:
                setSelected(false);
                setBoldText(false);
                mContentView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                break;
        }
    }

    private void setBoldText(boolean bool) {
        // The bold flag is set on the label's paint itself; every caller sets a text color right
        // after, which redraws the label.
        TextPaint tp = mContentView.getPaint();
        if (tp != null) {
            tp.setFakeBoldText(bool);
        }
    }

    @Override
    public void onShakeCancle() {
        // Restores unit scale and zero translation, undoing whatever the shake effect left on the
        // view.
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationX(0.0f);
        setTranslationY(0.0f);

    }

    @Override
    public boolean isShakeAble(int code) {
        // UP and DOWN are vetoed only when the matching border tag is a Boolean false; a missing
        // or non-Boolean tag, and any other key code, allow the shake.
        if (code == KeyEvent.KEYCODE_DPAD_UP) {
            Object flag = getTag(R.id.play_menu_up_border_tag);
            if (flag instanceof Boolean) {
                boolean up_border = (Boolean) flag;
                if (!up_border) {
                    return false;
                }
            }
        } else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
            Object flag = getTag(R.id.play_menu_down_border_tag);
            if (flag instanceof Boolean) {
                boolean down_border = (Boolean) flag;
                if (!down_border) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The background is drawn before super.dispatchDraw so the children paint over it, and
        // skipped while focused so only the focus drawable shows. For example, a 155x90 px view
        // with zero padding gets bounds (0, 0, 155, 90).
        if (!mIsFocused && mShadowDrawable != null) {
            Rect bounds = new Rect();
            bounds.left = 0 - mShadowPaddingRect.left;
            bounds.right = getWidth() + mShadowPaddingRect.right;
            bounds.top = 0 - mShadowPaddingRect.top;
            bounds.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(bounds);
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public FocusParams getShakeFocusParams() {
        // Returns the params built in initFocusParam, so the shake uses the same scale and
        // drawable as normal focus.
        return mFocusParams;
    }

    @Override
    public View getShakeView() {
        // The tile itself is the view the shake moves, which is why onShakeCancle resets this
        // view's own scale and translation.
        return this;
    }
}
