/*
 * Keeps one shared, static set of playback data for a row of card columns. loadPlayData groups an
 * element's child cards and layouts by their X coordinate, creates one list view per X, and
 * records where each X starts in a single flattened play order. The other methods turn a global
 * play index into an (X, local index) pair by scanning those start offsets. They then drive
 * selection and focus in the matching list view and tell the registered listener which X is
 * active. All state lives in static fields, so loadPlayData must run before any lookup, and each
 * load or clear replaces the data wholesale.
 */
package com.app.basic.rec.delegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.app.basic.rec.widget.RecPlayListItemView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.cardlink.CardLinkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PlayDataHandle {
    public static final String TAG = "PlayDataHandle";

    public interface PlayDataHandleListener {
        public void onXPosition(int xPosition);
    }

    /**
     * A single static listener; setting a new one replaces the old one, and clear leaves it in
     * place.
     */
    public static PlayDataHandleListener listener;

    /**
     * 上左右下播放数据
     */
    public static TreeMap<Integer, ArrayList<CardInfo>> cardsByX; // (X Position, List<CardInfo>)
    public static ArrayList<CardInfo> playList; // (Play Index, CardInfo)
    /**
     * Filled in ascending X during loading, so start indexes grow with X, and updateXPosition
     * depends on that order.
     */
    public static TreeMap<Integer, Integer> startIndexMap; // (X Position, Start Index)
    public static TreeMap<Integer, ArrayList<CardLayoutInfo>> layoutsByX; // (X Position, List<CardLayoutInfo>)
    /**
     * Holds the item view last marked selected so the next selection can unmark it; it is a View
     * in a static field, hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    public static View selectedView;
    /**
     * One list view for each X that had a non-null layout, created during loading.
     */
    public static TreeMap<Integer, FocusListView> listViews;

    public static void setListener(PlayDataHandleListener listener) {
        PlayDataHandle.listener = listener;
    }

    /**
     * 获取Card第一个X坐标
     *
     * @return 第一个X坐标，无数据时为-1
     */
    public static int getFirstXPosition() {
        // A map that is null or was loaded but never filled has no first key.
        if (cardsByX != null && !cardsByX.isEmpty()) {
            return cardsByX.firstKey();
        }
        return -1;
    }

    /**
     * 获取ListViews
     */
    public static TreeMap<Integer, FocusListView> getListViews() {
        return listViews;
    }

    /**
     * 获取上左右下全部layouts
     */
    public static TreeMap<Integer, ArrayList<CardLayoutInfo>> getLayoutsByX() {
        return layoutsByX;
    }

    /**
     * 获取各X坐标的起始播放位置
     */
    public static TreeMap<Integer, Integer> getStartIndexMap() {
        return startIndexMap;
    }

    /**
     * 获取上左右下全部cards
     */
    public static TreeMap<Integer, ArrayList<CardInfo>> getCardsByX() {
        return cardsByX;
    }

    /**
     * 全部清空
     */
    public static void clear() {
        playList = null;
        listViews = null;
        cardsByX = null;
        layoutsByX = null;
        startIndexMap = null;
        selectedView = null;
    }

    /**
     * 获取上左右下播放列表
     */
    public static ArrayList<CardInfo> getPlayList() {
        return playList;
    }

    /**
     * 获取指定X坐标的Card集合
     *
     * @param xPosition
     * @return
     */
    public static ArrayList<CardInfo> getCardsAt(int xPosition) {
        if (cardsByX != null && cardsByX.containsKey(xPosition)) {
            return cardsByX.get(xPosition);
        }
        return null;
    }

    /**
     * 加载上左右下播放数据
     *
     * @param context
     * @param elementInfo
     */
    public static void loadPlayData(final Context context, final ElementInfo elementInfo) {
        // When the element is missing or has no cards or layouts, this returns early and any
        // previously loaded data is kept.
        if (elementInfo == null || elementInfo.data == null
                || CollectionUtil.isEmpty(elementInfo.data.childrenInfos)
                || CollectionUtil.isEmpty(elementInfo.data.childrenLayoutInfos)) {
            return;
        }

        final int childrenInfosSize = elementInfo.data.childrenInfos.size();
        final int childrenLayoutInfosSize = elementInfo.data.childrenLayoutInfos.size();

        // 数据与布局数量不一致时不处理
        if (childrenInfosSize != childrenLayoutInfosSize) {
            return;
        }

        // Old data is dropped only after the input passes its checks, then every collection starts
        // empty.
        clear();

        playList = new ArrayList<>();
        listViews = new TreeMap<>();
        cardsByX = new TreeMap<>();
        layoutsByX = new TreeMap<>();
        startIndexMap = new TreeMap<>();

        // Cards and layouts are paired by index i; a null layout also skips the card at the same
        // index, since its X is unknown.
        for (int i = 0; i < childrenLayoutInfosSize; i++) {
            final CardLayoutInfo cardLayoutInfo = elementInfo.data.childrenLayoutInfos.get(i);
            if (cardLayoutInfo == null) {
                continue;
            }

            //花絮列表控件叠加
            if (!listViews.containsKey(cardLayoutInfo.x)) {
                // Only the first layout seen at an X creates a list view; later layouts at that X
                // share it.
                FocusListView focusListView = CardLinkUtil.createFocusListView(context);
                listViews.put(cardLayoutInfo.x, focusListView);
            }

            CardInfo cardInfo = elementInfo.data.childrenInfos.get(i);
            if (cardInfo != null) {
                //花絮列
                ArrayList<CardInfo> cardInfos = null;
                if (!cardsByX.containsKey(cardLayoutInfo.x)) {
                    cardInfos = new ArrayList<>();
                } else {
                    cardInfos = cardsByX.get(cardLayoutInfo.x);
                    if (cardInfos == null) {
                        cardInfos = new ArrayList<>();
                    }
                }

                // A card with children is expanded into those children, so one entry can add
                // several playable items; otherwise the card itself is one item. E.g. a card with
                // 3 children at X=0 followed by a plain card at X=0 makes cardsByX[0] hold 4
                // items.
                if (!CollectionUtil.isEmpty(cardInfo.childrenInfos)) {
                    cardInfos.addAll(cardInfo.childrenInfos);
                } else {
                    cardInfos.add(cardInfo);
                }

                cardsByX.put(cardLayoutInfo.x, cardInfos);
            }

            //花絮Layout列
            ArrayList<CardLayoutInfo> layoutInfos = null;
            if (!layoutsByX.containsKey(cardLayoutInfo.x)) {
                layoutInfos = new ArrayList<CardLayoutInfo>();
            } else {
                layoutInfos = layoutsByX.get(cardLayoutInfo.x);
                if (layoutInfos == null) {
                    layoutInfos = new ArrayList<CardLayoutInfo>();
                }
            }

            // The same layout is added once per child, so when no card is null each layout list
            // has the same length as the card list at its X, index for index.
            if (cardInfo != null && !CollectionUtil.isEmpty(cardInfo.childrenInfos)) {
                for (int j = 0; j < cardInfo.childrenInfos.size(); j++) {
                    layoutInfos.add(cardLayoutInfo);
                }
            } else {
                layoutInfos.add(cardLayoutInfo);
            }

            layoutsByX.put(cardLayoutInfo.x, layoutInfos);
        }

        // 生成播放列表
        Iterator<Map.Entry<Integer, ArrayList<CardInfo>>> iterator = cardsByX.entrySet().iterator();
        Integer xPosition = 0;
        ArrayList<CardInfo> cardInfos = null;
        // This local list, not the static playList, counts the items added so far; its size before
        // each add becomes that X's start index.
        ArrayList<CardInfo> playList = new ArrayList<CardInfo>();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ArrayList<CardInfo>> entry = iterator.next();
            xPosition = entry.getKey();
            cardInfos = entry.getValue();

            if (CollectionUtil.isEmpty(cardInfos)) {
                continue;
            }

            // Appends to the shared list that getPlayList returns.
            PlayDataHandle.playList.addAll(cardInfos);

            ServiceManager.getLogService().develop(TAG, "doPlayListData ProgramIndexMap size = " + playList.size());

            // Example: X=0 with 3 items, then X=100 with 2, gives startIndexMap {0→0, 100→3} and a
            // play list of 5 items.
            startIndexMap.put(xPosition, playList.size());

            playList.addAll(cardInfos);
        }
    }

    /**
     * 根据播放位置获取X坐标并通知监听
     *
     * @param playIndex 播放坐标
     * @return X坐标，找不到时为-1
     */
    public static int updateXPosition(int playIndex) {

        int xPosition = -1;

        if (startIndexMap != null) {
            // Scans in ascending X and keeps the last X whose start index is not above playIndex.
            // With {0→0, 100→3}, playIndex 4 yields 100, and a negative index yields -1.
            for (Map.Entry<Integer, Integer> entry : startIndexMap.entrySet()) {
                Integer x = entry.getKey();
                Integer startIndex = entry.getValue();
                if (playIndex >= startIndex) {
                    xPosition = x;
                } else {
                    break;
                }
            }
        }

        // Only a found X is reported, so the listener never receives -1.
        if (-1 != xPosition && listener != null) {
            listener.onXPosition(xPosition);
        }

        return xPosition;
    }

    /**
     * 根据播放位置获取CardInfo，找不到时返回背景元素的数据
     *
     * @param playIndex 播放坐标
     * @param backgroundElementInfo
     * @return
     */
    public static CardInfo getCardInfo(int playIndex, ElementInfo backgroundElementInfo) {
        CardInfo viewDataInfo = null;

        // This lookup also notifies the listener as a side effect.
        int xPosition = updateXPosition(playIndex);

        if (cardsByX != null && startIndexMap != null && cardsByX.containsKey(xPosition) && startIndexMap.containsKey(xPosition)) {
            ArrayList<CardInfo> cardInfos = cardsByX.get(xPosition);
            int startIndex = startIndexMap.get(xPosition);
            // With starts {0→0, 100→3}, playIndex 4 gives X=100 and realIndex 1, the second card
            // at that X.
            int realIndex = playIndex - startIndex;
            if (!CollectionUtil.isEmpty(cardInfos) && realIndex >= 0 && realIndex < cardInfos.size()) {
                viewDataInfo = cardInfos.get(realIndex);
            }
        }

        // Any miss (no data, an unknown X or an index past the column's end) falls back to the
        // background element's data.
        if (viewDataInfo == null) {
            viewDataInfo = backgroundElementInfo.data;
        }

        return viewDataInfo;
    }

    /**
     * 转换全局Index，X坐标不存在时为0
     *
     * @param xPosition
     * @param localIndex
     * @return
     */
    public static int toGlobalIndex(int xPosition, int localIndex) {
        // Inverse of the lookup in getCardInfo: X=100 with start 3 and local index 1 gives 4.
        if (startIndexMap != null && startIndexMap.containsKey(xPosition)) {
            return startIndexMap.get(xPosition) + localIndex;
        }
        // An unknown X maps to 0, the first play index, rather than to an error value.
        return 0;
    }

    /**
     * 根据播放位置设置选中
     *
     * @param playIndex 播放坐标
     * @param view 焦点管理布局
     */
    public static void setItemSelectStatus(int playIndex, final View view) {
        if (listViews == null) {
            return;
        }

        // The listener is notified here, and notified again below if the index falls inside the
        // list.
        int xPosition = updateXPosition(playIndex);

        ServiceManager.getLogService().develop(TAG, "setItemSelectStatus playIndex = " + playIndex + ", xPosition = " + xPosition);

        if (listViews != null && startIndexMap != null && listViews.containsKey(xPosition) && startIndexMap.containsKey(xPosition)) {
            FocusListView listView = listViews.get(xPosition);

            int startIndex = startIndexMap.get(xPosition);
            int realIndex = playIndex - startIndex;

            ServiceManager.getLogService().develop(TAG, "setItemSelectStatus startIndex = " + startIndex + ", realIndex = " + realIndex);

            // The bound comes from the list view's item count, not from cardsByX.
            if (listView != null && realIndex >= 0 && realIndex < listView.getCount()) {
                if (-1 != xPosition && listener != null) {
                    listener.onXPosition(xPosition);
                }

                listView.setSelection(realIndex);

                // Finds the item by a tag equal to the boxed local index; when it is null, the
                // marking and focus steps below are skipped.
                final View itemView = listView.findViewWithTag(realIndex);

                if (itemView instanceof RecPlayListItemView) {
                    ((RecPlayListItemView) itemView).setCusSelected(true);
                }

                // Focus moves only when a play list item already holds focus, so focus elsewhere
                // on screen is left alone; the move is posted so it runs after the pending
                // selection change.
                if (view instanceof FocusManagerLayout) {
                    if ((((FocusManagerLayout) view).getFocusedView()) instanceof RecPlayListItemView) {
                        View focusedView = ((FocusManagerLayout) view).getFocusedView();
                        if (itemView != null && focusedView != itemView) {
                            itemView.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((FocusManagerLayout) view).setFocusedViewWithoutAnimation(itemView,0);
                                }
                            });
                        }
                    }
                }

                // The previous item is unmarked before the new one is marked, so this field tracks
                // one item at a time.
                if (selectedView != null && selectedView != itemView) {
                    selectedView.setSelected(false);
                    if (selectedView instanceof RecPlayListItemView) {
                        ((RecPlayListItemView) selectedView).setCusSelected(false);
                    }
                }

                if (itemView != null) {
                    selectedView = itemView;
                    selectedView.setSelected(true);
                    listView.setLastSelectedView(selectedView);
                }
            }

            // Every other column with children is scrolled back to its top, and its remembered
            // selection is reset to its first child; that reset is posted so it runs after the
            // scroll.
            Iterator<Map.Entry<Integer, FocusListView>> iterator = listViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, FocusListView> entry = iterator.next();
                Integer x = entry.getKey();
                FocusListView focusListView = entry.getValue();
                if (focusListView == null || focusListView.getChildCount() <= 0 || x == xPosition) {
                    continue;
                }

                focusListView.scrollToPosition(0, 0);
                focusListView.post(new Runnable() {
                    @Override
                    public void run() {
                        focusListView.setLastSelectedView(focusListView.getChildAt(0));
                    }
                });
            }
        }
    }

    /**
     * 根据播放坐标切换焦点
     *
     * @param parent
     * @param playIndex 播放坐标
     * @param xPosition
     */
    public static void focusPlayList(final FocusManagerLayout parent,
                                     final int playIndex,
                                     final int xPosition) {
        ServiceManager.getLogService().develop(TAG, "doFocusPlayList playIndex = " + playIndex + ", xPosition = " + xPosition);
        if (parent == null) {
            return;
        }

        if (listViews != null) {
            // Unlike setItemSelectStatus, the caller supplies X here and the listener is not
            // notified.
            if (listViews.containsKey(xPosition) && startIndexMap != null && startIndexMap.containsKey(xPosition)) {
                FocusListView listView = listViews.get(xPosition);
                int startIndex = startIndexMap.get(xPosition);
                int realIndex = playIndex - startIndex;

                ServiceManager.getLogService().develop(TAG, "doFocusPlayList realIndex = " + realIndex);

                if (realIndex >= 0 && listView != null && realIndex < listView.getCount()) {
                    listView.setSelection(realIndex);

                    if (selectedView != null) {
                        selectedView.setSelected(false);
                        if (selectedView instanceof RecPlayListItemView) {
                            ((RecPlayListItemView) selectedView).setCusSelected(false);
                        }
                    }

                    // The list's selected view becomes the shared selection and then receives
                    // focus without animation, with FOCUS_DOWN as the direction.
                    selectedView = listView.getSelectedView();
                    listView.setLastSelectedView(listView.getSelectedView());
                    parent.setFocusedViewWithoutAnimation(listView.getSelectedView(), View.FOCUS_DOWN);
                }
            }
        }
    }

}
