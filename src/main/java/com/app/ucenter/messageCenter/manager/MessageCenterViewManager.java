/*
 * Runs the message list. bindView finds the list, empty-state and hint widgets and configures the
 * recycler. setData builds an adapter from the loaded messages, and a click routes each message by
 * its type to another screen. The MENU key toggles a bottom delete menu, which is created on the
 * first non-empty data; the focused view is remembered so that closing the menu with MENU or BACK
 * returns focus to it. The clicked item's position and top offset go into a Bundle, and
 * restoreFocus applies them once after the next data load.
 */
package com.app.ucenter.messageCenter.manager;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.basic.vod.view.VodRectFrameLayout;
import com.app.ucenter.home.view.UCenterDeleteMenuView;
import com.app.ucenter.messageCenter.view.MessageCenterNormalItemView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.playback2.PlayReport;
import ui.layout.util.DimensionUtil;
import app.messagecenter.MessageItem;
import app.message.adapter.MessageAdapter;
import app.messagecenter.store.MessageRecordStore;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterViewManager extends BasicTokenViewManager {
    public static final int EVENT_DELETE_ALL_MODEL = 0x105;

    public FocusManagerLayout managerLayout;
    public FocusRecyclerView recyclerView;
    public CommonErrorView errorView;
    public MessageAdapter adapter;
    public List<MessageItem> messages = new ArrayList<>();
    public UCenterDeleteMenuView deleteMenu;
    public boolean menuShown = false;
    /**
     * Set when the menu opens, so focus can return to the same view when it closes.
     */
    public View focusedViewBeforeMenu;
    public FocusImageView deleteAllTip;
    public FocusTextView deleteAllTipText;

    /* restore state */
    public boolean restorePending = false;
    /**
     * Top of the last clicked item, later used as the scroll offset for that item. It is written
     * to and read from the Bundle together with focusPosition, where -1 means there is nothing to
     * restore.
     */
    public int scrollY = 0;
    public int focusPosition = -1;


    public MessageCenterNormalItemView.OnMessageClickListener itemClickListener = new MessageCenterNormalItemView
            .OnMessageClickListener() {
        @Override
        public void onClick(MessageCenterNormalItemView view) {
            scrollY = view.getTop();
            // Position and offset are recorded before routing, so a later onSaveBundle stores
            // where the user left the list.
            focusPosition = recyclerView.getChildPosition(view);
            MessageItem messageItem = adapter.getMessage(focusPosition);
            routeMessage(messageItem);
        }
    };

    public final UCenterDeleteMenuView.MenuClickListener menuClickListener = new UCenterDeleteMenuView.MenuClickListener() {
        @Override
        public void onDeleteAll() {
        }

        @Override
        public void onDeleteOne() {
            // Hides the menu, wipes the stored and in-memory messages, empties the adapter, and
            // switches the screen to its empty state with the delete-all hint hidden.
            deleteMenu.setVisibility(View.INVISIBLE);
            MessageRecordStore.clearMessages();
            messages.clear();

            adapter.clear2();
            recyclerView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
            deleteAllTip.setVisibility(View.INVISIBLE);
            deleteAllTipText.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void bindView(View itemView) {
        super.bindView(itemView);
        managerLayout = (FocusManagerLayout) itemView;
        errorView = (CommonErrorView) managerLayout.findViewById(R.id.message_center_no_message);

        VodRectFrameLayout frameLayout = (VodRectFrameLayout) managerLayout.findViewById(R.id.message_list_frame_layout);
        frameLayout.setClipPaddingRect(new Rect(0, DimensionUtil.designToScreen(-10), 0, 0));
        //列表部分

        recyclerView = (FocusRecyclerView) managerLayout.findViewById(R.id.message_center_main_list);
        recyclerView.setPreloadTopSpace(100);
        recyclerView.setPreloadBottomSpace(100);
        recyclerView.setDisableVerticalParentFocusSearch(true);
        recyclerView.setPreviewBottomLength(145);
        recyclerView.setPreviewTopLength(144);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext(),
                1, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setTag(R.id.find_focus_view, Integer.valueOf(3));

        deleteAllTip = (FocusImageView) managerLayout.findViewById(R.id.view_delete_all_tip);
        deleteAllTipText = (FocusTextView) managerLayout.findViewById(R.id.view_delete_all_tip_text);


    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined. With no adapter or an empty one, false is returned
        // without reaching the base handler. Here the adapter is created only in setData after a
        // non-empty list, with ensureDeleteMenu called right after, so deleteMenu is non-null in
        // the branches below.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (adapter == null || adapter.getItemCount() == 0) {
                return false;
            }
            switch (event.getKeyCode()) {
                // MENU toggles the menu. Opening saves the current focus and then moves focus into
                // the menu; closing hides it and refocuses the saved view. The key is consumed
                // either way.
                case KeyEvent.KEYCODE_MENU:
                    if (menuShown) {
                        menuShown = false;
                        deleteMenu.setVisibility(View.INVISIBLE);
                        managerLayout.setFocusedView(focusedViewBeforeMenu, View.FOCUS_DOWN);
                    } else {
                        menuShown = true;
                        focusedViewBeforeMenu = managerLayout.getFocusedView();
                        deleteMenu.setVisibility(View.VISIBLE);
                        deleteMenu.obtainFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    // BACK is consumed only to close an open menu; otherwise it falls through to
                    // the base handler.
                    if (menuShown) {
                        menuShown = false;
                        deleteMenu.setVisibility(View.INVISIBLE);
                        managerLayout.setFocusedView(focusedViewBeforeMenu, View.FOCUS_DOWN);
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void onRevertBundle(T saveBundle) {
        super.onRevertBundle(saveBundle);
        restorePending = true;
        Bundle b = (Bundle) saveBundle;
        // Missing keys default to 0 for both values, so a Bundle without focusPosition restores to
        // the first item rather than skipping restoration.
        scrollY = b.getInt("scrollY", 0);
        focusPosition = b.getInt("focusPosition", 0);
    }

    @Override
    public <T> void onSaveBundle(T saveBundle) {
        super.onSaveBundle(saveBundle);
        restorePending = false;
        Bundle b = (Bundle) saveBundle;
        b.putInt("scrollY", scrollY);
        b.putInt("focusPosition", focusPosition);
    }

    @Override
    public <T> void setData(T object) {
        // A non-List argument leaves the previous messages in place. A null or empty list returns
        // before any adapter or menu is made.
        if (object instanceof List) {
            messages = (List) object;
        }

        if (messages == null || messages.size() == 0) {
            return;
        }

        adapter = new MessageAdapter(messages,//适配器数据集合
                itemClickListener);
        recyclerView.setAdapter(adapter);
        // Restore runs only after the adapter is set, since it scrolls to and looks up positions
        // in the new data.
        restoreFocus();
        ensureDeleteMenu();
        MessageRecordStore.saveMessages();
    }

    private void restoreFocus() {
        if (restorePending) {
            restorePending = false;
            // The flag is cleared first, so the restore happens at most once per onRevertBundle
            // even if setData is called again.
            if (focusPosition == -1) {
                return;
            }
            // Example: a saved focusPosition of 7 and scrollY of 120 scroll item 7 to offset 120.
            // Looking up its view is posted to run later, after the scroll request, and
            // focusPosition is then reset to -1.
            recyclerView.scrollToPositionWithOffset(focusPosition, scrollY);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (managerLayout != null) {
                        View target = recyclerView.getLayoutManager().findViewByPosition(focusPosition);
                        managerLayout.setFocusedView(target, View.FOCUS_DOWN);
                        focusPosition = -1;
                    }
                }
            });
        }
    }

    private void ensureDeleteMenu() {
        if (deleteMenu != null) {
            return;
        }
        deleteMenu = new UCenterDeleteMenuView(managerLayout.getContext());
        deleteMenu.setData("全部清除");
        deleteMenu.setMenuClickListener(menuClickListener);
        // Full width and 540 design units tall, converted to screen pixels and anchored to the
        // bottom of the layout; the menu stays hidden until MENU opens it, and later setData calls
        // reuse it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(540));
        layoutParams.gravity = Gravity.BOTTOM;
        managerLayout.addView(deleteMenu, layoutParams);
        deleteMenu.setVisibility(View.INVISIBLE);
    }

    private void routeMessage(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }

        // itemSid holds the message title, not a sid; it is the value checked and sent for type 8.
        String itemSid = messageItem.title;
        String messageSid = messageItem.sid;

        int messageType = messageItem.msgType;
        // linkType stays 0 when no case sets one, and a 0 link type at the end means no navigation
        // happens, including when a message's flag is 0.
        int linkType = 0;
        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
        switch (messageType) {
            case 5: // 电影
            case 1: // 电视剧
            case 6: // 综艺
                // Types 5, 1 and 6 need a sid, send it as the link value with link type 1, and
                // pick the content type from the message type; for example, type 6 with a sid
                // gives content type zongyi.
                if (TextUtils.isEmpty(messageSid)) {
                    return;
                }
                builder.setLinkValue(messageSid);
                if (messageType == 1) {
                    builder.setContentType("tv");
                } else if (messageType == 6) {
                    builder.setContentType("zongyi");
                } else {
                    builder.setContentType("movie");
                }
                linkType = 1;

                break;
            case 8:
                if (TextUtils.isEmpty(itemSid)) {
                    return;
                }

                linkType = 69;
                builder.setTitle(itemSid);
                builder.setSid(messageItem.personSid);

                break;
            case 36:
                if (TextUtils.isEmpty(messageItem.memberCode)) {
                    return;
                }
                linkType = 58;
                builder.setLinkValue(messageItem.memberCode);
                break;
            // Type 20 requires a sid but navigates with the message's linkValue as the sid and its
            // flag as the link type.
            case 20:
                if (TextUtils.isEmpty(messageSid)) {
                    return;
                }
                linkType = messageItem.flag;
                builder.setSid(messageItem.linkValue);
                break;
            // Type 21 also requires a sid and is then routed entirely by routeByLinkType, which
            // does its own navigation.
            case 21:
                if (TextUtils.isEmpty(messageSid)) {
                    return;
                }
                routeByLinkType(messageItem);
                return;
            default:
                // negative types are not routed; any other type carries its own link type and value
                if (messageType >= 0) {
                    linkType = messageItem.flag;
                    builder.setLinkValue(messageItem.linkValue);
                }
                break;
        }
        builder.setLinkType(linkType);
        if (linkType != 0) {
            AppRouterUtil.routerTo(recyclerView.getContext(), builder.build());
        }

    }

    /**
     * Builds router info and play data from liveType. Types 0 and 1 use play mode 1 with link
     * types 100033 and 84. Type 2 uses play mode 5 and also sets the sid and liveType. Type 100
     * sets only the sid, with link type 118.
     */
    private void routeByLinkType(MessageItem messageItem) {
        BasicRouterInfo basicRouterInfo = new BasicRouterInfo();
        PlayReport.PlayReportBuilder builder = new PlayReport.PlayReportBuilder();
        ServiceManager.getLogService().develop("MessageCenterViewManager", messageItem.toString());
        switch (messageItem.liveType) {
            case 0:
                builder.setSid(messageItem.sid);
                builder.setPlayMode(1);
                basicRouterInfo.linkType = 100033;
                break;
            case 1:
                builder.setSid(messageItem.sid);
                builder.setPlayMode(1);
                basicRouterInfo.linkType = 84;
                break;
            case 2:
                builder.setSid(messageItem.sid);
                builder.setPlayMode(5);
                basicRouterInfo.sid = messageItem.sid;
                basicRouterInfo.liveType = String.valueOf(messageItem.liveType);
                basicRouterInfo.linkType = 27;
                break;
            case 100:
                builder.setSid(messageItem.sid);
                basicRouterInfo.sid = messageItem.sid;
                basicRouterInfo.linkType = 118;
                break;
            // For any other liveType no link type is assigned here, yet navigation still runs with
            // the router info's own defaults.
            default:
                break;
        }
        // The play data is attached in every case, including the default one where no sid was set
        // on it.
        basicRouterInfo.playData = builder.build();
        AppRouterUtil.routerTo(recyclerView.getContext(), basicRouterInfo);
    }

}
