/*
 * Runs the right side of a subject page, where an episode list and a weibo feed list share one
 * area and the feed slides in over the episodes. bindView must run first: it finds the views,
 * parks the feed list PANEL_WIDTH to the right and hides the episode list. setData then fills the
 * episode list and starts the feed request, and feedbackListener fills the feed list and reveals
 * the hot-key layout. dispatchKeyEvent calls slideWeiboList, and animatorListener swaps
 * visibility, alpha and focus around each slide. onSaveBundle and onRevertBundle carry
 * weiboListShown, the feed's focus and its selected row across a page restore.
 */
package com.app.sub.vtime.manager;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.sub.base.BaseListViewManager;
import com.app.sub.base.BaseSubPageManager;
import com.app.sub.vtime.adapter.VTimeWeiboListAdapter;
import com.app.sub.vtime.view.VTimeCommentListHeaderView;
import com.app.sub.vtime.view.VTimeLineListItemView;
import com.app.sub.vtime.view.VTimeWeiboListItemView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.data.model.GlobalModel;
import com.lib.trans.event.EventParams;
import com.lib.view.widget.CorrectFocusListView;
import com.quadarix.app.library.R;

import android.animation.AnimatorListenerAdapter;
import app.core.AppBootstrap;
import app.base.loading.dialog.QRCodeDialogManager;
import app.list.scroll.ImageLoaderScrollListener;
import app.control.PageManager;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import app.context2.ResManager;
import app.subject.feed.SubjectWeiboRequest;
import app.subject.util.SubjectUtils;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.List;

/**
 * <p>
 * VTimeLineRightViewManager.
 * <p>
 * 专题页右侧列表管理类,负责剧集列表与微博列表的切换,数据加载,焦点的保存和还原功能
 */
public class VTimeLineRightViewManager extends BaseListViewManager {

    /** 微博列表的平移距离 */
    public static final int PANEL_WIDTH = DimensionUtil.designToScreen(750);

    /**
     * Bundle key for the feed list's selected row; onSaveBundle writes it and onRevertBundle reads
     * it back into weiboFocusIndex.
     */
    public final static String WEIBO_LIST_FOCUS_INDEX_KEY = "list_focus_index";
    /** 微博列表获得焦点 */
    public final static String WEIBO_LIST_HASFOCUS_KEY = "weibo_list_hasfocus";
    /** 微博列表显示 */
    public final static String WEIBO_LIST_SHOW_KEY = "weibo_list_show";

    /** 微博列表是否显示 */
    public boolean         weiboListShown;
    /** weibo区域的加载框 */
    public ProgressBar     loadingBar;
    /** weibo信息列表 */
    public List<GlobalModel.FeedbackInfo> weiboDataList;
    /**
     * Row restored from the bundle; setData passes it to setSelectionFromTop when focus goes back
     * to the feed list after a restore.
     */
    public int             weiboFocusIndex;
    /** 微博列表获得焦点 */
    public boolean         weiboListHasFocus;

    /**
     * Text encoded in the QR dialog, set in setData: pageModel.linkValue when it is non-empty and
     * at most 127 characters, otherwise a fixed default; it stays null in simplify mode.
     */
    public String          weiboUrl;
    /** 是否正在做平移动画 */
    public boolean         animating;

    /** 微博信息列表 */
    public CorrectFocusListView weiboListView;
    /**
     * Built only in feedbackListener, and only when the cached feed is non-empty; null before
     * that.
     */
    public VTimeWeiboListAdapter weiboAdapter;
    /** 微博界面的ListView的header,点击弹出微博二维码 */
    public VTimeCommentListHeaderView headerView;
    /**
     * Context captured in bindView; the header view and the feed adapter are created with it.
     */
    public Context         parentViewContext;

    /** weibo页面热键 */
    public FocusRelativeLayout hotLayout;
    /** weibo一级页面左右箭头 */
    public FocusImageView  arrowImage;
    /** weibo一级页面TAG提示文字 */
    public FocusTextView   tagText;

