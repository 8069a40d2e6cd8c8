/*
 * Provides detail-page row items that tell the focus and scroll code how much room to leave on
 * each side of a focused item, and that control shake feedback when a direction key cannot move
 * focus. Left and right room centres the item on the screen width. Top and bottom room start
 * centred on the screen height and change when the enclosing module, found by walking up to the
 * class each subclass names, reports position 1. getPreviewBottomLength stores the module's top in
 * a tag that getPreviewTopLength reads later, so top results depend on an earlier bottom call.
 * Per-direction Boolean tags decide shake permission, and losing focus cancels the shake.
 */
package com.app.basic.detail.module;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.RowItemView;
import com.quadarix.daldadex.data.IRowItemData;

import app.detail.cache.DetailDataManager;
import app.detail.stat.ViewTreeUtils;
import app.focus.FocusParams;
import app.play.util.PlayUtil;
import ui.layout.util.DimensionUtil;
import ui.layout.util.ShakeUtil;

public abstract class BaseDetailModuleItemView<E extends IRowItemData> extends RowItemView implements IItemFocusPositionListener, IShakeView {

    /**
     * Returns null when no ancestor of the subclass's module class exists; the top and bottom
     * calculations then keep their centred defaults.
     */
    private BaseDetailModuleView getParentView() {
        return (BaseDetailModuleView) ViewTreeUtils.findAncestorOfClass(this, getModuleViewClass());
    }

    /**
     * Subclasses name the module container type that getParentView searches the ancestors for.
     */
    public abstract Class<? extends BaseDetailModuleView> getModuleViewClass();

    public BaseDetailModuleItemView(Context context) {
        super(context);
    }

    public BaseDetailModuleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseDetailModuleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPreviewLeftLength() {
        // Centres the item horizontally: with identity scaling and a width of 300, each side gets
        // (1920 - 300) / 2 = 810.
        return (DimensionUtil.designToScreen(1920) - getRealWidth()) / 2;
    }

    @Override
    public int getPreviewRightLength() {
        // Same formula as the left side, so the two sides are always equal.
        return (DimensionUtil.designToScreen(1920) - getRealWidth()) / 2;
    }

    /**
     * 获取view的宽
     **/
    public int getRealWidth() {
        // Overridable so that a subclass can report a width other than the laid-out one to both
        // side calculations.
        return getWidth();
    }

    @Override
    public int getPreviewTopLength() {
        BaseDetailModuleView parentView = getParentView();
        //应该加投屏悬浮窗的值
        int top = (DimensionUtil.designToScreen(1080) - getHeight()) / 2;
        // While the manager is refreshing and the float window is enabled, the centred top grows
        // by 69 design units.
        if (DetailDataManager.getInstance().isRefreshing && PlayUtil.isFloatWindowEnabled()) {
            top += DimensionUtil.designToScreen(69);
        }
        // Position 1 is the module position after BaseDetailModuleView.getPosition discounts a
        // title row.
        if (parentView != null && 1 == parentView.getPosition()) {
            //滑动上去后的top
            Object o = parentView.getTag(R.id.detail_module_item_top);
            // The stored top is written by getPreviewBottomLength only when it exceeds 576 design
            // units. With identity scaling, a stored 600 and a height of 300 give 900 < 980, so
            // the full screen height is returned.
            if (o instanceof Integer && (int) o > 0 && (int) o + getHeight() < DimensionUtil.designToScreen(1080 - 100)) {
                return DimensionUtil.designToScreen(1080);
            }
            //正常情况的top
            if (parentView.getTop() < 0) {
                //应该是标题+padding（48）的高度，如果有标题玩法此处取值高度1.8*48
                float multiple = TextUtils.isEmpty(parentView.getModuleTitle()) ? 0.8f : 1.8f;
                // The int cast truncates: with identity scaling this gives 38 with no title (48 *
                // 0.8 = 38.4) and 86 with a title (48 * 1.8 = 86.4).
                top = (int) (DimensionUtil.designToScreen(48) * multiple);

                //应该加投屏悬浮窗的值
                if (DetailDataManager.getInstance().isRefreshing && PlayUtil.isFloatWindowEnabled()) {
                    top += DimensionUtil.designToScreen(315);
                }
            } else {
                // Replaces the centred value and any earlier 69-unit shift, so only the 402-unit
                // float-window shift can apply here.
                top = 0;
                //应该加投屏悬浮窗的值
                if (DetailDataManager.getInstance().isRefreshing && PlayUtil.isFloatWindowEnabled()) {
                    top += DimensionUtil.designToScreen(402);
                }
            }
        }
        return top;
    }

