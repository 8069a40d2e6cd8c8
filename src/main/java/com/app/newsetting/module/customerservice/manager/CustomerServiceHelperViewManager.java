/*
 * Drives a two-pane help screen, with help categories on the left and their questions on the
 * right; a question's detail expands when it becomes the selected row. setData shows the loading
 * bar and requests the categories unless skipRefresh is set and HelpCache already holds some.
 * dataFeedback then caches the reply, and bindLeftList fills the left list. Each left selection is
 * debounced through uiHandler for 200 ms before showRightList builds the right adapter from cached
 * questions and reveals it through showRightListRunnable. Right selections collapse the previously
 * expanded item, expand the new one and post focusRunnable; until that runnable clears
 * isDetailExpanded, dispatchKeyEvent swallows every key. onSaveBundle and onRevertBundle carry
 * positions and the focused pane across page returns, and reportVisibleItems logs each fully
 * visible question once.
 */
package com.app.newsetting.module.customerservice.manager;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.vod.view.VodRectFrameLayout;
import com.app.newsetting.module.customerservice.adapter.CustomerServiceHelperLeftTabAdapter;
import com.app.newsetting.module.customerservice.adapter.CustomerServiceHelperRightContentAdapter;
import com.app.newsetting.module.customerservice.view.CustomerServiceHelperButtonView;
import com.app.newsetting.module.customerservice.view.CustomerServiceHelperContentItemView;
import com.app.newsetting.module.customerservice.view.CustomerServiceHelperListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.control.activity.BaseActivity;
import com.lib.data.table.CardInfo;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.CorrectFocusListView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.NaviTabLayout;
import com.lib.view.widget.navi.NaviTextTabLayout;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.playback2.BackPressHandler;
import app.common2.UiHelper;
import app.toast.ToastPopup;
import app.context2.ResManager;
import app.help.cache.HelpCache;
import app.help.model.HelpCategory;
import app.help.model.HelpQuestion;
import app.settings.http.SettingHttpRequests;
import app.setting.helper.StatisticsHelper;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务与帮助，常见问题界面
 *
 * @ClassName: CustomerServiceHelperViewManager
 */
public class CustomerServiceHelperViewManager extends BasicTokenViewManager {
    public static final String TAG = "CustomerServiceHelperViewManager";

    // 首个问题与左侧标题的相对位置
    public static final int RIGHT_ITEM_TOP_OFFSET = DimensionUtil.designToScreen(194);

    // 右侧项超出屏幕底部时的顶部偏移值
    public static final int RIGHT_ITEM_BOTTOM_OFFSET = DimensionUtil.designToScreen(114);

    /**
     * Bundle keys written by onSaveBundle and read back by onRevertBundle; each value must use the
     * same key on both sides, or it restores as 0 or null.
     */
    public static final String KEY_LEFT_SCROLL_Y = "left_content_list_scroll_y";

    public static final String KEY_LEFT_FOCUSED_POSITION = "left_content_list_focused_position";

    public static final String KEY_RIGHT_FOCUSED_POSITION = "right_content_list_focused_position";

    public static final String KEY_RIGHT_CLICK_BTN_TAG = "right_content_list_click_btn_tag";

    public static final String KEY_FOCUS_AREA = "focus_area";

    /**
     * Values of focusArea; they choose which pane gets focus back after a restore.
     */
    public static final int FOCUS_AREA_LEFT = 0;

    public static final int FOCUS_AREA_RIGHT = 1;

    /**
     * Message codes for uiHandler: this one carries an ItemSelection and is sent with a 200 ms
     * delay, while MSG_REPORT_VISIBLE_ITEMS is sent at once by postRefresh.
     */
    public static final int MSG_LEFT_ITEM_SELECTED = 256;

    public static final int MSG_REPORT_VISIBLE_ITEMS = 257;

    /**
     * Focus owner used to move focus between the two panes; it is set from outside through
     * setRootManagerLayout.
     */
    public FocusManagerLayout rootManagerLayout;

    // 滚动到左边项时的相对原始位置的偏移值
    public int leftScrollY = 0;

    // 聚焦的左边tab项位置
    public int leftFocusedPosition = 0;

    // 聚焦的右侧的项位置
    public int rightFocusedPosition = 0;

    // 是否再次进入
    public boolean isResumed = false;

    // 是否需要在退出时返回到首页
    public boolean returnToHome = false;

