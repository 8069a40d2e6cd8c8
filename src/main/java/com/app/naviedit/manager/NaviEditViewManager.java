/*
 * Shows the navigation cards in a six-column drag grid and keeps their current order in naviCards.
 * The exchange listener builds the new order in a snapshot when a drag starts and commits it when
 * the drag ends or is force-finished. setData fills naviCards and the adapter, then focuses the
 * first unlocked tab, and onStop saves and reports the final order.
 */
package com.app.naviedit.manager;

import android.view.KeyEvent;
import android.view.View;

import j.o.y.b.page.PageBase;
import app.home.navi.manager.NaviEditDataManager;
import app.home.navi.report.NaviTabReporter;
import ui.layout.util.DimensionUtil;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.naviedit.view.NaviEditGridView;
import com.app.naviedit.view.NaviEditTabAdapter;
import com.app.naviedit.view.NaviEditTabItemView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class NaviEditViewManager extends PageBase {

    public NaviEditGridView gridView;
    public NaviEditTabAdapter tabAdapter;
    /**
     * This list is final and only changed in place through clear and addAll, so it stays the same
     * instance that is handed to the adapter on the first setData.
     */
    public final List<HomeNaviCardInfo> naviCards = new ArrayList<>();
    public FocusManagerLayout focusLayout;

    public IRowItemListener rowItemListener = new IRowItemListener() {
        @Override
        public void onFocusChange(View v, boolean isFocused) {
            if (v instanceof NaviEditTabItemView) {
                if (isFocused) {
                    gridView.setLastSelectedView(v);
                }
            }
        }

        @Override
        public void onClick(View v) {
            //do nothing
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };

    public NaviEditGridView.ExchangeViewPositionListener exchangeListener = new NaviEditGridView.ExchangeViewPositionListener() {
        // Working copy of the order while a drag is in progress. naviCards is left untouched until
        // onChangeEnd or onChangeForceFinish copies the snapshot back.
        public final ArrayList<HomeNaviCardInfo> dragSnapshot = new ArrayList<>();

        @Override
        public void onChangeStart(int firstDataIndex, int targetDataIndex, LinkedList<Integer> list) {
            dragSnapshot.clear();
            dragSnapshot.addAll(naviCards);
            // With fewer than two indices in list nothing moves, and the snapshot stays equal to
            // the current order.
            if (CollectionUtil.getSize((Collection) list) < 2) {
                return;
            }
            // Header views occupy grid positions, so both positions are shifted down by the header
            // count before they are used as card indices.
            int uniformOffset = gridView.getHeaderViewsCount();
            if (uniformOffset > 0) {
                firstDataIndex -= uniformOffset;
                targetDataIndex -= uniformOffset;
            }

            int movingCardIndex = gridView.translateViewIndexToDataIndex(firstDataIndex);
            HomeNaviCardInfo movingCard = naviCards.get(movingCardIndex);

            // Example, assuming translateViewIndexToDataIndex returns its input, with list [1,2,3]
            // over cards A B C D. Moving from 3 to 1, B is written to 2 and C to 3, then D lands
            // at 1, giving A D B C. Moving from 1 to 3, C is written to 1 and D to 2, then B lands
            // at 3, giving A C D B.
            if (firstDataIndex > targetDataIndex) {
                // 将自己之前的挨个向后拖动
                for (int i = 0; i < list.size() - 1; i++) {
                    int sourceIndex = list.get(i);
                    int destIndex = list.get(i + 1);
                    // Sources are read from naviCards, not from the snapshot, so each shift uses
                    // the pre-drag order and never reads back an earlier write.
                    dragSnapshot.set(destIndex, naviCards.get(sourceIndex));
                }
            } else {
                // 将自己之后的挨个向前拖动
                for (int i = 1; i < list.size(); i++) {
                    int sourceIndex = list.get(i);
                    int destIndex = list.get(i - 1);
                    dragSnapshot.set(destIndex, naviCards.get(sourceIndex));
                }
            }
            dragSnapshot.set(targetDataIndex, movingCard);
        }

        @Override
        public void onChangeEnd(int startPosition, int endPosition) {
            // The snapshot becomes the real order before the adapter is told to redraw, so the
            // redraw already shows the moved cards.
            naviCards.clear();
            naviCards.addAll(dragSnapshot);
            if (tabAdapter != null) {
                gridView.exchangeDataViewNextLayout(startPosition, endPosition, true);
                int endDataIndex = gridView.translateViewIndexToDataIndex(endPosition);
                gridView.setSelection(endDataIndex);
                tabAdapter.notifyDataSetChanged();
                // 等此次更新完成之后
                gridView.runWhenNextLayout(new Runnable() {
                    @Override
                    public void run() {
                        gridView.changeEditModeTo(1);
                        gridView.changeArrow();
                    }
                });
            }
        }

        @Override
        public void onChangeForceFinish() {
            // A forced finish also commits the snapshot, but then sets edit mode 0 instead of 1.
            naviCards.clear();
            naviCards.addAll(dragSnapshot);
            if (tabAdapter != null) {
                tabAdapter.notifyDataSetChanged();
            }
            if (gridView != null) {
                gridView.changeEditModeTo(0);
            }
        }
    };

    @Override
    public void bindView(View v) {
        super.bindView(v);
        focusLayout = (FocusManagerLayout) v;
        gridView = (NaviEditGridView) v.findViewById(R.id.navi_edit_grid_view);
        setupGridView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The order saved here is the list that NaviEditPageManager.initViews loads first the next
        // time the page opens.
        NaviEditDataManager.getInstance().saveNaviCardList(this.naviCards);
        NaviTabReporter.reportTabSort(this.naviCards);

        if (gridView != null) {
            gridView.release();
        }
    }

    @Override
    public <T> void setData(T data) {
        if (data instanceof List) {
            List<HomeNaviCardInfo> cards = (List<HomeNaviCardInfo>) data;
            naviCards.clear();
            naviCards.addAll(cards);
            if (CollectionUtil.isEmpty(naviCards)) {
                return;
            }

            if (tabAdapter == null) {
                tabAdapter = new NaviEditTabAdapter(naviCards);
                tabAdapter.setContentListener(rowItemListener);
                gridView.setAdapter(tabAdapter);
            } else {
                tabAdapter.setData(naviCards);
            }

            // Posted so it runs after the grid has laid out its children. The index is checked
            // against getChildCount because getChildAt only reaches attached child views.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    if (focusLayout != null) {
                        int index = findFirstUnlockedPosition();
                        if (index >= 0 && index < gridView.getChildCount()) {
                            View view = gridView.getChildAt(index);
                            focusLayout.setFocusedView(view, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the index of the first non-null card whose lockStatus is 0, for example 2 for
     * statuses 1, 1, 0. It returns 0 when the list is empty or every card is locked.
     */
    private int findFirstUnlockedPosition() {
        int position = 0;
        if (!CollectionUtil.isEmpty(naviCards)) {
            for (int i = 0; i < naviCards.size(); i++) {
                HomeNaviCardInfo card = naviCards.get(i);
                if (card != null && card.lockStatus == 0) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    private void setupGridView() {
        gridView.setStretchMode(0);

        gridView.setNumColumns(6);
        gridView.setColumnWidth(DimensionUtil.designToScreen(199));
        gridView.setHasChildOverlappingRendering(true);
        gridView.setVerticalSpacing(DimensionUtil.designToScreen(30));
        gridView.setHorizontalSpacing(DimensionUtil.designToScreen(19));

        gridView.setHeaderOrFooterPreviewTopLength(0);
        gridView.setOffsetPreViewLength(false);

        gridView.setExchangeViewPositionListener(exchangeListener);
    }

}
