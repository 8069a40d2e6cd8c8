/*
 * Drives a vertical, focus-managed list of member-center rows on a D-pad screen. It builds or
 * refreshes the list adapter when the page bus posts add or notify actions, records which row and
 * which item in that row hold focus, and moves focus itself for left and right keys in card and
 * benefit rows. Account and rights listeners are registered when the view is bound and removed in
 * onPause. Their callbacks set login or rights-update flags and post event 256 through the page
 * event listener, and resetFocusOnLogin reads those flags after each add or notify to decide where
 * focus lands. Focus state is written to a Bundle on save and read back on revert, and the next
 * add action uses it once to scroll and refocus.
 */
package com.app.ucenter.memberCenter.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.app.ucenter.memberCenter.view.MemberBenefitsView;
import com.app.ucenter.memberCenter.view.MemberCardTypeView;
import com.app.ucenter.memberCenter.view.MemberLoginStatusView;
import com.app.ucenter.memberCenter.view.MemberRecommendView;
import com.app.ucenter.memberCenter.view.item.MemberBenefitsItemView;
import com.app.ucenter.memberCenter.view.item.MemberCardTypeItemView;
import com.app.ucenter.memberCenter.view.item.MemberCardTypeThreeItemView;
import com.app.ucenter.memberCenter.view.item.MemberListButtonItemView;
import com.app.ucenter.memberCenter.view.item.MemberRecommendItemView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.am.MoreTvAMDefine;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BasePageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.member.adapter.MemberCenterAdapter;
import app.member.util.MemberCenterDataLoader;
import app.member.util.MemberCenterReporter;
import app.toast.ToastPopup;
import app.ui.dialog.DialogPresenter;
import app.analytics.StatisticSdkHelper;
import app.control.PageManager;
import account.AccountManager;
import account.MemberManager;
import plugin.config.member.MemberConfig.MemberCardItem;
import plugin.config.member.MemberConfig.MemberTypeGroup;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import j.o.y.b.page.PageBase;

import java.util.List;

public class MemberCenterViewManager extends PageBase {
    /**
     * Bundle keys that onSaveBundle writes and onRevertBundle reads; the scroll value is the
     * focused view's distance from the top of the focus layout.
     */
    public static final String scrollKey = "KEY_CONTENT_SCROLL";
    public static final String focusPositionKey = "KEY_CONTENT_FOCUS_POSITION";
    public static final String recyclerPositionKey = "KEY_RECYCLER_POSITION";
    public static final String recommendFocusedKey = "KEY_RECOMMEND_FOCUSED";
    public static final String recommendScrollXKey = "KEY_RECOMMEND_LISTVIRE_SCROLL_X";

    /**
     * Actions handled by handleMessage: add builds a fresh adapter and restores any saved focus,
     * while notify refreshes the existing adapter or builds one if none exists.
     */
    public static final int EVENT_ADD_DATA_MODEL = 0X104;
    public static final int EVENT_NOTIFY_DATA_MODEL = 0X105;
    /**
     * Last item view that gained focus, set by the adapter focus listener; dispatchKeyEvent
     * branches on its type and setResetFocused refocuses it.
     */
    public View mCurrentFocusView;
    /**
     * Set by onRightsUpdate and cleared by resetFocusOnLogin; when true without a login event, a
     * refresh resumes the stored focus rectangle instead of jumping to the first card.
     */
    public boolean mIsOnRightsUpdate;
    /**
     * Set by every account state callback, so resetFocusOnLogin treats the refresh as
     * login-driven, moves focus to the first card and clears it.
     */
    public boolean mIsLoginlistener;
    public FocusRecyclerView mRecyclerView;
    public Context mContext;
    public MemberCenterAdapter mAdapter;
    /**
     * Set through setFocusManagerLayout; onSaveBundle and restoreFocusPosition use this field,
     * while the other methods look the layout up through getFocusManagerLayout.
     */
    public FocusManagerLayout focusManagerLayout;
    /**
     * Reloaded from MemberCenterDataLoader at the start of every handleMessage call; openItem
     * indexes it with recyclerPosition - 1, so adapter row 0 has no entry here.
     */
    public List<MemberTypeGroup> mDataList;

