/*
 * Binds a list of navigation entries to focusable text tabs in a FocusRecyclerView.
 * onCreateViewHolder builds each tab as a NaviTextTabLayout in a 228 by 96 design-unit cell with
 * centred text and four focus/selection colours. onBindViewHolder gives the holder the shared
 * content listener, binds the entry, stores its position and data as view tags, and adds a corner
 * badge while the entry's time has not yet passed. onViewRecycled hands holders back through
 * recycle.
 */
package com.module.subject.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.view.widget.badge.BadgeView;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemInfo;
import com.lib.view.widget.navi.NaviTextTabLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.navi.holder.NaviItemHolder;
import ui.layout.util.DimensionUtil;

import java.util.List;

public class NaviAdapter extends FocusRecyclerView.Adapter<NaviItemHolder> {

    /**
     * Held by reference and read on every bind and count; a null list reports zero items.
     */
    public List<GlobalModel.NaviItemInfo> items;
    public IContentListener contentListener;

    public NaviAdapter(List<GlobalModel.NaviItemInfo> items, IContentListener contentListener) {
        this.items = items;
        this.contentListener = contentListener;
    }

    @Override
    public void onBindViewHolder(final NaviItemHolder holder, final int position) {
        // The listener is attached before bindData, so the holder already has it while binding.
        holder.setContentListener(contentListener);
        GlobalModel.NaviItemInfo item = getNaviItem(position);
        // instanceof is false for null, so a null entry is left unbound, untagged and without a
        // badge.
        if (item instanceof GlobalModel.NaviItemInfo) {
            holder.bindData(getNaviItem(position), position);
            // The position and item tags are set on the item view so that focus or click handlers can
            // recover the bound data from the view alone.
            holder.itemView.setTag(R.id.item_position_tag, position);
            holder.itemView.setTag(R.id.item_data_tag, getNaviItem(position));
            //角标
            if (isStarted(item.updateTime)) {
                // Badge is centred horizontally, offset 80 and 6 design units, sized 40 by 30, and
                // its image loads from the entry's focusIcon URL.
                BadgeView.target(holder.itemView).setLayoutGravity(Gravity.CENTER_HORIZONTAL).setBadgeMargin(DimensionUtil.designToScreen(80), DimensionUtil.designToScreen(6), 0, 0)
                        .setSize(DimensionUtil.designToScreen(40), DimensionUtil.designToScreen(30)).loadImgUrl(item.focusIcon);
            }
        }
    }

    /**
     * True while the time service's current millis are at or before l; for l = 1000, a current
     * time of 900 gives true and 1001 gives false.
     */
    private boolean isStarted(long l) {
        long current = ServiceManager.getTimeService().getMillis();
        return current <= l;
    }

    /**
     * No bounds check, so an out-of-range position throws IndexOutOfBoundsException from List.get.
     */
    public GlobalModel.NaviItemInfo getNaviItem(int position) {
        return items.get(position);
    }


    @Override
    public NaviItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //主导航
        NaviTextTabLayout tabLayout = new NaviTextTabLayout(parent.getContext()) {
            @Override
            public void setData(INaviItemInfo titleInfo, int index) {
                // The tab text is capped at 5 ems, and a null title shows as an empty string.
                super.setData(titleInfo, index);
                mTabView.setMaxEms(5);
                mTabView.setText(titleInfo == null ? "" : titleInfo.getTitle());
            }
        };
        tabLayout.setNaviPath(1);

        FocusRecyclerView.RecyclerLayoutParams layoutParams = new FocusRecyclerView.RecyclerLayoutParams(DimensionUtil.designToScreen(228), DimensionUtil.designToScreen(96));
        tabLayout.setLayoutParams(layoutParams);
        //设置字体大小
        FocusTextView txt = tabLayout.getTabView();
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        // Pivots sit at the cell centre, 114 by 48 design units, so any scaling of the text grows
        // from the middle.
        txt.setPivotX(DimensionUtil.designToScreen(228) / 2);
        txt.setPivotY(DimensionUtil.designToScreen(96) / 2);
        txt.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        txt.setGravity(Gravity.CENTER);

        // Only the unfocused, unselected state uses notif_color; the other three states are white.
        int focusColor = ResManager.getInstance().getColor(R.color.white);
        int unFocusColor = ResManager.getInstance().getColor(R.color.notif_color);
        int selectFocusColor = ResManager.getInstance().getColor(R.color.white);
        int selectUnFocusColor = ResManager.getInstance().getColor(R.color.white); //选中时focus和unfocus使用同一个色值
        tabLayout.setColor(focusColor, unFocusColor, selectFocusColor, selectUnFocusColor);
        return new NaviItemHolder(tabLayout);
    }


    @Override
    public void onViewRecycled(NaviItemHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            holder.recycle();
        }

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
