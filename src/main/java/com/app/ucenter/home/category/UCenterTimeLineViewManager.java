/*
 * Shows one user-center tab as a vertical, focusable list of reservation items and handles
 * numbered messages that fill, refresh, clear, re-attach and delete items and move focus in the
 * list. bindView must run before the first 257 message, because that message builds the adapter
 * and list inside rootLayout. setData must supply the right-side manager before a delete, a
 * delete-all or any scrolling, because those paths call it. A click stores the item's position and
 * top offset. onSaveBundle writes them to a Bundle, onRevertBundle reads them back and sets
 * pendingRestore, and the next 257 message scrolls to the item and focuses it.
 */
package com.app.ucenter.home.category;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.app.ucenter.R;
import com.app.ucenter.UCenterStatsReporter;
import com.app.ucenter.UCenterTagDb;
import com.app.ucenter.home.adapter.UCenterTimeLineAdapter;
import com.app.ucenter.home.manager.UserCenterRightViewManager;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.app.ucenter.home.view.item.UserCenterReservationItemView;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.router.PlayData;
import com.lib.trans.page.bus.BaseViewManager;

public class UCenterTimeLineViewManager extends BaseViewManager {
    /**
     * Bundle keys shared by onSaveBundle and onRevertBundle for the stored scroll offset and item
     * position.
     */
    static final String SCROLL_Y_KEY = "SCROLL_Y";
    static final String FOCUS_POSITION_KEY = "FOCUS_POSITION";

    protected FocusFrameLayout rootLayout;

    private UCenterTabInfo tabInfo;
    private FocusRecyclerView recyclerView;
    private UCenterTimeLineAdapter adapter;
    private UserCenterRightViewManager rightViewManager;
    /**
     * Set by message 518 and read by 516, 519 and 1041, so 518 must come first for those messages
     * to find a view.
     */
    private View savedFocusedView;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Keeps the clicked row's adapter position and its top inside the list, so a later
            // save and restore can bring the same row back to the same offset.
            focusPosition = recyclerView.getChildPosition(view);
            scrollY = view.getTop();

            // A position with no item stops here, so nothing is reported or opened.
            UCenterTabInfo.ReservationInfo info = adapter.getItem(focusPosition);
            if (info == null)
                return;

            UCenterStatsReporter.reportItemClick(tabInfo.tabCode, focusPosition, 33, info.contentType, info.sid);

