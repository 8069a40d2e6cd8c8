/*
 * A focusable button that holds an icon and a background image inside an inflated layout. It dims
 * its inner layout while unfocused, and brightens it and adds a focus background while focused.
 * Callers first call setPlayBtnDrawable to set a normal icon and, optionally, an alternate icon.
 * After that, clickOK swaps between the two icons, either by flipping the internal isOk flag or by
 * following a selected flag that the caller passes in.
 */
package com.app.kids.rhymes.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import app.focus.FocusParams;
import app.context2.ResManager;

public class KidsRhymesPlayBtnView extends FocusRelativeLayout {
    public FocusRelativeLayout mPlayBtnLayout;
    public FocusImageView mPlayBtnView;
    public FocusImageView mPlayBtnBg;
    /**
     * When false, clickOK() never shows mFocusRes, and clickOK(false) leaves the icon unchanged.
     */
    public boolean isChangeImgBtn = false;
    /**
     * Drawable ids stored by setPlayBtnDrawable, which must run before either clickOK so these
     * hold real ids.
     */
    public int mFocusRes;
    public int mRes;
    /**
     * Only clickOK() reads and flips this; clickOK(boolean) neither reads nor changes it.
     */
    public boolean isOk = false;

    public KidsRhymesPlayBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    public KidsRhymesPlayBtnView(Context context) {
        super(context);
        this.initView();
    }

    public KidsRhymesPlayBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    private void initView() {
        this.setFocusParams(new FocusParams(1.0F, 1.0F, 0.0F, 1.0F, 15, 250));
        this.setFocusable(true);
        this.setDrawFocusAboveContent(false);//false:焦点在文本之下
        // Inflating with attach set to true places the children inside this view, so the
        // findViewById lookups below only work after this line.
        ResManager.getInstance().inflate(R.layout.view_kids_rhymes_play_btn, this, true);
        this.mPlayBtnLayout = (FocusRelativeLayout) this.findViewById(R.id.kids_rhymes_play_layout);
        this.mPlayBtnView = (FocusImageView) this.findViewById(R.id.kids_rhymes_play_btn);
        this.mPlayBtnBg = (FocusImageView) this.findViewById(R.id.kids_rhymes_play_btn_bg);
        this.mPlayBtnBg.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.rhymes_play_btn_bg));
        // Starting at 0.5 matches the unfocused alpha that onFocusChanged sets.
        this.mPlayBtnLayout.setAlpha(0.5F);
    }

    /**
     * The normal icon is shown at once, while focusRes only appears later through clickOK. For
     * example, the loop button passes its normal drawable, true and its focus drawable, and the
     * next button passes false and 0.
     */
    public void setPlayBtnDrawable(int res, boolean isChangeImgBtn, int focusRes) {
        this.mPlayBtnView.setBackgroundDrawable(ResManager.getInstance().getDrawable(res));
        this.mRes = res;
        this.isChangeImgBtn = isChangeImgBtn;
        this.mFocusRes = focusRes;
    }

    /**
     * Selected gives 0.8 and unselected gives 1.0, and neither is the unfocused 0.5. The next
     * focus change overwrites whatever alpha this set.
     */
    public void setSelect(boolean isSelected) {
        if (isSelected) {
            this.mPlayBtnLayout.setAlpha(0.8F);
        } else {
            this.mPlayBtnLayout.setAlpha(1.0F);
        }

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            this.mPlayBtnLayout.setAlpha(1.0F);
            this.mPlayBtnLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.rhymes_play_btn_focus_view));
        } else {
            this.mPlayBtnLayout.setAlpha(0.5F);
            this.mPlayBtnLayout.setBackgroundDrawable(null);
        }

    }

    /**
     * This toggles the icon. Starting from isOk false with isChangeImgBtn true, the first call
     * sets isOk and shows mFocusRes, and the second clears it and restores mRes. When
     * isChangeImgBtn is false, only the flag changes and mRes stays visible.
     */
    public void clickOK() {
        if (this.isOk) {
            this.isOk = false;
            this.mPlayBtnView.setBackgroundDrawable(ResManager.getInstance().getDrawable(this.mRes));
        } else {
            this.isOk = true;
            if (this.isChangeImgBtn) {
                this.mPlayBtnView.setBackgroundDrawable(ResManager.getInstance().getDrawable(this.mFocusRes));
            }
        }

    }

    /**
     * A true value shows mFocusRes whatever isChangeImgBtn holds, and a false value restores mRes
     * only when isChangeImgBtn is true.
     */
    public void clickOK(boolean isSelected) {
        if (isSelected) {
            this.mPlayBtnView.setBackgroundDrawable(ResManager.getInstance().getDrawable(this.mFocusRes));
        } else if (this.isChangeImgBtn) {
            this.mPlayBtnView.setBackgroundDrawable(ResManager.getInstance().getDrawable(this.mRes));
        }

    }
}
