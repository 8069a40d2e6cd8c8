/*
 * Builds the views for detail page rows. createHolder picks a module view from the numeric row
 * view type: 100 actors, 200 recommended, 400 ad, 500 title, and any other value gives the
 * recommendation row. createItemView picks a film or image item from the string view type and
 * places it at the item's rectangle. Every view is built with the Context passed to the
 * constructor.
 */
package app.detail.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.app.basic.detail.module.BaseDetailModuleView;
import com.app.basic.detail.module.actorStar.ActorStarView;
import com.app.basic.detail.module.ad.AdModuleView;
import com.app.basic.detail.module.recommend.FilmItemView;
import com.app.basic.detail.module.recommend.ImageItemView;
import com.app.basic.detail.module.recommend.RcmdRowView;
import com.app.basic.detail.module.title.DetailTitleModuleView;
import com.app.basic.detail.module.wonderful.WonderfulView;
import com.quadarix.daldadex.baseview.RowItemView;

import app.detail.data.DetailItemData;
import app.detail.data.DetailRowData;
import app.daldadex.factory.RowViewFactory;
import app.daldadex.holder.RowHolder;

public class DetailRowAdapter extends RowViewFactory<DetailRowData, DetailItemData> {
    public Context context;

    public DetailRowAdapter(Context context) {
        this.context = context;
        setRecycleLimit(2);
    }

    @Override
    public RowItemView<DetailItemData> createItemView(ViewGroup viewGroup, DetailItemData rowItemData) {
        //根据数据ViewType生成相应ItemView
        RowItemView itemView;
        // Only the exact string "1" gives a FilmItemView; null, "" (as DetailRowItemData returns)
        // or any other value gives an ImageItemView. Putting the literal first keeps a null view
        // type from throwing.
        if ("1".equals(rowItemData.getViewType())) {
            itemView = new FilmItemView(context);
        } else {
            itemView = new ImageItemView(context);
        }
        // For a DetailItemData with no bounds this is a zero rectangle, so the view is placed at
        // 0,0 with no size.
        itemView.initPosition(rowItemData.getRect());
        return itemView;
    }

    @Override
    public RowHolder<DetailRowData, DetailItemData> createHolder(ViewGroup parent, int viewType) {
        BaseDetailModuleView view;
        // These codes match the cases in DetailRowData.getRowDataList, so the holder and its item
        // list agree for 100, 200 and 400.
        if (100 == viewType) {// 演员模块
            view = new ActorStarView(context);
        } else if (200 == viewType) { // 值得推荐模块
            view = new WonderfulView(context);
        } else if (400 == viewType) {//AD
            view = new AdModuleView(context);
        } else if (500 == viewType) {//片名简介模块
            view = new DetailTitleModuleView(this.context);
        } else {//剧集和推荐
            view = new RcmdRowView(context);
        }
        return new RowHolder<>(view, this);
    }
}
