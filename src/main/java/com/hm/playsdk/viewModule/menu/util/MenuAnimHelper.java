/*
 * Slides the menu from one section to the section above or below it. Each section is a title view,
 * found by its item key among the children of a NewPlayMenuView, followed by a content list that
 * the listener builds on demand. Both move methods first check indices, item keys and views, and
 * on any failure call resetAnimatorFlag(false) and return. On success they make the shared
 * managerLayout ignore focus requests and hide the title two steps away. A runnable posted to the
 * parent then reads positions and sizes, snaps the new content list and that far title into their
 * starting places with zero-duration moves, and plays one AnimatorSet of translations and fades,
 * reporting animStart before it and animEnd with the new list after it.
 */
package com.hm.playsdk.viewModule.menu.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.menu.universal.view.NewPlayMenuView;
import com.hm.playsdk.viewModule.menu.universal.view.PlayMenuTitleView;
import com.lib.util.CollectionUtil;

import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;
import app.play.util.PlayUtil;
import app.play.menu.item.MenuItem;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps no per-move state besides the listener: each call captures its views and indices in final
 * locals, which its posted runnable reads later.
 */
public class MenuAnimHelper {

    public static final String TAG = "MenuAnimHelper";
    /**
     * Read at each point of use rather than captured, so after clearListener the abort callbacks,
     * createMenuView and animEnd are all skipped, and every later move aborts because no content
     * view can be built.
     */
    public MenuAnimListener listener;
    /**
     * Milliseconds for each AnimatorSet built here; AnimatorSet.setDuration applies it to every
     * child animator in the set.
     */
    public static final long DURATION = 250L;
    /**
     * A single shared instance, handed to every AnimatorSet through getInterpolator.
     */
    public static final TimeInterpolator INTERPOLATOR = new BezierInterpolator(0.25f, 0.1f, 0.25f, 1f);
    /**
     * Design units converted to screen pixels once, at class load. In the layout math this is the
     * gap between a title and its own content list.
     */
    public static final int SMALL_SPACING = DimensionUtil.designToScreen(15);
    /**
     * Used only in showMenuDown, in the distance the outgoing title moves up when a section below
     * the incoming one exists.
     */
    public static final int MEDIUM_SPACING = DimensionUtil.designToScreen(38);
    /**
     * Gap between the bottom of a content list and the next title in both methods' position math.
     */
    public static final int LARGE_SPACING = DimensionUtil.designToScreen(44);

    /**
     * Static accessor used from the anonymous runnable and listener as
     * getListener(MenuAnimHelper.this); it returns whatever listener is set when the callback
     * fires, not when the move began.
     */
    public static MenuAnimListener getListener(MenuAnimHelper helper) {
        return helper.listener;
    }

    public static int getSmallSpacing() {
        return SMALL_SPACING;
    }

    public static int getLargeSpacing() {
        return LARGE_SPACING;
    }

    public static int getMediumSpacing() {
        return MEDIUM_SPACING;
    }

    public static TimeInterpolator getInterpolator() {
        return INTERPOLATOR;
    }

    /**
     * Must be set before either move method is called: without a listener createMenuView cannot
     * run, and every move aborts with no callback.
     */
    public void setListener(MenuAnimListener listener) {
        this.listener = listener;
    }

