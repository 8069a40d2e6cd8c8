/*
 * Hosts a horizontal focus list of actor items on the detail page. setData tags each item with the
 * row's subtitle as its module code, passes the items to the adapter, and keeps the description as
 * the module title, which shifts getPosition when the title is not empty. A click reports a
 * statistic and routes to the person by sid with link type 69. Focus memory stores the selected
 * index in a bundle and later restores it with a computed left offset, then registers the list as
 * the focused view.
 */
package com.app.basic.detail.module.actorStar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.adapter.DetailActorAdapter;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.CollectionUtil;

import app.detail.data.AdItem;
import app.detail.data.DetailItemData;
import app.detail.data.DetailRowData;
import app.detail.cache.DetailDataManager;
import app.detail.stat.DetailStatistics;
import app.daldadex.factory.RowViewFactory;
import ui.layout.util.DimensionUtil;

public class ActorStarView extends BaseDetailModuleView<DetailRowData, DetailItemData> implements AdapterView.OnItemClickListener{
    public FocusListView lvActor;
    /**
     * Static, so it is computed once when the class loads.
     */
    public static final int DIVIDER_WIDTH = DimensionUtil.designToScreen(48);
    public DetailActorAdapter mAdapter;
    public String mModuleTitle;
    public String mModuleCode;

    public ActorStarView(Context context) {
        super(context);
    }

    @Override
    public String getModuleTitle() {
        return mModuleTitle;
    }

    @Override
    public void init() {
        // lvActor and mAdapter are created here, and the focus, click and data methods all use
        // them, so init must run before any of those methods.
        super.init();
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DetailDefine.ACTOR_ITEM_HEIGHT);
        lvActor = new FocusListView(getContext());
        addView(lvActor, listParams);
        lvActor.setDividerWidth(DIVIDER_WIDTH);
        lvActor.setOrientation(LinearLayout.HORIZONTAL);
        lvActor.setClipChildren(false);
        lvActor.setIgnoreEdge(true);
        // The same padding is applied as the preview offset and as both ignored edges.
        lvActor.setOffsetPreViewLength(true, DetailDefine.RCMD_MODULE_PADDING);
        lvActor.setIgnoreEdgeLeftLength(DetailDefine.RCMD_MODULE_PADDING);
        lvActor.setIgnoreEdgeRightLength(DetailDefine.RCMD_MODULE_PADDING);
        lvActor.setScrollMode(1);
        lvActor.setOnItemClickListener(this);

        mAdapter = new DetailActorAdapter(getContext());
        lvActor.setAdapter(mAdapter);
    }

    @Override
    public String getFocusMemoryTag() {
        return "actor";
    }

    public static final String KEY_FOCUS_MEMORY_INDEX = "actor_focus_memory_index";

    @Override
    public void onFocusStore(Bundle bundle) {
        // The index is saved under the key that onFocusRestore reads back.
        bundle.putInt(KEY_FOCUS_MEMORY_INDEX, lvActor.getSelectedItemPosition());
    }

    @Override
    public void onFocusRestore(Bundle bundle) {
        if (bundle != null) {
            // A missing key falls back to the first item. A null bundle skips the restore and
            // leaves the focused view unchanged.
            int selectedIndex = bundle.getInt(KEY_FOCUS_MEMORY_INDEX, 0);
            lvActor.setSelectionFromLeft(selectedIndex, getSelectLeftOffset(selectedIndex));
            DetailDataManager.getInstance().setFocusedView(lvActor);
        }
    }

    private int getSelectLeftOffset(int index) {
        // Indexes of 4 or more are clamped to 3, so a restored item sits at most three slots from
        // the padded left edge. With padding P, width W and divider D, index 7 gives P + 3 * (W +
        // D).
        if (index >= 4) {
            index = 3;
        }
        return DetailDefine.RCMD_MODULE_PADDING + (DetailDefine.ACTOR_ITEM_WIDTH + DIVIDER_WIDTH) * index;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes the adapter directly. The module code is passed as both of
        // the first two report arguments.
        AdItem data = mAdapter.getItem(position);
        DetailStatistics.reportTableClick(mModuleCode, mModuleCode, String.valueOf(69),
                data.personSid, position, "");
        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
        builder.setLinkType(69);
        builder.setSid(data.personSid);
        builder.setTitle(data.personName);
        AppRouterUtil.routerTo(getContext(), builder.build());
    }

    @Override
    public void setData(DetailRowData data, RowViewFactory<DetailRowData, DetailItemData> factory) {
        // Each item is tagged before it reaches the adapter; an empty list skips the loop.
        if(!CollectionUtil.isEmpty(data.tagItems)){
            for(AdItem item : data.tagItems){
                item.moduleCode = data.subtitle;
            }
        }
        mAdapter.setData(data.tagItems);
        // An empty description makes getPosition return mPosition unchanged.
        mModuleTitle = data.description;
        mModuleCode = data.subtitle;
    }
}
