/*
 * Runs the right-hand program list of a short-video subject page: it configures the list view when
 * bound, appends pages of programs, and returns the selection and focus to the playing row.
 * refreshListView changes the manager's items and the first poster group's items together,
 * trimming older entries once the total would pass 500. It then reads the play index from the
 * shared play data and rebinds the adapter. setData lets the base class store the model, then
 * posts a step that selects the play index and focuses it, unless a restored bundle left the list
 * unfocused.
 */
package com.app.sub.svideo.manager;

import android.graphics.Rect;
import android.view.View;

import com.app.basic.vod.view.VodRectFrameLayout;
import com.app.sub.base.BaseListViewManager;
import com.app.sub.svideo.adapter.ShortVideoListAdapter;
import com.app.sub.svideo.view.ShortVideoListItemView;
import app.subject.util.SubjectUtils;
import app.list.scroll.ImageLoaderScrollListener;
import app.context2.ResManager;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.data.model.GlobalModel;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoRightListViewManager extends BaseListViewManager {
    @Override
    public void bindView(View parentView) {
        super.bindView(parentView);

        context = parentView.getContext();

        VodRectFrameLayout clipLayout = (VodRectFrameLayout) parentView.findViewById(R.id.subject_vertical_listview_rec_layout);
        clipLayout.setClipPaddingRect(new Rect(0, 0, 0, 0));

        listView.setSmoothScrollOneFrameDelta(80);
        // The 18 design-unit row gap is converted to screen pixels, so spacing scales with the
        // display.
        listView.setDividerHeight(DimensionUtil.designToScreen(18));
        listView.setScrollMode(1);

        listView.setOnScrollListener(new ImageLoaderScrollListener(true, true, null));
    }

    public boolean hasFocus() {
        return listView.hasFocus();
    }

    @Override
    public <T> void onRevertBundle(final T content) {
        super.onRevertBundle(content);
    }

    @Override
    public <T> void onSaveBundle(final T content) {
        super.onSaveBundle(content);
    }

    /**
     * Appends a new page of programs. Empty input or a null pageModel is a no-op. items and
     * posterGroups.get(0).items are trimmed and extended in step so adapter data and counts
     * stay aligned.
     */
    public void refreshListView(List<GlobalModel.RouterDetailInfo> contents) {
        // posterGroups.get(0) is used throughout without a size check, so pageModel must hold at
        // least one poster group.
        if (CollectionUtil.isEmpty(contents) || pageModel == null) {
            return;
        }

        int newSize = contents.size();
        // A single page of 500 or more replaces everything kept so far; the incoming contents list
        // itself is modified.
        if (newSize >= 500) {
            // 请求一页数据超过500条，直接清空原来的数据
            if (items != null) {
                // The row at playIndex, if in range, is inserted at the front of contents before
                // the clear, so the playing program survives the reset.
                if (playIndex >= 0 && playIndex < items.size()) {
                    // 将当前播放项保留在列表首位
                    contents.add(0, items.get(playIndex));
                }
                items.clear();
            } else {
                items = new ArrayList<>();
            }

            if (pageModel.posterGroups.get(0).items != null) {
                pageModel.posterGroups.get(0).items.clear();
            } else {
                pageModel.posterGroups.get(0).items = new ArrayList<>();
            }

        } else {
            // 请求一页数据没超过500条，需判断原列表数据是否膨胀到超过500条，然后再移除队头的几项
            int oldSize = 0;
            if (items != null) {
                oldSize = items.size();
            }
            int total = oldSize + newSize;
            // Example: 480 kept plus 40 new gives 520, so deleteSize is 20 and the first 20
            // entries of both lists are dropped, leaving 460 + 40 = 500.
            int deleteSize = total - 500;
            if (deleteSize > 0) {
                if (!CollectionUtil.isEmpty(items)) {
                    if (deleteSize < items.size()) {
                        // 如果只删除一部分元素，则从队头开始删除
                        items.subList(0, deleteSize).clear();
                    }
                }

                if (!CollectionUtil.isEmpty(pageModel.posterGroups.get(0).items)) {
                    if (deleteSize < pageModel.posterGroups.get(0).items.size()) {
                        pageModel.posterGroups.get(0).items.subList(0, deleteSize).clear();
                    }
                }
            }
        }

        // The index is not shifted for trimmed rows; without play data the previous playIndex is
        // kept.
        PlayData playData = PlayInfoCenter.getPlayData();
        if (playData != null) {
            playIndex = playData.getPlayIndex();
        }
        // Both lists take the same contents so the adapter data and the shown count stay in step.
        items.addAll(contents);
        pageModel.posterGroups.get(0).items.addAll(contents);
        programCountView.setText(String.format(ResManager.getInstance().getString(R.string.sub_str_num), items.size()));
        // The selected row's top and the focused view are captured before setAdapter rebinds the
        // rows, so the playing row can be placed at the same offset and focus restored.
        View lastSelectedView = listView.getLastSelectedView();
        View focusedView = null;
        if (managerLayout != null) {
            focusedView = managerLayout.getFocusedView();
        }
        // An existing list adapter is reused with the new data; any other adapter is replaced by a
        // new one from createAdapter.
        if (adapter instanceof ShortVideoListAdapter) {
            ((ShortVideoListAdapter) adapter).setData(pageModel.posterGroups.get(0).items);
        } else {
            adapter = createAdapter(context, pageModel);
        }
        if (adapter != null) {
            adapter.setCurrentPlayIndex(playIndex);
        }
        listView.setAdapter(adapter);
        setPlayListStatus(playIndex);
        listView.setSelectionFromTop(playIndex, lastSelectedView.getTop());
        // Focus returns only when a list row held it; posting defers this until the list has laid
        // out the new adapter, so getSelectedView returns the new row.
        if (focusedView instanceof ShortVideoListItemView) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (managerLayout != null && listView != null) {
                        managerLayout.setFocusedView(listView.getSelectedView(), 0);
                    }
                }
            });
        }

    }

    @Override
    public <T> void setData(T mode) {
        super.setData(mode);
        if (!SubjectUtils.hasPosters(pageModel)) {
            return;
        }
        // After a bundle restore, the list is repositioned only if it had focus when saved.
        if (bundleRestored && !listHasFocus) {
            return;
        }
        // Posted so selection and focus apply after layout; the playing row is placed at the top
        // edge (offset 0).
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelectionFromTop(playIndex, 0);
                managerLayout.setFocusedView(listView.getSelectedView(), 0);
            }
        });
    }


}
