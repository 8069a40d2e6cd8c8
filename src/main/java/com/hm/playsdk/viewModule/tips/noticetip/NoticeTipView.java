/*
 * Shows a one-line hint near the bottom-left of the player, with an OK-key icon drawn to the left
 * of the text. The layout itself is focusable and is returned as the default focus view. Its key
 * handling sends Enter to the parent class and every other key to the base handlers. Callers fill
 * in the text through setTip, and onShow reveals the hint only when there are no play parameters
 * or auto-next is on.
 */
package com.hm.playsdk.viewModule.tips.noticetip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.quadarix.app.library.R;

import app.player.model.PlayController;
import play.ui.PlayViewHelper;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * 提示信息 View
 */
public class NoticeTipView extends AbstractPlayRelativeLayout implements IPlayView {

    /*item View*/
    public FocusTextView mTipView;



    public NoticeTipView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Wrap-content size, placed by margins only: 46 design units from the left and 990 from
        // the top.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimensionUtil.designToScreen(46);
        layoutParams.topMargin = DimensionUtil.designToScreen(990);
        setLayoutParams(layoutParams);
        clearFocusDrable();
        setFocusable(true);
        mTipView = PlayViewHelper.createTextView(getContext(), PlayResColor.white_60, "", DimensionUtil.designToScreen(30));
        mTipView.setGravity(Gravity.CENTER_VERTICAL);
        mTipView.setShadowLayer(DimensionUtil.designToScreen(5), 0, DimensionUtil.designToScreen(3), Color.BLACK);
        mTipView.setCompoundDrawablePadding(DimensionUtil.designToScreen(14));
        Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.tip_icon_okkey);
        // Compound drawables are drawn at their own bounds, so the icon is given an explicit 38 by
        // 44 size before it is attached to the left side of the text.
        drawable.setBounds(0, 0, DimensionUtil.designToScreen(38), DimensionUtil.designToScreen(44));
        mTipView.setCompoundDrawables(drawable, null, null, null);
        mTipView.setFocusable(true);
        FocusParams params = new FocusParams(1, 1, 0f, 0f);
        FocusDrawable drawable1 = new FocusDrawable(new ColorDrawable(0x0));
        params.setDrawable(drawable1);
        mTipView.setFocusPadding(0, 0, 0, 0);
        addView(mTipView);
    }

    @Override
    public View getDefaultFocueView() {
        // Returns the layout itself, which initView makes focusable, rather than the inner text
        // view.
        return this;
    }

    public boolean dispatch2Base(int keyCode, KeyEvent event) {
        // Routes by action only: ACTION_DOWN goes to the base down handler, and every other action
        // goes to the up handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            //down
            return handActionDownByBase(keyCode, event);
        } else {
            return handActionUpByBase(keyCode, event);
        }
    }

    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        // Enter takes the parent class's path. Any other key skips it and goes straight to the
        // base down handler.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return super.onGetKeyDown(keyCode, event);
        }
        return handActionDownByBase(keyCode, event);
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return super.onGetKeyUp(keyCode, event);
        }
        return handActionUpByBase(keyCode, event);
    }


    @Override
    public void onShow() {
        PlayController mParams = PlayInfoCenter.getPlayParams();
        // When play parameters exist and auto-next is off, the visibility is left as it was, so a
        // hint hidden earlier stays hidden.
        if (mParams == null || mParams.isAutoNext) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onHide() {
        setVisibility(GONE);
    }

    @Override
    public void release() {

    }


    /**
     * 设置提示信息
     */
    public void setTip(String content) {
        // A null tip becomes an empty string, so the text view is cleared instead of being handed
        // null.
        if (content == null) {
            content = "";
        }
        mTipView.setText(content);
    }


}
