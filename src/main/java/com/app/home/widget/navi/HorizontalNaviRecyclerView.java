/*
 * Draws and animates a tab indicator behind the children of a horizontal, focus-driven navigation
 * row. requestChildFocus handles each focus change: it records the focused tab, copies the target
 * tab's bounds into selectedRect, picks a drawable, and may start animateIndicatorIn or
 * animateIndicatorMove, which rewrite indicatorRect on every frame. dispatchDraw paints the
 * drawable over indicatorRect before the children. selectTab, setTabSelect and applyTabSelection
 * collapse the indicator to a thin bar under a tab that is selected but not focused, and the
 * scroll listener brings the rectangles back in line with the tab after the list scrolls. Only one
 * indicator animator is kept, and each new start cancels the previous one.
 */
package com.app.home.widget.navi;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;
import app.home.navi.NaviItemList;
import app.home.navi.NaviItemRange;
import app.home.theme.HomeThemeManager;
import app.base.loading.view.drawable.RoundCornerDrawable;

import java.util.ArrayList;

public class HorizontalNaviRecyclerView extends FocusRecyclerView {

    public static final String TAG = "HorizontalNaviRecyclerView";
    /**
     * Duration in ms of every indicator animator. animateIndicatorMove spends two thirds of it
     * moving and one third settling.
     */
    public static final long ANIMATION_DURATION = 300L;
    /**
     * Two focus changes that are closer than this many ms of uptime set isQuickSwitch. That flag
     * changes the drawable choice, when the tab status is applied, and the width cap in
     * layoutIndicator.
     */
    public static final long DOUBLE_TAP_INTERVAL = 500L;
    public static final int MAX_SCROLL_DURATION = 250;
    /**
     * Upper bound on the width of indicatorRect, applied only while isQuickSwitch is set. It is
     * converted from design units once, when the class is initialised.
     */
    public static final int MAX_INDICATOR_WIDTH = DimensionUtil.designToScreen(160);

    /**
     * Symmetric cubic Bezier curve. resetIndicator and animateIndicatorIn use it directly, and
     * animateIndicatorMove applies it separately to each of its phases while its own animator runs
     * linearly.
     */
    public final Interpolator interpolator = new BezierInterpolator(0.33f, 0f, 0.67f, 1f);
    /**
     * Last view passed to requestChildFocus outside smooth scrolling. The scroll listener checks
     * its type to choose preview lengths and to decide whether to correct the indicator.
     */
    public View focusedView;
    /**
     * The tab the indicator belongs to. It is set on each focus change except a change to an
     * EditImageNaviTabView, so focusing that tab leaves the indicator on the previous tab.
     */
    public View selectedView;
    /**
     * Kept in a field so getLayoutManager can return the concrete type and setTabFocus can look up
     * views by adapter position.
     */
    public LinearLayoutManager layoutManager;

    public Drawable indicatorDrawable;    // TabIndicator背景
    /**
     * Gradient stops from the last call to setIndicatorBackgroundColor that had a non-empty list,
     * reused whenever a text tab needs the gradient again. Until such a call it is null, and those
     * calls fall back to the two default stops.
     */
    public NaviItemList indicatorColors;
    public int indicatorSize;            // 指示器圆角直径
    public int indicatorThickness;     // 底部矩形的粗度
    /**
     * Narrowest width the collapsed bar may take. It is also the divisor in resetIndicator's inset
     * formula, so it must not be zero.
     */
    public int minIndicatorWidth = DimensionUtil.designToScreen(54);
    public int indicatorHeight;        // 指示条收起后的高度
    /**
     * setParams sets this to indicatorSize / 2. It scales the side insets in resetIndicator and is
     * the starting inset of animateIndicatorIn.
     */
    public int halfIndicatorWidth;     // 移动距离（对应动画）
    /**
     * halfWidth and halfHeight are rewritten on every frame of animateIndicatorMove, and
     * layoutIndicator builds indicatorRect from them.
     */
    public int halfWidth;              // 指示器宽度的一半
    public int halfHeight;             // 指示器高度的一半
    /**
     * Holds the old tab's centre when animateIndicatorMove starts and serves as the start point of
     * the slide, so nothing may overwrite it before that call.
     */
    public int centerX;                // 指示器中心点的x坐标
    /**
     * Subtracted only from the left preview length, when a scroll starts while a text tab has
     * focus.
     */
    public int previewOffset;          //左右两端预览长度差值