    /**
     * True from onRevertBundle until restoreFocusPosition consumes it or onSaveBundle clears it;
     * while true, resetFocusOnLogin leaves focus alone so the saved position wins.
     */
    public boolean isRestoringState = false;

    //当前场景的落焦区域和偏移量,记录分别为scrollY 和 (相对于scrollY 的 top)
    public int contentScroll = 0;
    /**
     * Index of the focused item within its row; -1 means nothing has been focused yet, and
     * restoreFocusPosition then skips restoring.
     */
    public int focusPosition = -1;
    /**
     * Adapter position of the row that holds focus; the other rows are reached by converting it to
     * a child index.
     */
    public int recyclerPosition = 0;
    /**
     * Taken as logged in until setCurrentLoginStatus or the account listener says otherwise;
     * passed to the adapter on each notify.
     */
    public boolean mLoginStatus = true;
    /**
     * Horizontal scroll of the recommend row, reset to 0 on every focus gain and sampled again 100
     * ms after a recommend item gains focus.
     */
    public int recommendScrollX = 0;
    public boolean recommendFocused = false;
    /**
     * Highest item index in the focused row, as reported by the focus listener; right-key handling
     * stops there. Example: 2 means items 0, 1 and 2.
     */
    public int maxFocusIndex = 2;

