/*
 * Drives the page background and the collect button of a sub page. setData stores the
 * ProgramDetail and asks StorageHelper for a collect record under its jumpUrl; the feedback sets
 * collected and redraws the button through updateCollectButton. A click reports stats, writes the
 * toggled record locally, adds or deletes it on the server, shows a toast and redraws the button,
 * and only then flips collected. bindView must run first, since the click and redraw paths use
 * collectButton and setBackgroundByUrl uses backgroundImage.
 */
package com.app.sub.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.widget.FocusImageButton;
import com.lib.baseView.widget.IIconButton;
import com.lib.data.model.GlobalModel;
import com.lib.trans.event.EventParams;
import com.lib.view.widget.NetFocusImageView;
import com.lib.am.activity.view.toolbar.ToolBarBtnView;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.subject.util.StatsReporter;
import app.subject.util.SubjectUtils;
import account.http.UserDataRequests;
import app.control.PageManager;
import j.o.y.b.page.PageBase;
import app.common2.UiHelper;
import app.toast.ToastPopup;
import app.context2.ResManager;
import app.history.cache.StorageHelper;

/**
 * 二级页面视图管理
 */
public class BaseSubViewManager extends PageBase {

    public GlobalModel.ProgramDetail pageModel;
    public NetFocusImageView backgroundImage;
    public FocusManagerLayout managerLayout;
    public IIconButton collectButton;
    public Context context;

    /**
     * Mirrors whether a collect record exists for the current page; feedbackListener sets it and
     * each click flips it.
     */
    public boolean collected = false;
    public DBDefine.INFO_HISTORY history;

    //焦点区域标记
    public static final String FOCUS_AREA_KEY = "focus_area_key";
    public static final int FOCUS_AREA_1 = 1;
    public static final int FOCUS_AREA_2 = 2;