    /**
     * -1 means there was no earlier focus change, so the first focus is never a quick switch.
     */
    public long lastFocusTime = -1L;
    public boolean isQuickSwitch = false;
    public boolean hasIndicator = false;
    /**
     * True while the indicator has its focused shape, that is after a first focus,
     * animateIndicatorIn or animateIndicatorMove. resetIndicator clears it. When focus returns to
     * the selected tab, the indicator animates or the status is re-applied only if this is false.
     */
    public boolean isIndicatorFixed = false;
    public boolean animateEnabled = true;
    public boolean isSmoothScroll = false;

    /**
     * The current indicator animation, if any. dispatchKeyEvent and the idle-scroll handler check
     * isRunning on it.
     */
    public Animator indicatorAnimator;

    /**
     * Bounds painted by dispatchDraw, in this view's coordinates.
     */
    public final Rect indicatorRect = new Rect();
    /**
     * Bounds of the tab the indicator is heading for, built from getX/getY (which include
     * translation) plus width and height. The animators read it on every frame, so changing it
     * during an animation changes where that animation ends.
     */
    public final Rect selectedRect = new Rect();

    public HorizontalNaviRecyclerView(Context context) {
        super(context);
        initView();
    }

    public HorizontalNaviRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HorizontalNaviRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Focus goes to the tab children, not to the list itself. Clipping is off so children can
        // draw outside their own bounds and into the padding.
        setFocusable(false);
        setClipChildren(false);
        setClipToPadding(false);
        // Final height of the collapsed bar that resetIndicator leaves.
        indicatorHeight = DimensionUtil.designToScreen(6);
        setMaxScrollDuration(MAX_SCROLL_DURATION);
        setPreviewLeftLength(DimensionUtil.designToScreen(800));
        setPreviewRightLength(DimensionUtil.designToScreen(800));
        setDisableHorizontalParentFocusSearch(true);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);

        setTag(R.id.find_focus_view, 1);

        // scrollListener is a field initialised before the constructor body runs, so it is already
        // non-null here.
        setOnScrollListener(scrollListener);
    }

    /**
     * Keeps selectedRect in line with the selected tab while the list scrolls. When scrolling
     * reaches idle, it moves the indicator onto that tab if the scroll left the indicator behind.
     */
    public final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            View lastSelectedView = recyclerView.getLastSelectedView();
            // Only selectedRect follows the tab here, so an animator that reads it heads for the
            // tab's new position. indicatorRect is corrected once the scroll settles.
            if (lastSelectedView != null && !isSmoothScroll) {
                Rect rect = new Rect();
                rect.left = (int) lastSelectedView.getX();
                rect.top = (int) lastSelectedView.getY();
                rect.right = rect.left + lastSelectedView.getWidth();
                rect.bottom = rect.top + lastSelectedView.getHeight();
                selectedRect.left = rect.left;
                selectedRect.top = rect.top;
                selectedRect.right = rect.right;
                selectedRect.bottom = rect.bottom;
            }
        }

        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (isSmoothScroll) {
                return;
            }
            // When a scroll starts while a text tab has focus, each preview length is set to the
            // room beside that tab on a row 1920 design units wide, and previewOffset is taken off
            // the left side. Example at a scale of one: a 200px tab gives (1920 - 200) / 2 = 860
            // on each side, and 860 - previewOffset on the left.
            if ((focusedView instanceof TextNaviTabView) && newState != FocusRecyclerView.SCROLL_STATE_IDLE) {
                int width = focusedView.getWidth();
                if (width > 0) {
                    int contentWidth = DimensionUtil.designToScreen(1920) - width;
                    int spaceLeft = (contentWidth) / 2;
                    int spaceRight = spaceLeft;
                    setPreviewLeftLength(spaceLeft - previewOffset);
                    setPreviewRightLength(spaceRight);
                }
            }
            if (newState == FocusRecyclerView.SCROLL_STATE_IDLE) {
                // 滑动停止后按选中项的实际位置校正指示器
                boolean isEditImage = focusedView instanceof EditImageNaviTabView;
                // An EditImageNaviTabView never becomes the selected tab, so no correction runs
                // while it has focus.
                if (!isEditImage) {
                    View lastSelectedView = recyclerView.getLastSelectedView();
                    if (lastSelectedView != null) {
                        Rect rect = new Rect();
                        rect.left = (int) lastSelectedView.getX();
                        rect.top = (int) lastSelectedView.getY();
                        rect.right = rect.left + lastSelectedView.getWidth();
                        rect.bottom = rect.top + lastSelectedView.getHeight();
                        // Both branches act only when the tab's left edge differs from the
                        // indicator's. While an animator runs, only its target moves, so the
                        // animation ends on the scrolled position. Otherwise the indicator jumps
                        // straight to the tab's full bounds and is redrawn.
                        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
                            if (rect.left != indicatorRect.left) {
                                selectedRect.left = rect.left;
                                selectedRect.top = rect.top;
                                selectedRect.right = rect.right;
                                selectedRect.bottom = rect.bottom;
                            }
                        } else {
                            if (rect.left != indicatorRect.left) {
                                selectedRect.left = rect.left;
                                selectedRect.top = rect.top;
                                selectedRect.right = rect.right;
                                selectedRect.bottom = rect.bottom;
                                indicatorRect.left = rect.left;
                                indicatorRect.right = rect.right;
                                indicatorRect.top = rect.top;
                                indicatorRect.bottom = rect.bottom;
                                centerX = selectedRect.centerX();
                                HorizontalNaviRecyclerView.this.invalidate();
                            }
                        }
                    }
                }

            }
        }
    };

    /**
     * Must be called before the indicator drawables are created, because their corner radius is
     * read from indicatorSize at creation. indicatorThickness is set equal to indicatorSize.
     */
    public void setParams(int indicatorSize, int previewOffset, int minIndicatorWidth, boolean animateEnabled) {
        this.indicatorSize = indicatorSize;
        this.indicatorThickness = indicatorSize;
        this.halfIndicatorWidth = indicatorSize / 2;
        this.previewOffset = previewOffset;
        this.minIndicatorWidth = minIndicatorWidth;
        this.animateEnabled = animateEnabled;
    }

    /**
     * Builds the gradient drawable from a list of colour stops. A null or empty list uses two
     * default stops with hex colours in pageCode, leaves mask at 0 and keeps the earlier
     * indicatorColors. A non-empty list is stored, and its count is passed as mask.
     */
    public void setIndicatorBackgroundColor(NaviItemList naviItemList) {
        int mask = 0;
        ArrayList<NaviItemRange> linearGradientColorList = new ArrayList<>();
        if (naviItemList == null || (CollectionUtil.isEmpty(naviItemList.items))) {
            NaviItemRange itemRange = new NaviItemRange();
            itemRange.right = 0;
            itemRange.left = 0;
            itemRange.bottom = 0;
            itemRange.top = 0;
            itemRange.pageCode = "#e7575f";
            linearGradientColorList.add(itemRange);

            itemRange = new NaviItemRange();

            itemRange.right = 0;
            itemRange.left = 0;
            itemRange.bottom = 1920;
            itemRange.top = 0;

            itemRange.pageCode = "#c53127";
            linearGradientColorList.add(itemRange);
        } else {
            this.indicatorColors = naviItemList;
            mask = this.indicatorColors.count;
            linearGradientColorList.addAll(naviItemList.items);
        }

        Drawable dr = HomeThemeManager.getInstance().createTabIndicatorDrawable(linearGradientColorList, indicatorSize / 2, mask);
        // If the theme manager returns null, the current drawable stays in place.
        if (dr != null) {
            this.indicatorDrawable = dr;
        }
    }

    /**
     * 和 focusedview 时 相反
     */
    public void setTabSelect(View view) {
        // Marks a tab as selected but not focused, and collapses the indicator under it. The view
        // becomes lastSelectedView but not selectedView, so requestChildFocus and
        // applyTabSelection still compare against the earlier selectedView. Views that are not
        // tabs are ignored.
        if (view instanceof BaseNaviTabView) {
            ((BaseNaviTabView) view).applyStatus(false, true);
            //当前被选中的view存储
            setLastSelectedView(view);
            hasIndicator = true;
            selectedRect.left = (int) view.getX();
            selectedRect.top = (int) view.getY();
            selectedRect.right = selectedRect.left + view.getWidth();
            selectedRect.bottom = selectedRect.top + view.getHeight();
            if (view instanceof TextNaviTabView) {
                setIndicatorBackgroundColor(indicatorColors);
            } else {
                indicatorDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.transparent), indicatorSize / 2);
            }
            resetIndicator(animateEnabled);
        }
    }

    /**
     * Moves focus to the tab at an adapter position. A null parentLayout returns at once. The work
     * is posted to run later from the message queue, and if no view is bound at that position by
     * then, nothing happens.
     */
    public void setTabFocus(FocusManagerLayout parentLayout, final int position, final int flag) {
        if (parentLayout == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Focus requests on the parent are allowed again before focus moves.
                parentLayout.ignoreRequestFocus(false);
                View view = layoutManager.findViewByPosition(position);
                if (view == null) {
                    return;
                }
                setFocusedView(view);
                parentLayout.setFocusedView(view, flag);
            }
        });
    }


    /**
     * While this is true, requestChildFocus only forwards to super, selectTab does nothing, the
     * indicator is not drawn, and the scroll listener leaves the rectangles alone.
     */
    public void setIsSmoothScroll(boolean isSmoothScroll) {
        this.isSmoothScroll = isSmoothScroll;
    }

    /**
     * applyTabSelection first collapses the indicator under the current tab without animation.
     * Then the tab is set unselected and the drawable becomes a transparent placeholder.
     * selectedView is cleared only when it is a tab, while the focused and last selected views are
     * cleared in every case.
     */
    public void clearSelection() {
        if (selectedView instanceof BaseNaviTabView) {
            applyTabSelection(selectedView, false);
            ((BaseNaviTabView) selectedView).applyStatus(false, false);
            indicatorDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.transparent), indicatorSize / 2);
            selectedView = null;
        }
        setFocusedView(null);
        setLastSelectedView(null);
    }

    /**
     * Unlike clearSelection, this leaves indicatorRect and the drawable untouched and clears
     * selectedView in every case.
     */
    public void resetSelection() {
        if (selectedView instanceof BaseNaviTabView) {
            ((BaseNaviTabView) selectedView).applyStatus(false, false);
        }
        selectedView = null;
        setFocusedView(null);
        setLastSelectedView(null);
    }


    /**
     * The indicator is painted before super draws the children, so it lies behind the tabs. If a
     * text tab is selected and the drawable is not a LayerDrawable, the gradient is rebuilt from
     * indicatorColors first.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (hasIndicator && indicatorDrawable != null && !isSmoothScroll) {
            if (selectedView instanceof TextNaviTabView && !(indicatorDrawable instanceof LayerDrawable)) {
                setIndicatorBackgroundColor(indicatorColors);
            }

            indicatorDrawable.setBounds(indicatorRect);
            indicatorDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Up and down keys are consumed while an indicator animation runs. Left and right keys still
     * go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((KeyEvent.KEYCODE_DPAD_UP == KeyEventUtil.normalizeKey(event)
                || KeyEvent.KEYCODE_DPAD_DOWN == KeyEventUtil.normalizeKey(event))
                && (indicatorAnimator != null && indicatorAnimator.isRunning())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each focus change inside the row decides the indicator's drawable, its target bounds and
     * which animation runs, and then passes the event to super.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        if (isSmoothScroll) {
            super.requestChildFocus(child, focused);
            return;
        }
        focusedView = focused;
        long currentTime = SystemClock.uptimeMillis();
        // Example: focus changes at 1000 ms and 1300 ms of uptime give 300 < 500, so the second
        // change is a quick switch.
        isQuickSwitch = (lastFocusTime > 0 && currentTime - lastFocusTime < DOUBLE_TAP_INTERVAL);
        lastFocusTime = currentTime;
        // Every focusable child must carry an Integer under item_position_tag. The cast unboxes
        // it, so a missing tag throws.
        int tabPosition = (int) focused.getTag(R.id.item_position_tag);

        if (selectedView instanceof BaseNaviTabView) {
            int currentTabPosition = (int) selectedView.getTag(R.id.item_position_tag);
            hasIndicator = true;
            // When an EditImageNaviTabView takes focus, the target stays on the selected tab
            // instead of the focused view.
            boolean isEditImage = focused instanceof EditImageNaviTabView;
            if (isEditImage) {
                selectedRect.left = (int) selectedView.getX();
                selectedRect.top = (int) selectedView.getY();
                selectedRect.right = selectedRect.left + selectedView.getWidth();
                selectedRect.bottom = selectedRect.top + selectedView.getHeight();
            } else {
                selectedRect.left = (int) focused.getX();
                selectedRect.top = (int) focused.getY();
                selectedRect.right = selectedRect.left + focused.getWidth();
                selectedRect.bottom = selectedRect.top + focused.getHeight();
            }

            if (focused instanceof TextNaviTabView) {
                // Focus is returning to the selected text tab. The collapsed bar grows back,
                // unless it already has its focused shape.
                if (currentTabPosition == tabPosition) {
                    if (!isIndicatorFixed) {
                        animateIndicatorIn(focused);
                    }
                } else {
                    // The drawable left by an image tab may be the transparent placeholder, so the
                    // gradient is restored before the slide.
                    if (selectedView instanceof ImageNaviTabView) {
                        setIndicatorBackgroundColor(indicatorColors);
                    }
                    ((BaseNaviTabView) selectedView).applyStatus(false, false);
                    animateIndicatorMove();
                }
            } else {
                // A non-text tab that gets focus back receives its focused status directly, with
                // no grow animation.
                if (currentTabPosition == tabPosition) {
                    if (!isIndicatorFixed && (focused instanceof BaseNaviTabView)) {
                        ((BaseNaviTabView) focused).applyStatus(true, true);
                    }
                } else {
                    // On a quick switch the indicator stays visible during the slide, except when
                    // focus moves from an image tab to an edit tab. A slower switch to a non-text
                    // tab hides it behind the transparent placeholder.
                    if (isQuickSwitch) {
                        if (isEditImage && selectedView instanceof ImageNaviTabView) {
                            indicatorDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.transparent), indicatorSize / 2);
                        } else {
                            setIndicatorBackgroundColor(indicatorColors);
                        }
                    } else {
                        indicatorDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.transparent), indicatorSize / 2);
                    }
                    // Edit tabs never move the indicator or change the old tab's status. On a
                    // quick switch, the focused status waits for the step that layoutIndicator
                    // posts after the slide.
                    if (!isEditImage) {
                        ((BaseNaviTabView) selectedView).applyStatus(false, false);
                        animateIndicatorMove();
                        if (!isQuickSwitch && (focused instanceof BaseNaviTabView)) {
                            ((BaseNaviTabView) focused).applyStatus(true, true);
                        }
                    }
                }
            }
        } else {//第一次聚焦到菜单
            // First focus in the row. The indicator appears at once as a bar indicatorThickness
            // high along the bottom of the tab, and centerX and the half sizes are seeded for
            // later moves.
            if (focused instanceof TextNaviTabView) {
                setIndicatorBackgroundColor(indicatorColors);
            } else {
                indicatorDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.transparent), indicatorSize / 2);
            }
            hasIndicator = true;
            isIndicatorFixed = true;

            selectedRect.left = (int) focused.getX();
            selectedRect.top = (int) focused.getY();
            selectedRect.right = selectedRect.left + focused.getWidth();
            selectedRect.bottom = selectedRect.top + focused.getHeight();

            centerX = selectedRect.centerX();
            halfWidth = selectedRect.width() / 2;
            halfHeight = selectedRect.height() / 2;

            indicatorRect.left = selectedRect.left;
            indicatorRect.top = selectedRect.bottom - indicatorThickness;
            indicatorRect.right = selectedRect.right;
            indicatorRect.bottom = selectedRect.bottom;

            invalidate();
            if (focused instanceof BaseNaviTabView) {
                ((BaseNaviTabView) focused).applyStatus(true, true);
            }
        }
        // EditImageNaviTabView 不记为选中项
        if (!(focused instanceof EditImageNaviTabView)) {
            selectedView = focused;
            setLastSelectedView(focused);
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Ignored during smooth scrolling. Otherwise it collapses the indicator under the tab if that
     * tab is the current selectedView.
     */
    public void selectTab(View selectedView) {
        if (this.isSmoothScroll) {
            return;
        }
        applyTabSelection(selectedView, animateEnabled);
    }

    public void applyTabSelection(View selectedView, boolean animate) {
        // Acts only when the view is the current selectedView and a BaseNaviTabView. The tab gets
        // the selected-but-unfocused status, and the indicator collapses with or without
        // animation.
        if (this.selectedView instanceof BaseNaviTabView && selectedView == this.selectedView) {
            ((BaseNaviTabView) this.selectedView).applyStatus(false, true);
            hasIndicator = true;
            if (selectedView instanceof TextNaviTabView) {
                setIndicatorBackgroundColor(indicatorColors);
            } else {
                indicatorDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.transparent), indicatorSize / 2);
            }
            resetIndicator(animate);
        }
    }

    /**
     * 更新指示条位置
     */
    private void layoutIndicator(boolean needApplyStatus) {
        // The rect is centred on centerX horizontally and on the tab's vertical centre. Example:
        // centerX 500, halfWidth 105, centerY 30 and halfHeight 20 give left 395, right 605, top
        // 10 and bottom 50.
        indicatorRect.left = centerX - halfWidth;
        indicatorRect.top = selectedRect.centerY() - halfHeight;
        indicatorRect.right = centerX + halfWidth;
        indicatorRect.bottom = selectedRect.centerY() + halfHeight;
        // During a quick switch the extra width is trimmed equally from both sides. Example with
        // MAX_INDICATOR_WIDTH at 160px: a width of 210 gives a space of 50, so 25 comes off each
        // side and the width is 160. An odd space of 51 trims 25 on each side and leaves 161.
        if (isQuickSwitch && indicatorRect.width() > MAX_INDICATOR_WIDTH) {
            int space = indicatorRect.width() - MAX_INDICATOR_WIDTH;
            indicatorRect.left += (space / 2);
            indicatorRect.right -= (space / 2);
        }

        // 在动画结束后重新取位置参数
        if (needApplyStatus) {
            // The rect jumps to the tab's full bounds, not the computed shape, whenever the left
            // edges disagree.
            View lastSelectedView = getLastSelectedView();
            if (lastSelectedView != null) {
                Rect rect = new Rect();
                rect.left = (int) lastSelectedView.getX();
                rect.top = (int) lastSelectedView.getY();
                rect.right = rect.left + lastSelectedView.getWidth();
                rect.bottom = rect.top + lastSelectedView.getHeight();
                if (rect.left != indicatorRect.left) {
                    indicatorRect.left = rect.left;
                    indicatorRect.top = rect.top;
                    indicatorRect.right = rect.right;
                    indicatorRect.bottom = rect.bottom;
                    centerX = rect.centerX();
                }
            }
        }
        invalidate();
        // Posted to run later from the message queue. There the last selected tab gets focused
        // status, and if it is an ImageNaviTabView the drawable becomes the transparent
        // placeholder.
        if (needApplyStatus) {
            post(new Runnable() {
                @Override
                public void run() {
                    View lastSelectedView = getLastSelectedView();
                    if (lastSelectedView instanceof BaseNaviTabView) {
                        ((BaseNaviTabView) lastSelectedView).applyStatus(true, true);
                        if (lastSelectedView instanceof ImageNaviTabView) {
                            indicatorDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.transparent), indicatorSize / 2);
                            invalidate();
                        }
                    }
                }
            });
        }
    }

    /**
     * Collapses the indicator under selectedRect from a bar indicatorHeight + indicatorThickness
     * high to one only indicatorHeight high. It clears isIndicatorFixed so that the next focus on
     * this tab grows the bar again.
     */
    private void resetIndicator(boolean animate) {
        if (this.indicatorAnimator != null) {
            this.indicatorAnimator.cancel();
            this.indicatorAnimator = null;
        }
        isIndicatorFixed = false;
        centerX = selectedRect.centerX();
        halfWidth = selectedRect.width() / 2;
        halfHeight = selectedRect.height() / 2;
        if (animate) {
            ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    // As the value falls from 1 to 0, the inset on each side grows from 0 to
                    // halfIndicatorWidth * (halfWidth + halfWidth / 2) / minIndicatorWidth, where
                    // halfWidth / 2 is integer division.
                    float offset = halfIndicatorWidth * (1 - animatedValue) * (halfWidth + (halfWidth / 2)) / minIndicatorWidth;
                    indicatorRect.left = (int) (selectedRect.left + offset);
                    indicatorRect.top = (int) (selectedRect.bottom - indicatorHeight - animatedValue * indicatorThickness);
                    indicatorRect.right = (int) (selectedRect.right - offset);
                    indicatorRect.bottom = selectedRect.bottom;
                    // A bar narrower than minIndicatorWidth is widened evenly. If the shortfall is
                    // odd, the result ends up one pixel short.
                    if (indicatorRect.width() < minIndicatorWidth) {
                        int delta = minIndicatorWidth - indicatorRect.width();
                        indicatorRect.left -= delta / 2;
                        indicatorRect.right += delta / 2;
                    }
                    invalidate();
                }
            });
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(interpolator);
            animator.start();
            this.indicatorAnimator = animator;
        } else {
            // Same end state as the animated branch, in integer maths. Example with indicatorSize
            // 20 and minIndicatorWidth 54: a 120px tab gives 10 * 90 / 54 = 16 per side and a
            // width of 88. A 60px tab gives 10 * 45 / 54 = 8 per side and a width of 44, then it
            // is widened by 5 per side to 54.
            int offset = halfIndicatorWidth * (halfWidth + (halfWidth / 2)) / minIndicatorWidth;
            indicatorRect.left = selectedRect.left + offset;
            indicatorRect.top = selectedRect.bottom - indicatorHeight;
            indicatorRect.right = selectedRect.right - offset;
            indicatorRect.bottom = selectedRect.bottom;
            if (indicatorRect.width() < minIndicatorWidth) {
                int delta = minIndicatorWidth - indicatorRect.width();
                indicatorRect.left -= delta / 2;
                indicatorRect.right += delta / 2;
            }
            invalidate();
        }
    }

    /**
     * Grows the bar from its collapsed shape back to the focused shape, and gives the tab focused
     * status at the end.
     */
    private void animateIndicatorIn(final View focused) {
        if (this.indicatorAnimator != null) {
            this.indicatorAnimator.cancel();
            this.indicatorAnimator = null;
        }
        isIndicatorFixed = true;
        centerX = selectedRect.centerX();
        halfWidth = selectedRect.width() / 2;
        halfHeight = selectedRect.height() / 2;
        if (animateEnabled) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    // The bar starts inset by halfIndicatorWidth on each side with zero height. It
                    // ends at the full tab width, indicatorThickness high along the bottom.
                    int offset = (int) (halfIndicatorWidth * (1 - animatedValue));
                    indicatorRect.left = selectedRect.left + offset;
                    indicatorRect.top = (int) (selectedRect.bottom - indicatorThickness * animatedValue);
                    indicatorRect.right = selectedRect.right - offset;
                    indicatorRect.bottom = selectedRect.bottom;
                    // Status is applied on the frame whose value is exactly 1. A cancelled run
                    // never reaches that frame.
                    if (animatedValue == 1) {
                        if (focused instanceof BaseNaviTabView) {
                            ((BaseNaviTabView) focused).applyStatus(true, true);
                        }
                    }
                    invalidate();
                }
            });
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(interpolator);
            animator.start();
            this.indicatorAnimator = animator;
        } else {
            if (focused instanceof BaseNaviTabView) {
                ((BaseNaviTabView) focused).applyStatus(true, true);
            }
            // Without animation, the indicator covers the whole tab rather than a bar at its
            // bottom.
            indicatorRect.left = selectedRect.left;
            indicatorRect.top = selectedRect.top;
            indicatorRect.right = selectedRect.right;
            indicatorRect.bottom = selectedRect.bottom;
            invalidate();
        }
    }

    /**
     * Slides the indicator to the tab now in selectedRect. The animator runs linearly from 0 to
     * 300: values from 0 to 200 form the move phase and values from 200 to 300 the settle phase,
     * each eased by interpolator.
     */
    private void animateIndicatorMove() {
        if (this.indicatorAnimator != null) {
            this.indicatorAnimator.cancel();
            this.indicatorAnimator = null;
        }
        isIndicatorFixed = true;
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 100 * 3);
        // requestChildFocus has already moved selectedRect, so centerX still holds the old centre.
        // Example: an old centre of 300 and a new one of 500 give delta -200, and centerX runs
        // from 300 to 500 as t goes from 0 to 1.
        final float delta = centerX - selectedRect.centerX();
        final float fromWidth = halfWidth;
        // The move phase overshoots to a half-width of 0.875 * width, which is 1.75 times the
        // tab's half-width, while the half-height shrinks to 10 design units below half the tab
        // height. Example: from halfWidth 50 to a 120px tab, widthDelta is 105 - 50 = 55.
        final float widthDelta = 1.75f * 0.5f * selectedRect.width() - fromWidth;
        final float fromHeight = halfHeight;
        final float heightDelta = selectedRect.height() / 2 - DimensionUtil.designToScreen(10) - fromHeight;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float animatedValue = (float) animation.getAnimatedValue();

                if (animatedValue <= 200) {
                    float t = interpolator.getInterpolation(animatedValue / 200f);

                    halfWidth = (int) (fromWidth + t * widthDelta);
                    halfHeight = (int) (fromHeight + t * heightDelta);
                    centerX = (int) (selectedRect.centerX() + (1 - t) * delta);
                } else {
                    // t runs from 1 to 0. The half-width eases from 0.875 to 0.5 of the tab width,
                    // and the amount subtracted from the half-height drops from 10 to 0 design
                    // units, with the centre fixed.
                    float t = 1 - interpolator.getInterpolation((animatedValue - 200) / 100f);

                    double widthRatio = 0.375f * t + 0.5;

                    halfWidth = (int) (selectedRect.width() * widthRatio);

                    halfHeight = (int) (selectedRect.height() / 2 - DimensionUtil.designToScreen(t * 10.f));
                    centerX = selectedRect.centerX();
                }
                // Only the frame whose value equals exactly 300 passes true, which triggers the
                // end-of-move correction and the status step in layoutIndicator.
                layoutIndicator(300f == animatedValue);
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        // The animator is linear so animatedValue follows time, and the easing is applied inside
        // each phase instead.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        this.indicatorAnimator = animator;
    }

}
