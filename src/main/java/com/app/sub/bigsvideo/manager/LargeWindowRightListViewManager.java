/*
 * Shows the list on the right of the large-window subject page and the button that adds or removes
 * the subject from the user's collection. bindView sets up the list and the button, and must run
 * before the other methods because they use the bound views. setData starts an asynchronous lookup
 * of the collection record; feedbackListener receives the answer and redraws the button through
 * updateFavButton. clickListener later flips the shared favorite flag, writes the change to local
 * storage and to the account requests, shows a toast and redraws the button itself.
 */
package com.app.sub.bigsvideo.manager;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import com.app.sub.base.BaseListViewManager;
import com.app.sub.bigsvideo.view.LargeProgramItem;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.widget.FocusImageButton;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import account.http.UserDataRequests;
import app.control.PageManager;
import app.list.scroll.ImageLoaderScrollListener;
import app.toast.ToastPopup;
import app.history.cache.StorageHelper;
import app.context2.ResManager;
import app.subject.util.StatsReporter;
import app.subject.util.SubjectUtils;
import ui.layout.util.DimensionUtil;

/**
 * 大视窗右边的列表
 */
public class LargeWindowRightListViewManager extends BaseListViewManager {

    /**
     * Every step reads favorite before it is flipped on the last line. For example, with favorite
     * false a click stores a record, calls addSubject, shows the toast for the old state, and
     * draws the collected icons with text for the new state.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (pageModel != null) {
                StatsReporter.reportSubjectClick(pageModel.jumpUrl, "", pageModel.contentType, "",
                        "", collectButton.getBtnText() + "", "", "", ""
                        , "", "", "");
            }
            // Built before the null-checked block's result is known: unlike the stats call, this
            // line and later ones run even when pageModel is null.
            DBDefine.INFO_HISTORY infoHistory = SubjectUtils.toInfoHistory(pageModel, true);
            // 写入本地缓存
            StorageHelper.getInstance().setCollectRecord(infoHistory, !favorite);
            // 账户数据接口
            if (!favorite) {
                UserDataRequests.addSubject(infoHistory, null);
            } else {
                UserDataRequests.deleteSubject(infoHistory.sid, null);
            }
            showFavToast();
            // Category 1 is passed as the solid-subject flag, so the text and toast resources can
            // differ by subject type.
            boolean isSolidSubject = pageModel != null && pageModel.category == 1;
            final int resIdSub = app.cache2.SubjectUtils.getSubscribeResId(!favorite, isSolidSubject);
            Drawable normalIcon, focusedIcon;
            // The icons show the state after the click. An old value of true draws the uncollected
            // star, which matches what updateFavButton draws once favorite becomes false.
            if (favorite) {
                normalIcon = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
                focusedIcon = ResManager.getInstance().getDrawable(R.drawable.star_fav_focused);
            } else {
                normalIcon = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
                focusedIcon = ResManager.getInstance().getDrawable(R.drawable.star_faved_focused);
            }
            collectButton.setBtnText(ResManager.getInstance().getString(resIdSub));
            collectButton.setBtnIcons(normalIcon, focusedIcon);
            // The flip comes last so that showFavToast and the resource lookups above all see the
            // state from before the click.
            favorite = !favorite;
        }
    };

    /**
     * A non-null result from the collect-record query means a record exists, so the subject counts
     * as collected. A null result resets the flag to false.
     */
    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int requestId, String url, boolean status, T object) {
            if (object != null) {
                favorite = true;
            } else {
                favorite = false;
            }
            updateFavButton();
        }
    };

    /**
     * When a list item gains focus, the first and the last item are moved to 16 design units from
     * the top. This keeps the end items from sitting flush against the edge.
     */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (listView.getSelectedItemPosition() == 0) {
                    listView.setSelectionFromTop(0, DimensionUtil.designToScreen(16));
                }
                
                // The count comes from the adapter on every focus change, so the last-item check
                // follows changes to the list data.
                int count = adapter.getCount();
                if (listView.getSelectedItemPosition() == count - 1) {
                    listView.setSelectionFromTop(count - 1, DimensionUtil.designToScreen(16));
                }
            }
        }
    };

    public FocusImageButton collectButton;

    public boolean favorite;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.context = view.getContext();
        this.managerLayout = (FocusManagerLayout) view;
        managerLayout.setClipChildren(false);

        this.listView.setClipChildren(false);
        this.listView.setDisableParentFocusSearch(false);
        // Sizes go through designToScreen, so the spacing scales with the screen. The scroll delta
        // and scroll mode are passed as raw values.
        this.listView.setDividerHeight(DimensionUtil.designToScreen(46)); // item 的间隙
        this.listView.setIgnoreEdge(true); // 是否忽略边缘
        listView.setPreviewTopLength(DimensionUtil.designToScreen(12));
        listView.setPreviewBottomLength(DimensionUtil.designToScreen(12));  // 上下预览的长度
        listView.setSmoothScrollOneFrameDelta(80);
        listView.setScrollMode(1);
        listView.setOnScrollListener(new ImageLoaderScrollListener(true, true, null));

        collectButton = (FocusImageButton) view.findViewById(R.id.subject_large_collect_view);
        collectButton.setFocusable(true);
        collectButton.setDefaultFocusParams();
        collectButton.setOnClickListener(clickListener);
        // Consuming DPAD_LEFT keeps focus on the collect button when left is pressed. The key code
        // is checked without the action, so both the down and the up event are consumed.
        collectButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public <T> void onRevertBundle(T t) {
        super.onRevertBundle(t);
    }

    @Override
    public <T> void onSaveBundle(T t) {
        super.onSaveBundle(t);
    }

    @Override
    public <T> void setData(T t) {
        super.setData(t);
        // Nothing below runs for a page without posters: no collect lookup, no item focus listener
        // and no restored focus.
        if (SubjectUtils.hasPosters(pageModel)) {
            // The query answers later through feedbackListener, so the button may show its old
            // state until that feedback arrives.
            StorageHelper.getInstance().queryCollectRecord(pageModel.jumpUrl, -1, feedbackListener);

            adapter.setListItemFocusChangeListener(focusChangeListener);

            if (this.listHasFocus) {
                // The selection is posted so it runs after the list has taken in the new data. The
                // selected view is then cast to LargeProgramItem and focused at playIndex.
                listView.post(new Runnable() {

                    @Override
                    public void run() {
                        listView.setSelectionFromTop(playIndex, DimensionUtil.designToScreen(16));
                        LargeProgramItem view = (LargeProgramItem) listView.getSelectedView();
                        managerLayout.setFocusedView(view, 0);
                    }
                });
            }
        }
    }

    /**
     * The toast text depends on favorite at the time of the call. clickListener calls this before
     * flipping the flag.
     */
    private void showFavToast() {
        boolean isSolidSubject = pageModel != null && pageModel.category == 1;
        final int resIdCollect = app.cache2.SubjectUtils.getToastResId(favorite, isSolidSubject);

        ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(resIdCollect), 0).scheduleShow();
    }

    private void updateFavButton() {
        // Feedback can arrive when no collect button is bound; in that case only the flag changes.
        if (collectButton == null) {
            return;
        }
        boolean isSolidSubject = pageModel != null && pageModel.category == 1;
        final int resIdSub = app.cache2.SubjectUtils.getSubscribeResId(favorite, isSolidSubject);
        Drawable normalIcon, focusedIcon;
        if (favorite) {
            normalIcon = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
            focusedIcon = ResManager.getInstance().getDrawable(R.drawable.star_faved_focused);
        } else {
            normalIcon = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
            focusedIcon = ResManager.getInstance().getDrawable(R.drawable.star_fav_focused);
        }
        collectButton.setBtnText(ResManager.getInstance().getString(resIdSub));
        collectButton.setBtnIcons(normalIcon, focusedIcon);
    }
}