    // 若数据已经缓存则不需要刷新
    public boolean skipRefresh = false;

    /**
     * Shown by setData and by each debounced left selection; hidden by showRightListRunnable, or
     * by bindLeftList when there are no categories.
     */
    public View loadingBar;

    /**
     * Made visible when the request fails or returns nothing, and when bindLeftList has no
     * categories; showRightList hides it once a category with questions is chosen.
     */
    public CommonErrorView errorView;

    public CorrectFocusListView leftListView;

    /**
     * Kept INVISIBLE until showRightListRunnable runs, 200 ms after its adapter is set, so rows
     * are not seen before they are laid out and scrolled.
     */
    public CustomerServiceHelperListView rightListView;

    // 上次按键
    public int lastKeyCode;

    // 左侧列表数据
    public ArrayList<HelpCategory> leftItems;

    // 当前左侧选中的项
    public HelpCategory selectedLeftItem;

    // 是否收到按键按下事件
    public boolean isKeyDown = false;

    // 右侧是否正在展开
    public boolean isDetailExpanded = false;

    // 当前展开的右侧图文项View
    public View focusedItemView;

    // 最后聚焦的区域
    public int focusArea;

    // 右侧点击图文按钮的标识
    public String rightClickBtnTag;

    // 已上报的项
    public List<String> reportedItems = new ArrayList<>();

    public CustomerServiceHelperViewManager() {
    }

    /**
     * Set this before data is bound: the first-entry runnable in bindLeftList calls setFocusedView
     * on this layout directly.
     */
    public void setRootManagerLayout(FocusManagerLayout layout) {
        rootManagerLayout = layout;
    }

    /**
     * Looks up the views and configures both lists. The right list starts invisible, and the error
     * view gets its no-data text here, so later code only toggles its visibility.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);

        FocusImageView topBgImageView = view.findViewById(R.id.customer_service_helper_top_bg_img);
        topBgImageView.setBackgroundDrawable(//
                UiHelper.createHeaderMask(DimensionUtil.designToScreen(30), DimensionUtil.designToScreen(100)));

        VodRectFrameLayout vodRectFrameLayout = //
                view.findViewById(R.id.customer_service_helper_left_content_list_view_rect_layout);
        vodRectFrameLayout.setClipPaddingRect(new Rect(0, 0, 0, 0));
        leftListView = view.findViewById(R.id.customer_service_helper_left_content_list_view);
        setupLeftList();

        rightListView = view.findViewById(R.id.customer_service_helper_right_content_list_view);
        rightListView.setVisibility(View.INVISIBLE);
        setupRightList();

        loadingBar = view.findViewById(R.id.customer_service_helper_loading_bar);

        errorView = view.findViewById(R.id.customer_service_helper_right_error_view);
        errorView.setData(1, //
                ResManager.getInstance().getString(R.string.setting_helper_no_data), null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a right item is expanding, every key is consumed, so focus cannot move until
        // focusRunnable or a repeat selection clears the flag.
        if (isDetailExpanded) {
            return true;
        }

        int keyCode = KeyEventUtil.normalizeKey(event);
        boolean result;

        // A press records the key, so contentListener can tell from lastKeyCode how focus arrived
        // at a left tab.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            isKeyDown = true;
            lastKeyCode = keyCode;

            // Moving right from the left pane expands the right list's currently selected item and
            // scrolls it to RIGHT_ITEM_TOP_OFFSET before super moves focus. focusRunnable is then
            // posted so that focus lands on the expanded item after layout.
            if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode
                && leftListView != null && leftListView.hasFocus()) {
                // 从列表左边往右处理
                View itemView = rightListView.getSelectedView();
                if (itemView instanceof CustomerServiceHelperContentItemView) {
                    // Drop any pending focusRunnable so only one runs for this expansion.
                    rightListView.removeCallbacks(focusRunnable);

                    // 把要展开的项目View保存下来
                    isDetailExpanded = true;
                    focusedItemView = itemView;

                    CustomerServiceHelperContentItemView itemLayout =
                            (CustomerServiceHelperContentItemView) itemView;
                    itemLayout.expandDetail();
                    // Expansion changes which rows fit on screen, so visible items are reported
                    // again.
                    postRefresh();
                    rightListView.setSelectionFromTop(rightFocusedPosition, RIGHT_ITEM_TOP_OFFSET);

                    rightListView.post(focusRunnable);
                }
                result = super.dispatchKeyEvent(event);
            } else if (KeyEvent.KEYCODE_BACK == keyCode) {
                result = true;
            } else {
                result = super.dispatchKeyEvent(event);
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // A release with no press seen since the last release is dropped, so a key pressed
            // before this screen took over does nothing here.
            if (!isKeyDown) {
                return true;
            }
            lastKeyCode = keyCode;
            isKeyDown = false;

            // BACK from the right pane returns focus to the last selected left tab and stops
            // there; only BACK from elsewhere leaves the screen.
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                FocusManagerLayout rootLayout = rootManagerLayout;
                if (rootLayout != null && rightListView != null && rightListView.hasFocus()
                        && leftListView != null) {
                    View leftFocusedView = leftListView.getLastSelectedView();
                    if (leftFocusedView != null) {
                        rootLayout.setFocusedView(leftFocusedView, View.FOCUS_LEFT);
                        return true;
                    }
                }

                // returnToHome is set by message 9472; otherwise the listener receives request 768
                // with the page title.
                if (returnToHome) {
                    // 退回主页
                    BackPressHandler.onBackPressed();
                } else {
                    eventListener.handleViewManager(getViewManagerId(), 768,//
                            ResManager.getInstance().getString(R.string.setting_title_customer_service_helper));
                }
                // Pending runnables and messages are dropped, and the cached categories and report
                // history are cleared. With the cache empty, the next setData always requests
                // fresh data, whatever skipRefresh says.
                rightListView.removeCallbacks(showRightListRunnable);
                rightListView.removeCallbacks(focusRunnable);
                uiHandler.removeCallbacksAndMessages(null);
                HelpCache.getInstance().clear();
                reportedItems.clear();
                return true;
            }

            result = super.dispatchKeyEvent(event);
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    /**
     * Message 9472 sets returnToHome for good. Message 9473 sets skipRefresh only when its bean is
     * a Boolean. Any other code goes only to super.
     */
    @Override
    public <T> void handleMessage(int what, T bean) {
        super.handleMessage(what, bean);

        if (what == 9472) {
            returnToHome = true;
        } else if (what == 9473
                && bean instanceof Boolean) {
            skipRefresh = ((Boolean) bean).booleanValue();
        }
    }

