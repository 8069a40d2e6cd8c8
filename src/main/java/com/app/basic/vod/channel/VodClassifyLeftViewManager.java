/*
 * Builds the left column of a classify page from a title, head item views and an adapter, all
 * supplied by the subclass. Unlike VodChannelLeftViewManager, setData always uses the same preview
 * lengths and the vertical spacing decoration, whatever head height getHeadView computes. bindView
 * must run before the other methods, since they all go through leftWidget.
 */
package com.app.basic.vod.channel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.BasicTokenViewManager;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.util5.NumberUtils;
import app.base.loading.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public abstract class VodClassifyLeftViewManager extends BasicTokenViewManager {
    public VodLeftWidget leftWidget;
    public int headViewHeight;
    public int previewTopLength;
    public SpaceItemDecoration verticalSpaceDecoration = new SpaceItemDecoration(0, DimensionUtil.designToScreen(5), 0, DimensionUtil.designToScreen(5));//grid上下分割线
    /**
     * Head views added by the last rebuild; they are detached and forgotten at the start of the
     * next one.
     */
    private final List<View> addedHeadViews = new ArrayList<>();

    public VodClassifyLeftViewManager() {
    }
    @Override
    public void bindView(View root) {
        super.bindView(root);
        leftWidget = root.findViewById(R.id.poster_classify_view);
    }
    /**
     * 获取左部的头部
     */
    public void getHeadView() {
        for (View added : addedHeadViews) {
            if (added.getParent() instanceof ViewGroup) {
                ((ViewGroup) added.getParent()).removeView(added);
            }
        }
        addedHeadViews.clear();
        List<? extends View> views = getHeadItemViews();
        if (views != null) {
            int itemWidth = DimensionUtil.designToScreen(190);
            int itemHeight = DimensionUtil.designToScreen(60);
            int count = views.size();
            for (int i = 0; i < count; ++i) {
                final View view = views.get(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                leftWidget.addHeadView(view, params);
                addedHeadViews.add(view);
                // One 36-unit blank spacer goes between consecutive items, with none after the
                // last.
                if (i < count - 1) {
                    View split = new View(leftWidget.getContext());
                    LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(itemWidth, DimensionUtil.designToScreen(36));
                    leftWidget.addHeadView(split, splitParams);
                    addedHeadViews.add(split);
                }
            }
            if (count > 0) {
                // Only a non-empty list updates headViewHeight: three items give 3*60 + 3*36 = 288
                // design units. setData in this class does not read it.
                headViewHeight = itemHeight * count + DimensionUtil.designToScreen(36) * count;
            } else {
                // 只有一个标题，没有左侧控件时，对齐至右侧首项
                leftWidget.getHeadView().setPadding(DimensionUtil.designToScreen(40), DimensionUtil.designToScreen(150), 0, 0);
            }
        }
    }

    /**
     * 左部设置数据
     */
    @Override
    public <T> void setData(T data) {
        // getTitleAndSubTitle runs twice and must return at least two entries.
        leftWidget.setTitle(getTitleParts()[0], getTitleParts()[1]);
        getHeadView();
        // 默认留白
        previewTopLength = DimensionUtil.designToScreen(445);
        int previewBottomLength = DimensionUtil.designToScreen(455);
        // The decoration is removed before it is added, so repeated setData calls do not stack it.
        leftWidget.getListView().removeItemDecoration(verticalSpaceDecoration);
        leftWidget.getListView().addItemDecoration(verticalSpaceDecoration);

        leftWidget.getListView().setPreviewTopLength(previewTopLength);
        leftWidget.getListView().setPreviewBottomLength(previewBottomLength);
        // The adapter is attached only after both preview lengths are set.
        leftWidget.setAdapter(getAdapter());
    }
    /**
     * 获取标题和副标题 String[0] 标题 String[1] 副标题
     */
    public abstract String[] getTitleAndSubTitle();
    /**
     * 获取左部头部item的view
     */
    public abstract List<? extends View> getHeadItemViews();

    /**
     * 获取左侧内容adapter
     */
    public abstract FocusRecyclerView.Adapter getAdapter();
    private String[] getTitleParts() {
        return getTitleAndSubTitle();
    }
}
