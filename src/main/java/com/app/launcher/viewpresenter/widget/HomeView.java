/*
 * Builds a two-pane home screen: a navigation list on the left and a recycler list of content rows
 * on the right, kept in step as focus moves between them. When a navi item gains focus, the
 * content list scrolls to that item's content position, and a delayed handler message then records
 * a focusable view in that row. When a content poster gains focus, the navi list scrolls so the
 * poster's navi item is visible, and a delayed check then marks that item selected. D-pad handlers
 * move focus between the panes and remember the last right-pane poster so that pressing right can
 * return to it. notifyDataSetChange reloads both adapters while focus requests are held back, then
 * restores focus and re-syncs the navi selection.
 */
package com.app.launcher.viewpresenter.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.launcher.behavior.LauncherBehaviorManager;
import com.app.launcher.dao.dataManage.LauncherBiUtil;
import com.app.launcher.viewpresenter.base.IPosterClickListener;
import com.app.launcher.viewpresenter.widget.baseview.NaviListView;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.navi.NaviButtonView;
import com.lib.baseView.rowview.baseview.ContentListView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.baseView.rowview.templete.poster.multiline.MultiLineRowView;
import com.lib.baseView.rowview.templete.title.RowItemTitleView;
import com.lib.baseView.rowview.update.IScrollStateListener;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableItemInfo;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemInfo;
import com.lib.view.widget.navi.INaviItemView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.RowView;
import com.quadarix.daldadex.listener.IRowItemListener;

import modules.launcher.home.behavior.event.BehaviorEvent;
import modules.launcher.home.data.ContentRowInfo;
import modules.launcher.home.view.manager.HomePageManager;
import modules.launcher.home.view.widget.navi.NaviAdapter;
import modules.lib.common.state.activity.ActivityStateManager;
import modules.lib.context.AppContextHolder;
import modules.lib.monitor.ContentViewMonitor;
import modules.lib.ui.widget.toast.UtilityUi;
import modules.row.reuse.adapter.RowAdapter;
import modules.row.reuse.factory.RowViewFactory;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns both panes and a main-looper handler that defers scroll follow-ups. View callbacks and the
 * handler messages read and write the fields below.
 */
public class HomeView extends FocusFrameLayout {

    /**
     * Message codes for mHandler. Each message carries in msg.obj the view whose item_data_tag
     * drives the work. Scroll messages move a list, and check messages fix the selection after
     * that scroll has had time to run.
     */
    public static final int MSG_SCROLLCONTENT = 0;
    public static final int MSG_SCROLLNAVI = 1;
    public static final int MSG_CHECKNAVI = 2;
    public static final int MSG_CHECKCONTENT = 3;
    public RowAdapter<ContentRowInfo, ElementInfo> mContentViewAdapter;
    public NaviAdapter mNaviAdapter;
    public NaviListView mLeftView;
    public ContentListView mRightView;
    public View naviLastSelectedView;

    /**
     * Time of the last back press that showed the exit hint. A further unhandled back release
     * within 2000 ms of it exits the app.
     */
    public long lastKeyTime;

    /**
     * Last normalized key code seen by dispatchKeyEvent. mHasShake is cleared whenever a different
     * key arrives.
     */
    public int lastKeyCode;
    public boolean mHasShake;
    /**
     * Set by any key down that no child handled and cleared by the next unhandled key up. A back
     * release is acted on only if such a press came first.
     */
    public boolean mHasGetKeyDown;

    public IPosterClickListener mPosterClickListener;

    /**
     * Latched once the larger preload range has been applied from a key event while the activity
     * is resumed. After that, initContentPreload changes nothing.
     */
    public boolean mHasSetMaxPreLoad;
    /**
     * True while focus is in the content pane. A poster gaining focus sets it and a navi item
     * gaining focus clears it. Behavior events use it to tag which pane focus came from.
     */
    public boolean mIsContentFocus;
    public int naviPosition;
    /**
     * Table code and poster that had focus when the user last pressed left out of the content
     * pane. Pressing right from a navi item with the same table code focuses that poster again.
     * Both are cleared whenever the content list scrolls to different rows or the user leaves the
     * pane again.
     */
    public String mPreRightTableCode;
    public View mPreRightFocusView;

    /**
     * Child clipping is turned off so children may draw outside their bounds, and this layout is
     * not focusable, so focus can only land in the two panes. The left pane is added first, so the
     * full-size right pane is drawn above it.
     */
    private void init() {
        setClipChildren(false);
        setFocusable(false);
        initLeftView();
        initRightView();
    }

