/*
 * Runs a horizontal timeline screen. setData takes a ProgramDetail, copies the first poster
 * group's items into an HTimeLineListAdapter on a horizontal FocusListView and, once the list has
 * laid out, gives focus to a restored position, a stored play index or the focused item's
 * short-video poster. A click on an item reports stats and then routes to that item along with the
 * group's startIndex. scrollToDown and scrollToUp slide contentLayout vertically, and both share
 * one listener that updates animating, shows or hides the list and notifies eventListener
 * according to collapsed. bindView must run before setData, and onRevertBundle must run before
 * setData for the saved index to be used.
 */
package com.app.sub.htime.manager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.sub.base.BaseSubViewManager;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.data.model.GlobalModel;
import com.quadarix.app.library.R;

import android.animation.AnimatorListenerAdapter;
import app.core.AppBootstrap;
import app.list.scroll.ImageLoaderScrollListener;
import app.common2.UiHelper;
import app.subject.util.StatsReporter;
import app.subject.util.SubjectUtils;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;

/***
 * 横向时间线
 */
public class HTimeLineViewManager extends BaseSubViewManager {

    /**
     * True while the content is slid up and the list is hidden; each slide sets it before
     * starting, so the shared end listener knows which way the content moved.
     */
    public boolean collapsed = true;
    /**
     * Set in onAnimationStart and cleared in onAnimationEnd; while it is true, scrollToDown does
     * nothing and a DPAD_DOWN press does not start a collapse.
     */
    public boolean animating = false;
    /**
     * computeOffset uses these three sizes to place a restored item; this value equals the right
     * preview length that bindView gives the list.
     */
    public static final int PREVIEW_LENGTH = DimensionUtil.designToScreen(120);
    public static final int ITEM_WIDTH = DimensionUtil.designToScreen(339);
    public static final int ITEM_GAP = DimensionUtil.designToScreen(36);
    public static final String FOCUSED_INDEX_KEY ="focused_index";

    public FocusListView listView;
    /**
     * Vertical slide distance in screen pixels: contentLayout sits at translationY 0 when expanded
     * and at -slideOffset when collapsed.
     */
    public int slideOffset = DimensionUtil.designToScreen(689);
    public Context rootViewContext;
    public GlobalModel.ProgramDetail pageModel2;
    /**
     * Separate copy of the first poster group's items, indexed by the click position the list
     * reports.
     */
    public ArrayList<GlobalModel.RouterDetailInfo> items;
    public FocusRelativeLayout contentLayout;
    public boolean hasWeiboComments = false;
    public HTimeLineListAdapter adapter;
    /**
     * startIndex of the first poster group, passed through to routeToSubject on every click.
     */
    public int initialIndex;
    /**
     * Only meaningful when hasSavedState is true; it is read back from the bundle under
     * FOCUSED_INDEX_KEY.
     */
    public int savedFocusIndex;
    public boolean hasSavedState = false;


    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // Kept because the adapter and click routing both need a Context after binding.
        rootViewContext = rootView.getContext();

        contentLayout = (FocusRelativeLayout) rootView.findViewById(R.id.htime_line_layout);
        listView = (FocusListView) rootView.findViewById(R.id.htime_line_listview);

