/*
 * Drives the left category list of the animation page. setData loads the theme items from a map
 * stored for the page, positions the list on the remembered site code, and ChannelAdapter renders
 * each row. Selection changes are debounced by 200 ms through messageHandler and then passed to
 * the event listener as HANDLE_CONTENT_REQUEST with the chosen item, while a click on the first
 * row routes away instead. focusSiteCode and listOffset go through the Bundle, and the restoring
 * flag makes the next setData reuse the saved offset and reselect that row.
 */
package com.app.kids.animation.manager;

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
import com.lib.router.BasicRouterInfo;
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

public class KidsAnimLeftViewManager extends ChannelLeftViewManager {

    /**
     * Serves as the message and event code for a content request, and also as list position 1 in
     * setData and in the handler's duplicate check.
     */
    public final static int HANDLE_CONTENT_REQUEST = 1;
    public final static String FOCUS_SITE_CODE_KEY = "KEY_FOCUS_SITE_CODE";
    public final static String LIST_VIEW_OFFSET_KEY = "KEY_LIST_VIEW_OFFSET";

    /**
     * Site code of the row whose content was last requested or routed to. It is saved in the
     * bundle and used by setData to pick the starting row.
     */
    public String focusSiteCode = "";
    public String biCategory = "";
    public String biSubCategory = "";
    /**
     * Set by onRevertBundle and cleared by onSaveBundle. While true, setData keeps the restored
     * focus code and offset instead of those passed in.
     */
    public boolean restoring = false;
    /**
     * Y position in pixels of the last handled row view, used as the list offset on restore.
     */
    public int listOffset = 0;

