package com.app.basic.vod;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.vod.channel.VodClassifyLeftViewManager;
import com.app.basic.vod.view.VodScrollingNaviTextTabLayout;
import com.lib.data.model.GlobalModel;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import java.util.List;

import app.vod.common.navi.NaviTabViewHolder;

/**
 * The list page's classify column (VodActivity's first view manager, poster_classify_view): the
 * channels of the site tree's left navigation. A focused channel is handed to VodPageManager,
 * which reloads the page for it (event 1) and tells the left list its index (event 2).
 */
public class VodClassifyViewManager extends VodClassifyLeftViewManager {

    public GlobalModel.ThemeInfo classifyInfo;
    public int lastPosition = -1;

    @Override
    public <T> void setData(T data) {
        classifyInfo = (GlobalModel.ThemeInfo) data;
        super.setData(data);
    }

    /** 9 (VodLeftViewManager.HANDLE_SET_LAST_CLASSIFY_POSITION): the channel focused on opening. */
    @Override
    public <T> void handleMessage(int action, T data) {
        if (action == VodLeftViewManager.HANDLE_SET_LAST_CLASSIFY_POSITION) {
            lastPosition = (Integer) data;
        }
    }

    @Override
    public String[] getTitleAndSubTitle() {
        return new String[]{classifyInfo.id, classifyInfo.icon};
    }

    @Override
    public List<? extends View> getHeadItemViews() {
        return null;
    }

    @Override
    public FocusRecyclerView.Adapter getAdapter() {
        return new FocusRecyclerView.Adapter<NaviTabViewHolder>() {
            @Override
            public int getItemCount() {
                return classifyInfo.items.size();
            }

            @Override
            public NaviTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new NaviTabViewHolder(new VodScrollingNaviTextTabLayout(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(NaviTabViewHolder holder, int position) {
                GlobalModel.ThemeInfo.ThemeItem item = classifyInfo.items.get(position);
                holder.bindClassifyData(item.extra, Color.WHITE, item, position, new ClassifyFocusListener(position));
            }
        };
    }

    public class ClassifyFocusListener implements View.OnFocusChangeListener {

        public int position;

        public ClassifyFocusListener(int position) {
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus || position == lastPosition || eventListener == null) {
                return;
            }
            lastPosition = position;
            eventListener.handleViewManager(getViewManagerId(), 2, position);
            eventListener.handleViewManager(getViewManagerId(), 1, classifyInfo.items.get(position));
        }
    }
}