        listView.setOrientation(FocusListView.HORIZONTAL);
        listView.setScrollMode(1);
        listView.setPreviewRightLength(DimensionUtil.designToScreen(120));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a click position beyond the copied items, for example before
                // setData has filled them.
                if (items != null && i < items.size()) {
                    GlobalModel.RouterDetailInfo info = items.get(i);
                    // Stats are reported only when a page model exists, but routing below runs
                    // either way.
                    if (pageModel2 != null) {
                        String groupId = "";
                        // groupId stays empty when there are no poster groups; the reported
                        // position is 1-based, so the third item reports "3".
                        if (pageModel2 != null && pageModel2.posterGroups != null && pageModel2.posterGroups.size() > 0) {
                            groupId = pageModel2.posterGroups.get(0).name;
                        }
                        // 上报点击
                        StatsReporter.reportSubjectClick(pageModel2.jumpUrl,
                                                         "",
                                                         pageModel2.contentType,
                                                         groupId,
                                                         String.valueOf(i + 1),
                                                         "",
                                                         info.linkType + "",
                                                         info.linkValue,
                                                         info.title,
                                                         info.parentSid,
                                                         info.alg,
                                                         info.biz);
                    }

                    SubjectUtils.routeToSubject(rootViewContext, pageModel2, items, items.get(i), i, initialIndex);
                }
            }
        });

    }


    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // The result of super is ignored; this method returns true only for the two DPAD_DOWN
        // cases handled here.
        super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_DOWN) {
            // DPAD_DOWN with focus in the list collapses the content, but only on a screen with
            // weibo comments and when no slide is running.
            if (listView.hasFocus() && hasWeiboComments && !animating) {
                scrollToUp();
                return true;
            }else if(((View) collectButton).hasFocus()){
                if(null!= listView) {
                    View shortVideo = listView.getFocusedView().findViewById(R.id.htimeline_shortvideo_view);
                    managerLayout.setFocusedView(shortVideo, 0);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public <T> void onRevertBundle(T t) {
        super.onRevertBundle(t);
        // Any argument that is not a Bundle is ignored; for a Bundle, the next setData restores
        // focus instead of using the default focus.
        if (null != t && t instanceof Bundle) {
            Bundle savedbundle = (Bundle) t;
            hasSavedState = true;
            // Bundle.getInt returns 0 when the key is absent, so a bundle without the key restores
            // the first item.
            savedFocusIndex = savedbundle.getInt(FOCUSED_INDEX_KEY);
        }

    }

    @Override
    public <T> void onSaveBundle(T t) {
        super.onSaveBundle(t);
        // Saves the list's selected position, which onRevertBundle later reads into
        // savedFocusIndex.
        if (null != t && t instanceof Bundle) {
            ((Bundle) t).putInt(FOCUSED_INDEX_KEY, listView.getSelectedItemPosition());
        }
    }

    /**
     * Shared by both slide directions; it reads collapsed at the end to decide whether to hide or
     * show the list.
     */
    private class AnimLifecycle extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            if (collapsed) {
                listView.setVisibility(View.INVISIBLE);
                // Reports the collapsed state to the event listener with this manager's id and
                // code 512.
                eventListener.handleViewManager(getViewManagerId(), 512, null);
            } else {

                listView.setVisibility(View.VISIBLE);
                eventListener.handleViewManager(getViewManagerId(), 768, null);
                // 动画完成时, 设置焦点
                View focusedView = listView.getFocusedView();
                View child = focusedView.findViewById(R.id.htimeline_shortvideo_view);
                managerLayout.setFocusedView(child, 0);
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            animating = true;
        }
    }

    public AnimatorListenerAdapter animatorListener = new AnimLifecycle();

    public void setHasWeiboComments(boolean hasWeiboComments) {
        this.hasWeiboComments = hasWeiboComments;
    }

    /**
     * Does nothing per frame, but every slide attaches it.
     */
    public ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

        }
    };

    /**
     * Ignored while a slide is running; otherwise it moves the content from -slideOffset to 0 over
     * 300 ms and clears collapsed.
     */
    public void scrollToDown() {
        if (!animating) {
            collapsed = false;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", -slideOffset, 0);
            objectAnimator.setDuration(300);
            objectAnimator.addListener(animatorListener);
            objectAnimator.addUpdateListener(animatorUpdateListener);
            objectAnimator.start();
        }
    }

    /**
     * Moves the content from 0 to -slideOffset over 300 ms; unlike scrollToDown it does not check
     * animating itself, and its caller in dispatchKeyEvent does that check.
     */
    public void scrollToUp() {
        collapsed = true;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, -slideOffset);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(animatorListener);
        objectAnimator.addUpdateListener(animatorUpdateListener);
        objectAnimator.start();
    }

    @Override
    public void setBackgroundByUrl() {
        Drawable defaultBg = UiHelper.createSubjectBackground();
        // The same default drawable fills all three drawable arguments, and the image is keyed by
        // the page's sid.
        backgroundImage.loadNetImg(pageModel2.sid, 0, defaultBg, defaultBg, defaultBg, null);
    }

    @Override
    public <T> void setData(T data) {

        super.setData(data);
        // Data of any other type reaches only super.
        if (data instanceof GlobalModel.ProgramDetail) {
            this.pageModel2 = (GlobalModel.ProgramDetail) data;

            setBackgroundByUrl();

            // Without posters no adapter is set, so the list stays empty.
            if (SubjectUtils.hasPosters(pageModel2)) {
                items = new ArrayList<>();
                items.addAll(this.pageModel2.posterGroups.get(0).items);

               initialIndex = pageModel2.posterGroups.get(0).startIndex;

                adapter = new HTimeLineListAdapter(rootViewContext, items);
                listView.setAdapter(adapter);

                // Attached after the adapter so that image loading follows the list's scrolling.
                listView.setOnScrollListener(new ImageLoaderScrollListener(true, true, null));

                if (hasSavedState) {
                    // When memory storage holds an Integer play index it overrides the bundle's
                    // saved index, and -1 means no index.
                    Object playIndex = AppBootstrap.getStorageManager().getMemoryData("key_play_index");
                    if (playIndex instanceof Integer) {
                        Integer index = (Integer) playIndex;

                        if (null != index && index != -1) {


                            // Posted so that selection runs after layout, when getWidth is known;
                            // the item's left edge lands at half the list width.
                            listView.post(new Runnable() {
                                @Override
                                public void run() {

                                    listView.setSelectionFromLeft(index, listView.getWidth() / 2);

                                    managerLayout.setFocusedView(listView, 0);

                                }
                            });

                            // Deleted only when it was used, so a later restore falls back to the
                            // bundle index.
                            AppBootstrap.getStorageManager().deleteMemoryData("key_play_index");
                        }
                    }else{
                        listView.post(new Runnable() {
                            @Override
                            public void run() {

                                // computeOffset keeps the restored item near the left edge instead
                                // of centring it.
                                listView.setSelectionFromLeft(savedFocusIndex, computeOffset(savedFocusIndex));

                                managerLayout.setFocusedView(listView, 0);

                            }
                        });
                    }

                } else {

                    // On a fresh open, focus moves after layout to the short-video poster inside
                    // the list's current focused item.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            View focusedView = listView.getFocusedView();
                            View child = focusedView.findViewById(R.id.htimeline_shortvideo_view);
                            managerLayout.setFocusedView(child, 0);
                        }
                    });
                }
            }
        }
    }

    /**
     * Clamps the index to 2: index 0 gives PREVIEW_LENGTH, index 1 adds one item width plus gap,
     * and any index of 2 or more adds two, about 120 + 2 × 375 = 870 design units.
     */
    private int computeOffset(int index) {
        int smallIndex = index < 3 ? index : 2;
        return PREVIEW_LENGTH + (ITEM_WIDTH + ITEM_GAP) * smallIndex;
    }

}
