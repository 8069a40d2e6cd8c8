/*
 * Renders one configurable settings row made of a title with an optional icon, detail text, a
 * detail icon, a rounded background and a tag image. initView inflates the layout and binds the
 * child views that the other methods work on. setData then fills them from a SettingItem, and
 * setItemType rearranges margins, widths, visibility and grey colours for each SettingItemType.
 * Focus changes recolour the title and swap both icons through the item's focus-dependent drawable
 * ids, and key events go to optional listeners before normal dispatch. mIsSelected is shared
 * state: the focus handler writes it and setData reads it to pick colours and drawables.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.newsetting.entity.SettingDefine;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.conner.RoundCornerView;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.view.widget.WrapContentNetFocusImageView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;
import app.setting.model.SettingItem;

/**
 * 高通用性设置Item
 */
public class SettingCommonItemView extends BaseSettingItem {
    /**
     * Left margin given to the title in the text-only and disabled layouts, 38 design px converted
     * to screen px once at class load.
     */
    public static final int LEFTMARGIN = DimensionUtil.designToScreen(38);// px
    /**
     * Fixed width given to the detail text in the TEXT_TEXT and TEXT_TEXT_DISABLE layouts.
     */
    public static final int RIGHTWIDTH = DimensionUtil.designToScreen(442);// px
    //加宽Item标题宽度
    public static final int LARGEWIDTH = DimensionUtil.designToScreen(830);// px

    public FocusImageView mTitleIcon;
    public FocusTextView mDetailText;
    public FocusImageView mDetailIcon;

    /**
     * When true, the focus handler reports the row as unfocused and draws the title icon unfocused
     * even while the view holds focus, and leaves mIsSelected false.
     */
    public boolean mKeepFocusDisable = false;

    public SettingItem mItemInfo;
    /**
     * Last layout applied by setItemType; the default FOURCOMMONITEM case changes nothing.
     */
    public SettingItemType mType = SettingItemType.FOURCOMMONITEM;

    public RoundCornerView mRoundCornerView;

    //图片标签
    public WrapContentNetFocusImageView mTagView;

    public boolean mHighLight = true;