    @Override
    public void bindView(View container) {
        if (container != null) {
            this.context = container.getContext();
            managerLayout = (FocusManagerLayout) container;
            managerLayout.setFindFirstFocusEnable(false);
            backgroundImage = (NetFocusImageView) container.findViewById(R.id.subject_bg_img);
            backgroundImage.setImageDrawable(UiHelper.createSubjectBackground());
            collectButton = (IIconButton) container.findViewById(R.id.subject_collect_view);
            ((View) collectButton).setNextFocusRightId(R.id.subject_collect_view);
            collectButton.setOnClickListener(collectClickListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public void setBackgroundByUrl() {
        Drawable defaultDrawable = UiHelper.createSubjectBackground();
        // Loads by the page sid and passes the same default drawable for all three drawable
        // arguments; pageModel must already be set by setData.
        backgroundImage.loadNetImg(pageModel.sid, 0, defaultDrawable, defaultDrawable, defaultDrawable, null);
    }

    public View.OnClickListener collectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //---------------------------埋点----------------------------//
            if(pageModel != null) {
                // Collect clicks are reported with the button's current text and no group name or
                // position.
                StatsReporter.reportSubjectClick(pageModel.jumpUrl, "", pageModel.contentType, "", "",
                        collectButton.getBtnText() +"", "", "","", "", "","");
            }

            //---------------------------埋点----------------------------//
            DBDefine.INFO_HISTORY history = SubjectUtils.toInfoHistory(pageModel, true);

            //保存收藏记录
            StorageHelper.getInstance().setCollectRecord(history, !collected);

            //同步收藏记录
            if (!collected)
                UserDataRequests.addSubject(history, null);
            else
                UserDataRequests.deleteSubject(history.sid, null);

            // Runs while collected still holds the pre-click state, so the toast is chosen from
            // that state.
            showCollectToast();

            //更新对应的按钮状态
            boolean isCategoryTv = pageModel != null && pageModel.category == 1;
            // !collected is the state after this click, so the text matches the new state;
            // updateCollectButton passes collected because it runs after the flip.
            int subscribeResId = app.cache2.SubjectUtils.getSubscribeResId(!collected, isCategoryTv);

            Drawable icon = null, iconFocused = null;
            // The page was not collected, so the collected icons are shown; the focused icon
            // depends on the button's class and stays null for any other IIconButton type.
            if (!collected) {
                icon = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
                if (collectButton instanceof FocusImageButton)
                    iconFocused = ResManager.getInstance().getDrawable(R.drawable.subject_favorited_focused);
                else if (collectButton instanceof ToolBarBtnView)
                    iconFocused = ResManager.getInstance().getDrawable(R.drawable.ic_collected_focused);

                // contentType 2 replaces both icons with the subscribe pair, whatever the button
                // class.
                if (BaseSubViewManager.this.pageModel.contentType == 2) { //关注短视频
                    icon = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_subscribe_normal);
                    iconFocused = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_subscribe_focused);
                }
            } else {
                // The page was collected, so the uncollected icons are shown, by the same class
                // and contentType rules.
                icon = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
                if (collectButton instanceof FocusImageButton)
                    iconFocused = ResManager.getInstance().getDrawable(R.drawable.subject_unfavorite_focused);
                else if (collectButton instanceof ToolBarBtnView)
                    iconFocused = ResManager.getInstance().getDrawable(R.drawable.ic_uncollected_focused);

                if (BaseSubViewManager.this.pageModel.contentType == 2) {
                    icon = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_unsubscribe_normal);
                    iconFocused = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_unsubscribe_focused);
                }
            }
            collectButton.setBtnText(ResManager.getInstance().getString(subscribeResId));
            collectButton.setBtnIcons(icon, iconFocused);

            // Flipped last because every step above reads the pre-click value.
            collected = !collected;

        }
    };

    public void showCollectToast() {
        boolean isCategoryTv = pageModel != null && pageModel.category == 1;
        int toastResId = app.cache2.SubjectUtils.getToastResId(collected, isCategoryTv);
        ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(toastResId), 0).scheduleShow();

    }


    /**
     * 更新收藏按钮显示状态
     */
    public boolean updateCollectButton() {
        // Returns false when bindView found no button, e.g. after a null container; otherwise it
        // redraws from collected and returns true.
        if (collectButton == null)
            return false;
        boolean collect = this.collected;
        Drawable icon = null, iconFocused = null;
        boolean isCategoryTv = pageModel != null && pageModel.category == 1;
        // Same text and icon rules as the click handler, keyed on the current value instead of its
        // inverse.
        int subscribeResId = app.cache2.SubjectUtils.getSubscribeResId(collect, isCategoryTv);
        if (collect) {
            icon = ResManager.getInstance().getDrawable(R.drawable.star_faved_normal);
            if (collectButton instanceof FocusImageButton)
                iconFocused = ResManager.getInstance().getDrawable(R.drawable.subject_favorited_focused);
            else if (collectButton instanceof ToolBarBtnView)
                iconFocused = ResManager.getInstance().getDrawable(R.drawable.ic_collected_focused);

            if (BaseSubViewManager.this.pageModel.contentType == 2) { //关注短视频
                icon = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_subscribe_normal);
                iconFocused = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_subscribe_focused);
            }
        } else {
            icon = ResManager.getInstance().getDrawable(R.drawable.star_fav_normal);
            if (collectButton instanceof FocusImageButton)
                iconFocused = ResManager.getInstance().getDrawable(R.drawable.subject_unfavorite_focused);
            else if (collectButton instanceof ToolBarBtnView)
                iconFocused = ResManager.getInstance().getDrawable(R.drawable.ic_uncollected_focused);

            if (BaseSubViewManager.this.pageModel.contentType == 2) {
                icon = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_unsubscribe_normal);
                iconFocused = ResManager.getInstance().getDrawable(R.drawable.ic_short_video_unsubscribe_focused);
            }
        }
        collectButton.setBtnText(ResManager.getInstance().getString(subscribeResId));
        collectButton.setBtnIcons(icon, iconFocused);
        return true;
    }

    @Override
    public <T> void setData(T object) {
        if (object instanceof GlobalModel.ProgramDetail) {
            pageModel = (GlobalModel.ProgramDetail) object;
            // The result arrives in feedbackListener, which redraws the button.
            StorageHelper.getInstance().queryCollectRecord(pageModel.jumpUrl, -1, feedbackListener);
        }
    }


    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int event, String message, boolean success, T object) {
            // Any non-null record counts as collected; the success flag is not read.
            if (object != null) {
                collected = true;
            } else {
                collected = false;
            }

            updateCollectButton();
        }
    };

}
