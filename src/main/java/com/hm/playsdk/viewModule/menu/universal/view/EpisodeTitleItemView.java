/*
 * A focusable menu cell for an episode or a channel entry. It has a rounded translucent
 * background, a two-line title, a one-line subtitle at the bottom left, an optional badge at the
 * top right and a playing icon at the bottom right. setData fills the texts from the MenuItem
 * payload and looks up a badge image URL through AppShareManager. It then checks the current play
 * state in PlayInfoCenter to decide whether this position is the one playing, and passes the
 * result to setPlayingAnim. All colour changes go through changeViewForStatus: focus gives FOCUS
 * or UN_FOCUS, playing gives SELECTED and not playing gives UNSELECTED. UN_FOCUS reads the View's
 * selected flag, so setSelected must be called before the status is applied.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.external.AppShareManager;
import com.lib.view.widget.WrapContentNetFocusImageView;
import com.quadarix.app.library.R;

import app.base.loading.view.drawable.RoundCornerDrawable;
import app.common2.CommonUtil;
import app.play.info.model.PlayInfo2;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.play.menu.item.MenuItem;
import app.player.model.PlayController;
import app.play.util.PlayUtil;
import play.ui.PlayViewHelper;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

// 分集条目视图
public class EpisodeTitleItemView extends FocusRelativeLayout implements IUniversalMenuItemView, IShakeView {

    public FocusTextView mContentView;
    public FocusTextView mDateView;
    public FocusImageView mPlayView;
    public AnimationDrawable mPlayAnimation;
    /**
     * Starts as true but init replaces it with PlayUtil.isDetailPlayEnabled(). mPlayAnimation is
     * created only when this is true, so every use of the animation checks this flag first.
     */
    public boolean mIsHighConfig = true;
    /**
     * The MenuItem last bound by setData, and null until then. Its key decides which jump types
     * can mark this cell as playing.
     */
    public MenuItem mItemInfo;
    public WrapContentNetFocusImageView mVipTagView;

    public EpisodeTitleItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        setFocusable(true);
        // Sizes are in design units and DimensionUtil.designToScreen converts them to pixels, so
        // the cell is 396 by 185 in design units.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(396), DimensionUtil.designToScreen(185));
        setLayoutParams(layoutParams);

        int dp24 = CommonUtil.getConfigIntValue();

        this.setBackgroundDrawable(new RoundCornerDrawable(Color.parseColor("#16ffffff"),dp24));

        // Must be read before the playing icon is built at the end of init, because that choice
        // depends on it.
        mIsHighConfig = PlayUtil.isDetailPlayEnabled();

        mContentView = PlayViewHelper.createTextView(context, PlayResColor.white, "", DimensionUtil.designToScreen(30));
        // Multi-line with a cap of two lines, so a long episode title wraps once instead of
        // scrolling.
        mContentView.setSingleLine(false);
        mContentView.setMaxLines(2);
        mContentView.setFocusable(false);
        mContentView.setLineSpacing(DimensionUtil.designToScreen(5), 1f);
        mContentView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        mContentView.setPadding(DimensionUtil.designToScreen(19), 0, DimensionUtil.designToScreen(19), 0);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimensionUtil.designToScreen(29);
        addView(mContentView, layoutParams);

        mPlayView = new FocusImageView(context);
        mPlayView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Hidden until setPlayingAnim(true) shows it.
        mPlayView.setVisibility(GONE);
        mPlayView.setId(R.id.playing_icon_view);
        layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(36), DimensionUtil.designToScreen(36));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(21));
        addView(mPlayView, layoutParams);

        mDateView = PlayViewHelper.createTextView(context, PlayResColor.white, "", DimensionUtil.designToScreen(28));
        mDateView.setSingleLine();
        mDateView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.leftMargin = DimensionUtil.designToScreen(18);
        layoutParams.bottomMargin = DimensionUtil.designToScreen(25);
        addView(mDateView, layoutParams);

        mVipTagView = new WrapContentNetFocusImageView(context);
        mVipTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        // setData hides it again on every bind and shows it only when a badge URL is found.
        mVipTagView.setVisibility(GONE);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mVipTagView, layoutParams);

        initFocusParam();

        // High config uses a looping three-frame animation of 150 ms per frame, a 450 ms cycle,
        // set as the background so setPlayingAnim can start and stop it. Low config uses one
        // static drawable.
        if (mIsHighConfig) {
            mPlayAnimation = new AnimationDrawable();
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            mPlayAnimation.setOneShot(false);
            mPlayView.setBackgroundDrawable(mPlayAnimation);
        } else {
            mPlayView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
        }
    }

    private void initFocusParam() {
        mFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1f, 15, 250);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        // The same mFocusParams object is returned from getShakeFocusParams, so focus and shake
        // use the same settings.
        mFocusParams.setDrawable(focusDrawable);

        setFocusParams(mFocusParams);
        setFocusPadding(16, 6, 16, 36);
    }

    @Override
    public void changeViewForStatus(int status) {
        switch (status) {
            // When focus is lost, a selected (playing) cell goes back to full white and any other
            // cell goes back to the dimmed 80% title and 60% subtitle colours.
            case UN_FOCUS: {
                mContentView.getPaint().setFakeBoldText(false);
                if (isSelected()) {
                    mContentView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                    mDateView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                } else {
                    mContentView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                    mDateView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                }
                break;
            }
            // Focused text turns bold and dark to stand out on the focus drawable, whether or not
            // the cell is selected.
            case FOCUS: {
                mContentView.getPaint().setFakeBoldText(true);
                mContentView.setTextColor(ResManager.getInstance().getColor(R.color.black_90));
                mDateView.setTextColor(ResManager.getInstance().getColor(R.color.black_80));
                break;
            }
            // Sets the selected flag itself, so a later UN_FOCUS keeps this cell white.
            case SELECTED: {
                setSelected(true);
                mContentView.getPaint().setFakeBoldText(false);
                mContentView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                mDateView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                break;
            }
            case UNSELECTED: {
                setSelected(false);
                mContentView.getPaint().setFakeBoldText(false);
                mContentView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                mDateView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                break;
            }
        }
    }

    @Override
    public MenuItem getItemInfo() {
        return mItemInfo;
    }

    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return mFocusParams;
    }

    @Override
    public boolean isShakeAble(int direction) {
        // Up and down moves are refused only when the matching border tag is exactly
        // Boolean.FALSE. A missing tag or any other value allows the move, and other directions
        // are never refused.
        if (direction == KeyEvent.KEYCODE_DPAD_UP) {
            Object tag = getTag(R.id.play_menu_up_border_tag);
            if (tag instanceof Boolean && Boolean.FALSE.equals(tag)) {
                return false;
            }
        }

        if (direction == KeyEvent.KEYCODE_DPAD_DOWN) {
            Object tag = getTag(R.id.play_menu_down_border_tag);
            if (tag instanceof Boolean && Boolean.FALSE.equals(tag)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        // Runs after super, so the colours follow the focus state the framework has just applied.
        changeViewForStatus(hasFocus ? FOCUS : UN_FOCUS);
    }

    // 取消抖动，恢复缩放和位移
    @Override
    public void onShakeCancle() {
        // Puts the scale and offset back to neutral after a cancelled shake.
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationX(0.0f);
        setTranslationY(0.0f);
    }

    @Override
    public void resetStatus() {
        changeViewForStatus(UNSELECTED);
    }

    @Override
    public void setContentListener(IUniversalMenuListener listener) {
        // One listener object gets both clicks and focus events. The onFocusChanged override still
        // handles the colours on its own.
        setOnClickListener(listener);
        setOnFocusChangeListener(listener);
    }

    @Override
    public void setData(Object data, int index) {
        // Views are reused, so the badge is hidden first. Otherwise a badge from the previous
        // binding would still show.
        mVipTagView.setVisibility(GONE);
        if (data instanceof MenuItem) {
            MenuItem menuItem = (MenuItem) data;
            mItemInfo = menuItem;
            Object object = menuItem.payload;
            mContentView.getPaint().setFakeBoldText(false);
            if (object instanceof PlayInfo2) {
                PlayInfo2 info = (PlayInfo2) object;
                // Texts are set only when the current play info is a ChannelProgramInfo whose
                // parentProgram is not null and has a programCode other than "thumbnailSimple". In
                // any other case both text views are left as they are.
                PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                if (playInfo instanceof ChannelProgramInfo) {
                    ChannelProgramInfo programInfo = (ChannelProgramInfo) playInfo;
                    ChannelProgramInfo parentProgram = programInfo.parentProgram;
                    if (parentProgram != null) {
                        if (!TextUtils.equals("thumbnailSimple", parentProgram.programCode)) {
                            mDateView.setText(info.description);
                            mContentView.setText(info.getTitle());
                        }
                    }
                }
                // The badge is looked up by markCode first. Only when that gives an empty value
                // and sourceUrl is not empty does it try sourceUrl with the "detail_episode"
                // table.
                String vipBenefitUrl = AppShareManager.getInstance().getTableValue(info.getMarkCode());
                if (!TextUtils.isEmpty(vipBenefitUrl)) {
                    mVipTagView.setVisibility(VISIBLE);
                    mVipTagView.loadNetImg(vipBenefitUrl);
                } else if (!TextUtils.isEmpty(info.sourceUrl)) {
                    String vipUrl = AppShareManager.getInstance().getTableValue(info.sourceUrl, "detail_episode");
                    if (!TextUtils.isEmpty(vipUrl)) {
                        mVipTagView.setVisibility(VISIBLE);
                        mVipTagView.loadNetImg(vipUrl);
                    }
                }
            } else if (object instanceof ChannelItem) {
                ChannelItem channelItem = (ChannelItem) object;
                // For a channel, the title shows channelSid. The subtitle is cleared and then set
                // to contentTitle only if that is not empty.
                mContentView.setText(channelItem.channelSid);
                mDateView.setText("");
                if (!TextUtils.isEmpty(channelItem.contentTitle)) {
                    mDateView.setText(channelItem.contentTitle);
                }
            }

            // A cell can be marked playing only when play data exists and either the key is
            // "episode" with jump type 0 or 6, or the key is "titbits" with jump type 1. For
            // example, "titbits" with jump type 0 goes straight to the else branch and is shown as
            // not playing.
            PlayData playData = PlayInfoCenter.getPlayData();
            if (playData != null && (("episode".equals(mItemInfo.key) && (playData.getJumpType() == 0
                    || playData.getJumpType() == 6)) || ("titbits".equals(mItemInfo.key) && playData.getJumpType() == 1))) {
                if (object instanceof PlayInfo2) {
                    PlayController playController = PlayInfoCenter.getPlayParams();
                    // An error code of -1000 forces the not-playing look even when the index
                    // matches, because this check runs before the index check.
                    if (playController != null && -1000 == playController.errorCode) {
                        setPlayingAnim(false);
                        return;
                    }

                    // Compares the bound position with the current play index. Index 3 with
                    // current index 3 shows the playing look, and index 2 falls through to not
                    // playing.
                    if (index == PlayUtil.getCurrentPlayIndex()) {
                        setPlayingAnim(true);
                        return;
                    }
                } else if (object instanceof ChannelItem) {
                    PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                    if (playInfo instanceof ChannelProgramInfo) {
                        // Channel entries compare against programIndex of the current
                        // ChannelProgramInfo, not PlayUtil's index.
                        if (index == ((ChannelProgramInfo) playInfo).programIndex) {
                            setPlayingAnim(true);
                            return;
                        }
                    }
                }

                // Reached when no branch above returned, meaning this position is not the one
                // playing.
                setPlayingAnim(false);
            } else {
                setPlayingAnim(false);
            }
        }
    }

    /**
     * Sets the selected flag before the status change, which UN_FOCUS relies on later. It shows or
     * hides the icon, and starts or stops the animation only when it exists.
     */
    public void setPlayingAnim(boolean isPlaying) {
        if (isPlaying) {
            setSelected(true);
            setSelectStatus();
            mPlayView.setVisibility(VISIBLE);
            if (mIsHighConfig) {
                mPlayAnimation.start();
            }
        } else {
            setSelected(false);
            resetStatus();
            mPlayView.setVisibility(GONE);
            if (mIsHighConfig) {
                mPlayAnimation.stop();
            }
        }
    }

    @Override
    public void setSelectStatus() {
        changeViewForStatus(SELECTED);
    }
}