    /**
     * Every view field below is assigned here, so the other methods need bindView to have run
     * first.
     */
    @Override
    public void bindView(View parentView) {
        super.bindView(parentView);
        parentViewContext = parentView.getContext();
        loadingBar = (ProgressBar) parentView.findViewById(R.id.rightlist_loadingbar);
        // weibo页面的热键layout
        hotLayout = ((FocusRelativeLayout) parentView
                .findViewById(R.id.verticaltime_blog_hot_layout));
        // weibo页面箭头默认指向右方
        arrowImage = (FocusImageView) parentView.findViewById(R.id.vertical_timeline_arrow);
        arrowImage.setImageDrawable(ResManager.getInstance().getDrawable(
                R.drawable.vertical_timeline_arrow_right));
        // weibo页面热键的文字TAG
        tagText = (FocusTextView) parentView.findViewById(R.id.vertical_timeline_blog_tag);

        weiboListView = (CorrectFocusListView) parentView
                .findViewById(R.id.verticaltime_blog_listview);
        // The slide uses relative translationXBy, so this start offset fixes both end positions:
        // PANEL_WIDTH when hidden and 0 when shown.
        weiboListView.setTranslationX(PANEL_WIDTH);
        weiboListView.setDisableParentFocusSearch(true);
        // The header takes row 0 of the feed list, so feed rows start at position 1;
        // onAnimationEnd relies on this when it checks for position 0.
        headerView = new VTimeCommentListHeaderView(parentViewContext);
        headerView.setOnClickListener(qrcodeClickListener);
        weiboListView.addHeaderView(headerView);
        weiboListView.setScrollMode(1);
        // The episode list stays transparent until setData sets alpha to 1, either on a fresh load
        // or on a restore where the feed is not shown.
        listView.setAlpha(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key is swallowed during the 500 ms slide, so no second translationXBy can start
        // from a half-finished position and no focus moves mid-animation.
        if (animating) {
            return true;
        }
        // Only ACTION_DOWN is handled; key-up and other actions fall through and return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean consumed = false;
            int keyCode = KeyEventUtil.normalizeKey(event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is consumed only while the feed list has focus; otherwise it is left to the
                // caller, e.g. to leave the page.
                if (weiboListView.hasFocus()) {
                    // 按返回键隐藏微博List
                    consumed = true;
                    weiboListShown = false;
                    slideWeiboList(weiboListShown);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // 判断listView是否可见,是否有热键,满足条件才进行滑动处理
                if (listView.getVisibility() == View.VISIBLE
                        && hotLayout.getVisibility() == View.VISIBLE) {
                    // Right is consumed whenever both lists can be shown, even when neither list
                    // has focus; the panel only slides when one of the lists has focus.
                    consumed = true;
                    // Right toggles the panel: with focus in the episode list it shows the feed,
                    // and with focus in the feed list it hides it again.
                    if (listView.hasFocus()) {
                        weiboListShown = true;
                    } else if (weiboListView.hasFocus()) {
                        weiboListShown = false;
                    } else {
                        // Neither list has focus: the key is still consumed, but nothing slides
                        // and weiboListShown is left unchanged.
                        return true;
                    }
                    slideWeiboList(weiboListShown);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Up and down go straight to whichever list has focus, and that list's result
                // decides whether the event counts as consumed.
                if (listView.hasFocus()) {
                    consumed = listView.dispatchKeyEvent(event);
                } else if (weiboListView.hasFocus()) {
                    consumed = weiboListView.dispatchKeyEvent(event);
                }
            }
            if (consumed) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when either the episode list or the feed list holds focus.
     */
    public boolean hasFocus() {
        return listView.hasFocus() || weiboListView.hasFocus();
    }

    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);
        if (null != data && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // All three keys must be present: a missing key makes get return null, and the
            // unboxing cast then throws NullPointerException; onSaveBundle always writes all
            // three.
            weiboFocusIndex = (Integer) bundle.get(WEIBO_LIST_FOCUS_INDEX_KEY);
            weiboListHasFocus = (Boolean) bundle.get(WEIBO_LIST_HASFOCUS_KEY);
            weiboListShown = (Boolean) bundle.get(WEIBO_LIST_SHOW_KEY);
        }

    }

    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);
        if (null != data && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // The selected position is -1 when the feed list has no selection, and that value is
            // what gets restored.
            bundle.putInt(WEIBO_LIST_FOCUS_INDEX_KEY, weiboListView.getSelectedItemPosition());
            bundle.putBoolean(WEIBO_LIST_HASFOCUS_KEY, weiboListView.hasFocus());
            bundle.putBoolean(WEIBO_LIST_SHOW_KEY, weiboListShown);
        }
    }