    /**
     * Moves from the section at curShowMenuIndex to the one above it, at index minus one.
     * curShowContentView must be the current section's content list and a direct child of a
     * NewPlayMenuView, because titles are looked up by tag in that parent.
     */
    public void showMenuUp(final int curShowMenuIndex, final ArrayList<MenuItem> menuItems, final View curShowContentView) {
        if (curShowContentView != null && curShowContentView.getParent() instanceof NewPlayMenuView) {
            // Index 0 has no section above, and the upper bound keeps the index inside the list.
            // With five items, only indices 1 through 4 pass.
            if (curShowMenuIndex <= 0 || curShowMenuIndex > CollectionUtil.getSize((Collection<?>) menuItems) - 1) {
                if (listener != null) {
                    listener.resetAnimatorFlag(false);
                }
                return;
            }
            final MenuItem curShowMenuItem = menuItems.get(curShowMenuIndex);
            if (curShowMenuItem == null || TextUtils.isEmpty(curShowMenuItem.key)) {
                if (listener != null) {
                    listener.resetAnimatorFlag(false);
                }
                return;
            }
            NewPlayMenuView parent = (NewPlayMenuView) curShowContentView.getParent();
            // findViewWithTag matches the item key against view tags, so each title view must be
            // tagged with its MenuItem key.
            final View curShowContentTitleView = parent.findViewWithTag(curShowMenuItem.key);
            if (curShowContentTitleView == null) {
                if (listener != null) {
                    listener.resetAnimatorFlag(false);
                }
                return;
            }
            PlayUtil.logWarnMessage(TAG, "menuUpAnim showContent index = " + parent.indexOfChild(curShowContentTitleView));
            // The incoming section is the one above the current one; its key has to be non-empty
            // so its title can be found.
            final MenuItem nextShowMenuItem = menuItems.get(curShowMenuIndex - 1);
            if (nextShowMenuItem == null || TextUtils.isEmpty(nextShowMenuItem.key)) {
                if (listener != null) {
                    listener.resetAnimatorFlag(false);
                }
                return;
            }
            final View nextShowContentTitleView = parent.findViewWithTag(nextShowMenuItem.key);
            if (nextShowContentTitleView == null) {
                if (listener != null) {
                    listener.resetAnimatorFlag(false);
                }
                return;
            }
            // The listener builds the incoming content list for index minus one; a null result
            // aborts the move like the other guards.
            final FocusRecyclerView nextShowContentView = listener != null ? listener.createMenuView(nextShowMenuItem, curShowMenuIndex - 1) : null;
            if (nextShowContentView == null) {
                if (listener != null) {
                    listener.resetAnimatorFlag(false);
                }
                return;
            }
            // Every abort path above returns before this point. This class only ever passes true
            // here and never clears it.
            if (PlayInfoCenter.getInstance().managerLayout != null) {
                PlayInfoCenter.getInstance().managerLayout.ignoreRequestFocus(true);
            }
            final PlayMenuTitleView tempTwoPlayMenuTitleView;
            // The title two above the current one is made invisible at once, so that it can fade
            // in while it slides during the set.
            if (curShowMenuIndex - 2 >= 0 && curShowMenuIndex - 2 < CollectionUtil.getSize((Collection<?>) menuItems)) {
                MenuItem tempTwoMenuItem = menuItems.get(curShowMenuIndex - 2);
                if (tempTwoMenuItem != null && !TextUtils.isEmpty(tempTwoMenuItem.key)) {
                    tempTwoPlayMenuTitleView = (PlayMenuTitleView) parent.findViewWithTag(tempTwoMenuItem.key);
                } else {
                    tempTwoPlayMenuTitleView = null;
                }
                if (tempTwoPlayMenuTitleView != null) {
                    tempTwoPlayMenuTitleView.animate().alpha(0f).setDuration(0).start();
                }
            } else {
                tempTwoPlayMenuTitleView = null;
            }
            // Positions and heights are read in this runnable, which runs later on the UI thread,
            // rather than straight after createMenuView returned the new list.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    float curShowContentTitleViewY = curShowContentTitleView.getY();
                    float curShowContentTitleViewHeight = curShowContentTitleView.getHeight();
                    PlayUtil.logWarnMessage(TAG, "menuUpAnim curShowContentTitleView y = " + curShowContentTitleViewY);
                    float curShowContentViewY = curShowContentView.getY();
                    float curShowContentViewHeight = curShowContentView.getHeight();
                    float nextShowContentTitleViewY = nextShowContentTitleView.getY();
                    float nextShowContentTitleViewHeight = nextShowContentTitleView.getHeight();
                    PlayUtil.logWarnMessage(TAG, "menuUpAnim curShowContentView y = " + curShowContentViewY + ", curShowContentViewHeight = " + curShowContentViewHeight);
                    PlayUtil.logWarnMessage(TAG, "menuUpAnim nextShowContentTitleView y = " + nextShowContentTitleView.getY() + ", nextShowContentTitleViewHeight = " + nextShowContentTitleViewHeight);
                    int nextShowContentViewHeightInt = nextShowContentView.getHeight();
                    float nextShowContentViewHeight = nextShowContentViewHeightInt;
                    float contentViewHeightDiff = nextShowContentViewHeight - curShowContentViewHeight;
                    // Offset from the incoming title's Y down to the new list's Y. Shifting by its
                    // negative puts the list's top at the title's Y, so it starts there before
                    // sliding.
                    float nextContentViewInitTransYBy = nextShowContentView.getY() - nextShowContentTitleViewY;
                    PlayUtil.logWarnMessage(TAG, "menuUpAnim nextShowContentView nextContentViewInitTransYBy = " + nextContentViewInitTransYBy);
                    nextShowContentView.animate().translationYBy(-nextContentViewInitTransYBy).setDuration(0).start();
                    if (tempTwoPlayMenuTitleView != null) {
                        // The far title is likewise pulled up to the incoming title's Y. When the
                        // current section is the last item, it goes a further title height plus
                        // large spacing higher.
                        float nextNextTitleViewInitTransY = tempTwoPlayMenuTitleView.getY() - nextShowContentTitleViewY;
                        PlayUtil.logWarnMessage(TAG, "menuUpAnim nextNextTitleView nextNextTitleViewInitTransYBy = " + nextNextTitleViewInitTransY);
                        float nextNextTitleViewInitTransYBy = curShowMenuIndex == CollectionUtil.getSize((Collection<?>) menuItems) - 1 ? nextNextTitleViewInitTransY + (getLargeSpacing() + nextShowContentTitleViewHeight) : nextNextTitleViewInitTransY;
                        tempTwoPlayMenuTitleView.animate().translationYBy(-nextNextTitleViewInitTransYBy).setDuration(0).start();
                    }

                    // The outgoing title drops by its own height, small spacing, its content
                    // height and large spacing. With a title of 60, scaled spacings of 15 and 44
                    // and content of 300, that is 419. For the last item, 60 + 44 = 104 is taken
                    // off, giving 315.
                    float updistance = curShowContentTitleViewHeight + getSmallSpacing() + curShowContentViewHeight + getLargeSpacing();
                    float distnce = curShowMenuIndex == CollectionUtil.getSize((Collection<?>) menuItems) - 1 ? updistance - (nextShowContentTitleViewHeight + getLargeSpacing()) : updistance;
                    final ObjectAnimator curContentTitleObject = ObjectAnimator.ofFloat(curShowContentTitleView, "translationY", new float[]{curShowContentTitleViewY, distnce + curShowContentTitleViewY});
                    // Read after the zero-duration shift above and used as the start value of the
                    // new list's translation.
                    float eachNextContentViewYNew = nextShowContentView.getY();
                    PlayUtil.logWarnMessage(TAG, "menuUpAnim nextShowContentView y = " + eachNextContentViewYNew + ", nextShowContentViewHeight = " + nextShowContentViewHeightInt);
                    // Bottom of the outgoing title minus bottom of the incoming title, minus the
                    // growth in content height. With the current title at 500 and the next at 100,
                    // both 60 high, and content growing from 300 to 400, that is 560 - 160 - 100 =
                    // 300.
                    float distnce1 = curShowContentTitleViewY + curShowContentTitleViewHeight - nextShowContentTitleViewY - nextShowContentTitleViewHeight - contentViewHeightDiff;
                    distnce1 = curShowMenuIndex == CollectionUtil.getSize((Collection<?>) menuItems) - 1 ? distnce1 - (nextShowContentTitleViewHeight + getLargeSpacing()) : distnce1;
                    ObjectAnimator nextContentTitleObject = ObjectAnimator.ofFloat(nextShowContentTitleView, "translationY", new float[]{nextShowContentTitleViewY, nextShowContentTitleViewY + distnce1});
                    // Moves the new list so that its bottom meets the old list's bottom. When the
                    // current section is the last item, it moves a further title height plus large
                    // spacing up.
                    float tranY = curShowContentViewY + curShowContentViewHeight - eachNextContentViewYNew - nextShowContentViewHeight;
                    if (curShowMenuIndex == CollectionUtil.getSize((Collection<?>) menuItems) - 1) {
                        tranY -= nextShowContentTitleViewHeight + getLargeSpacing();
                    }
                    PlayUtil.logWarnMessage(TAG, "menuUpAnim nextShowContentViewTransY = " + tranY);
                    //next child view 动画
                    ObjectAnimator nextContentViewObjectAlpha = ObjectAnimator.ofFloat(nextShowContentView, "alpha", new float[]{0f, 1f});
                    // Start and end are absolute getY-based values given as translationY, paired
                    // with a fade from fully transparent to opaque.
                    ObjectAnimator nextContentViewObjectTrans = ObjectAnimator.ofFloat(nextShowContentView, "translationY", new float[]{eachNextContentViewYNew, eachNextContentViewYNew + tranY});


                    AnimatorSet animatorSet = new AnimatorSet();
                    if (tempTwoPlayMenuTitleView != null) {
                        float tempOnePlayMenuTitleViewY = tempTwoPlayMenuTitleView.getY();
                        // When the far title exists, it also fades in and rises by the content
                        // height difference, staying clear of the taller or shorter new list.
                        animatorSet.playTogether(curContentTitleObject, nextContentTitleObject, nextContentViewObjectAlpha, nextContentViewObjectTrans
                                , ObjectAnimator.ofFloat(tempTwoPlayMenuTitleView, "alpha", new float[]{0f, 1f})
                                , ObjectAnimator.ofFloat(tempTwoPlayMenuTitleView, "translationY", new float[]{tempOnePlayMenuTitleViewY, tempOnePlayMenuTitleViewY - contentViewHeightDiff})
                        );
                    } else {
                        animatorSet.playTogether(curContentTitleObject, nextContentTitleObject, nextContentViewObjectAlpha, nextContentViewObjectTrans);
                    }
                    // Duration and interpolator are set on the set as a whole, so all four or six
                    // child animators share them.
                    animatorSet.setDuration(DURATION);
                    animatorSet.setInterpolator(getInterpolator());
                    // On end, the listener receives the new content list and false for an upward
                    // move. If the listener was cleared meanwhile, nothing is reported.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            if (getListener(MenuAnimHelper.this) != null) {
                                getListener(MenuAnimHelper.this).animEnd(nextShowContentView, false);
                            }
                        }
                    });

                    /*************************后奏*****************************/
                    int preNextMenuIndex = curShowMenuIndex + 1;
                    // The title below the outgoing section, at index plus one, is snapped back to
                    // zero translation and hidden before the set starts. When the current section
                    // is the last item, there is none.
                    PlayUtil.logWarnMessage(TAG, "menuUpAnim preNextShowMenuIndex  = " + preNextMenuIndex);
                    if (preNextMenuIndex < CollectionUtil.getSize((Collection<?>) menuItems)) {
                        MenuItem preNextMenuItem = menuItems.get(preNextMenuIndex);
                        if (preNextMenuItem != null && !TextUtils.isEmpty(preNextMenuItem.key)) {
                            View preNextTitleView = parent.findViewWithTag(preNextMenuItem.key);
                            if (preNextTitleView != null) {
                                preNextTitleView.animate().translationY(0f).alpha(0f).setDuration(0).start();
                            }

                        }
                    }
                    // Called after all zero-duration placements and just before the set starts,
                    // inside the posted runnable.
                    if (getListener(MenuAnimHelper.this) != null) {
                        getListener(MenuAnimHelper.this).animStart();
                    }
                    animatorSet.start();
                }
            });
        } else {
            // Reached when the content view is null or its parent is not a NewPlayMenuView; this
            // aborts the same way as the index and key checks.
            if (listener != null) {
                listener.resetAnimatorFlag(false);
            }
        }
    }

    /**
     * Moves from the section at curShowMenuIndex to the one below it, at index plus one, under the
     * same parent and tag rules as showMenuUp.
     */
    public void showMenuDown(final int curShowMenuIndex, final ArrayList<MenuItem> menuItems, final View curShowContentView) {
        if (curShowContentView != null && curShowContentView.getParent() instanceof NewPlayMenuView) {
            // The last index has no section below. With five items, only indices 0 through 3 pass.
            if (curShowMenuIndex < 0 || curShowMenuIndex >= CollectionUtil.getSize((Collection<?>) menuItems) - 1) {
                if (listener != null) {
                    listener.resetAnimatorFlag(false);
                }
                return;
            }
            final MenuItem curShowMenuItem = menuItems.get(curShowMenuIndex);
            if (curShowMenuItem == null || TextUtils.isEmpty(curShowMenuItem.key)) {
                if (listener != null) {
                    listener.resetAnimatorFlag(false);
                }
                return;
            }
            NewPlayMenuView parent = (NewPlayMenuView) curShowContentView.getParent();
            final View curShowContentTitleView = parent.findViewWithTag(curShowMenuItem.key);
            if (curShowContentTitleView == null) {
                if (listener != null) {
                    listener.resetAnimatorFlag(false);
                }
                return;
            }
            PlayUtil.logWarnMessage(TAG, "menuDownAnim showContent index = " + parent.indexOfChild(curShowContentTitleView));
            // The incoming section is the next item; its key must be non-empty for the title
            // lookup.
            final MenuItem nextShowMenuItem = menuItems.get(curShowMenuIndex + 1);
            if (nextShowMenuItem == null || TextUtils.isEmpty(nextShowMenuItem.key)) {
                if (listener != null) {
                    listener.resetAnimatorFlag(false);
                }
                return;
            }
            final View nextShowContentTitleView = parent.findViewWithTag(nextShowMenuItem.key);
            if (nextShowContentTitleView == null) {
                if (listener != null) {
                    listener.resetAnimatorFlag(false);
                }
                return;
            }
            // The listener builds the incoming content list for index plus one; null aborts the
            // move.
            final FocusRecyclerView nextShowContentView = listener != null ? listener.createMenuView(nextShowMenuItem, curShowMenuIndex + 1) : null;
            if (nextShowContentView == null) {
                if (listener != null) {
                    listener.resetAnimatorFlag(false);
                }
                return;
            }
            if (PlayInfoCenter.getInstance().managerLayout != null) {
                PlayInfoCenter.getInstance().managerLayout.ignoreRequestFocus(true);
            }
            final PlayMenuTitleView tempTwoPlayMenuTitleView;
            // A far title exists only when the current index is at most size minus three. If it is
            // absent, or its key or view is missing, the later math uses its "nothing further
            // below" variants.
            if (curShowMenuIndex + 2 < CollectionUtil.getSize((Collection<?>) menuItems)) {
                MenuItem tempTwoMenuItem = menuItems.get(curShowMenuIndex + 2);
                if (tempTwoMenuItem != null && !TextUtils.isEmpty(tempTwoMenuItem.key)) {
                    tempTwoPlayMenuTitleView = (PlayMenuTitleView) parent.findViewWithTag(tempTwoMenuItem.key);
                } else {
                    tempTwoPlayMenuTitleView = null;
                }
                if (tempTwoPlayMenuTitleView != null) {
                    tempTwoPlayMenuTitleView.animate().alpha(0f).setDuration(0).start();
                }
            } else {
                tempTwoPlayMenuTitleView = null;
            }
            parent.post(new Runnable() {
                @Override
                public void run() {
                    float curShowContentTitleViewY = curShowContentTitleView.getY();
                    float curShowContentTitleViewHeight = curShowContentTitleView.getHeight();
                    PlayUtil.logWarnMessage(TAG, "menuDownAnim curShowContentTitleView y = " + curShowContentTitleViewY);
                    float curShowContentViewY = curShowContentView.getY();
                    float curShowContentViewHeight = curShowContentView.getHeight();
                    float nextShowContentTitleViewY = nextShowContentTitleView.getY();
                    float nextShowContentTitleViewHeight = nextShowContentTitleView.getHeight();
                    PlayUtil.logWarnMessage(TAG, "menuDownAnim curShowContentView y = " + curShowContentViewY + ", curShowContentViewHeight = " + curShowContentViewHeight);
                    PlayUtil.logWarnMessage(TAG, "menuDownAnim nextShowContentTitleView y = " + nextShowContentTitleView.getY() + ", nextShowContentTitleViewHeight = " + nextShowContentTitleViewHeight);
                    int nextShowContentViewHeightInt = nextShowContentView.getHeight();
                    float nextShowContentViewHeight = nextShowContentViewHeightInt;
                    float contentViewHeightDiff = nextShowContentViewHeight - curShowContentViewHeight;
                    // Target top of the new list: just under the incoming title, a small spacing
                    // below its bottom. The list is shifted by the difference from where it
                    // currently sits.
                    float nextContentViewInitTransY = nextShowContentTitleViewY + nextShowContentTitleViewHeight + getSmallSpacing();
                    float nextContentViewInitTransYBy = nextContentViewInitTransY - nextShowContentView.getY();
                    PlayUtil.logWarnMessage(TAG, "menuDownAnim nextShowContentView nextContentViewInitTransY = " + nextContentViewInitTransY + ", nextContentViewInitTransYBy = " + nextContentViewInitTransYBy);
                    nextShowContentView.animate().translationYBy(nextContentViewInitTransYBy).setDuration(0).start();
                    if (tempTwoPlayMenuTitleView != null) {
                        // The far title is placed a large spacing below the bottom of the new list
                        // at its target position, again by a relative shift.
                        float nextNextTitleViewInitTransY = nextContentViewInitTransY + nextShowContentView.getHeight() + getLargeSpacing();
                        float nextNextTitleViewInitTransYBy = nextNextTitleViewInitTransY - tempTwoPlayMenuTitleView.getY();
                        PlayUtil.logWarnMessage(TAG, "menuDownAnim nextNextTitleView nextNextTitleViewInitTransY = " + nextNextTitleViewInitTransY + ", nextNextTitleViewInitTransYBy = " + nextNextTitleViewInitTransYBy);
                        tempTwoPlayMenuTitleView.animate().translationYBy(nextNextTitleViewInitTransYBy).setDuration(0).start();
                    }

                    // The outgoing title rises by its height, medium spacing and the content
                    // growth. With a 60 title, a scaled 38 spacing and content growing from 300 to
                    // 400, that is 198. With no far title, it rises only by the growth, 100.
                    float distnce = curShowContentTitleViewHeight + getMediumSpacing() + contentViewHeightDiff;
                    distnce = tempTwoPlayMenuTitleView == null ? contentViewHeightDiff : distnce;
                    final ObjectAnimator curContentTitleObject = ObjectAnimator.ofFloat(curShowContentTitleView, "translationY", new float[]{curShowContentTitleViewY, curShowContentTitleViewY - distnce});
                    float eachNextContentViewYNew = nextShowContentView.getY();
                    PlayUtil.logWarnMessage(TAG, "menuDownAnim nextShowContentView y = " + eachNextContentViewYNew + ", nextShowContentViewHeight = " + nextShowContentViewHeightInt);
                    float distnce1 = curShowContentTitleViewY + curShowContentTitleViewHeight - nextShowContentTitleViewY - nextShowContentTitleViewHeight - contentViewHeightDiff;
                    // Same bottom-to-bottom distance as in showMenuUp. With no far title it is
                    // lengthened by the incoming title height plus large spacing, so the title
                    // ends lower.
                    distnce1 = tempTwoPlayMenuTitleView == null ? distnce1 + (nextShowContentTitleViewHeight + getLargeSpacing()) : distnce1;
                    ObjectAnimator nextContentTitleObject = ObjectAnimator.ofFloat(nextShowContentTitleView, "translationY", new float[]{nextShowContentTitleViewY, nextShowContentTitleViewY + distnce1});

                    // Bottom-aligns the new list with the old one. With no far title it also goes
                    // down by a title height plus large spacing, matching the incoming title's
                    // extra drop.
                    float tranY = curShowContentViewY + curShowContentViewHeight - eachNextContentViewYNew - nextShowContentViewHeight;
                    if (tempTwoPlayMenuTitleView == null) {
                        tranY += nextShowContentTitleViewHeight + getLargeSpacing();
                    }
                    PlayUtil.logWarnMessage(TAG, "menuDownAnim nextShowContentViewTransY = " + tranY);
                    //next child view 动画
                    ObjectAnimator nextContentViewObjectAlpha = ObjectAnimator.ofFloat(nextShowContentView, "alpha", new float[]{0f, 1f});
                    ObjectAnimator nextContentViewObjectTrans = ObjectAnimator.ofFloat(nextShowContentView, "translationY", new float[]{eachNextContentViewYNew, eachNextContentViewYNew + tranY});


                    AnimatorSet animatorSet = new AnimatorSet();
                    if (tempTwoPlayMenuTitleView != null) {
                        float tempOnePlayMenuTitleViewY = tempTwoPlayMenuTitleView.getY();
                        // The far title rises by small spacing, the new list's height, large
                        // spacing and its own height. For example, 15 + 400 + 44 + 60 = 519.
                        float tranY1 = getSmallSpacing() + nextShowContentViewHeightInt + getLargeSpacing() + tempTwoPlayMenuTitleView.getHeight();
                        PlayUtil.logWarnMessage(TAG, "menuDownAnim tempOnePlayMenuTitleView y = " + tempOnePlayMenuTitleViewY);
                        animatorSet.playTogether(curContentTitleObject, nextContentTitleObject, nextContentViewObjectAlpha, nextContentViewObjectTrans
                                , ObjectAnimator.ofFloat(tempTwoPlayMenuTitleView, "alpha", new float[]{0f, 1f})
                                , ObjectAnimator.ofFloat(tempTwoPlayMenuTitleView, "translationY", new float[]{tempOnePlayMenuTitleViewY, tempOnePlayMenuTitleViewY - tranY1})
                        );
                    } else {
                        animatorSet.playTogether(curContentTitleObject, nextContentTitleObject, nextContentViewObjectAlpha, nextContentViewObjectTrans);
                    }
                    animatorSet.setDuration(DURATION);
                    animatorSet.setInterpolator(getInterpolator());
                    // On end, the listener receives the new content list and true for a downward
                    // move, if a listener is still set.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (getListener(MenuAnimHelper.this) != null) {
                                getListener(MenuAnimHelper.this).animEnd(nextShowContentView, true);
                            }
                        }
                    });

                    /*************************后奏*****************************/
                    int preNextMenuIndex = curShowMenuIndex - 1;
                    // The title above the outgoing section, at index minus one, is reset to zero
                    // translation and hidden. For index 0 there is none.
                    PlayUtil.logWarnMessage(TAG, "menuDownAnim preNextShowMenuIndex  = " + preNextMenuIndex);
                    if (preNextMenuIndex >= 0 && preNextMenuIndex < CollectionUtil.getSize((Collection<?>) menuItems)) {
                        MenuItem preNextMenuItem = menuItems.get(preNextMenuIndex);
                        if (preNextMenuItem != null && !TextUtils.isEmpty(preNextMenuItem.key)) {
                            View preNextTitleView = parent.findViewWithTag(preNextMenuItem.key);
                            if (preNextTitleView != null) {
                                preNextTitleView.animate().translationY(0f).alpha(0f).setDuration(0).start();
                            }
                        }
                    }
                    // Called after the zero-duration placements and right before the set starts.
                    if (getListener(MenuAnimHelper.this) != null) {
                        getListener(MenuAnimHelper.this).animStart();
                    }
                    animatorSet.start();
                }
            });
        } else {
            // Reached when the content view is null or its parent is not a NewPlayMenuView. Like
            // every abort in both methods, it passes false.
            if (listener != null) {
                listener.resetAnimatorFlag(false);
            }
        }
    }

    /**
     * Animations already running still finish, but their end callback then finds no listener and
     * reports nothing.
     */
    public void clearListener() {
        this.listener = null;
    }

    /**
     * Callbacks through which the owning menu builds content lists and learns when a move starts,
     * ends or is abandoned.
     */
    public interface MenuAnimListener {
        /**
         * Returns the content list for the given item and its index in the menu list; null aborts
         * the move before anything is hidden or moved.
         */
        FocusRecyclerView createMenuView(MenuItem curMenuItem, int index);

        /**
         * Receives the content list built for this move; isDown is true from showMenuDown and
         * false from showMenuUp.
         */
        void animEnd(View nextView, boolean isDown);

        /**
         * Signals that the set is about to start, after the starting positions have been snapped.
         */
        void animStart();

        /**
         * Called on every abort path in both methods, always with false, before any view has been
         * changed.
         */
        void resetAnimatorFlag(boolean isDown);
    }


}