    /**
     * Restores the saved positions and rebinds the left list from HelpCache without a request.
     * isResumed then makes bindLeftList and restoreRightFocus reuse the saved positions; if the
     * cache is empty, bindLeftList shows the error view instead.
     */
    @Override
    public <T> void onRevertBundle(T bean) {
        if (bean instanceof Bundle) {
            isResumed = true;
            Bundle bundle = (Bundle) bean;
            leftScrollY = bundle.getInt(KEY_LEFT_SCROLL_Y);
            leftFocusedPosition = bundle.getInt(KEY_LEFT_FOCUSED_POSITION);
            rightFocusedPosition = bundle.getInt(KEY_RIGHT_FOCUSED_POSITION);
            rightClickBtnTag = bundle.getString(KEY_RIGHT_CLICK_BTN_TAG);
            focusArea = bundle.getInt(KEY_FOCUS_AREA);

            // 还原Bundle上次聚焦位置
            leftItems = HelpCache.getInstance().getCategories();
            bindLeftList();
        }
    }

    /**
     * Saves positions for onRevertBundle. focusArea changes only when one of the two lists holds
     * focus; otherwise the previous value is written again.
     */
    @Override
    public <T> void onSaveBundle(T bean) {
        if (bean instanceof Bundle) {
            Bundle bundle = (Bundle) bean;
            bundle.putInt(KEY_LEFT_SCROLL_Y, leftScrollY);
            bundle.putInt(KEY_LEFT_FOCUSED_POSITION, leftFocusedPosition);
            bundle.putInt(KEY_RIGHT_FOCUSED_POSITION, rightFocusedPosition);
            bundle.putString(KEY_RIGHT_CLICK_BTN_TAG, rightClickBtnTag);

            if (leftListView != null && leftListView.hasFocus()) {
                focusArea = FOCUS_AREA_LEFT;
            } else if (rightListView != null && rightListView.hasFocus()) {
                focusArea = FOCUS_AREA_RIGHT;
            }
            bundle.putInt(KEY_FOCUS_AREA, focusArea);
        }
    }

