package shared.kids.home.page.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.home.entity.HomeTableInfos;
import com.app.kids.entity.KidsDefine;
import com.app.kids.theme.ThemeManager;
import com.app.kids.viewpresenter.base.IPosterClickListener;
import com.app.kids.viewpresenter.base.KidsHomeRootLayout;
import com.app.kids.viewpresenter.base.KidsIView;
import com.app.kids.viewpresenter.widget.KidsHomeHeaderView;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.ThemeData;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.android.App;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;
import com.quadarix.daldadex.listener.IRowItemListener;

import java.util.List;

import app.daldadex.adapter.RowAdapter;
import app.daldadex.factory.RowViewFactory;
import app.daldadex.holder.RowHolder;
import app.home.init.HomeContentHelper;
import app.poster.factory.PosterFactory;
import app.theme.RowViewUtil;
import common.lib.request.result.RequestResult;
import poster.image.HomeImageConverter;
import ui.layout.util.DimensionUtil;

/**
 * The kids home's rows: its header (logo and alarm clock) and below it the rows of posters of the
 * page's data, built as the home page builds its rows. OK on a poster hands its card to the poster
 * click listener; OK on the alarm clock opens the alarm clock page.
 */
public class KidsHomeWidgetView implements KidsIView<HomeTableInfos> {

    public final Context context;
    public KidsHomeRootLayout rootLayout;
    public FocusRowRecycleView recycleView;
    public KidsHomeHeaderView headerView;
    public RowAdapter<RecommendContentInfo, ElementInfo> adapter;
    public IPosterClickListener posterClickListener;

    public final RowViewFactory<RecommendContentInfo, ElementInfo> factory = new RowViewFactory<RecommendContentInfo, ElementInfo>() {
        @Override
        public String getImageRecycleTag() {
            return KidsDefine.IMG_TAG;
        }

        @Override
        public IRowItemView<ElementInfo> createItemView(ViewGroup parent, ElementInfo element) {
            IRowItemView<ElementInfo> itemView = PosterFactory.createView(parent, element);
            if (itemView instanceof IConverterPosterView) {
                ((IConverterPosterView) itemView).setConverter(HomeImageConverter.getInstance());
            }
            return itemView;
        }

        @Override
        public RowHolder<RecommendContentInfo, ElementInfo> createHolder(ViewGroup parent, int viewType) {
            return app.home.row.factory.RowViewFactory.createRowView(parent, viewType, this, HomeImageConverter.getInstance());
        }
    };

    public final IRowItemListener itemListener = new IRowItemListener() {
        @Override
        public void onClick(View view) {
            if (headerView != null && view == headerView.getFocusView()) {
                AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder()
                        .setLinkType(GlobalModel.LinkTypeKey.KEY_ALARMCLOCK).build());
                return;
            }
            ElementInfo element = RowViewUtil.findElementInfo(view);
            if (element != null && element.data != null && posterClickListener != null) {
                posterClickListener.onPosterClick(element.data);
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            return false;
        }
    };

    public KidsHomeWidgetView(Context context) {
        this.context = context;
    }

    public void setPosterClickListener(IPosterClickListener posterClickListener) {
        this.posterClickListener = posterClickListener;
    }

    @Override
    public void init(ViewGroup rootLayout) {
        this.rootLayout = (KidsHomeRootLayout) rootLayout;
        recycleView = new FocusRowRecycleView(context);
        recycleView.setDisableHorizontalParentFocusSearch(true);
        rootLayout.addView(recycleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        headerView = new KidsHomeHeaderView(context);
        headerView.enableFocus(true);
        headerView.setOnItemClickListener(itemListener);
        adapter = new RowAdapter<>(null, itemListener, factory);
        adapter.addHeaderView(headerView);
        recycleView.setAdapter(adapter);
        ThemeManager.getInstance(App.context).addListener(this);
    }

    @Override
    public void showData(HomeTableInfos page, RequestResult.LoadResult loadResult) {
        if (page == null || loadResult == RequestResult.LoadResult.FAILURE) {
            return;
        }
        HomeContentHelper.getInstance().reset();
        List<RecommendContentInfo> rows = HomeContentHelper.getInstance().buildRecommendList(page, false, null);
        if (CollectionUtil.isEmpty(rows)) {
            return;
        }
        // As on the home page, rows of frame width w stand in the middle of the 1920 design width.
        RecommendContentInfo first = rows.get(0);
        if (first.frameInfo != null && first.frameInfo.w > 0) {
            recycleView.setPadding(DimensionUtil.designToScreen(1920 - first.frameInfo.w) / 2, 0, 0, 0);
        }
        adapter.setRows(rows);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setVisibility(int visibility) {
        if (recycleView != null) {
            recycleView.setVisibility(visibility);
        }
    }

    @Override
    public void showLoading() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideLoading() {
        setVisibility(View.VISIBLE);
        // The page shown, the focus starts on the header's alarm clock.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null && rootLayout.getFocusedView() == null && headerView.getFocusView().isAttachedToWindow()) {
                    rootLayout.setFocusedView(headerView.getFocusView(), View.FOCUS_DOWN);
                }
            }
        });
    }

    @Override
    public void onThemeChanged(ThemeData data) {
        if (data != null && rootLayout != null) {
            rootLayout.setBackground(data.pageBackGroundUrl);
        }
    }

    @Override
    public void release() {
        ThemeManager.getInstance(App.context).removeListener(this);
        if (headerView != null) {
            headerView.release();
        }
        factory.releaseAll();
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        recycleView = null;
        adapter = null;
        headerView = null;
        rootLayout = null;
    }
}
