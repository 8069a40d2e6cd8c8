/*
 * Draws one option cell of a playback menu: a check mark and a label centered together, plus an
 * optional badge image at the top right. setData sizes the cell, shows the check mark for the
 * selected item and picks a badge. Focus changes and the select and reset calls go through
 * changeViewForStatus, which recolors the label and swaps the check icon between its normal and
 * focused drawables. When the cell is not focused, dispatchDraw paints a rounded background behind
 * the children. The IShakeView methods allow the cell to shake except toward an edge whose tag is
 * Boolean.FALSE.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.external.AppShareManager;
import com.lib.view.widget.WrapContentNetFocusImageView;
import com.quadarix.app.library.R;

import account.AccountManager;
import app.common2.CommonUtil;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.play.menu.item.MenuItem;
import play.ui.PlayViewHelper;
import app.play.util.PlayUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class UniversalNormalItemView extends FocusRelativeLayout implements IUniversalMenuItemView, IShakeView {
    public FocusImageView mCheckStatusView;
    public FocusTextView mContentView;
    public WrapContentNetFocusImageView mTagView;

    public Drawable mNormalDrawable;
    public Drawable mFocusDrawable;
    public Drawable mShadowDrawable;

    public MenuItem mItemInfo;

    /**
     * Written in onFocusChanged and read in dispatchDraw to decide whether to paint the rounded
     * background.
     */
    public volatile boolean mIsFocused = false;

    private void init(Context context) {
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        setFocusable(true);

        setLayoutParams(new RelativeLayout.LayoutParams(
            DimensionUtil.designToScreen(300),
            DimensionUtil.designToScreen(108)));

        // The inner container holds the check mark and label, so the pair is centered as one unit;
        // the badge is added to the outer view instead.
        FocusRelativeLayout container = new FocusRelativeLayout(context);
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(CENTER_IN_PARENT);
        addView(container, containerLayoutParams);

        //mCheckStatusView
        {
            mCheckStatusView = new FocusImageView(context);
            mCheckStatusView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DimensionUtil.designToScreen(30),
                DimensionUtil.designToScreen(30));
            layoutParams.addRule(CENTER_VERTICAL);
            container.addView(mCheckStatusView, layoutParams);
        }

        //mContentView
        {
            mContentView = PlayViewHelper.createTextView(
                context,
                PlayResColor.white_80,
                "",
                DimensionUtil.designToScreen(30));
            mContentView.setFocusable(false);
            mContentView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_VERTICAL);
            // A 48-unit margin clears the 30-unit check mark; setData sets it to 0 when the item
            // is unselected so the label alone is centered.
            layoutParams.leftMargin = DimensionUtil.designToScreen(48);
            container.addView(mContentView, layoutParams);
        }

        //mTagView
        {
            mTagView = new WrapContentNetFocusImageView(context);
            // The badge stays hidden until setData picks one.
            mTagView.setVisibility(GONE);
            mTagView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            addView(mTagView, layoutParams);
        }

        initFocusParam();
    }

    private void initFocusParam() {
        mNormalDrawable = ResManager.getInstance().getDrawable(R.drawable.playing_menu_checked_normal);
        mFocusDrawable = ResManager.getInstance().getDrawable(R.drawable.playing_menu_checked_focused);

        mFocusParams = new FocusParams(1.1f, 1.1f, 0F, 1.0f, 15, 250);
        mFocusParams.setDrawable(
            new FocusDrawable(ResManager.getInstance()
                .getDrawable(R.drawable.def_btn_focused_bg)
            )
        );
        setFocusParams(mFocusParams);
        setFocusPadding(15, 5, 15, 36);

        // Background used only while unfocused, filled with the normal menu background color; its
        // second argument is read from CommonUtil's config.
        mShadowDrawable = new RoundCornerDrawable(
            ResManager.getInstance().getColor(R.color.play_content_normal_bg_color),
            CommonUtil.getConfigIntValue()
        );
    }

    public UniversalNormalItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The login badge is wanted only when no user is logged in, and never when the current play
     * data has jump type 6.
     */
    private boolean isShowLoginTag() {
        PlayData playData = PlayInfoCenter.getPlayData();
        if (playData != null && 6 == playData.getJumpType()) {
            return false;
        }
        return !AccountManager.getInstance().isLoggedIn();
    }

    @Override
    public MenuItem getItemInfo() {
        return mItemInfo;
    }

    @Override
    public void setData(Object item, int pos) {
        if (!(item instanceof MenuItem)) {
            return;
        }
        mItemInfo = (MenuItem) item;
        // The cast relies on the RelativeLayout.LayoutParams set in init; params of another type
        // set by a parent would throw ClassCastException.
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) getLayoutParams();

        //特殊处理调节倍速菜单里内容
        if ("playSpeed".equals(mItemInfo.key)) {
            // Items keyed "playSpeed" are 246 units wide. Every other item is reset to 300, so a
            // cell given a new item returns to the default width.
            rootParams.width = DimensionUtil.designToScreen(246);
        } else {
            rootParams.width = DimensionUtil.designToScreen(300);
        }

        rootParams.height = DimensionUtil.designToScreen(108);
        setLayoutParams(rootParams);

        // content
        mContentView.setText(mItemInfo.title);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();

        //选中标记
        if (mItemInfo.selected) {
            // Selected items get status 2 (white text, normal check icon), a visible check mark
            // and the 48-unit margin. Others get status 3, no check mark and zero margin.
            setSelected(true);
            setSelectStatus();
            mCheckStatusView.setVisibility(View.VISIBLE);
            contentParams.leftMargin = DimensionUtil.designToScreen(48);
        } else {
            resetStatus();
            mCheckStatusView.setVisibility(View.GONE);
            contentParams.leftMargin = 0;
        }
        mContentView.setLayoutParams(contentParams);

        //设置tag
        mTagView.setVisibility(View.GONE);
        // The badge is cleared first so a badge from the previous item does not linger.
        mTagView.setImageDrawable(null);

        // An order of -1 requests the 4K badge, whose image URL is looked up by the detail member
        // type. The badge appears only if that URL is non-empty.
        if (mItemInfo.payload instanceof PlayDefine.SortableItem
                && ((PlayDefine.SortableItem) mItemInfo.payload).order == -1) {   //显示4K角标
            String productCode = PlayUtil.getDetailMemberType();
            PlayUtil.logInfo("UniversalNormalItemView setData 4K productCode = " + productCode);
            String imgUrl = AppShareManager.getInstance().getTableValue(productCode, "definition_4k");
            if (!TextUtils.isEmpty(imgUrl)) {
                mTagView.setVisibility(View.VISIBLE);
                mTagView.loadNetImg(imgUrl);
            }
        }
        // An order of 0 shows a fixed 83x24 login badge; since this needs a different order than
        // the 4K check, at most one badge is shown.
        if (mItemInfo.payload instanceof PlayDefine.SortableItem
                && ((PlayDefine.SortableItem) mItemInfo.payload).order == 0
                && isShowLoginTag()) { //未登录时显示登录提示
            RelativeLayout.LayoutParams tagParams = (RelativeLayout.LayoutParams) mTagView.getLayoutParams();
            tagParams.width = DimensionUtil.designToScreen(83);
            tagParams.height = DimensionUtil.designToScreen(24);
            mTagView.setLayoutParams(tagParams);
            mTagView.setVisibility(View.VISIBLE);
            mTagView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_settings_login_first));
        }
    }

    @Override
    public void setContentListener(IUniversalMenuListener menuListener) {
        setOnClickListener(menuListener);
        setOnFocusChangeListener(menuListener);
    }

    @Override
    public void changeViewForStatus(int status) {
        // Status 0 (unfocused) restores white_80 regular text. Status 1 (focused) uses bold text
        // in the playing color. In both, the check icon is swapped only when the cell is selected.
        // Status 2 selects the cell; status 3 deselects it without touching the check icon. Any
        // other value changes nothing.
        switch (status) {
            case 0: //未获焦
                if (isSelected()) {
                    mCheckStatusView.setImageDrawable(mNormalDrawable);
                }
                setBoldText(false);
                mContentView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                break;
            case 1: //获焦
                setBoldText(true);
                if (isSelected()) {
                    mCheckStatusView.setImageDrawable(mFocusDrawable);
                }
                mContentView.setTextColor(PlayResColor.playing_btn_bg);
                break;
            case 2: //选中
                setSelected(true);
                setBoldText(false);
                mContentView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                mCheckStatusView.setImageDrawable(mNormalDrawable);
                break;
            case 3: //未选中
                setSelected(false);
                setBoldText(false);
                mContentView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                break;
        }
    }

    @Override
    public void setSelectStatus() {
        changeViewForStatus(2);
    }

    @Override
    public void resetStatus() {
        changeViewForStatus(3);
    }

    private void setBoldText(boolean isBold) {
        TextPaint paint = mContentView.getPaint();
        if (paint != null) {
            paint.setFakeBoldText(isBold);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so the children paint over it; while focused the focus
        // drawable takes its place.
        if (!mIsFocused && mShadowDrawable != null) {
            Rect rect = new Rect();
            rect.left = 0;
            rect.right = getWidth();
            rect.top = 0;
            rect.bottom = getHeight();
            mShadowDrawable.setBounds(rect);
            mShadowDrawable.draw(canvas);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The flag is updated before the restyle so the next dispatchDraw sees the new focus
        // state.
        mIsFocused = gainFocus;
        changeViewForStatus(gainFocus ? 1 : 0);
    }

    @Override
    public boolean isShakeAble(int dir) {
        // dir is compared with key codes. A shake is refused only when the matching border tag is
        // exactly Boolean.FALSE; a missing or non-Boolean tag, or any other direction, allows it.
        if (dir == KeyEvent.KEYCODE_DPAD_UP) {
            Object useSpecialFocus = getTag(R.id.play_menu_up_border_tag);
            if (useSpecialFocus instanceof Boolean && Boolean.FALSE.equals(useSpecialFocus)) {
                return false;
            }
        }

        if (dir == KeyEvent.KEYCODE_DPAD_DOWN) {
            Object useSpecialFocus = getTag(R.id.play_menu_down_border_tag);
            if (useSpecialFocus instanceof Boolean && Boolean.FALSE.equals(useSpecialFocus)) {
                return false;
            }
        }
        return true;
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
    public void onShakeCancle() {
        // Restores identity scale and zero translation, clearing any transform left by an
        // unfinished shake.
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationX(0f);
        setTranslationY(0f);
    }
}