    /**
     * The data argument is not used. A request is skipped only when skipRefresh is true and
     * categories are cached; then the loading bar stays up until showRightListRunnable, or
     * bindLeftList with no categories, hides it.
     */
    @Override
    public <T> void setData(T data) {
        loadingBar.setVisibility(View.VISIBLE);

        ArrayList<HelpCategory> leftTabItems = HelpCache.getInstance().getCategories();
        if (!skipRefresh || CollectionUtil.isEmpty(leftTabItems)) {
            SettingHttpRequests.requestCustomerServiceHelper(dataFeedback);
        }
    }

    /**
     * On success with a non-empty list, it caches the categories, binds the left list, then caches
     * each category's questions under its code, which showRightList later looks up. A failed or
     * empty reply only shows the error view.
     */
    public final EventParams.IFeedback dataFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int feedbackType, String message, boolean result, T data) {
            ServiceManager.getLogService().develop(TAG, "processFeedback result = " + result);
            if (result && data instanceof ArrayList) {
                leftItems = (ArrayList<HelpCategory>) data;
                if (!CollectionUtil.isEmpty(leftItems)) {
                    HelpCache.getInstance().setCategories(leftItems);
                    bindLeftList();

                    for (int i = 0; i < leftItems.size(); i++) {
                        HelpCategory category = leftItems.get(i);
                        HelpCache.getInstance().putQuestions(category.code, category.questions);
                    }
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The list itself is not focusable; its tab views take focus, and every selection change goes
     * to leftItemSelectedListener.
     */
    private void setupLeftList() {
        leftListView.setTag(R.id.find_focus_view, 1);
        leftListView.setFocusable(false);
        leftListView.setDisableParentFocusSearch(true);
        leftListView.setFollowKeyEventToFastScrolling(true);
        leftListView.setOrientation(FocusListView.VERTICAL);
        leftListView.setScrollMode(1);
        leftListView.setIgnoreEdge(true);
        leftListView.setOffsetPreViewLength(true);
        leftListView.setPreviewTopLength(0);
        leftListView.setPreviewBottomLength(DimensionUtil.designToScreen(30));
        leftListView.setOnItemSelectedListener(leftItemSelectedListener);
    }

    /**
     * Configured like the left list, plus an intercept tag, gaps of 22 design units between rows,
     * and top and bottom padding of 123 and 90 design units, each converted by designToScreen.
     */
    private void setupRightList() {
        rightListView.setTag(R.id.find_focus_view, 1);
        rightListView.setTag(R.id.intercept_find_focus, 0);
        rightListView.setFocusable(false);
        rightListView.setDisableParentFocusSearch(true);
        rightListView.setOrientation(FocusListView.VERTICAL);
        rightListView.setScrollMode(2);
        rightListView.setDividerHeight(DimensionUtil.designToScreen(22));
        rightListView.setPadding(0, DimensionUtil.designToScreen(123), 0, DimensionUtil.designToScreen(90));
        rightListView.setOnItemSelectedListener(rightItemSelectedListener);
    }

    /**
     * Fills the left list and places focus by hand. For that reason the root layout's automatic
     * first-focus search is turned off first.
     */
    private void bindLeftList() {
        ServiceManager.getLogService().publish(TAG,
                "mIsOnResume = " + isResumed
                        + " mLeftContentListScrollY = " + leftScrollY
                        + " mLeftContentFocusedTabPosition = " + leftFocusedPosition
        );

        if (rootManagerLayout != null) {
            rootManagerLayout.setFindFirstFocusEnable(false);
        }

        // No categories: the loading bar gives way to the error view and the left list is hidden.
        if (CollectionUtil.isEmpty(leftItems)) {
            loadingBar.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
            leftListView.setVisibility(View.INVISIBLE);
            return;
        }

        // 设置左边Tab菜单项
        CustomerServiceHelperLeftTabAdapter adapter = //
                new CustomerServiceHelperLeftTabAdapter(leftItems);
        adapter.setContentListener(contentListener);
        leftListView.setAdapter(adapter);

        // On a restore, the saved tab is selected at its saved offset. Marking it selected and
        // focusing it wait for a post, because the selected view exists only after layout.
        if (isResumed) {
            leftListView.setSelectionFromTop(leftFocusedPosition, leftScrollY);
            leftListView.post(new Runnable() {
                @Override
                public void run() {
                    View itemView = leftListView.getSelectedView();
                    if (itemView instanceof NaviTabLayout) {
                        NaviTabLayout layout = (NaviTabLayout) itemView;
                        layout.setSelectStatus();
                        leftListView.setLastSelectedView(itemView);

                        // Focus goes to the left tab only when the left pane had focus at save
                        // time; otherwise restoreRightFocus places it on the right.
                        if (focusArea == FOCUS_AREA_LEFT && rootManagerLayout != null) {
                            rootManagerLayout.setFocusedView(itemView, View.FOCUS_LEFT);
                        }
                    }
                }
            });
        } else {
            // On first entry the first tab is selected, and after layout its view receives focus.
            leftListView.setSelection(0);
            leftListView.post(new Runnable() {
                @Override
                public void run() {
                    View view = leftListView.getChildAt(0);
                    if (view != null) {
                        rootManagerLayout.setFocusedView(view, View.FOCUS_LEFT);
                    }
                }
            });
        }
    }

    /**
     * Debounces left selections: each new selection removes the pending message and schedules a
     * new one 200 ms later, so only the tab where scrolling stops loads. For example, passing tabs
     * 0, 1 and 2 less than 200 ms apart leaves one message, for position 2. The last selected view
     * is updated at once, so BACK from the right pane returns to this tab.
     */
    public final AdapterView.OnItemSelectedListener leftItemSelectedListener = //
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                    Message message = uiHandler.obtainMessage();
                    message.what = MSG_LEFT_ITEM_SELECTED;
                    message.obj = new ItemSelection(view, position);
                    uiHandler.removeMessages(MSG_LEFT_ITEM_SELECTED);
                    uiHandler.sendMessageDelayed(message, 200);

                    if (leftListView != null && view != leftListView.getLastSelectedView()) {
                        leftListView.setLastSelectedView(view);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

    /**
     * Builds the right list for the category at position. It returns early when there are no
     * categories, the category is null or it has no cached questions; in that case the right list
     * stays hidden and the loading bar stays shown.
     */
    private void showRightList(int position) {
        if (CollectionUtil.isEmpty(leftItems)) {
            return;
        }

        selectedLeftItem = leftItems.get(position);
        if (selectedLeftItem == null) {
            return;
        }

        ArrayList<HelpQuestion> questions = //
                HelpCache.getInstance().getQuestions(selectedLeftItem.code);
        if (CollectionUtil.isEmpty(questions)) {
            return;
        }

        leftFocusedPosition = position;
        errorView.setVisibility(View.INVISIBLE);
        // A new set of rows starts a new report history and has no expanded item yet.
        reportedItems.clear();
        focusedItemView = null;

        // Right focus restarts at the first question, except for the first list built after a
        // restore.
        if (!isResumed) {
            rightFocusedPosition = 0;
        }

        CustomerServiceHelperRightContentAdapter adapter = //
                new CustomerServiceHelperRightContentAdapter();
        adapter.setContentListener(contentListener);
        adapter.setDataList(questions);
        rightListView.setAdapter(adapter);
        restoreRightFocus();

        // The list becomes visible 200 ms later, through showRightListRunnable.
        rightListView.postDelayed(showRightListRunnable, 200);
    }

    /**
     * Runs once per restore: clearing isResumed makes later tab changes start from the first
     * question. The saved row is scrolled to RIGHT_ITEM_TOP_OFFSET, and focus moves into it after
     * layout only when the right pane had focus at save time.
     */
    private void restoreRightFocus() {
        if (isResumed) {
            isResumed = false;

            rightListView.setSelectionFromTop(rightFocusedPosition, RIGHT_ITEM_TOP_OFFSET);
            if (FOCUS_AREA_RIGHT == focusArea) {
                rightListView.post(new Runnable() {
                    @Override
                    public void run() {
                        View selectedView = rightListView.getSelectedView();

                        if (selectedView instanceof CustomerServiceHelperContentItemView) {
                            CustomerServiceHelperContentItemView itemLayout =
                                    (CustomerServiceHelperContentItemView) selectedView;
                            itemLayout.setFocusView(rootManagerLayout, "");
                        }
                    }
                });
            }
        }
    }

    /**
     * Re-selecting the current position only clears isDetailExpanded. A new position sets the flag
     * to block keys, collapses the previously expanded item, scrolls the new one to
     * RIGHT_ITEM_TOP_OFFSET, expands it, reports visible rows and posts focusRunnable. For
     * example, moving from row 2 to row 3 hides row 2's detail, expands row 3 and stores 3 in
     * rightFocusedPosition. If the selected view is not a content item, the flag is cleared at
     * once.
     */
    public final AdapterView.OnItemSelectedListener rightItemSelectedListener = //
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == rightFocusedPosition) {
                        isDetailExpanded = false;
                        return;
                    }

                    ServiceManager.getLogService().publish(TAG, "onItemSelected position = " + position //
                            + ", mRightContentFocusedItemPosition = " + rightFocusedPosition);

                    rightListView.removeCallbacks(focusRunnable);

                    isDetailExpanded = true;
                    View selectedItemView = rightListView.getSelectedView();
                    if (selectedItemView instanceof CustomerServiceHelperContentItemView) {
                        if (focusedItemView instanceof CustomerServiceHelperContentItemView) {
                            CustomerServiceHelperContentItemView itemLayout = //
                                    (CustomerServiceHelperContentItemView) focusedItemView;
                            itemLayout.hideDetail();
                        }

                        rightListView.setSelectionFromTop(position, RIGHT_ITEM_TOP_OFFSET);
                        focusedItemView = selectedItemView;

                        CustomerServiceHelperContentItemView itemLayout = //
                                (CustomerServiceHelperContentItemView) selectedItemView;
                        itemLayout.expandDetail();

                        postRefresh();
                        rightListView.post(focusRunnable);
                    } else {
                        isDetailExpanded = false;
                    }

                    rightFocusedPosition = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

    /**
     * Runs after the expanded row is laid out. If nothing holds focus yet, the selected item takes
     * focus. If the item's bottom (top plus height) passes the screen height, it is scrolled again
     * with the smaller RIGHT_ITEM_BOTTOM_OFFSET, so more of it shows; with a screenHeight of 1080,
     * a top of 200 and a height of 950 give 1150, which triggers the scroll. Clearing the flag at
     * the end lets keys through again.
     */
    public final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (rootManagerLayout != null && isDetailExpanded //
                    && rootManagerLayout.getFocusedView() == null) {
                View view = rightListView.getSelectedView();
                if (view instanceof CustomerServiceHelperContentItemView) {
                    CustomerServiceHelperContentItemView itemLayout = //
                            (CustomerServiceHelperContentItemView) view;
                    itemLayout.setFocusView(rootManagerLayout, "");
                }
            }

            View itemView = rightListView.getSelectedView();
            if (itemView instanceof CustomerServiceHelperContentItemView) {
                int y = itemView.getTop() + itemView.getHeight();
                if (y > DimensionUtil.screenHeight) {
                    rightListView.setSelectionFromTop(rightFocusedPosition, RIGHT_ITEM_BOTTOM_OFFSET);
                }
            }

            isDetailExpanded = false;
        }
    };

    /**
     * Shows the prepared right list, hides the loading bar and reports the rows now on screen.
     */
    public final Runnable showRightListRunnable = new Runnable() {
        @Override
        public void run() {
            rightListView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
            reportVisibleItems();
        }
    };

    /**
     * Collapses pending report requests into one, so several expansions in a row report once.
     */
    private void postRefresh() {
        uiHandler.removeMessages(MSG_REPORT_VISIBLE_ITEMS);
        uiHandler.sendEmptyMessage(MSG_REPORT_VISIBLE_ITEMS);
    }

    /**
     * Bound to the main looper, so its view work runs on the UI thread whatever thread sends the
     * messages.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LEFT_ITEM_SELECTED: {
                    ItemSelection selection = (ItemSelection) msg.obj;
                    int position = selection.position;
                    View itemView = selection.itemView;
                    if (itemView != null) {
                        // The tab's y position is kept as leftScrollY, which a restore passes to
                        // setSelectionFromTop to put the tab back at the same height.
                        leftScrollY = (int) itemView.getY();
                    } else {
                        leftScrollY = 0;
                    }

                    // The right list is hidden and the bar shown while showRightList swaps the
                    // adapter.
                    rightListView.setVisibility(View.INVISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                    showRightList(position);
                }
                break;
                case MSG_REPORT_VISIBLE_ITEMS:
                    reportVisibleItems();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Logs a view event for each content row lying fully in the visible band: its top at or below
     * 85 design units and its bottom at or above the screen height. The position logged is the
     * child index i, not the adapter position. selectedLeftItem is set by showRightList before
     * this adapter exists, so it names the category of these rows.
     */
    private void reportVisibleItems() {
        if (rightListView == null || rightListView.getChildCount() <= 0) {
            return;
        }

        int childCount = rightListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = rightListView.getChildAt(i);
            if (!(itemView instanceof CustomerServiceHelperContentItemView)) {
                continue;
            }

            int itemTop = itemView.getTop();
            int itemHeight = itemView.getHeight();
            int minY = DimensionUtil.designToScreen(85);
            if (itemTop < minY || itemTop >= DimensionUtil.screenHeight //
                    || itemTop + itemHeight > DimensionUtil.screenHeight) {
                continue;
            }

            CustomerServiceHelperContentItemView layout = //
                    (CustomerServiceHelperContentItemView) itemView;
            HelpQuestion question = layout.getData();
            if (question == null) {
                continue;
            }

            String pagePartition = selectedLeftItem.code;
            String pagePosition = String.valueOf(i);
            String blockId = question.code;
            // Code plus sign identifies a question; reportedItems holds these ids, so scrolling a
            // row out and back in does not log it twice until the next showRightList.
            String contentId = question.code + question.sign;

            // 同一项只上报一次
            if (reportedItems.contains(contentId)) {
                continue;
            }
            reportedItems.add(contentId);

            StatisticsHelper.logLocationEvent("page_location_view", pagePartition,
                    pagePosition, blockId, -1, "");
        }
    }

    /**
     * Shared by both adapters. When a left tab gains focus after LEFT or BACK while the right list
     * is visible, the right row at rightFocusedPosition is collapsed if it is on screen. Its child
     * index is rightFocusedPosition minus the first visible position: first visible 4 and focused
     * 6 give child 2. A focused button's String tag is kept in rightClickBtnTag for onSaveBundle.
     */
    public final IContentListener contentListener = new IContentListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                // 左边项
                if (view instanceof NaviTextTabLayout && //
                        (KeyEvent.KEYCODE_DPAD_LEFT == lastKeyCode//
                                || KeyEvent.KEYCODE_BACK == lastKeyCode) //
                        && rightListView != null && rightListView.getVisibility() == View.VISIBLE) {
                    int firstPosition = rightListView.getFirstVisiblePosition();
                    int checkPosition = rightFocusedPosition - firstPosition;

                    if (checkPosition >= 0 && checkPosition < rightListView.getChildCount()) {
                        View itemView = rightListView.getChildAt(checkPosition);
                        if (itemView instanceof CustomerServiceHelperContentItemView) {
                            CustomerServiceHelperContentItemView itemLayout = //
                                    (CustomerServiceHelperContentItemView) itemView;
                            itemLayout.hideDetail();

                            postRefresh();
                        }
                    }
                }

                // 右边按钮图
                if (view instanceof CustomerServiceHelperButtonView) {
                    Object tag = view.getTag();
                    if (tag instanceof String) {
                        rightClickBtnTag = (String) tag;
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The solved button only shows a toast over the top activity. Any other button needs
            // link info and a chosen category: it routes by the button's link type and value, then
            // logs a click with the row position read from item_position_tag.
            if (view instanceof CustomerServiceHelperButtonView) {
                CustomerServiceHelperButtonView btnLayout = (CustomerServiceHelperButtonView) view;
                CardInfo btnInfo = btnLayout.getBtnInfo();

                if (R.id.helper_content_item_solved_btn == view.getId()) {
                    BaseActivity activity = PageManager.getInstance().getTopActivity();
                    if (activity != null) {
                        ToastPopup toastPopup = ToastPopup.show(activity, //
                                ResManager.getInstance().getString(R.string.setting_helper_welcome_to_help_you),//
                                0);
                        toastPopup.scheduleShow();
                    }
                } else if (btnInfo != null && selectedLeftItem != null) {
                    int position = (Integer) view.getTag(R.id.item_position_tag);

                    BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                    builder.setLinkType(btnInfo.linkType);
                    builder.setLinkValue(btnInfo.linkValue);
                    AppRouterUtil.routerTo(view.getContext(), builder.build());

                    StatisticsHelper.logLocationEvent("page_location_click",
                            selectedLeftItem.code, String.valueOf(position),
                            btnInfo.elementCode, btnInfo.linkType, btnInfo.linkValue);
                }
            }
        }

        // Returning false leaves every key to normal handling.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };

    /**
     * Pairs the selected view with its position, since a Message carries them in its single obj
     * field.
     */
    public static class ItemSelection {
        public View itemView;
        public int position;

        public ItemSelection(View view, int index) {
            itemView = view;
            position = index;
        }
    }
}