    @Override
    public <T> void setData(T data) {
        // Anything other than a ProgramDetail is ignored, and so is a detail without posters
        // (checked next).
        if (data instanceof GlobalModel.ProgramDetail) {
            pageModel = (GlobalModel.ProgramDetail) data;
            if (SubjectUtils.hasPosters(pageModel)) {
                items = pageModel.posterGroups.get(0).items;
                // 简单模式下不加载微博信息
                if (!CommonUtil.isSimplifyMode()) {
                    // 请求专题的微博数据
                    SubjectWeiboRequest.requestSubjectWeibo(pageModel.imageUrl,
                            ResManager.getInstance().getString(R.string.weiboUrl), feedbackListener);
                    // Links longer than 127 characters, or empty ones, are replaced with the
                    // default.
                    if (!TextUtils.isEmpty(pageModel.linkValue) && pageModel.linkValue.length() <= 127) {
                        weiboUrl = pageModel.linkValue;
                    } else {
                        weiboUrl = "http://weibo.com/sampleaccount";
                    }
                }
                // On a fresh load the play index comes from the entry whose link matches coverUrl;
                // on a restored page playIndex keeps its current value.
                if (!bundleRestored) {
                    if (!TextUtils.isEmpty(pageModel.coverUrl)) {
                        playIndex = SubjectUtils.indexOfLinkValue(pageModel.coverUrl, items);
                    }

                }
                items = pageModel.posterGroups.get(0).items;
                // With priority 1 one item is left out of the count; e.g. 10 items with priority 1
                // show 9, and any other priority shows 10.
                int programCount = pageModel.priority == 1 ? items.size() - 1 : items.size();
                programCountView.setText(String.format(ResManager.getInstance().getString(
                        R.string.sub_str_num), programCount));
                // 创建适配器
                adapter = createAdapter(parentViewContext, pageModel);
                // createAdapter may return null; setAdapter is still called with it.
                if (null != adapter) {
                    adapter.setCurrentPlayIndex(playIndex);
                }
                listView.setAdapter(adapter);
                if (!bundleRestored) {
                    listView.setAlpha(1);
                    // Posted so selection runs after the list has laid out its rows from the new
                    // adapter; before that getSelectedView can be null and focus would not move.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelectionFromTop(playIndex, 0);
                            // 如果是第一次加载,需要更新焦点
                            VTimeLineListItemView selectedItemView = (VTimeLineListItemView) listView
                                    .getSelectedView();
                            if (null != selectedItemView) {
                                FocusRelativeLayout childView = (FocusRelativeLayout) selectedItemView
                                        .findViewById(R.id.verticaltime_item_focus_view);
                                managerLayout.setFocusedView(childView, 0);
                            }
                        }
                    });
                } else {
                    // Restored with the feed open: it is placed at 0 without animation and the
                    // episode list keeps alpha 0. The loading bar shows until processFeedback
                    // hides it.
                    if (weiboListShown) {
                        loadingBar.setVisibility(View.VISIBLE);
                        weiboListView.setTranslationX(0);
                        weiboListView.setVisibility(View.VISIBLE);
                    } else {
                        // 透明度回复成1
                        listView.setAlpha(1);
                    }
                    // Focus goes back to whichever list held it when the bundle was saved; if
                    // neither did, focus is not set here.
                    if (listHasFocus) {
                        // 已获得焦点的剧集List
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelectionFromTop(playIndex, 0);
                                VTimeLineListItemView selectedItemView = (VTimeLineListItemView) listView.getSelectedView();
                                if (null != selectedItemView) {
                                    FocusRelativeLayout childView = (FocusRelativeLayout) selectedItemView
                                            .findViewById(R.id.verticaltime_item_focus_view);
                                    managerLayout.setFocusedView(childView, 0);
                                }
                            }
                        });
                    } else if (weiboListHasFocus) {
                        // 已获得焦点的信息区域List
                        weiboListView.post(new Runnable() {
                            @Override
                            public void run() {
                                weiboListView.setSelectionFromTop(weiboFocusIndex, 0);
                                VTimeWeiboListItemView selectedItemView = (VTimeWeiboListItemView) weiboListView
                                        .getSelectedView();
                                if (null != selectedItemView) {
                                    managerLayout.setFocusedView(selectedItemView, 0);
                                }
                            }
                        });
                    }
                }
                // 更新播放列表的播放状态
                setPlayListStatus(playIndex);
            }
        }
    }

    /** 处理微博二维码header的点击事件 */
    public View.OnClickListener qrcodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Failures while showing the dialog are only printed, so a click never crashes the
            // page.
            try {
                // 弹出二维码面板
                QRCodeDialogManager.getInstance().showQRCode(
                        PageManager.getInstance().getTopActivity(),
                        weiboUrl,
                        ResManager.getInstance().getString(R.string.vertical_time_qrcode_text));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /** 获取订阅专题微博数据 */
    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int subject, String requestAction, boolean success,
                T obj) {
            // 隐藏weibo数据加载框
            loadingBar.setVisibility(View.INVISIBLE);
            if (success) {
                // 读取接口缓存的微博数据
                weiboDataList = (List) AppBootstrap.getStorageManager().getMemoryData("com.app.sub.INFOWEIBO");

                if (weiboDataList != null
                        && weiboDataList.size() > 0) {
                    // Showing the hot layout is what lets dispatchKeyEvent slide the panel,
                    // because Right is handled only while this layout is visible.
                    hotLayout.setVisibility(View.VISIBLE);
                    // 设置图片加载的滚动处理
                    weiboListView.setOnScrollListener(new ImageLoaderScrollListener(true, true,
                            null));
                    weiboAdapter = new VTimeWeiboListAdapter(parentViewContext, weiboDataList);
                    weiboListView.setAdapter(weiboAdapter);
                    // After a restore with the feed open, the data may arrive after setData, so
                    // the episode list is kept transparent here as well.
                    if(weiboListShown) {
                        listView.setAlpha(0);
                    }
                }
            }
        }
    };

    public AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            // Set on start and cleared on end; in between dispatchKeyEvent rejects all keys.
            animating = true;
            // weiboListShown was already set to the target state before the slide, so it tells
            // which way this animation is going.
            if (weiboListShown) {
                // 隐藏播放列表
                listView.setAlpha(0);
                // 显示出weibo列表
                weiboListView.setVisibility(View.VISIBLE);
                // 记录焦点
                listView.setLastSelectedView(listView.getSelectedView());
            } else {
                // Stores the feed's current row so onAnimationEnd can return focus to it on the
                // next show.
                weiboListView.setLastSelectedView(weiboListView.getSelectedView());
                // 不显示weibo信息,播放列表重新显示
            }

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            if (weiboListShown) {
                int position = weiboListView.getSelectedItemPosition();
                View view;
                // Position -1 or 0 (no selection, or the header row) uses the current selected
                // view; any later row returns to the last remembered view.
                if (-1 == position || 0 == position) {
                    view = weiboListView.getSelectedView();
                } else {
                    // 获取List中上一次有焦点的View
                    view = weiboListView.getLastSelectedView();
                }
                managerLayout.setFocusedView(view, 0);
                // Notifies the page's event listener that the feed list is now shown.
                eventListener.handleViewManager(2, 768,
                        BaseSubPageManager.IS_WEIBOLIST_SHOW);
            } else {
                // 显出播放列表,修改播放列表的透明度
                listView.setAlpha(1);
                // The feed list is made invisible only after it has slid off, so it stays visible
                // during the slide.
                weiboListView.setVisibility(View.INVISIBLE);
                // 获取List中上一次有焦点的View
                int position = listView.getSelectedItemPosition();
                View item;
                if (-1 == position || 0 == position) {
                    item = listView.getSelectedView();
                } else {
                    // setFocusedView gets the focus child of this item, so item must not be null
                    // here; getLastSelectedView only holds a view once a slide has started from
                    // the episode list, otherwise the selected view is used.
                    item = listView.getLastSelectedView();
                    if (null == item) {
                        item = listView.getSelectedView();
                    }
                }
                // The focus goes to the row's inner focus view, not to the row itself, which
                // matches how setData focuses episode rows.
                FocusRelativeLayout childView = (FocusRelativeLayout) item
                        .findViewById(R.id.verticaltime_item_focus_view);
                managerLayout.setFocusedView(childView, 0);

            }
        }

    };

    /** 执行weibo list信息区域的滑动 */
    private void slideWeiboList(boolean weiboListShow) {
        // Example with PANEL_WIDTH = P: a show moves the feed from P by -P to 0, and a hide moves
        // it back by +P to P. The arrow tag text switches to the left or right string to match.
        String tagStr;
        // 显示微博列表时向左滑动,否则向右滑回
        int distanceX;
        if (weiboListShow) {
            distanceX = -PANEL_WIDTH;
            tagStr = ResManager.getInstance().getString(R.string.vertical_timeline_left_tag_txt);
        } else {
            distanceX = PANEL_WIDTH;
            tagStr = ResManager.getInstance().getString(R.string.vertical_timeline_right_tag_txt);
        }
        tagText.setText(tagStr);
        // The animator reuses the shared listener, so onAnimationStart and onAnimationEnd run for
        // every slide and act on weiboListShown.
        weiboListView.animate().translationXBy(distanceX) // 平移distanceX距离
                .setDuration(500).setListener(animatorListener).start();
    }

}
