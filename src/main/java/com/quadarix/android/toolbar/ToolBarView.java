package com.quadarix.android.toolbar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lib.am.activity.view.toolbar.ToolBarBtnView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.router.AppRouterUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

import java.util.ArrayList;
import java.util.List;

import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

/**
 * The row of page buttons at the top of the home, detail, channel and recommend pages: one
 * ToolBarBtnView per element of the bound table, each routing to its card's link on OK. The
 * host keeps the focused button across a page restore through onSaveFocus/onRevertFocus.
 */
public class ToolBarView extends FocusLinearLayout {

    public static final String FOCUS_TAG_TOOLBAR = "focus_tag_toolbar_view";

    public boolean mSupportAd;
    public boolean mDisableHorizontalParentFocusSearch;
    public String mLayoutCode;
    public String mBiPageName;
    public String mBiPageTitle;
    public String mBiChannelType;
    public String mBiSid;
    public String mBiTitle;
    public String mBiVipEventCode;
    public final List<ElementInfo> mElements = new ArrayList<>();

    public ToolBarView(Context context) {
        super(context);
        init();
    }

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /** Whether tables marked as ads get buttons too. */
    public void setSupportAd(boolean supportAd) {
        mSupportAd = supportAd;
    }

    /** Builds one button per element of the tables' card rows, replacing the buttons there were. */
    public void setData(TableInfos tableInfos) {
        removeAllViews();
        mElements.clear();
        if (tableInfos == null || tableInfos.tables == null) {
            return;
        }
        for (TableItemInfo table : tableInfos.tables) {
            if (table == null || (table.isAd && !mSupportAd) || table.recommendContentInfos == null) {
                continue;
            }
            for (RecommendContentInfo row : table.recommendContentInfos) {
                if (row != null && row.elementInfos != null) {
                    for (ElementInfo element : row.elementInfos) {
                        if (element != null && element.data != null) {
                            addButton(element);
                        }
                    }
                }
            }
        }
    }

    private void addButton(ElementInfo element) {
        int index = mElements.size();
        mElements.add(element);
        ToolBarBtnView btnView = new ToolBarBtnView(getContext());
        btnView.setTag(R.id.item_position_tag, index);
        btnView.setBtnText(element.data.title);
        NetFocusImageView iconView = btnView.getIconView();
        if (TextUtils.isEmpty(element.data.imgUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.loadNetImg(element.data.imgUrl);
        }
        btnView.setOnClickListener(mBtnClickListener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (index > 0) {
            lp.leftMargin = DimensionUtil.designToScreen(24);
        }
        addView(btnView, lp);
    }

    public final View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.item_position_tag);
            if (tag instanceof Integer && (Integer) tag < mElements.size()) {
                AppRouterUtil.routerTo(getContext(), mElements.get((Integer) tag).data);
            }
        }
    };

    /** The page's layout position code, whose buttons this bar shows. */
    public void setLayoutCode(String layoutCode) {
        mLayoutCode = layoutCode;
    }

    public void setBiPageName(String pageName) {
        mBiPageName = pageName;
    }

    public void setBiPageTitle(String pageTitle) {
        mBiPageTitle = pageTitle;
    }

    public void setBiChannelType(String channelType) {
        mBiChannelType = channelType;
    }

    public void setStatisticBIInfo(String sid, String title, String vipEventCode) {
        mBiSid = sid;
        mBiTitle = title;
        mBiVipEventCode = vipEventCode;
    }

    /** When set, left on the first button and right on the last stay in the bar. */
    public void setDisableHorizontalParentFocusSearch(boolean disable) {
        mDisableHorizontalParentFocusSearch = disable;
    }

    /**
     * LEFT and RIGHT move the focus to the button beside the focused one; at either end the key
     * goes on to the parent's focus search, unless setDisableHorizontalParentFocusSearch keeps it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && getChildCount() > 0) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            int index = indexOfChild(getFocusedChild());
            if (index >= 0 && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                int next = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? index - 1 : index + 1;
                FocusManagerLayout fl = FocusUtils.findFocusManagerLayout(this);
                if (next >= 0 && next < getChildCount() && fl != null) {
                    fl.setFocusedView(getChildAt(next), keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : View.FOCUS_RIGHT);
                    return true;
                }
                if (mDisableHorizontalParentFocusSearch) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** Writes the focused button's position; true when a button had the focus. */
    public boolean onSaveFocus(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).hasFocus()) {
                bundle.putInt(FOCUS_TAG_TOOLBAR, i);
                return true;
            }
        }
        return false;
    }

    /** Gives the focus back to the button onSaveFocus wrote down, if it is still there. */
    public void onRevertFocus(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(FOCUS_TAG_TOOLBAR)) {
            return;
        }
        int index = bundle.getInt(FOCUS_TAG_TOOLBAR);
        FocusManagerLayout fl = FocusUtils.findFocusManagerLayout(this);
        if (fl != null && index < getChildCount()) {
            fl.setFocusedView(getChildAt(index), 0);
        }
    }

    public void release() {
        removeAllViews();
        mElements.clear();
    }
}