    public GlobalModel.ThemeInfo siteModel;
    public GlobalModel.ThemeInfo.ThemeItem currentItem;

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the first row reacts to a click: it routes to that item's target and remembers
            // its site code. Other rows load content through selection instead.
            if (position == 0) {
                BasicRouterInfo routerInfo = siteModel.items.get(0);
                focusSiteCode = routerInfo.siteCode;
                AppRouterUtil.routerTo(leftView.getContext(), routerInfo);
            }
        }
    };

    @Override
    public void bindView(View v) {
        super.bindView(v);
        leftView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keycode = KeyEventUtil.normalizeKey(event);
        // On a right-key press the currently selected row is logged, with listTitle used when
        // present and title otherwise. The event always goes on to the superclass.
        if (action == KeyEvent.ACTION_DOWN && keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int index = leftView.getListView().getSelectedItemPosition();
            if (index >= 0 && index < siteModel.items.size()) {
                GlobalModel.ThemeInfo.ThemeItem siteModel = this.siteModel.items.get(index);
                //埋点
                String title = TextUtils.isEmpty(siteModel.listTitle) ? siteModel.title : siteModel.listTitle;
                BiLogger.report(siteModel.siteCode, biCategory, biSubCategory, title);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setBIData(String siteCategory, String siteSubCategory) {
        biCategory = siteCategory;
        biSubCategory = siteSubCategory;
    }

    @Override
    public BaseAdapter getAdapter() {
        return new ChannelAdapter(leftView.getContext());
    }

    /**
     * Detaches both list listeners, then drops the references to the click listener and the
     * handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leftView != null) {
            leftView.setOnItemClickListener(null);
            leftView.setOnItemSelectedListener(null);
        }
        itemClickListener = null;
        messageHandler = null;
    }

    /**
     * Last position handled by case 0 of messageHandler, or 1 after an explicit content request. A
     * repeated selection of row 1 uses it to skip reloading.
     */
    public int pendingPosition = -1;

    @Override
    public void onItemSelectedListener(AdapterView<?> parent, View view, int position, long id) {
        GlobalModel.ThemeInfo.ThemeItem siteModel = this.siteModel.items.get(position);
        Message message = messageHandler.obtainMessage();
        message.what = 0;
        message.obj = new PositionedView(view, position);
        // Pending what=0 messages are removed before posting, so only the last selection within
        // 200 ms reaches the handler; moving quickly from row 2 to row 5 loads only row 5.
        messageHandler.removeMessages(0);
        messageHandler.sendMessageDelayed(message, 200);
    }

    public class PositionedView {
        public View view;
        public int position;

        public PositionedView(View view, int position) {
            this.view = view;
            this.position = position;
        }

        public PositionedView(int position) {
            this.position = position;
        }
    }

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PositionedView xpV = (PositionedView) msg.obj;
            int position = xpV.position;
            if (xpV.view != null) {
                // Each handled message records the row's Y so a later save can restore the list
                // position.
                listOffset = (int) xpV.view.getY();
            } else {
                listOffset = 0;
            }
            switch (msg.what) {
                case HANDLE_CONTENT_REQUEST:
                    selectItem(position);
                    pendingPosition = HANDLE_CONTENT_REQUEST;
                    break;
                case 0:
                    // Because HANDLE_CONTENT_REQUEST is 1, this skips only a selection of row 1
                    // right after row 1 was handled.
                    if (pendingPosition == HANDLE_CONTENT_REQUEST) {
                        if (position == pendingPosition) {
                            break;
                        }
                    }
                    int dst = position;
                    // Row 0 never loads its own content; selecting it loads row 1. pendingPosition
                    // still records 0, so moving on to row 1 loads it again.
                    if (position == 0) {
                        dst += 1;
                    }
                    selectItem(dst);
                    pendingPosition = position;
                    break;
                default:
                    pendingPosition = position;
                    break;
            }
        }
    };

    /**
     * Stores the item as current and its site code for saving, then asks the listener, if one is
     * set, to load that item's content.
     */
    private void selectItem(int position) {
        currentItem = siteModel.items.get(position);
        focusSiteCode = currentItem.siteCode;
        if (eventListener != null) {
            eventListener.handleViewManager(getViewManagerId(), HANDLE_CONTENT_REQUEST, currentItem);
        }
    }

    @Override
    public void setData(Object o) {
        // Expects a String array of group key, focus site code and model key. The model is the map
        // entry under group key followed by model key, so "anim" and "_kids" look up "anim_kids".
        String[] tags = (String[]) o;
        String siteGroupKey = tags[0];
        String focusSiteCode = tags[1];
        String siteModelKey = tags[2];
        Map<String, GlobalModel.ThemeInfo> siteModelMap = PreferenceStore.getExtra(pageToken, "KEY_PROGSITE_LIST", Map.class);
        if (siteModelMap != null) {
            siteModel = siteModelMap.get(siteGroupKey + siteModelKey);
        }
        if (!restoring) {
            this.focusSiteCode = focusSiteCode;
        } else {
            // On restore the list does not pick its first row itself, since focusSelectedView
            // later selects the saved row.
            leftView.getFocusManagerLayout().setFindFirstFocusEnable(false);
            leftView.setItemHeight(90);
        }
        super.setData(o);
        leftView.showTitle(false);
        leftView.setDividerHeight(0);
        leftView.setPreviewLength(DimensionUtil.designToScreen(280), DimensionUtil.designToScreen(280));
        // A missing map entry leaves siteModel null, and then no entry is searched.
        if (!TextUtils.isEmpty(this.focusSiteCode)) {
            for (int i = 0, size = (siteModel == null || siteModel.items == null) ? 0 : siteModel.items.size(); i < size; i++) {
                GlobalModel.ThemeInfo.ThemeItem item = siteModel.items.get(i);
                if (item.siteCode.equals(this.focusSiteCode)) {
                    // The found row's offset from the list top is the saved offset on restore,
                    // otherwise 90 per row, capped at 266 design units once past half the list
                    // height. Row 4 gives 360, which on a 600-pixel list exceeds 300 and becomes
                    // 266 scaled.
                    int offset;
                    if (restoring) {
                        offset = listOffset;
                    } else {
                        offset = 90 * i;
                        if (offset > (leftView.getListView().getHeight() / 2)) {
                            offset = DimensionUtil.designToScreen(266);
                        }
                    }
                    leftView.setSelectPositionFrom(i, offset);
                    if (restoring) {
                        focusSelectedView(i, item.siteCode);
                    }
                    break;
                }
            }
        } else {
            // With no focus code the list starts at row 1 with offset 177.
            leftView.setSelectPositionFrom(HANDLE_CONTENT_REQUEST, 177);
        }
    }

    /**
     * Waits 200 ms before reading the selected row view. For row 0 it focuses that view and loads
     * row 1's content, the same rule the handler applies, and then marks the view as selected when
     * it exists.
     */
    private void focusSelectedView(final int selection, final String siteCode) {
        leftView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KidsLeftListItemView view = (KidsLeftListItemView) leftView.getListView().getSelectedView();
                if (selection == 0) {
                    leftView.getFocusManagerLayout().setFocusedView(view, 0);
                    selectItem(1);
                }
                if (view != null) {
                    view.setSelectedStatus(true);
                }
            }
        }, 200);
    }

    /**
     * No head views and an empty title pair; setData also hides the title.
     */
    @Override
    public List<View> getHeadItemViews() {
        return null;
    }

    @Override
    public ViewGroup getHeadView() {
        return null;
    }

    @Override
    public String[] getTitleAndSubTitle() {
        return new String[]{"", ""};
    }

    public class ChannelAdapter extends BaseAdapter {
        public Context mContext;

        public ChannelAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // The list is empty when the model entry was missing or has no items.
            if (siteModel == null || siteModel.items == null) {
                return 0;
            }
            return siteModel.items.size();
        }

        @Override
        public Object getItem(int position) {
            return siteModel.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids do not identify items.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            GlobalModel.ThemeInfo.ThemeItem item = (GlobalModel.ThemeInfo.ThemeItem) getItem(position);
            // Rows are recycled: a new view stores its title holder as its tag, and a reused view
            // reads it back.
            if (view == null) {
                mViewHolder = new ViewHolder();
                view = new KidsLeftListItemView(mContext);
                mViewHolder.titleText = (FocusTextView) view.findViewById(R.id.view_kids_anim_list_item_title);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            ((KidsLeftListItemView) view).setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_left_list_focus_bg)));
            mViewHolder.titleText.setGravity(Gravity.CENTER);
            mViewHolder.titleText.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
            // Only the row whose site code is "search" is styled as a head item. The reversed
            // equals also accepts a null site code.
            if ("search".equals(item.siteCode)) {
                ((KidsLeftListItemView) view).setHeadItem(true);
            } else {
                ((KidsLeftListItemView) view).setHeadItem(false);
            }
            return view;
        }

        public class ViewHolder {
            public FocusTextView titleText;
        }
    }

    @Override
    public <T> void onSaveBundle(T t) {
        // Saving ends restore mode and stores the focus code and row offset under this class's
        // keys.
        super.onSaveBundle(t);
        restoring = false;
        Bundle bundle = (Bundle) t;
        bundle.putString(FOCUS_SITE_CODE_KEY, focusSiteCode);
        bundle.putInt(LIST_VIEW_OFFSET_KEY, listOffset);
    }


    @Override
    public <T> void onRevertBundle(T t) {
        super.onRevertBundle(t);
        // Turns on restore mode for the next setData. Missing keys fall back to an empty code and
        // offset 0.
        restoring = true;
        Bundle bundle = (Bundle) t;
        focusSiteCode = bundle.getString(FOCUS_SITE_CODE_KEY, "");
        listOffset = bundle.getInt(LIST_VIEW_OFFSET_KEY, 0);
    }
}