    @Override
    public int getPreviewBottomLength() {
        BaseDetailModuleView parentView = getParentView();
        // Mirrors the default top, but the float-window case subtracts from the room instead of
        // adding to it.
        int bottom = (DimensionUtil.designToScreen(1080) - getHeight()) / 2;
        if (DetailDataManager.getInstance().isRefreshing && PlayUtil.isFloatWindowEnabled()) {
            bottom -= DimensionUtil.designToScreen(69);
        }

        if (parentView != null && 1 == parentView.getPosition()) {
            //滑动上去后的top
            int top = parentView.getTop();
            // Only tops above 576 design units are recorded, and nothing here clears the tag, so a
            // later smaller top leaves the old value for getPreviewTopLength.
            if (top > DimensionUtil.designToScreen(576)) {
                parentView.setTag(R.id.detail_module_item_top, top);
            }

            // When the module's top plus the item's bottom still fits within the screen height, no
            // bottom room is kept.
            if (parentView.getTop() + getBottom() < DimensionUtil.designToScreen(1080)) {
                bottom = 0;
            } else {
                //正常情况的bottom，应该是标题+padding（48）的高度，如果没有标题bottom取值高度0.8*48
                float bottomMultiple = TextUtils.isEmpty(parentView.getModuleTitle()) ? 0.8f : 1.5f;
                // With identity scaling and a height of 300 this gives 1080 - 300 - 72 = 708 with
                // a title, or 1080 - 300 - 38 = 742 without one.
                bottom = DimensionUtil.designToScreen(1080) - getHeight() - (int) (DimensionUtil.designToScreen(48) * bottomMultiple);

                //应该加投屏悬浮窗的值
                if (DetailDataManager.getInstance().isRefreshing && PlayUtil.isFloatWindowEnabled()) {
                    bottom -= DimensionUtil.designToScreen(330);
                }
            }
        }

        return bottom;
    }

    //<editor-fold des="IShakeView">
    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return mFocusParams;
    }

    @Override
    public boolean isShakeAble(int key) {
        // For up and down, only a Boolean.FALSE border tag blocks the shake. A missing tag or a
        // tag that is not a Boolean returns true without checking detail_item_shakeable.
        if (key == KeyEvent.KEYCODE_DPAD_UP) {
            Object upTag = getTag(R.id.play_menu_up_border_tag);
            if (upTag instanceof Boolean) {
                if (Boolean.FALSE.equals(upTag)) {
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        } else if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
            Object downTag = getTag(R.id.play_menu_down_border_tag);
            if (downTag instanceof Boolean) {
                if (Boolean.FALSE.equals(downTag)) {
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        } else if (key == KeyEvent.KEYCODE_DPAD_LEFT) {
            // For left and right, only Boolean.TRUE forces a shake. Any other value falls through
            // to the general detail_item_shakeable check below.
            Object leftTag = getTag(R.id.play_menu_left_border_tag);
            if (leftTag instanceof Boolean) {
                if (Boolean.TRUE.equals(leftTag)) {
                    return true;
                }
            }
        } else if (key == KeyEvent.KEYCODE_DPAD_RIGHT) {
            Object rightTag = getTag(R.id.play_menu_right_border_tag);
            if (rightTag instanceof Boolean) {
                if (Boolean.TRUE.equals(rightTag)) {
                    return true;
                }
            }
        }

        // Any value other than Boolean.FALSE, including no tag, counts as shakeable.
        return !Boolean.FALSE.equals(getTag(R.id.detail_item_shakeable));
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (!gainFocus) {
            // Cancelling on focus loss keeps an item that is left mid-animation from staying
            // scaled or offset.
            ShakeUtil.cancelShake(this);
        }
    }

    @Override
    public void onShakeCancle() {
        // Restores identity scale and zero translation, undoing every transform a shake may have
        // applied.
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationX(0);
        setTranslationY(0);
    }
//</editor-fold>
}
