/*
 * Drives the left column of the rhymes page, a list of one theme's items read from
 * PreferenceStore. setData finds the theme and the item to focus, then positions the list.
 * Selection changes are debounced by 200 ms through messageHandler, which records the item's Y
 * offset and calls selectItem. selectItem hands the item to eventListener as a content request.
 * Row 0 is treated apart: clicking it routes to another page, and selecting it loads item 1. The
 * focus site code and offset are saved and restored through a Bundle, and onRevertBundle must run
 * before setData for the restore path to apply.
 */
package com.app.kids.rhymes.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.kids.animation.view.KidsLeftListItemView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.channel.ChannelLeftViewManager;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.quadarix.app.library.R;

import app.common2.PreferenceStore;
import shared.log.bi.channel.BiLogger;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;

import java.util.List;
import java.util.Map;

public class KidsRhymesLeftViewManager extends ChannelLeftViewManager {
    /**
     * Used as the request code sent to eventListener and as a handler message code; in the handler
     * it also sets selectedPosition to 1.
     */
    public static final int HANDLE_CONTENT_REQUEST = 1;

    public static final String focusSiteCodeKey = "KEY_FOCUS_SITE_CODE";
    public static final String listViewOffsetKey = "KEY_LIST_VIEW_OFFSET";

    /**
     * Theme whose items back the list; null until setData finds it, and the adapter then reports
     * zero rows.
     */
    public GlobalModel.ThemeInfo progSite;

    public GlobalModel.ThemeInfo.ThemeItem selectedItem;

    /**
     * Site code of the item to focus: taken from setData unless restoring, updated by clicks and
     * selectItem, and saved in the bundle.
     */
    public String focusSiteCode = "";

    public String biFirst = "";
    public String biSecond = "";

