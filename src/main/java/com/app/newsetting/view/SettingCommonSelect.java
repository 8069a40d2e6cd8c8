/*
 * Settings row made of a title and a SelectItemView child, filled from an OptionGroup. Key events,
 * focus changes and data are each forwarded to the child along with the title's own updates, so
 * the child follows the row's focus state.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.app.newsetting.entity.SettingDefine;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.setting.model.OptionGroup;

public class SettingCommonSelect extends BaseSettingItem {
    public SelectItemView mSelectItemView;

    public SettingCommonSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SettingCommonSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingCommonSelect(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        ResManager.getInstance().inflate(R.layout.view_select_item_view, this, true);
        mTitleView = (FocusTextView) findViewById(R.id.view_select_text_title);
        mSelectItemView = (SelectItemView) findViewById(R.id.view_select_select_item);
    }

    /**
     * Every key event reaches the child first, whether or not the child uses it; the child's
     * result is ignored and this view's own dispatch result is returned.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        mSelectItemView.dispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * The title colour switches between the SettingDefine focus and normal colours, and the child
     * is given the same focus state.
     */
    @Override
    public void onFocusChanged(boolean isSelected, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(isSelected, direction, previouslyFocusedRect);
        mTitleView.setTextColor(isSelected ? SettingDefine.KEY_TEXT_FOCUS : SettingDefine.KEY_TEXT_NORMAL);
        mSelectItemView.changeFocusStatus(isSelected);
    }

    /**
     * Anything other than an OptionGroup is ignored. The group's key becomes the title text, and
     * its selected flag sets the child's detail icon style before the child receives the group.
     */
    @Override
    public <V> void setData(V data) {
        if (data instanceof OptionGroup) {
            OptionGroup group = (OptionGroup) data;

            mTitleView.setText(group.getKey());
            mSelectItemView.setDetailIconCommonStyle(group.isSelected());
            mSelectItemView.setData(group);
        }
    }
}