    /**
     * On add, listeners must be attached to the new adapter before restoreFocusPosition posts its
     * refocus. On notify, a rights-only update marks the whole item range changed, while any other
     * refresh calls notifyDataSetChanged; with no adapter yet, one is created and wired without
     * restoring saved focus. Both actions end in resetFocusOnLogin.
     */
    @Override
    public <T> void handleMessage(int action, T obj) {
        super.handleMessage(action, obj);
        mDataList = MemberCenterDataLoader.getMemberTypes();
        switch (action) {
            case EVENT_ADD_DATA_MODEL:
                mAdapter = new MemberCenterAdapter(mRecyclerView);
                mRecyclerView.setAdapter(mAdapter);
                resetFocusOnLogin();
                setupItemListeners();
                restoreFocusPosition();
                break;
            case EVENT_NOTIFY_DATA_MODEL:
                if (mAdapter != null) {
                    mAdapter.setLoggedIn(mLoginStatus);
                    if (mIsOnRightsUpdate && !mIsLoginlistener) {
                        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mAdapter = new MemberCenterAdapter(mRecyclerView);
                    mRecyclerView.setAdapter(mAdapter);
                    setupItemListeners();
                }
                resetFocusOnLogin();
                break;
        }

    }

    /**
     * Chooses where focus lands after the list is bound. Logged in and not restoring: a
     * rights-only update clears its flag and resumes the stored focus rectangle 10 ms later;
     * otherwise the login flag is cleared and the first card of adapter row 1 is focused 1 ms
     * later. Restoring or logged out with a rights update pending: the flag is cleared and focus
     * requests are re-enabled, since storeLastFocusRect blocked them and the stored rectangle is
     * not resumed on this path.
     */
    private void resetFocusOnLogin() {
        if (!isRestoringState && mLoginStatus) {
            ServiceManager.getLogService().develop("MemberCenterViewManager-->", "setLoginStatusResetFocused mIsOnRightsUpdate: " + mIsOnRightsUpdate + " / mIsLoginlistener: " + mIsLoginlistener);
            if (mIsOnRightsUpdate && !mIsLoginlistener) {
                mIsOnRightsUpdate = false;
                // Posted to the current thread's looper, so the work runs after the current
                // message finishes rather than inline.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MemberCenterViewManager.this.resumeLastFocusRect();
                    }
                }, 10);
            } else {
                mIsLoginlistener = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View view = null;
                        View firstChild = mRecyclerView.getChildAt(0);
                        int index = mRecyclerView.getChildPosition(firstChild);
                        // Converts adapter position 1 to a child index by subtracting the first
                        // attached child's adapter position. Example: if row 0 is the first child,
                        // the card row is getChildAt(1); if row 1 is first, it is getChildAt(0).
                        View cardRowView = mRecyclerView.getChildAt(1 - index);
                        if (cardRowView instanceof MemberCardTypeView) {
                            view = ((MemberCardTypeView) cardRowView).getFocusView(0);
                        }
                        if (view != null) {
                            MemberCenterViewManager.this.getFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                        }
                    }
                }, 1);
            }
        } else if (mIsOnRightsUpdate) {
            mIsOnRightsUpdate = false;
            FocusManagerLayout layout = getFocusManagerLayout();
            if (layout != null) {
                layout.ignoreRequestFocus(false);
            }
        }
    }

    @Override
    public <T> void setData(T obj) {

    }

    /**
     * Reads back what onSaveBundle wrote and sets isRestoringState so the next add action restores
     * focus instead of jumping to the first card. A missing focus key yields 0, not the field
     * default of -1, so a restore is then attempted at item 0.
     */
    @Override
    public <T> void onRevertBundle(T obj) {
        super.onRevertBundle(obj);
        isRestoringState = true;
        Bundle bundle = (Bundle) obj;
        contentScroll = bundle.getInt(scrollKey, 0);
        focusPosition = bundle.getInt(focusPositionKey, 0);
        recyclerPosition = bundle.getInt(recyclerPositionKey, 0);
        recommendFocused = bundle.getBoolean(recommendFocusedKey, false);
        recommendScrollX = bundle.getInt(recommendScrollXKey, 0);
    }

    /**
     * Clears isRestoringState, so a pending restore is dropped once state is saved again. The
     * scroll key is written only when the layout has a focused view: offsetting an empty rect at
     * (0,0) into the focused view's coordinates gives minus its top relative to the layout, so
     * Math.abs stores that distance, e.g. 240 for a view 240 px down.
     */
    @Override
    public <T> void onSaveBundle(T obj) {
        super.onSaveBundle(obj);
        isRestoringState = false;
        Bundle bundle = (Bundle) obj;
        bundle.putInt(focusPositionKey, focusPosition);
        bundle.putInt(recyclerPositionKey, recyclerPosition);
        View currentFocusView = focusManagerLayout.getFocusedView();
        if (currentFocusView != null) {
            Rect focusRect = new Rect();
            focusManagerLayout.offsetRectIntoDescendantCoords(currentFocusView, focusRect);
            bundle.putInt(scrollKey, Math.abs(focusRect.top));
        }
        bundle.putInt(recommendScrollXKey, recommendScrollX);
        bundle.putBoolean(recommendFocusedKey, recommendFocused);
    }

    /**
     * The bound view must be the FocusRecyclerView itself; binding also registers the account and
     * rights listeners through initRecyclerView.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        mRecyclerView = (FocusRecyclerView) view;
        mContext = view.getContext();
        initRecyclerView();
    }

    // 左右键在同一行的会员卡/权益项之间切换焦点，到达行首或行尾时拦截按键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are intercepted; returning true consumes the key so the default
        // focus search never sees it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            View focusView = null;
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // When logged out, row 0 swallows left and right keys entirely.
                if (!mLoginStatus && recyclerPosition == 0) {
                    return true;
                }
                // The button row has four items (click positions 0 to 3), so left at the first and
                // right at the last are swallowed.
                if (mCurrentFocusView instanceof MemberListButtonItemView && focusPosition == 0) {
                    return true;
                }
                if (mCurrentFocusView instanceof MemberCardTypeItemView
                        || mCurrentFocusView instanceof MemberCardTypeThreeItemView) {
                    if (focusPosition == 0) {
                        return true;
                    }
                    // Maps recyclerPosition to a child index, then focuses the previous card in
                    // that row. The key is consumed even when no view is found, so focus never
                    // leaves the row sideways.
                    View firstChild = mRecyclerView.getChildAt(0);
                    int index = mRecyclerView.getChildPosition(firstChild);
                    View view = mRecyclerView.getChildAt(recyclerPosition - index);
                    if (view instanceof MemberCardTypeView) {
                        focusView = ((MemberCardTypeView) view).getFocusView(focusPosition - 1);
                    }
                    if (focusView != null) {
                        getFocusManagerLayout().setFocusedView(focusView, View.FOCUS_DOWN);
                    }
                    return true;
                }
                // Benefit rows get the same manual left move and the same block at index 0.
                if (mCurrentFocusView instanceof MemberBenefitsItemView) {
                    if (focusPosition == 0) {
                        return true;
                    }
                    View firstChild = mRecyclerView.getChildAt(0);
                    int index = mRecyclerView.getChildPosition(firstChild);
                    View view = mRecyclerView.getChildAt(recyclerPosition - index);
                    if (view instanceof MemberBenefitsView) {
                        focusView = ((MemberBenefitsView) view).getFocusView(focusPosition - 1);
                    }
                    if (focusView != null) {
                        getFocusManagerLayout().setFocusedView(focusView, View.FOCUS_DOWN);
                    }
                    return true;
                }
            } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Same logged-out block as for the left key.
                if (!mLoginStatus && recyclerPosition == 0) {
                    return true;
                }
                if (mCurrentFocusView instanceof MemberListButtonItemView && focusPosition == 3) {
                    return true;
                }
                if (mCurrentFocusView instanceof MemberCardTypeItemView
                        || mCurrentFocusView instanceof MemberCardTypeThreeItemView) {
                    // At the last index the key is consumed. Below maxFocusIndex - 1 the next card
                    // is focused manually; at exactly maxFocusIndex - 1 nothing matches and the
                    // key reaches super. Example with maxFocusIndex 2: index 0 moves manually to
                    // 1, index 1 goes to super, index 2 is consumed.
                    if (focusPosition == maxFocusIndex) {
                        return true;
                    }
                    if (focusPosition < maxFocusIndex - 1) {
                        View firstChild = mRecyclerView.getChildAt(0);
                        int index = mRecyclerView.getChildPosition(firstChild);
                        View view = mRecyclerView.getChildAt(recyclerPosition - index);
                        if (view instanceof MemberCardTypeView) {
                            focusView = ((MemberCardTypeView) view).getFocusView(focusPosition + 1);
                        }
                        if (focusView != null) {
                            getFocusManagerLayout().setFocusedView(focusView, View.FOCUS_DOWN);
                        }
                        return true;
                    }
                } else if (mCurrentFocusView instanceof MemberBenefitsItemView && focusPosition == maxFocusIndex) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unregisters the listeners that initRecyclerView added; in this class they are registered
     * again only when bindView runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAccountEventListener != null) {
            AccountManager.getInstance().removeAccountListener(mAccountEventListener);
        }
        if (mMemberRightsListener != null) {
            MemberManager.getInstance().removeRightsListener(mMemberRightsListener);
        }
    }

    public boolean getLoginStatus() {
        return mLoginStatus;
    }

    public void setFocusManagerLayout(FocusManagerLayout layout) {
        this.focusManagerLayout = layout;
    }

    public void setCurrentLoginStatus(boolean loginStatus) {
        this.mLoginStatus = loginStatus;
    }

    /**
     * Walks up the parent chain from the list to the nearest FocusManagerLayout and returns null
     * if the chain ends without one; it is recomputed on each call, unlike the focusManagerLayout
     * field.
     */
    public FocusManagerLayout getFocusManagerLayout() {
        ViewParent parent = mRecyclerView.getParent();
        boolean matchParent = parent instanceof FocusManagerLayout;
        while (!matchParent) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
            matchParent = parent instanceof FocusManagerLayout;
        }
        return matchParent ? (FocusManagerLayout) parent : null;
    }

    /**
     * Puts focus back on the last item recorded by the focus listener, if one was recorded.
     */
    public void setResetFocused() {
        if (mCurrentFocusView != null) {
            getFocusManagerLayout().setFocusedView(mCurrentFocusView, View.FOCUS_DOWN);
        }
    }

    /********************* RecyclerView：start *********************/

    private void initRecyclerView() {
        // Sets up a vertical list with 150 design-unit preview and preload margins converted to
        // screen pixels, and turns off change animations for the notifyItemRangeChanged refresh.
        mRecyclerView.setClipChildren(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPreviewTopLength(DimensionUtil.designToScreen(150));
        mRecyclerView.setPreviewBottomLength(DimensionUtil.designToScreen(150));
        mRecyclerView.setPreloadBottomSpace(DimensionUtil.designToScreen(150));
        mRecyclerView.setPreloadTopSpace(DimensionUtil.designToScreen(150));
        mRecyclerView.setDisableVerticalParentFocusSearch(true);
        mRecyclerView.getItemAnimator().setSupportsChangeAnimations(false);
        mRecyclerView.setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused at scroll states 1 and 2 and resumed at state 0 or any
                // other state.
                switch (newState) {
                    case 0:
                        ImageLoader.getInstance().resume();
                        break;
                    case 1:
                        ImageLoader.getInstance().pause();
                        break;
                    case 2:
                        ImageLoader.getInstance().pause();
                        break;
                    default:
                        ImageLoader.getInstance().resume();
                        break;
                }
            }
        });
        // 添加帐号监听
        AccountManager.getInstance().addAccountListener(mAccountEventListener);
        //添加权益监听
        MemberManager.getInstance().addRightsListener(mMemberRightsListener);
    }

    /**
     * Marks every account callback as login-driven; state 2 sets logged in and states 4 or 8 set
     * logged out, each posting event 256 with the new status, while any other state only sets the
     * flag.
     */
    public MoreTvAMDefine.OnAccountEventListener mAccountEventListener = new MoreTvAMDefine.OnAccountEventListener() {
        @Override
        public void onStateChanged(int state) {
            mIsLoginlistener = true;
            if (2 == state) {
                mLoginStatus = true;
                eventListener.handleViewManager(getViewManagerId(), 256, true);
            } else if (4 == state || 8 == state) {
                mLoginStatus = false;
                eventListener.handleViewManager(getViewManagerId(), 256, false);
            }
        }
    };

    /**
     * Wires click and focus callbacks onto the current adapter, so it must run after each new
     * adapter is created. Button positions 0 and 1 route by fixed link types, 2 posts event 256 to
     * view manager id 2, and 3 asks to log out; card and benefit clicks open their configured
     * link.
     */
    private void setupItemListeners() {
        mAdapter.setItemClickListener(new OnItemMemberTypeViewClickListener() {
            @Override
            public void onClickListener(View view, int position, View memberTypeView, MemberCardItem memberCardItem) {
                if (memberTypeView instanceof MemberListButtonItemView) {
                    if (position == 0) {
                        MemberCenterReporter.reportClick("button", "my_pay_package", "", "");
                        AppRouterUtil.routerTo(mContext, new BasicRouterInfo.Builder().setLinkType(100035).build());
                    } else if (position == 1) {
                        MemberCenterReporter.reportClick("button", "purchase_history", "", "");
                        AppRouterUtil.routerTo(mContext, new BasicRouterInfo.Builder().setLinkType(100034).build());
                    } else if (position == 2) {
                        MemberCenterReporter.reportClick("button", "account_info", "", "");
                        getAccountEventListener().handleViewManager(2, 256, null);
                    } else if (position == 3) {
                        MemberCenterReporter.reportClick("button", "exit", "", "");
                        requestLogout();
                    }
                } else if (
                        memberTypeView instanceof MemberCardTypeItemView
                                || memberTypeView instanceof MemberCardTypeThreeItemView
                        ) {
                    handleItemClick(memberCardItem);
                } else if (memberTypeView instanceof MemberBenefitsItemView) {
                    handleItemClick(memberCardItem);
                }
            }
        });

        mAdapter.setFocusChangeListener(new OnItemMemberTypeViewFocusChangeListener() {
            @Override
            public void onFocusChangeListener(View view, boolean hasFocus, int focusIndex, View memberTypeView, int groupPosition, int maxFocusIndex) {
                // Only focus gains update state: row, item index and the row's max index are
                // recorded and recommend state is reset, so a later save reflects the last item
                // focused.
                if (hasFocus) {
                    MemberCenterViewManager.this.maxFocusIndex = maxFocusIndex;
                    mCurrentFocusView = memberTypeView;
                    focusPosition = focusIndex;
                    recyclerPosition = groupPosition;
                    recommendFocused = false;
                    recommendScrollX = 0;
                    if (memberTypeView instanceof MemberRecommendItemView) {
                        recommendFocused = true;
                        // For a recommend item, the row's horizontal scroll is read 100 ms later
                        // on the current looper rather than inside the focus callback, and kept
                        // for saving.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MemberRecommendView recommendView;
                                View firstChild = mRecyclerView.getChildAt(0);
                                int index = mRecyclerView.getChildPosition(firstChild);
                                View view = mRecyclerView.getChildAt(recyclerPosition - index);
                                if (view instanceof MemberRecommendView) {
                                    recommendView = (MemberRecommendView) view;
                                    recommendScrollX = recommendView.getRecommendListViewScrollX();
                                }
                            }
                        }, 100);
                    }
                }
            }
        });
    }

    /********************* RecyclerView：end *********************/

    private void requestLogout() {
        // Logout is never immediate; it always goes through the confirmation dialog.
        showLogoutDialog();
    }

    /**
     * Built on the top activity from PageManager; only the positive button calls logout, the
     * negative button has no listener, and the dialog can be cancelled.
     */
    private void showLogoutDialog() {
        DialogPresenter.Builder mBuilder = new DialogPresenter.Builder(PageManager.getInstance().getTopActivity());
        mBuilder.setMessage("确认退出帐号？");
        mBuilder.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                AccountManager.getInstance().logout();
            }
        });

        mBuilder.setNegativeButton("取消", null);
        DialogPresenter mDialog = mBuilder.create();
        mDialog.setCancelable(true);
        mDialog.show();
    }

    private void handleItemClick(MemberCardItem mMemberCardItem) {
        openItem(mMemberCardItem);
    }

    /**
     * Parses the item's link type and builds a router request, taking the row's layout code and
     * description from mDataList at recyclerPosition - 1 (e.g. row 3 reads entry 2). Any
     * exception, such as a non-numeric link type or a row with no entry, skips routing and shows
     * an error toast instead.
     */
    private void openItem(final MemberCardItem item) {
        int linkType;
        String linkValue;

        try {
            linkType = Integer.parseInt(item.linkType);
            linkValue = item.linkValue;
            String resourceGroupId = mDataList.get(recyclerPosition - 1).layoutCode;
            String resourceGroupName = mDataList.get(recyclerPosition - 1).desc;
            String generalId = item.bannerCode;
            //数据统计
            StatisticSdkHelper.uploadResourceClick("", resourceGroupId, focusPosition, linkType, linkValue, item.title);
            MemberCenterReporter.reportClick("" + linkType,
                    linkValue,
                    resourceGroupId,
                    "" + (focusPosition + 1));

            BasicRouterInfo.Builder mBuilder = new BasicRouterInfo.Builder();
            mBuilder.setLinkType(linkType)
                    .setLinkValue(linkValue)
                    .setSid(item.sid)
                    .setContentType(item.contentType)
                    .setEid(item.episodeSid)
                    .setLiveType(item.liveType)
                    .setLiveType2(item.liveType2);
            // Link type 58 also carries the banner code, the group description and the fixed
            // location "member".
            if (58 == linkType) {
                mBuilder.setGeneralId(generalId).setGeneralName(resourceGroupName).setLocation("member");
            }

            AppRouterUtil.routerTo(mContext, mBuilder.build());
        } catch (Exception e) {
            ToastPopup.show(PageManager.getInstance().getTopActivity(), "参数错误，请配置正确参数！", Toast.LENGTH_SHORT).scheduleShow();
        }
    }

    /**
     * Counterpart of storeLastFocusRect: restores the stored rectangle first, then re-enables
     * focus requests; does nothing without a FocusManagerLayout ancestor.
     */
    public void resumeLastFocusRect() {
        FocusManagerLayout mContainerManagerLayout = getFocusManagerLayout();
        if (mContainerManagerLayout != null) {
            mContainerManagerLayout.resumeLastFocusRect();
            mContainerManagerLayout.ignoreRequestFocus(false);
        }
    }

    /**
     * Blocks focus requests before storing the rectangle, so the refresh after a rights update
     * cannot move focus until resumeLastFocusRect or resetFocusOnLogin re-enables it.
     */
    public void storeLastFocusRect() {
        FocusManagerLayout mContainerManagerLayout = getFocusManagerLayout();
        if (mContainerManagerLayout != null) {
            mContainerManagerLayout.ignoreRequestFocus(true);
            mContainerManagerLayout.storeLastFocusRect();
        }
    }

    /**
     * Runs once per revert because the flag is cleared first, and does nothing when focusPosition
     * is -1. It turns off find-first-focus, scrolls the saved row to the saved distance minus 81
     * design units (129 when a recommend item was focused), then focuses the saved item 1 ms
     * later. Example: contentScroll 300 at a 1:1 design scale gives an offset of 219 px for a card
     * row.
     */
    private void restoreFocusPosition() {
        if (isRestoringState) {
            isRestoringState = false;
            if (focusPosition == -1) {
                return;
            }
            int offsetMain = 0;
            if (recommendFocused) {
                offsetMain = offsetMain + 48;
            }
            focusManagerLayout.setFindFirstFocusEnable(false);
            mRecyclerView.getLayoutManager().scrollToPositionWithOffset(recyclerPosition, contentScroll - DimensionUtil.designToScreen(offsetMain + 81));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View focusView = null;
                    View firstChild = mRecyclerView.getChildAt(0);
                    int index = mRecyclerView.getChildPosition(firstChild);
                    View rowView = mRecyclerView.getChildAt(recyclerPosition - index);
                    if (rowView instanceof MemberLoginStatusView) {
                        focusView = ((MemberLoginStatusView) rowView).getFocusView(focusPosition);
                    } else if (rowView instanceof MemberCardTypeView) {
                        focusView = ((MemberCardTypeView) rowView).getFocusView(focusPosition);
                    } else if (rowView instanceof MemberRecommendView) {
                        // Recommend rows are not focused here; the row gets the saved index and
                        // horizontal scroll through setOnResume, and focusView stays null.
                        if (recommendFocused) {
                            ((MemberRecommendView) rowView).setOnResume(focusPosition, recommendScrollX);
                        }
                    } else if (rowView instanceof MemberBenefitsView) {
                        focusView = ((MemberBenefitsView) rowView).getFocusView(focusPosition);
                    }
                    if (focusView != null) {
                        getFocusManagerLayout().setFocusedView(focusView, View.FOCUS_DOWN);
                    }
                }
            }, 1);
        }
    }

    /********************* MemberRights(权益): start *********************/
    public MoreTvAMDefine.OnMemberRightsListener mMemberRightsListener = new MoreTvAMDefine.OnMemberRightsListener() {
        // The flag tells the next refresh to resume the current focus, which is stored, with focus
        // requests blocked, before event 256 is posted.
        @Override
        public void onRightsUpdate() {
            ServiceManager.getLogService().develop("MemberCenterViewManager-->", "onRightsUpdate");
            mIsOnRightsUpdate = true;
            MemberCenterViewManager.this.storeLastFocusRect();
            eventListener.handleViewManager(getViewManagerId(), 256, true);
        }
    };

    /**
     * Returns the same page event listener that the account and rights callbacks post to.
     */
    private BasePageManager.EventListener getAccountEventListener() {
        return eventListener;
    }
    /********************* MemberRights(权益): end *********************/

    public interface OnItemMemberTypeViewClickListener {
        /**
         * Click callback from the adapter; position is the item's index within its row, and item
         * carries the link used for card and benefit clicks.
         */
        void onClickListener(View view, int position, View itemView, MemberCardItem item);
    }

    public interface OnItemMemberTypeViewFocusChangeListener {
        /**
         * Focus callback from the adapter; focusIndex is the item's index in its row,
         * groupPosition the row's adapter position, and maxFocusIndex the row's highest item
         * index.
         */
        void onFocusChangeListener(View view, boolean hasFocus, int focusIndex, View itemView, int groupPosition, int maxFocusIndex);
    }
}