    /**
     * True from onRevertBundle until onSaveBundle; while true, setData uses the saved offset and
     * restores focus.
     */
    public boolean restoringBundle = false;
    /**
     * Y position of the last selected item view, recorded by messageHandler and saved in the
     * bundle.
     */
    public int listViewOffset = 0;

    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view , int i, long id) {
            // Only row 0 reacts to a click; it routes away with that item, while other rows load
            // content through selection.
            if (i == 0) {
                GlobalModel.ThemeInfo.ThemeItem item = progSite.items.get(i);
                focusSiteCode = item.siteCode;
                Context context = leftView.getContext();
                AppRouterUtil.routerTo(context, item);
            }
        }
    };

    /**
     * Last position handled by messageHandler, -1 before any message; with value 1, a repeat
     * selection of row 1 is ignored.
     */
    public int selectedPosition = -1;

    @Override
    public BaseAdapter getAdapter() {
        return new ChannelAdapter(leftView.getContext());
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        leftView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyevent) {
        int action = keyevent.getAction();
        int keyCode = KeyEventUtil.normalizeKey(keyevent);
        // Fires on D-pad right presses; the event is always passed on to super whether or not a
        // report is made.
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int selectedPosition = leftView.getListView().getSelectedItemPosition();
            if (selectedPosition >= 0 && selectedPosition < progSite.items.size()) {
                GlobalModel.ThemeInfo.ThemeItem prog = progSite.items.get(selectedPosition);
                // A title-less item is reported under its site code.
                String reportName = TextUtils.isEmpty(prog.title) ? prog.siteCode : prog.title;
                BiLogger.report(prog.siteCode, biFirst, biSecond, reportName);
            }
        }
        return super.dispatchKeyEvent(keyevent);
    }

    /**
     * from is stored as biFirst and first as biSecond; BiLogger.report receives them in that
     * order.
     */
    public void setBIData(String from, String first) {
        biFirst = from;
        biSecond = first;
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        restoringBundle = true;
        Bundle outState = (Bundle) bundle;
        focusSiteCode = outState.getString(focusSiteCodeKey, "");
        listViewOffset = outState.getInt(listViewOffsetKey, 0);
    }

    @Override
    public <T> void onSaveBundle(T outState) {
        super.onSaveBundle(outState);
        // Clears the restoring flag, so a later setData on this instance follows the normal path.
        restoringBundle = false;
        Bundle bundle = (Bundle) outState;
        bundle.putString(focusSiteCodeKey, focusSiteCode);
        bundle.putInt(listViewOffsetKey, listViewOffset);
    }


    /**
     * Detaches the list listeners and drops the handler and click listener references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leftView != null) {
            leftView.setOnItemClickListener(null);
            leftView.setOnItemSelectedListener(null);
        }
        onItemClickListener = null;
        messageHandler = null;
    }

    @Override
    public List<View> getHeadItemViews() {
        return null;
    }

    /**
     * index must be a valid item index; the item goes to eventListener tagged with this manager's
     * id.
     */
    private void selectItem(int index) {
        selectedItem = progSite.items.get(index);
        focusSiteCode = selectedItem.siteCode;
        if (eventListener != null) {
            eventListener.handleViewManager(getViewManagerId(), HANDLE_CONTENT_REQUEST, selectedItem);
        }
    }


    /**
     * obj must be a String array of type, focus site code and version. The theme map is keyed by
     * type and version joined, so type "a" with version "3" looks up "a3".
     */
    @Override
    public void setData(Object obj) {
        String[] params = (String[]) obj;
        String type = params[0];
        String focusSite = params[1];
        String ver = params[2];
        Map<String, GlobalModel.ThemeInfo> progSites = PreferenceStore.getExtra(pageToken, "KEY_PROGSITE_LIST", Map.class);
        if (progSites != null) {
            progSite = progSites.get(type + ver);
        }

        if (!restoringBundle) {
            focusSiteCode = focusSite;
        } else {
            leftView.getFocusManagerLayout().setFindFirstFocusEnable(false);
            leftView.setItemHeight(90);
        }

        // progSite is already set here, so the adapter's count reflects the new theme.
        super.setData(obj);
        leftView.showTitle(false);

        leftView.setDividerHeight(0);
        leftView.setPreviewLength(DimensionUtil.designToScreen(280), DimensionUtil.designToScreen(280));

        if (!TextUtils.isEmpty(focusSiteCode)) {
            for (int i = 0; progSite != null && progSite.items != null && i < progSite.items.size(); i++) {
                GlobalModel.ThemeInfo.ThemeItem prog = progSite.items.get(i);
                if (prog.siteCode.equals(focusSiteCode)) {
                    // A fresh load uses 90 per row, so row 4 gives 360. If the list is 600 high,
                    // 360 exceeds 300 and is clamped to designToScreen(266). Before layout the
                    // height is 0, so any row past 0 is clamped.
                    int offsetY = restoringBundle ? listViewOffset : i * 90;
                    if (!restoringBundle && offsetY > leftView.getListView().getHeight() / 2) {
                        offsetY = DimensionUtil.designToScreen(266);
                    }

                    leftView.setSelectPositionFrom(i, offsetY);

                    if (restoringBundle) {
                        restoreFocus(i, prog.siteCode);
                    }
                    break;
                }
            }
        } else {
            // With no focus code, row 1 is selected at offset 177, so row 0 is not preselected.
            leftView.setSelectPositionFrom(1, 177);
        }
    }

    /**
     * 恢复状态后重新设置左侧列表的焦点和选中状态
     */
    private void restoreFocus(final int position, final String target) {
        // Runs after 200 ms so the list has applied setSelectPositionFrom before getSelectedView
        // is read. A restored row 0 gets explicit focus and loads item 1, the same mapping the
        // handler uses.
        leftView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KidsLeftListItemView selectedItem = (KidsLeftListItemView) leftView.getListView().getSelectedView();
                if (position == 0) {
                    leftView.getFocusManagerLayout().setFocusedView(selectedItem, 0);
                    selectItem(1);
                }
                if (selectedItem != null) {
                    selectedItem.setSelectedStatus(true);
                }
            }
        }, 200);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates this manager.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessagePayload messagePayload = (MessagePayload) msg.obj;
            int position = messagePayload.position;
            View view = messagePayload.view;
            // A payload without a view resets the offset to 0.
            if (view != null) {
                listViewOffset = (int) view.getY();
            } else {
                listViewOffset = 0;
            }
            switch (msg.what) {
                // Sent by onItemSelectedListener. Row 0 maps to item 1, so selecting row 0 calls
                // selectItem(1) and sets selectedPosition to 0.
                case 0:
                    if (selectedPosition == 1 && position == selectedPosition) {
                        return;
                    }
                    int index = position;
                    if (index == 0) {
                        index = index + 1;
                    }
                    selectItem(index);
                    selectedPosition = position;
                    break;
                case HANDLE_CONTENT_REQUEST:
                    // Loads the given position directly and sets selectedPosition to 1.
                    selectItem(position);
                    selectedPosition = HANDLE_CONTENT_REQUEST;
                    break;
                default:
                    selectedPosition = position;
                    break;
            }
        }
    };

    /**
     * Earlier pending selections are removed before the new one is sent, so fast scrolling loads
     * only the row that stays selected for 200 ms.
     */
    @Override
    public void onItemSelectedListener(AdapterView<?> adapterView, View view, int position, long id) {
        GlobalModel.ThemeInfo.ThemeItem prog = progSite.items.get(position);
        Message msg = messageHandler.obtainMessage();
        msg.what = 0;
        msg.obj = new MessagePayload(view, position);
        messageHandler.removeMessages(0);
        messageHandler.sendMessageDelayed(msg, 200);
    }

    /**
     * Carries the selected row view and its position to messageHandler; the view may be null.
     */
    public class MessagePayload {
        public View view;
        public int position;

        public MessagePayload(int position) {
            this.position = position;
        }

        public MessagePayload(View view, int position) {
            this.view = view;
            this.position = position;
        }

    }

    @Override
    public String[] getTitleAndSubTitle() {
        return new String[]{"", ""};
    }

    public class ChannelAdapter extends BaseAdapter {
        public Context mContext;

        public ChannelAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            if (progSite == null || progSite.items == null)
                return 0;
            return progSite.items.size();
        }

        @Override
        public Object getItem(int position) {
            return progSite.items.get(position);
        }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int id) {
            return 0;
        }

        /**
         * Views are reused through ViewHolder, and the focus drawable is reset on every bind. A
         * null or empty title shows as empty text, and only the site code "search" marks a head
         * item; equals on the literal also copes with a null site code.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = new KidsLeftListItemView(mContext);
                holder.titleView = (FocusTextView) convertView.findViewById(R.id.view_kids_anim_list_item_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            KidsLeftListItemView view = (KidsLeftListItemView) convertView;
            GlobalModel.ThemeInfo.ThemeItem progSite = (GlobalModel.ThemeInfo.ThemeItem) getItem(position);
            view.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_left_list_focus_bg)));

            holder.titleView.setGravity(Gravity.CENTER);
            String title = "";
            if (!TextUtils.isEmpty(progSite.title)) {
                title = progSite.title;
            }
            holder.titleView.setText(title);

            if ("search".equals(progSite.siteCode)) {
                view.setHeadItem(true);
            } else {
                view.setHeadItem(false);
            }
            return convertView;
        }

        public class ViewHolder {
            public FocusTextView titleView;
        }
    }

}
