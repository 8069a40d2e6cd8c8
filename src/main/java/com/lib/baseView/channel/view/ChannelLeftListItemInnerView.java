/*
 * The inner content of a channel list row: a title and a "new" icon inflated from a layout and
 * repainted by callbacks from ChannelLeftListItemView. onModeChanged sets the title color and fake
 * bold from the focus and selection state. OnDrawAnimation scales the whole view between 1.0 and
 * 1.0 plus mScaleWeight in proportion to an animation offset. setTextColors must run before these
 * callbacks, because the stored colors stay 0 until then.
 */
package com.lib.baseView.channel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class ChannelLeftListItemInnerView extends FocusRelativeLayout
                implements ChannelLeftListItemView.OnDrawAnimationListener,
                           ChannelLeftListItemView.OnItemModeChangeListener { 
  
    //显示的文字  
    public FocusTextView mTitleView;
    public FocusImageView mIconView;

    //字体选中颜色  
    public int mFocusColor;  
    public int mSelectedColor;  
    public int mUnSelectedColor;

    /**
     * The extra scale at full focus; 0.1 gives a peak scale of 1.1.
     */
    public float mScaleWeight = 0.1f;
    public boolean mIsNeedShowIcon = false;
  
    public ChannelLeftListItemInnerView(Context context, AttributeSet attrs,  
            int defStyle) {  
        super(context, attrs, defStyle);  
        init(context);  
    }  
  
    public ChannelLeftListItemInnerView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init(context);  
    }  
  
    public ChannelLeftListItemInnerView(Context context) {  
        super(context);  
        init(context);  
    }  
  
    private void init(Context context) {  

        ResManager.getInstance().inflate(com.quadarix.app.library.R.layout.view_channel_left_item_inner, this, true);

        mTitleView = (FocusTextView) findViewById(com.quadarix.app.library.R.id.vod_menu_title_view);
        mIconView = (FocusImageView) findViewById(com.quadarix.app.library.R.id.vod_menu_icon_view);

        mIconView.setImageDrawable(ResManager.getInstance().getDrawable(com.quadarix.app.library.R.drawable.indicator_navi_new));

        // Not focusable itself, so it changes appearance only through the listener callbacks.
        setFocusable(false);
    }  
  
    public void setTextContent(String content) {  
        mTitleView.setText(content);
    }
  
    private void setTextSizeInner(int size) {  
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }  
  
    public void setTextColors(int focusColor, int selectedColor,  
            int unSelectedColor) {  
        this.mFocusColor = focusColor;  
        this.mSelectedColor = selectedColor;  
        this.mUnSelectedColor = unSelectedColor;

        // Text starts in the unselected color until the first mode change.
        mTitleView.setTextColor(unSelectedColor);
    }  
  
    @Override  
    public void onModeChanged(View view, boolean isFocused, boolean isSelected) {  
        // Focus takes priority over selection. Focused text is always bold; otherwise text is bold
        // only when selected.
        if (isFocused) {
            mTitleView.setTextColor(mFocusColor);
            setBoldText(true);
        } else {  
            mTitleView.setTextColor(isSelected ? mSelectedColor : mUnSelectedColor);
            setBoldText(isSelected);
        }
    }  
  
    @Override  
    public void OnDrawAnimation(boolean isFocus, int offset, int total) {  
        // Skips the update once the view is at the end scale for the current direction. The check
        // uses exact float equality, so any scale in between is always recalculated.
        float curScale = getScaleX();
        if ((isFocus && curScale == (1.0f + mScaleWeight))  
                || (!isFocus && curScale == 1.0f)) {  
            return;  
        }
        // Scale grows linearly with offset/total; with a weight of 0.1, an offset of 5 out of 10
        // gives 1.0 + 0.1 * 0.5 = 1.05 on both axes.
        float scaleWeight = 1.0f + mScaleWeight * ((float)offset / total);  
        setScaleX(scaleWeight);  
        setScaleY(scaleWeight);  
    }  
  
    public void setBoldText(boolean isBold) {  
        TextPaint paint = mTitleView.getPaint();
        if (paint != null) {  
            if (isBold) {  
                paint.setFakeBoldText(true);
            } else {  
                paint.setFakeBoldText(false);
            }  
        }  
    }

    /**
     * INVISIBLE keeps the icon's layout space, so the title stays in place whether or not the icon
     * shows.
     */
    public void setIconStatus(boolean isShowIcon) {
        mIsNeedShowIcon = isShowIcon;
        if (isShowIcon) {
            mIconView.setVisibility(View.VISIBLE);
        } else {
            mIconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override  
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }

    @Override  
    public void onFocusChanged(boolean gainFocus, int direction,
                               Rect previouslyFocusedRect) {  
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);  
    }  
}