    private void initLeftView() {
        mLeftView = new NaviListView(getContext());
        // Margins the navi list keeps between the item being scrolled to and its bottom and top
        // edges. scrollNavi reads them back to decide whether an item is fully visible and where
        // to scroll it. The sizes are in design pixels, converted by designToScreen.
        mLeftView.setPreviewBottomLength(DimensionUtil.designToScreen(222));
        mLeftView.setPreviewTopLength(DimensionUtil.designToScreen(200));
        mLeftView.getRecycleView().setDisableVerticalParentFocusSearch(true);
        mLeftView.getRecycleView().addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                // The first navi item is pulled up by 10 design pixels and the last gets 100 of
                // bottom space, so it can scroll clear of the bottom edge. With a single item,
                // only the first branch applies, so there is no bottom space.
                int position = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position == 0) {
                    outRect.top = DimensionUtil.designToScreen(-10);
                } else if (position == mNaviAdapter.getItemCount() - 1) {
                    outRect.bottom = DimensionUtil.designToScreen(100);
                }
            }
        });
        // Fixed width of 270 design pixels; -1 is MATCH_PARENT for the height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(270), -1);
        addView(mLeftView, params);
        mLeftView.setTag(R.id.find_focus_view, 1);
    }

    private void initRightView() {
        // The content pane acts on a key down only when no child consumed it. Left moves focus
        // into the navi list and records the focused poster. Right, up and down are swallowed, so
        // focus cannot leave the pane past its edges. Left returns true only when a
        // FocusManagerLayout is found; otherwise it falls through to the handled value.
        mRightView = new ContentListView(getContext()) {


            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean handled = super.dispatchKeyEvent(event);
                if (!handled && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Searches the navi list from no starting view toward the left, just to
                        // get a candidate. The focus manager then moves focus to it.
                        View focusView = FocusFinder.getInstance().findNextFocus((ViewGroup) mLeftView, (View) null, View.FOCUS_LEFT);
                        if (focusView != null) {
                            // The old record is cleared before capture, so a focused view that is
                            // not a poster with data leaves nothing stale behind.
                            resetPreRightData();
                            FocusManagerLayout focusManagerLayout = FocusUtils.findFocusManagerLayout(HomeView.this);
                            if (focusManagerLayout != null) {
                                View focusedView = focusManagerLayout.getFocusedView();
                                if (focusedView instanceof PosterView) {
                                    PosterView posterView = (PosterView) focusedView;
                                    if (posterView.getData() != null && ((ElementInfo) posterView.getData()).data != null) {
                                        mPreRightTableCode = ((ElementInfo) posterView.getData()).data.tableCode;
                                        mPreRightFocusView = focusedView;
                                    }
                                }
                                focusManagerLayout.setFocusedView(focusView, FOCUS_LEFT);
                                return true;
                            }
                        }
                    } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_UP) {
                        return true;
                    } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return true;
                    }
                }
                return handled;
            }
        };
        // The 290 design pixels of left padding keep rows clear of the 270-wide navi list drawn
        // beneath. With padding clipping off, rows stay visible while they scroll through the
        // padded area.
        mRightView.setPadding(DimensionUtil.designToScreen(290), 0, 0, 0);
        mRightView.setClipChildren(false);
        mRightView.setClipToPadding(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRightView.setPreviewBottomLength(DimensionUtil.designToScreen(300));
        mRightView.setPreviewTopLength(DimensionUtil.designToScreen(159));
        // Called during construction, while mHasSetMaxPreLoad is still false, so this always sets
        // a first preload range.
        initContentPreload(true);
        mRightView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                // Row spacing rules. Position 0 gets 90 on top, whatever its type. For every other
                // non-header, non-footer row: the last row gets 100 at the bottom; a row of view
                // type -1 gets 77 on top; a row just after a type -1 row gets 25; otherwise a row
                // gets 48 if its shapeType is 2, else 32. Example: with [A type -1, B type 0 shape
                // 2, C type 0 shape 1], A gets 90, B gets 25 and C gets 32 plus 100 at the bottom.
                // position - 1 is read only when position is above 0.
                int position = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position == 0) {
                    outRect.top = DimensionUtil.designToScreen(90);
                } else if (!mContentViewAdapter.isHeader(position)
                        && !mContentViewAdapter.isFooter(position)) {
                    if (position == mContentViewAdapter.getItemCount() - 1) {
                        outRect.bottom = DimensionUtil.designToScreen(100);
                    }
                    RecommendContentInfo current = (RecommendContentInfo) mContentViewAdapter.getItem(position);
                    if (current.getRowViewType() == -1) {
                        outRect.top = DimensionUtil.designToScreen(77);
                    } else if (((RecommendContentInfo) mContentViewAdapter.getItem(position - 1)).getRowViewType() == -1) {
                        outRect.top = DimensionUtil.designToScreen(25);
                    } else {
                        if (current.shapeType == 2) {
                            outRect.top = DimensionUtil.designToScreen(48);
                        } else {
                            outRect.top = DimensionUtil.designToScreen(32);
                        }
                    }
                }
            }
        });
        addView(mRightView, params);
        mRightView.setTag(R.id.find_focus_view, 1);
    }

    /**
     * 设置内容列表的预加载范围
     *
     * @param isInit 是否为初始化时调用
     */
    private void initContentPreload(boolean isInit) {
        // If the activity is not resumed, preload reaches 300 design pixels above and nothing
        // below. If it is resumed, both directions use the config ratio times half a 1080-tall
        // design screen. For example, a ratio of 1.5 gives 1.5 × 540 in screen units, truncated to
        // int. A result of 0 or less falls back to 540. Only the non-init call in the resumed
        // branch sets the latch, so key presses made while paused keep reapplying the paused
        // values.
        if (mHasSetMaxPreLoad) {
            return;
        }
        if (!ActivityStateManager.getInstance().isOnResume()) {
            mRightView.setPreloadBottomSpace(0);
            mRightView.setPreloadTopSpace(DimensionUtil.designToScreen(300));
        } else {
            int preloadSpace = 0;
            if (isInit) {
                preloadSpace = (int) (AppShareManager.getInstance().getPreloadConfig(AppShareManager.getInstance().getDeviceLevel(), true).initPreloadRatio * DimensionUtil.designToScreen(1080) / 2);
            } else {
                mHasSetMaxPreLoad = true;
                preloadSpace = (int) (AppShareManager.getInstance().getPreloadConfig(AppShareManager.getInstance().getDeviceLevel(), true).maxPreloadRatio * DimensionUtil.designToScreen(1080) / 2);
            }

            if (preloadSpace <= 0) {
                preloadSpace = DimensionUtil.designToScreen(540);
            }

            mRightView.setPreloadBottomSpace(preloadSpace);
            mRightView.setPreloadTopSpace(preloadSpace);
        }
    }

    /**
     * Every constructor runs init, so both panes exist before any setter or listener is used.
     */
    public HomeView(Context context) {
        super(context);
        init();
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Creates empty adapters bound to this view's listeners; the factory builds the row views.
     * Both must exist before data arrives or an item decoration runs. Because they start empty,
     * the first notifyDataSetChange does a full refresh.
     */
    public void initContent(RowViewFactory<ContentRowInfo, ElementInfo> pa) {
        List<ContentRowInfo> contentList = new ArrayList<>();
        mContentViewAdapter = new RowAdapter<>(contentList, mContentListener, pa);
        getRightView().setAdapter(mContentViewAdapter);

        List<TableItemInfo> naviList = new ArrayList<>();
        mNaviAdapter = new NaviAdapter(naviList, mNaviSelectListener);
        getLeftView().getRecycleView().setAdapter(mNaviAdapter);
    }

    /**
     * Clears the remembered poster, so the next right press from the navi list searches the
     * content rows instead.
     */
    private void resetPreRightData() {
        mPreRightFocusView = null;
        mPreRightTableCode = "";
    }

    public IRowItemListener mContentListener = new IRowItemListener() {

        @Override
        public void onClick(View view) {
            // A poster click sends a behavior event with the poster's data and card, then passes
            // the card to the click listener if one is set.
            if (view instanceof PosterView) {
                PosterView posterView = (PosterView) view;
                LauncherBehaviorManager.dispatch(
                        new BehaviorEvent(2, posterView.getData(),
                                posterView.getCurrentCardInfo(), view));
                if (mPosterClickListener != null) {
                    mPosterClickListener.onPosterClick(posterView.getCurrentCardInfo());
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // If a navi item holds global focus when a content view's focus changes, the right
            // pane stops ignoring idle. scrollContent sets the ignore flag before it scrolls.
            if (FocusFinder.getInstance().getFocusedView() instanceof INaviItemView) {
                mRightView.setIgnoreIDLE(false);
            }
            // Focus may land on a poster or on a direct child of one. Only one parent level is
            // checked.
            PosterView posterView = null;
            if (v instanceof PosterView) {
                posterView = (PosterView) v;
            } else if (v.getParent() instanceof PosterView) {
                posterView = (PosterView) v.getParent();
            }
            if (posterView != null) {
                BehaviorEvent e = new BehaviorEvent(hasFocus ? 0 : 1, posterView.getData(), posterView.getCurrentCardInfo(), v);
                // Within the content pane, the move is 1 when the navi selection has to change and
                // 0 otherwise. Arriving from the navi pane gives 2. isNeedSwitchNavi also records
                // v as the right pane's last selected view.
                if (mIsContentFocus) {
                    e.setMove(isNeedSwitchNavi(v) ? 1 : 0);
                } else {
                    e.setMove(2);
                }
                LauncherBehaviorManager.dispatch(e);
                if (hasFocus) {
                    // The first poster to gain focus after the navi pane had it redraws the right
                    // pane and flips the pane flag.
                    if (!mIsContentFocus) {
                        getRightView().postInvalidate();
                        mIsContentFocus = true;
                    }
                    getRightView().setLastSelectedView(posterView);
                    // Any pending navi scroll is dropped, so only the latest poster drives it. If
                    // the navi list is not at scroll state 0, the scroll is retried after 100 ms,
                    // and the handler then calls scrollNavi without checking the state again.
                    mHandler.removeMessages(MSG_SCROLLNAVI);
                    if (mLeftView.getRecycleView().getScrollState() == 0) {
                        scrollNavi(v);
                    } else {
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_SCROLLNAVI, v), 100);
                    }
                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // On a down-arrow press on a poster, if the next real row (title rows skipped) is
            // multi-line, its preferred view is preset as the pane's last selected view. The
            // method always returns false, so normal focus search still moves focus.
            int keyCd = KeyEventUtil.normalizeKey(event);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCd == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (v instanceof PosterView) {
                        PosterView posterView = (PosterView) v;
                        if (posterView.getData() instanceof ElementInfo) {
                            ElementInfo info = (ElementInfo) posterView.getData();
                            int position = info.getRowPosition();
                            RowView nextFocusRowView = getNextFocusRowView(position);
                            if (nextFocusRowView instanceof MultiLineRowView) {
                                View needFocusView = ((MultiLineRowView) nextFocusRowView).getNeedFocusView();
                                if (needFocusView != null) {
                                    mRightView.setLastSelectedView(needFocusView);
                                }
                            }
                            return false;
                        }
                    }
                }
            }
            return false;
        }
    };

    /**
     * Walks forward from the row after position, recursing past RowItemTitleView entries. Example:
     * from 3, with a title at 4 and a row at 5, it returns the row at 5. It returns null past the
     * last item, or when the next position has no laid-out view.
     */
    private RowView getNextFocusRowView(int position) {
        int count = mRightView.getLayoutManager().getItemCount();
        int tempPosition = position + 1;
        if (tempPosition < count) {
            View view = mRightView.getLayoutManager().findViewByPosition(tempPosition);
            if (view instanceof RowItemTitleView) {
                return getNextFocusRowView(tempPosition);
            } else {
                return (RowView) view;
            }
        }
        return null;
    }

    /**
     * Returns false only when the navi item at the poster's navi position is laid out and is the
     * navi list's last selected view. When nothing is selected, the list's first child counts as
     * selected. Any other case, including a tag that is not ElementInfo, returns true.
     */
    private boolean isNeedSwitchNavi(View v) {
        Object obj = v.getTag(R.id.item_data_tag);
        if (obj instanceof ElementInfo) {
            getRightView().setLastSelectedView(v);
            int position = ((ElementInfo) obj).getNaviPosition();
            NaviListView listView = getLeftView();
            View selectedView = listView.getLastSelectedView();

            if (selectedView == null) {
                selectedView = listView.getChildAt(0);
            }
            View view = listView.getLayoutManager().findViewByPosition(position);
            if (view != null && view == selectedView) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the smallest notification that covers a change in size. Example: going from 5 to 8
     * items marks 0–4 changed and inserts 5–7; going from 5 to 3 removes 3–4 and marks 0–2
     * changed. A previous count of 0 triggers a full refresh.
     */
    private void refresh(FocusRecyclerView.Adapter adapter, int preCount) {
        if (preCount == 0) {
            adapter.notifyDataSetChanged();
        } else {
            int count = adapter.getItemCount();
            if (count > preCount) {
                adapter.notifyItemRangeChanged(0, preCount);
                adapter.notifyItemRangeInserted(preCount, count - preCount);
            } else if (count < preCount) {
                adapter.notifyItemRangeRemoved(count, preCount - count);
                adapter.notifyItemRangeChanged(0, count);
            } else {
                adapter.notifyItemRangeChanged(0, count);
            }
        }
    }

    public IContentListener mNaviSelectListener = new IContentListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof INaviItemView) {
                // A navi click sends a behavior event with the item info, then calls
                // onNaviBtnClick on the listener if one is set.
                LauncherBehaviorManager.dispatch(new BehaviorEvent(2, v,
                        (TableItemInfo) ((INaviItemView) v).getItemInfo()));
                if (mPosterClickListener != null) {
                    mPosterClickListener.onNaviBtnClick((TableItemInfo) ((INaviItemView) v).getItemInfo());
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof INaviItemView) {
                INaviItemView naviItemView = (INaviItemView) v;
                INaviItemInfo itemInfo = naviItemView.getItemInfo();
                if (itemInfo instanceof TableItemInfo) {
                    BehaviorEvent e = new BehaviorEvent(hasFocus ? 0 : 1, v, (TableItemInfo) itemInfo);
                    // The move is 2 when focus arrives from the content pane and 0 when it moves
                    // within the navi list.
                    if (mIsContentFocus) {
                        e.setMove(2);
                    } else {
                        e.setMove(0);
                    }
                    LauncherBehaviorManager.dispatch(e);
                }

                // Any navi focus gain marks focus as out of the content pane. Other navi items act
                // only when they differ from the last selected one: they become selected, send a
                // type 3 event and scroll the content. Focusing the same item again does not
                // scroll again.
                if (hasFocus) {
                    mIsContentFocus = false;
                    if (v instanceof NaviButtonView) {
                        //二级导航按钮获得焦点时，无动作
                    } else {
                        if (getLeftView().getLastSelectedView() != v) {
                            getLeftView().setLastSelectedView(v);
                            LauncherBehaviorManager.dispatch(new BehaviorEvent(3, v, (TableItemInfo) naviItemView.getItemInfo()));
                            scrollContent(v);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Right is swallowed while the content list is scrolling. By default it focuses what a
            // search into the content pane finds. If the item's table code differs from the
            // remembered one, or nothing is remembered, up to 7 rows from its content position are
            // tried. A multi-line row gives its preferred view; other rows search down from a 1×1
            // rect just above their origin, which picks the top-left focusable. The search stops
            // at the first position with no laid-out view. If nothing is found, the pane's last
            // selected view is used. Left is swallowed so focus stays in the list.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mRightView.getScrollState() != 0) {
                    return true;
                }
                View focusView = FocusFinder.getInstance().findNextFocus((ViewGroup) mRightView, (View) null, FOCUS_RIGHT);
                Object obj = v.getTag(R.id.item_data_tag);
                if (obj instanceof TableItemInfo) {
                    TableItemInfo tableItemInfo = (TableItemInfo) obj;
                    if (!TextUtils.equals(tableItemInfo.tableCode, mPreRightTableCode)
                            || mPreRightFocusView == null) {
                        int tempPosition = tableItemInfo.getContentPosition();
                        //在最近的几行内找可获得焦点的view
                        for (int i = 0; i <= 6; i++) {
                            View temp = mRightView.getLayoutManager().findViewByPosition(tempPosition);
                            if (temp != null) {
                                if (temp instanceof RowView) {
                                    //找到行视图，直接找其下方的焦点
                                    if (temp instanceof MultiLineRowView) {
                                        focusView = ((MultiLineRowView) temp).getNeedFocusView();
                                    } else {
                                        focusView = FocusFinder.getInstance().findNextFocusFromRect((ViewGroup) temp, new Rect(0, -2, 1, -1), FOCUS_DOWN);
                                    }

                                    if (focusView != null) {
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                            tempPosition++;
                        }

                        if (focusView == null) {
                            focusView = mRightView.getLastSelectedView();
                        }
                    } else {
                        focusView = mPreRightFocusView;
                    }
                }

                if (focusView != null) {
                    FocusUtils.findFocusManagerLayout(HomeView.this).setFocusedView(focusView, FOCUS_RIGHT);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            }
            return false;
        }
    };


    /**
     * Runs on the main looper, so deferred scrolls and checks stay on the UI thread. Each case
     * passes the message's view to the matching method.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLLCONTENT: {
                    View v = (View) msg.obj;
                    scrollContent(v);
                }
                break;

                case MSG_CHECKNAVI: {
                    View v = (View) msg.obj;
                    checkNavi(v);
                }
                break;

                case MSG_SCROLLNAVI: {
                    View v = (View) msg.obj;
                    scrollNavi(v);
                }
                break;

                case MSG_CHECKCONTENT:
                    View v = (View) msg.obj;
                    checkContent(v);
                    break;
            }
        }
    };


    /**
     * Does nothing without a table item or when its content position falls outside the adapter.
     * offset is the first visible row minus the target. If it is 0, only a check is scheduled
     * after 100 ms. Otherwise the remembered poster is cleared and speed is 100 per row, clamped
     * to 100–500: offset -3 gives 300 and offset 7 gives 500. smoothScrollToRow gets 0 for the
     * first row and -1 for any other. The check follows after two thirds of speed, at least 100
     * ms: 300 gives 200 and 100 gives 100.
     */
    private void scrollContent(View v) {
        TableItemInfo item = (TableItemInfo) v.getTag(R.id.item_data_tag);
        if (null == item) {
            return;
        }


        if (item.getContentPosition() < 0 || item.getContentPosition() >= mContentViewAdapter.getItemCount()) {
            return;
        }

        int offset = getRightView().getFirstVisiblePosition() - item.getContentPosition();

        if (offset == 0) {
            mHandler.removeMessages(MSG_CHECKCONTENT);
            mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_CHECKCONTENT, v), 100);
            return;
        } else {
            resetPreRightData();
        }
        int speed = Math.abs(offset) * 100;
        if (speed >= 500) {
            speed = 500;
        }

        if (speed <= 100) {
            speed = 100;
        }
        getRightView().setIgnoreIDLE(true);
        int offsety = 0;
        if (item.getContentPosition() == 0) {
            offsety = 0;
        } else {
            offsety = -1;
        }
        getRightView().smoothScrollToRow(item.getContentPosition(), offsety, speed);

        mHandler.removeMessages(MSG_CHECKCONTENT);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_CHECKCONTENT, v), Math.max(speed * 2 / 3, 100));
    }

    /**
     * Runs after a content scroll. It tries up to 7 rows from the item's content position and
     * records the first focusable found below each row's top-left as the pane's last selected
     * view. It stops at the first position with no laid-out view. Unlike the right-key path,
     * multi-line rows get no special case.
     */
    private void checkContent(View v) {
        TableItemInfo item = (TableItemInfo) v.getTag(R.id.item_data_tag);
        if (null == item) {
            return;
        }

        int position = item.getContentPosition();
        //在最近的几行内找可获得焦点的view
        for (int i = 0; i <= 6; i++) {
            View view = getRightView().getLayoutManager().findViewByPosition(position);
            if (view != null) {
                if (view instanceof RowView) {
                    View focusView = FocusFinder.getInstance().findNextFocusFromRect((ViewGroup) view, new Rect(0, -2, 1, -1), FOCUS_DOWN);
                    if (focusView != null) {
                        getRightView().setLastSelectedView(focusView);
                        break;
                    }
                }
            } else {
                break;
            }
            position++;
        }
    }

    /**
     * Acts only for views tagged with ElementInfo. The view becomes the right pane's last selected
     * view only when its info has a rect.
     */
    private void scrollNavi(View v) {
        Object obj = v.getTag(R.id.item_data_tag);

        if (obj instanceof ElementInfo) {
            ElementInfo info = (ElementInfo) obj;
            if (info.getRect() != null) {
                getRightView().setLastSelectedView(v);
            }
            int position = info.getNaviPosition();
            NaviListView listView = getLeftView();
            View selectedView = listView.getLastSelectedView();
            if (selectedView == null) {
                selectedView = listView.getChildAt(0);
            }
            int selectTop = selectedView.getTop();
            int first = listView.getFirstVisiblePosition();
            int offset = 0;
            //默认部分可见
            boolean bPartial = true;
            // If the target navi item is already the selected one, it is re-marked and no check
            // follows. If it lies below the selected item, it is fully visible when the space
            // beneath it is at least the bottom preview. Otherwise the offset lines its bottom up
            // that far above the list bottom; for example, a list of 1000, preview 222, top 800
            // and height 60 gives space 140, so the offset is 718. A target at or above the
            // selected item is visible when its top is at least the top preview, else the offset
            // is the top preview. A target that is not laid out uses the top preview if it is
            // within one of the first visible position, otherwise the list height minus the bottom
            // preview.
            View view = listView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                if (view == selectedView) {
                    if (view instanceof INaviItemView) {
                        ((INaviItemView) view).setSelectStatus();
                    }
                    return;
                }
                int scrollViewTop = view.getTop();
                if (scrollViewTop > selectTop) {
                    //向上滚动
                    int h = listView.getListHeight() - scrollViewTop - view.getHeight();
                    if (h >= listView.getPreviewBottomLength()) {
                        //完全可见
                        bPartial = false;
                    } else {
                        offset = listView.getListHeight() - listView.getPreviewBottomLength() - view.getHeight();
                    }
                } else {
                    //向下滚动
                    if (scrollViewTop >= listView.getPreviewTopLength()) {
                        //完全可见
                        bPartial = false;
                    } else {
                        offset = listView.getPreviewTopLength();
                    }
                }
            } else {
                if (position <= first + 1) {
                    offset = listView.getPreviewTopLength();
                } else {
                    offset = listView.getListHeight() - listView.getPreviewBottomLength();
                }
            }


            // When a scroll is needed, the old selection's status is reset, the list scrolls over
            // 200, and checkNavi runs after 200 ms; otherwise it runs after 100 ms. Only one check
            // is ever pending.
            mHandler.removeMessages(MSG_CHECKNAVI);
            if (bPartial) {
                int speed = 200;
                INaviItemView preView = (INaviItemView) getLeftView().getLastSelectedView();
                if (preView != null) {
                    preView.resetStatus();
                }
                listView.getRecycleView().smoothScrollToRow(position, offset, speed);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_CHECKNAVI, v), 200);
            } else {
                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_CHECKNAVI, v), 100);
            }
        }

    }

    /**
     * Resets the status of every visible navi item except the one at the poster's navi position.
     * That item, if it is laid out, is marked, recorded as last selected and reported with a type
     * 3 event. If it is not laid out, nothing stays marked.
     */
    public void checkNavi(View v) {
        Object obj = v.getTag(R.id.item_data_tag);

        if (obj instanceof ElementInfo) {
            int position = ((ElementInfo) obj).getNaviPosition();
            int first = getLeftView().getFirstVisiblePosition();
            int last = getLeftView().getLastVisiblePosition();
            for (int i = first; i <= last; i++) {
                if (i != position) {
                    View temp = getLeftView().getLayoutManager().findViewByPosition(i);
                    if (temp != null && temp instanceof INaviItemView) {
                        ((INaviItemView) temp).resetStatus();
                    }
                }
            }

            View temp = getLeftView().getLayoutManager().findViewByPosition(position);
            if (temp != null && temp instanceof INaviItemView) {
                ((INaviItemView) temp).setSelectStatus();
                getLeftView().setLastSelectedView(temp);
                LauncherBehaviorManager.dispatch(new BehaviorEvent(3, temp, (TableItemInfo) ((INaviItemView) temp).getItemInfo()));
            }
        }
    }

    public void notifyDataSetChange(final ThemeData data, final List<ContentRowInfo> list, final List<TableItemInfo> supList, final List<TableItemInfo> navi
            , boolean refreshSup, int lastTopRow, int lastSupRow) {
        // Without a FocusManagerLayout ancestor, nothing is reloaded.
        final FocusManagerLayout fm = FocusUtils.findFocusManagerLayout(this);
        if (fm == null) {
            return;
        }

        // Focus is read before reloading, because the reload can move or drop it. Focus requests
        // are then held and the focused rect stored, so the reload cannot pull focus around. Both
        // last-selected views are cleared, since they may belong to rows being replaced.
        boolean isFocus = hasFocus();
        getRightView().setRefreshStatus(true);
        fm.ignoreRequestFocus(true);
        fm.storeLastFocusRect();

        getRightView().setLastSelectedView(null);
        getLeftView().setLastSelectedView(null);

        mNaviAdapter.setThemeData(data);
        getLeftView().setHeadList(supList, mNaviSelectListener);

        // Each adapter's old count is taken before setData, so refresh can work out inserts and
        // removals. The content list is reloaded first and the navi list after it.
        int pre = mContentViewAdapter.getItemCount();
        mContentViewAdapter.setData(list);
        refresh(mContentViewAdapter, pre);

        getRightView().onResumeView();

        pre = mNaviAdapter.getItemCount();
        mNaviAdapter.setData(navi);
        refresh(mNaviAdapter, pre);

        // With refreshSup, the right pane restores focus from the given row indices, the navi
        // selection is re-checked after 500 ms, and focus requests are released at once.
        if (refreshSup) {
            getRightView().scheduleFocusRestore(refreshSup, lastTopRow, lastSupRow);
            postDelayed(checkNaviSelectRunnable, 500);
            fm.ignoreRequestFocus(false);
        } else if (isFocus) {
            // Posted so the restore runs after the reload has been laid out. It is skipped when
            // HomePageManager reports focus locked, or when focusCrazyAdView returns true.
            // Otherwise the stored rect is restored, or failing that the top focusable row gets
            // focus. The pane's last selected view then follows the real focus, or the top view if
            // the pane has no focus.
            post(new Runnable() {
                @Override
                public void run() {
                    boolean focuesView = HomePageManager.getInstance().isFocusLocked();
                    if (!focuesView) {
                        boolean focusCrazyAd = mRightView.focusCrazyAdView();
                        if (!focusCrazyAd) {
                            View top = getRightView().findTopFocusView();

                            if (!fm.resumeLastFocusRect() && top != null) {
                                fm.setFocusedViewWithoutAnimation(top, FOCUS_DOWN);
                            }
                            if (top != null && !getRightView().hasFocus()) {
                                getRightView().setLastSelectedView(top);
                            } else if (getRightView().hasFocus()) {
                                getRightView().setLastSelectedView(fm.getFocusedView());
                            }
                            postDelayed(checkNaviSelectRunnable, 500);
                            fm.ignoreRequestFocus(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the navi selection first, so an item that is not laid out leaves no stale selection.
     * It then derives the navi selection from the content pane's last selected view.
     */
    public Runnable checkNaviSelectRunnable = new Runnable() {

        @Override
        public void run() {

            getLeftView().setLastSelectedView(null);
            View focusView = getRightView().getLastSelectedView();
            if (focusView != null) {
                checkNavi(focusView);
            }
        }
    };

    /**
     * Returns focusPendingRow's result. The back-key code logs true as a reset to the first
     * location and treats false as nothing to reset.
     */
    public boolean reset2Default(boolean withAnim) {
        return getRightView().focusPendingRow();
    }

    public NaviListView getLeftView() {
        return mLeftView;
    }

    public ContentListView getRightView() {
        return mRightView;
    }

    public void setScrollStateListener(IScrollStateListener l) {
        getRightView().setScrollStateListener(l);
    }

    /**
     * When the content pane is missing or not visible, focus goes to the navi list's last selected
     * item. Otherwise the content pane restores its own lost focus.
     */
    public void checkFocus() {
        if (mRightView == null || mRightView.getVisibility() != VISIBLE) {
            FocusManagerLayout fm = FocusUtils.findFocusManagerLayout(this);
            if (fm != null) {
                fm.setFocusedView(mLeftView.getLastSelectedView(), FOCUS_DOWN);
            }
        } else {
            mRightView.restoreFocusIfLost();
        }
    }

    /**
     * An up or down press with repeat count 0 schedules a long-press report for 1000 ms later, and
     * releasing either key cancels it. Every key also lets initContentPreload latch the larger
     * range once the activity is resumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.normalizeKey(event);
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                removeCallbacks(mKeyLongEventRunnable);
            }
        }
        if (lastKeyCode != keyCode) {
            mHasShake = false;
            lastKeyCode = keyCode;
        }
        FocusUtils.findFocusManagerLayout(this).ignoreCheckBorder(false);

        initContentPreload(false);

        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getRepeatCount() == 0) {
            postDelayed(mKeyLongEventRunnable, 1000);
        }
        boolean result = super.dispatchKeyEvent(event);
        // Back is handled only when no child consumed it. With a sub page showing, a back press
        // resets focus or else closes the sub page. Otherwise, if more than 2000 ms have passed
        // since the last hint, it resets focus or shows the hint toast and stamps the time. A
        // press within 2000 ms exits. Example: a hint at t, then back at t+1500 exits, while back
        // at t+2500 shows the hint again. A successful reset does not stamp the time.
        if (!result) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mHasGetKeyDown = true;
            }
            if (mHasGetKeyDown && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                ServiceManager.getLogService().publish(TAG, "get key back up event at:" + System.currentTimeMillis());
                mHasGetKeyDown = false;
                if (HomePageManager.getInstance().isSubPageShowing()) {
                    boolean home = reset2Default(true);
                    if (home) {
                        ServiceManager.getLogService().publish(TAG, "reset to first location ...");
                    } else {
                        HomePageManager.getInstance().closeSubPage();
                    }
                    return true;
                } else if (System.currentTimeMillis() - lastKeyTime > 2000) {
                    boolean home = reset2Default(true);
                    if (!home) {
                        String msg = "\u518d\u6309\u4e00\u6b21\u9000\u51fa";
                        UtilityUi.makeText(AppContextHolder.getInstance().getCurrentContext(), msg, 0).show();
                        lastKeyTime = System.currentTimeMillis();
                    } else {
                        ServiceManager.getLogService().publish(TAG, "reset to first location ...");
                    }
                    return true;
                } else {
                    try {
                        LauncherBiUtil.reportBehavior(null
                                , KeyEvent.KEYCODE_BACK, null, null);
                        ServiceManager.getLogService().publish(TAG, "exit app ...");
                        AppShareManager.getInstance().exitApp();
                    } catch (Exception e) {
                    }
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                mHasGetKeyDown = false;
            }
        }
        return result;
    }

    /**
     * A visible content pane is paused, a hidden one is hidden, and the monitor stops; onResume
     * restarts both.
     */
    public void onStop() {
        if (mRightView.getVisibility() == VISIBLE) {
            mRightView.pauseView();
        } else {
            mRightView.hideView();
        }
        ContentViewMonitor.stop();
    }

    public void onResume() {
        ServiceManager.getLogService().publish(TAG, "onResume");
        this.mRightView.startView();
        ContentViewMonitor.start(this.mRightView);
    }

    /**
     * Reports a long press. dispatchKeyEvent posts it on the first up or down press and removes it
     * on release.
     */
    public Runnable mKeyLongEventRunnable = () -> LauncherBiUtil.reportLongPress();

    /**
     * Receives poster and navi button clicks. It may be null, since both callers check for that
     * before using it.
     */
    public void setPosterClickListener(IPosterClickListener l) {
        mPosterClickListener = l;
    }
}