            openItem(info);
        }
    };


    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // The root must be a FocusFrameLayout, or this cast throws.
        rootLayout = (FocusFrameLayout) rootView;
    }


    @Override
    public <T> void setData(T data) {
        // Any other data type is ignored, so rightViewManager stays null until a
        // UserCenterRightViewManager is passed in.
        if (data instanceof UserCenterRightViewManager) {
            rightViewManager = (UserCenterRightViewManager) data;
        }
    }

    @Override
    public <T> void handleMessage(int msg, T data) {
        super.handleMessage(msg, data);

        switch (msg) {
            // set or refresh the tab data
            case 257:
                // The first 257 message builds the adapter and list. Later ones replace the data
                // only when the tab type changes, but they always call notifyDataSetChanged so the
                // rows redraw.
                if (adapter == null) {
                    tabInfo = (UCenterTabInfo) data;
                    rootLayout.removeAllViews();

                    initContentView();
                } else {
                    UCenterTabInfo newInfo = (UCenterTabInfo) data;
                    if (newInfo.tabType != tabInfo.tabType) {
                        tabInfo = newInfo;
                        adapter.setData(tabInfo);
                    }

                    adapter.notifyDataSetChanged();
                }

                // Called on every 257 message, but it acts only after onRevertBundle has set
                // pendingRestore.
                restoreFocus();
                break;

            // clear the list
            case 514:
                // tabInfo is kept, so a later 515 message can give the same data back to the
                // adapter.
                if (adapter != null)
                    adapter.setData((UCenterTabInfo) null);

                if (recyclerView != null)
                    recyclerView.removeAllViewsInLayout();
                break;

            // attach the list again
            case 515:
                // A non-null list implies a non-null adapter, because initContentView creates
                // both. The list is detached before addView because a view can have only one
                // parent.
                if (recyclerView != null) {
                    adapter.setData(tabInfo);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.topMargin = DimensionUtil.designToScreen(65);
                    if (recyclerView.getParent() != null)
                        rootLayout.removeView(recyclerView);

                    rootLayout.addView(recyclerView, params);
                }
                break;

            // remove the remembered item and move the focus to a neighbouring item
            case 516:
                // Takes the position from the view stored by message 518, then deletes that index
                // for the current tab type before refreshing the list.
                int position = recyclerView.getChildPosition(savedFocusedView);

                UCenterTagDb.deleteItem(tabInfo.tabType, position);

                adapter.notifyDataSetChanged();
                // When the list becomes empty, focus goes to the left side through the right-side
                // manager.
                if (adapter.getItemCount() == 0) {
                    rightViewManager.makeLeftManagerFocused();
                } else {
                    // Posted so the lookup runs after the layout that notifyDataSetChanged
                    // requests. For example, deleting row 5 of 6 leaves nothing at position 5, so
                    // row 4 gets focus, or row 3 if row 4 is not laid out.
                    recyclerView.post(new Runnable() {

                        @Override
                        public void run() {
                            View view = recyclerView.findViewByPosition(position);

                            if (view == null) {
                                View previousView = recyclerView.findViewByPosition(position - 1);

                                if (previousView != null) {
                                   if (previousView instanceof UserCenterReservationItemView) {
                                       peekFocusManagerLayout().setFocusedView(previousView, View.FOCUS_DOWN);
                                   }
                                } else {

                                   View viewTwoAbove = recyclerView.findViewByPosition(position - 2);

                                   peekFocusManagerLayout().setFocusedView(viewTwoAbove, View.FOCUS_DOWN);
                                }

                            } else {
                                // If the row now at the same position is not a reservation item,
                                // focus goes to the row after it, but only if that row is one.
                                if (view instanceof UserCenterReservationItemView) {

                                    peekFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);

                                } else {

                                    View nextView = recyclerView.findViewByPosition(position + 1);

                                    if (nextView instanceof UserCenterReservationItemView) {

                                        peekFocusManagerLayout().setFocusedView(nextView, View.FOCUS_DOWN);
                                    }
                                }
                            }
                        }
                    });

                }

                break;

            // remove all items
            case 517:
                // Deletes every item of this tab type, and focus always goes back to the left
                // side.
                UCenterTagDb.deleteAll(tabInfo.tabType);

                adapter.notifyDataSetChanged();

                rightViewManager.makeLeftManagerFocused();
                break;

            // remember the focused view
            case 518:
                savedFocusedView = peekFocusManagerLayout().getFocusedView();
                break;

            // give the focus back to the remembered view
            case 519:
                // Posted so the stored view gets focus only after the pending layout pass.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        peekFocusManagerLayout().setFocusedView(savedFocusedView, View.FOCUS_DOWN);
                    }
                });
                break;

            // Does the same as 519 and puts focus back on the stored view after layout.
            case 1041:
                recyclerView.post(new Runnable() {


                    @Override
                    public void run() {
                        peekFocusManagerLayout().setFocusedView(savedFocusedView, View.FOCUS_DOWN);
                    }
                });
                break;
        }
    }

    private void initContentView() {

        // Every row shares itemClickListener, so clicks go through position tracking, stats
        // reporting and openItem.
        adapter = new UCenterTimeLineAdapter(itemClickListener);
        adapter.setData(tabInfo);

        createRecyclerView();

        recyclerView.setAdapter(adapter);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = DimensionUtil.designToScreen(65);
        rootLayout.addView(recyclerView, params);

    }

    private void createRecyclerView() {
        recyclerView = new FocusRecyclerView(rootLayout.getContext());
        recyclerView.setClipChildren(false);
        recyclerView.setPreviewTopLength(200);
        recyclerView.setPreviewBottomLength(200);

        recyclerView.setLayoutManager(new LinearLayoutManager(rootLayout.getContext(), LinearLayoutManager.VERTICAL, false));

        recyclerView.setTag(R.id.find_focus_view, 3);

        recyclerView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                // The last row gets 100 design units of space below it and every other row 24.
                // Both values are scaled by designToScreen.
                int position = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewPosition();
                int count = parent.getAdapter().getItemCount();

                if (position == count - 1) {
                    outRect.bottom = DimensionUtil.designToScreen(100);
                } else {
                    outRect.bottom = DimensionUtil.designToScreen(24);
                }
            }
        });

        recyclerView.setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
                // The title state is true only when the first attached child is adapter item 0 and
                // its top is at or below the top of the list, which means the list is scrolled
                // fully up.
                if (recyclerView == null || recyclerView.getChildAt(0) == null)
                    return;
                View child = recyclerView.getChildAt(0);
                int position = recyclerView.getChildPosition(child);
                if (position == 0 && child.getTop() >= 0) {
                    rightViewManager.setTitleViewState(true);
                } else {
                    rightViewManager.setTitleViewState(false);
                }
            }
        });
    }

    /**
     * Set by onRevertBundle and cleared by onSaveBundle and restoreFocus, so a restore runs at
     * most once for each revert.
     */
    boolean pendingRestore = false;
    int scrollY = 0;
    /**
     * A value of -1 means there is no position to restore.
     */
    int focusPosition = -1;


    private void restoreFocus() {
        if (!pendingRestore)
            return;

        pendingRestore = false;

        if (focusPosition != -1) {
            // The list scrolls first so the target row gets laid out. The focus lookup is posted
            // to run after that layout, and it resets focusPosition afterwards.
            recyclerView.scrollToPositionWithOffset(focusPosition, scrollY);

            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    View view = recyclerView.findViewByPosition(focusPosition);

                    peekFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);

                    focusPosition = -1;
                }
            });
        }
    }

    private void openItem(UCenterTabInfo.ReservationInfo info) {


        // Item type 256 opens by sid with link type 33, and 512 builds play data from liveMode.
        // Any other item type opens nothing.
        switch (info.itemType) {
            case 256:
                AppRouterUtil.routerTo(rootLayout.getContext(), new BasicRouterInfo.Builder().setLinkType(33).setSid(info.sid).build());
                break;

            case 512:
                BasicRouterInfo routerInfo = new BasicRouterInfo();
                PlayData.Builder playDataBuilder = new PlayData.Builder();

                if (info.liveMode == 0) {

                    playDataBuilder.setSid(info.sid);
                    playDataBuilder.setPlayType(1);
                    routerInfo.linkType = 100033;

                } else if (info.liveMode == 1) {

                    playDataBuilder.setSid(info.sid);
                    playDataBuilder.setPlayType(1);
                    routerInfo.linkType = 84;

                } else if (info.liveMode == 2) {

                    // Only live mode 2 also copies sid and liveType onto the router info and uses
                    // play type 5.
                    playDataBuilder.setSid(info.sid);
                    playDataBuilder.setPlayType(5);
                    routerInfo.sid = info.sid;
                    routerInfo.liveType = info.liveType;
                    routerInfo.linkType = 27;

                }
                routerInfo.playData = playDataBuilder.build();
                AppRouterUtil.routerTo(rootLayout.getContext(), routerInfo);
                break;
        }
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);

        if (! (bundle instanceof Bundle))
            return;

        // A save cancels any restore that has not run yet.
        pendingRestore = false;
        Bundle _bundle = (Bundle) bundle;
        _bundle.putInt(SCROLL_Y_KEY, scrollY);
        _bundle.putInt(FOCUS_POSITION_KEY, focusPosition);

    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);

        if (! (bundle instanceof Bundle))
            return;

        // Only marks the state. The scroll and focus happen on the next 257 message. A missing
        // position key gives 0, so the restore targets the first row.
        pendingRestore = true;
        Bundle _bundle = (Bundle) bundle;
        scrollY = _bundle.getInt(SCROLL_Y_KEY, 0);
        focusPosition = _bundle.getInt(FOCUS_POSITION_KEY, 0);
    }

    /**
     * Walks up the parent chain from rootLayout to the nearest FocusManagerLayout and returns null
     * when there is none.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        ViewParent parent = rootLayout.getParent();

        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null)
                break;
            else
                parent = parent.getParent();
        }


        return parent instanceof FocusManagerLayout ? (FocusManagerLayout) parent : null;
    }

}