    public void setLightable(boolean isHighLight) {
        mHighLight = isHighLight;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden detail icon takes no space in the layout.
     */
    public void setDetailIconVisble(boolean isVisble) {
        mDetailIcon.setVisibility(isVisble ? View.VISIBLE : View.GONE);
    }

    public enum SettingItemType {
        FOURCOMMONITEM, //普通四个item
        TEXT_TEXT_IMAGE,//文字ITEM，右箭头，都是FocusImageView
        TEXT_TEXT_IMAGE_LARGEWIDTH,//文字ITEM，右箭头，都是FocusImageView，内容长度更长
        TEXT_TEXT,//文字ITEM，右箭头，都是文字
        LEFT_TEXT,//左文字ITEM
        TEXT_TEXT_IMAGE_DISABLE,//文字ITEM，右箭头，都是FocusImageView，灰色禁用状态
        TEXT_TEXT_DISABLE,//文字ITEM，右箭头，都是文字，灰色禁用状态
        LEFT_TEXT_DISABLE,//左文字ITEM，灰色禁用状态
        TEXT_CENTER,//居中文字
        ROUND_DISABLE,//圆角ITEM，隐藏状态
        ROUND_ENABLE//圆角ITEM，显示状态
    }

    /**
     * Receives the item title and the effective focus state on each focus change; its boolean
     * result is ignored.
     */
    public interface onMFocusChangeListener {
        public abstract boolean onFocus(String key, boolean hasFocus);
    }

    public onMFocusChangeListener mOnMFocusChangeListener;

    /**
     * 标签显示类型
     */
    public class DefinitionTag {
        public static final int NO_TAG = 0;        //不显示标签
        public static final int VIP_TAG_SHOW = 1;  //显示VIP标签
        public static final int LOGIN_TAG_SHOW = 2; //首次登录显示标签
    }

    /**
     * Any type other than the three constants leaves the tag as it is. For VIP_TAG_SHOW, url is
     * passed to AppShareManager.getTableValue and the returned string is loaded as a network
     * image; an empty or null result clears and hides the tag. NO_TAG uses INVISIBLE, so the tag
     * keeps its space.
     */
    public void setDefinitionTag(int type, String url) {
        if (type == DefinitionTag.NO_TAG) {
            mTagView.setVisibility(View.INVISIBLE);
        } else if (type == DefinitionTag.VIP_TAG_SHOW) {
            String tagUrl = AppShareManager.getInstance().getTableValue(url);
            if (!TextUtils.isEmpty(tagUrl)) {
                mTagView.setVisibility(View.VISIBLE);
                mTagView.loadNetImg(tagUrl);
            } else {
                mTagView.setImageDrawable(null);
                mTagView.setVisibility(View.INVISIBLE);
            }
        } else if (type == DefinitionTag.LOGIN_TAG_SHOW) {
            // The login tag is resized to 83 by 24 design px, and that size stays for later calls
            // because the VIP and NO_TAG branches never set a size.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTagView.getLayoutParams();
            layoutParams.width = DimensionUtil.designToScreen(83);
            layoutParams.height = DimensionUtil.designToScreen(24);
            mTagView.setLayoutParams(layoutParams);

            mTagView.setVisibility(View.VISIBLE);
            mTagView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_settings_login_first));
        }
    }

    public SettingCommonItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SettingCommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingCommonItemView(Context context) {
        super(context);
    }

    public interface onKeyEventListener {
        public abstract boolean onKeyEvent(String key, KeyEvent event);
    }

    public onKeyEventListener mOnKeyEventListener;

    public BasePageManager.EventListener mEventListener;

    @Override
    public void initView() {
        // Attaches the inflated layout to this view; the lookups below expect these ids in it, and
        // mTitleView is the inherited title field.
        ResManager.getInstance().inflate(R.layout.view_setting_commonitem, this, true);
        mRoundCornerView = (RoundCornerView) findViewById(R.id.view_setting_commonitem_roundcorner);
        mTitleIcon = (FocusImageView) findViewById(R.id.view_setting_commonitem_title_icon);
        mTitleView = (FocusTextView) findViewById(R.id.view_setting_commonitem_title_text);
        mDetailText = (FocusTextView) findViewById(R.id.view_setting_commonitem_detail_text);
        mDetailIcon = (FocusImageView) findViewById(R.id.view_setting_commonitem_detail_icon);
        mTagView = (WrapContentNetFocusImageView) findViewById(R.id.view_definition_tag);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Listeners only hear about keys once setData has stored an item. Their return values are
        // ignored and the event always continues to normal dispatch below, so they observe keys
        // rather than consume them.
        if (mOnKeyEventListener != null && mItemInfo != null) {
            mOnKeyEventListener.onKeyEvent(mItemInfo.getTitle(), event);
        }
        if (mEventListener != null && mItemInfo != null) {
            mEventListener.handleViewManager(0, 0, event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Written by onFocusChanged and read by setData, so data set while the row is focused is drawn
     * with focused colours and drawables.
     */
    public boolean mIsSelected;

    /**
     * Needs mItemInfo already stored by setData, since it is dereferenced here. The title colour
     * and the detail icon follow the real focus state.
     */
    @Override
    public void onFocusChanged(boolean isSelected, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(isSelected, direction, previouslyFocusedRect);
        mIsSelected = isSelected;
        changeTitleAlpha(isSelected);
        mDetailIcon.setImageDrawable(ResManager.getInstance().getDrawable(mItemInfo.getValue(mIsSelected)));
        // The override comes after the title colour and detail icon are set, so only the listener
        // and the title icon see the forced unfocused state.
        if (mKeepFocusDisable) {
            mIsSelected = false;
        }
        if (mOnMFocusChangeListener != null) {
            mOnMFocusChangeListener.onFocus(getTitle(), mIsSelected);
        }
        mTitleIcon.setImageDrawable(ResManager.getInstance().getDrawable(mItemInfo.getIndex(mIsSelected)));
    }

    private String getTitle() {
        if (mItemInfo != null) {
            return mItemInfo.getTitle();
        }
        return null;
    }

    /**
     * Focused titles use setting_item_focused_color and others white_60; this also replaces the
     * grey set by disabled layouts on the next focus change.
     */
    private void changeTitleAlpha(boolean isSelected) {
        mTitleView.setTextColor(isSelected ? ResManager.getInstance().getColor(R.color.setting_item_focused_color) : ResManager.getInstance().getColor(R.color.white_60));
    }

    /**
     * Ignores anything that is not a SettingItem, and drawables and colours follow mIsSelected at
     * call time. Detail text is only replaced when the summary is non-null, so a null summary
     * leaves the previous text in place.
     */
    @Override
    public <T> void setData(T data) {
        if (data instanceof SettingItem) {
            mItemInfo = (SettingItem) data;
            mTitleIcon.setImageDrawable(ResManager.getInstance().getDrawable(mItemInfo.getIndex(mIsSelected)));
            if (mItemInfo.getTitle() != null) {
                mTitleView.setText(mItemInfo.getTitle());
                // With an update pending, the item whose title matches the system-update string
                // has its summary replaced on the stored SettingItem itself, so the new-version
                // text is shown below and stays in that object.
                if (OtaUpdateManager.getInstance().isUpdateAvailable()) {
                    if (mItemInfo.getTitle().equals(ResManager.getInstance().getString(R.string.setting_title_system_update))) {
                        mItemInfo.setSummary(ResManager.getInstance().getString(R.string.setting_has_new_version));
                    }
                }
                changeTitleAlpha(mIsSelected);
            }
            if (mItemInfo.itemType == SettingDefine.CommonItemType.TEXT_TEXT_IMAGE || mItemInfo.itemType == SettingDefine.CommonItemType.TEXT_CHECKED || mItemInfo.itemType == SettingDefine.CommonItemType.LEFT_TEXT) {
                mDetailIcon.setImageDrawable(ResManager.getInstance().getDrawable(mItemInfo.getValue(mIsSelected)));
            }
            // TEXT_CHECKED items reuse the LEFT_TEXT layout, which hides the title icon and
            // indents the title by LEFTMARGIN.
            if (mItemInfo.itemType == SettingDefine.CommonItemType.TEXT_CHECKED) {
                setItemType(SettingItemType.LEFT_TEXT);
            }
            if (mItemInfo.getSummary() != null) {
                mDetailText.setText(mItemInfo.getSummary());
                if (OtaUpdateManager.getInstance().isUpdateAvailable()) {
                    // A null title is treated as not being the system update item.
                    if (TextUtils.equals(mItemInfo.getTitle(), ResManager.getInstance().getString(R.string.setting_title_system_update))) {
                        mDetailText.setTextColor(ResManager.getInstance().getColor(R.color.setting_has_new_version));
                    } else {
                        mDetailText.setTextColor(mIsSelected ? ResManager.getInstance().getColor(R.color.white) : ResManager.getInstance().getColor(R.color.white_60));
                    }
                } else {
                    mDetailText.setTextColor(mIsSelected ? ResManager.getInstance().getColor(R.color.white) : ResManager.getInstance().getColor(R.color.white_60));
                }

            }
        }
    }

    /**
     * Each case only applies its own changes and none undoes another's, so hidden views, widths
     * and grey colours from an earlier type remain. For example, switching from TEXT_TEXT_DISABLE
     * to TEXT_TEXT leaves the title grey until a focus change recolours it.
     */
    public void setItemType(SettingItemType type) {
        mType = type;
        RelativeLayout.LayoutParams layoutParams = null;
        switch (mType) {
            case FOURCOMMONITEM:
                //nothing
                break;
            // Falls through on purpose: the wide type gets the LARGEWIDTH title width, then the 28
            // design px detail text size, then the LEFT_TEXT steps of hiding the title icon and
            // setting LEFTMARGIN.
            case TEXT_TEXT_IMAGE_LARGEWIDTH:
                layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                layoutParams.width = LARGEWIDTH;
                // 继续执行TEXT_TEXT_IMAGE与LEFT_TEXT的设置
            case TEXT_TEXT_IMAGE:
                mDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
                // 继续执行LEFT_TEXT的设置
            case LEFT_TEXT:
                mTitleIcon.setVisibility(View.GONE);
                // Reuses the params already fetched by the wide case, and otherwise fetches them
                // for TEXT_TEXT_IMAGE and LEFT_TEXT.
                if (layoutParams == null) {
                    layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                }
                layoutParams.leftMargin = LEFTMARGIN;
                mTitleView.setLayoutParams(layoutParams);
                break;
            // Falls through to LEFT_TEXT_DISABLE, which hides the title icon, indents the title
            // and greys it with white_30.
            case TEXT_TEXT_IMAGE_DISABLE:
                mDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
                // 继续执行LEFT_TEXT_DISABLE的设置
            case LEFT_TEXT_DISABLE:
                mTitleIcon.setVisibility(View.GONE);
                layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                layoutParams.leftMargin = LEFTMARGIN;
                mTitleView.setLayoutParams(layoutParams);
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
                break;
            // Text on both sides: both icons hidden, the title indented, and the detail text given
            // the fixed RIGHTWIDTH width and a 28 design px size.
            case TEXT_TEXT:
                mTitleIcon.setVisibility(View.GONE);
                mDetailIcon.setVisibility(View.GONE);
                layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                layoutParams.leftMargin = LEFTMARGIN;
                mTitleView.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) mDetailText.getLayoutParams();
                layoutParams.width = RIGHTWIDTH;
                mDetailText.setLayoutParams(layoutParams);

                mDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
                break;
            // Same layout as TEXT_TEXT, with both title and detail text greyed by white_30.
            case TEXT_TEXT_DISABLE:
                mTitleIcon.setVisibility(View.GONE);
                mDetailIcon.setVisibility(View.GONE);
                layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                layoutParams.leftMargin = LEFTMARGIN;
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
                mTitleView.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) mDetailText.getLayoutParams();
                layoutParams.width = RIGHTWIDTH;
                mDetailText.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
                mDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
                mDetailText.setLayoutParams(layoutParams);
                break;
            // Centres the title only through a 330 design px left margin; its width is not changed
            // here.
            case TEXT_CENTER:
                mTitleIcon.setVisibility(View.GONE);
                mDetailIcon.setVisibility(View.GONE);
                layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                layoutParams.leftMargin = DimensionUtil.designToScreen(330);
                mTitleView.setLayoutParams(layoutParams);
                break;
            // The round-corner cases only toggle the background view and keep every other layout
            // change; INVISIBLE keeps its space.
            case ROUND_DISABLE:
                mRoundCornerView.setVisibility(View.INVISIBLE);
                break;
            case ROUND_ENABLE:
                mRoundCornerView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Disabling applies the grey text-only layout and dims the round-corner view to 0.3 alpha.
     * Enabling applies TEXT_TEXT, which resets neither that alpha nor the grey colours.
     */
    public void setDisable(boolean isDisable) {
        if (isDisable) {
            setItemType(SettingItemType.TEXT_TEXT_DISABLE);
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
            mDetailText.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
            mRoundCornerView.setCustomAlpha(0.3f);
        } else {
            setItemType(SettingItemType.TEXT_TEXT);
        }
    }
}
