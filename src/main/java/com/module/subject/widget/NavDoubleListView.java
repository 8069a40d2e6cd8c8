package com.module.subject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lib.data.model.GlobalModel;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemView;
import com.module.subject.adapter.NaviAdapter;
import com.module.subject.adapter.ProgramListAdapter;
import com.quadarix.app.library.R;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import java.util.ArrayList;
import java.util.List;

import ui.layout.util.DimensionUtil;

/**
 * The two columns of a group subject: the navigation tabs of the group (left) and the programmes
 * of the focused tab (right), with the list's loading mark and its "no data" text. A tab that
 * takes focus is reported to the nav listener with its id; the programme list reports when it
 * takes focus and in which direction the group switched (down to the next tab, up to the last).
 */
public class NavDoubleListView extends FocusRelativeLayout {

    public enum PAGE_STATUS {
        PAGE_REFRESH, PAGE_UP, PAGE_DOWN, PAGE_GAINFOCUS
    }

    public interface OnListItemFocusChangeListener {
        void onItemFocusChange(View view, boolean hasFocus);
    }

    public interface OnNavListFocusChangeListener {
        void onFocusChange(boolean hasFocus, String navItemCode);
    }

    public interface OnProgramListRefreshListener {
        void onFocusChange(PAGE_STATUS status);
    }

    public NaviListView navListView;
    public FocusListView programListView;
    public ProgramListAdapter programListAdapter;
    public FocusTextView nullDataTxt;
    public ProgressBar loadingView;
    public List<GlobalModel.NaviItemInfo> navItems;
    public OnNavListFocusChangeListener navFocusChangeListener;
    public OnProgramListRefreshListener programListRefreshListener;
    public BasePageManager.EventListener eventListener;
    public FocusManagerLayout focusManagerLayout;

    public OnListItemFocusChangeListener itemFocusChangeListener = new OnListItemFocusChangeListener() {
        @Override
        public void onItemFocusChange(View view, boolean hasFocus) {
            if (hasFocus && programListRefreshListener != null) {
                programListRefreshListener.onFocusChange(PAGE_STATUS.PAGE_GAINFOCUS);
            }
        }
    };

    public IContentListener navContentListener = new IContentListener() {
        @Override
        public void onClick(View v) {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Object item = v.getTag(R.id.item_data_tag);
            if (navFocusChangeListener != null && item instanceof GlobalModel.NaviItemInfo) {
                navFocusChangeListener.onFocusChange(hasFocus, ((GlobalModel.NaviItemInfo) item).id);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };

    public NavDoubleListView(Context context) {
        this(context, null);
    }

    public NavDoubleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        navListView = new NaviListView(context);
        addView(navListView, new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(228), ViewGroup.LayoutParams.MATCH_PARENT));
        programListView = new FocusListView(context);
        RelativeLayout.LayoutParams listLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listLp.leftMargin = DimensionUtil.designToScreen(258);
        addView(programListView, listLp);
        nullDataTxt = new FocusTextView(context);
        nullDataTxt.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = listLp.leftMargin;
        addView(nullDataTxt, textLp);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingLp.addRule(RelativeLayout.CENTER_VERTICAL);
        loadingLp.leftMargin = listLp.leftMargin;
        addView(loadingView, loadingLp);
    }

    public void setNavFocusChangeListener(OnNavListFocusChangeListener listener) {
        navFocusChangeListener = listener;
    }

    public void setOnProgramListFocusChangeListener(OnProgramListRefreshListener listener) {
        programListRefreshListener = listener;
    }

    public void setOnProgramListItemClickListener(AdapterView.OnItemClickListener listener) {
        programListView.setOnItemClickListener(listener);
    }

    public void setEventListener(BasePageManager.EventListener listener) {
        eventListener = listener;
    }

    public void setFocusManagerLayout(FocusManagerLayout layout) {
        focusManagerLayout = layout;
    }

    public NaviListView getNavListView() {
        return navListView;
    }

    public FocusListView getProgramListView() {
        return programListView;
    }

    public ProgramListAdapter getProgramListAdapter() {
        return programListAdapter;
    }

    public FocusTextView getNullDataTxt() {
        return nullDataTxt;
    }

    public boolean getProListViewFocused() {
        return programListView.hasFocus();
    }

    public void setListLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setNavListData(ArrayList<GlobalModel.NaviItemInfo> items) {
        navItems = items;
        navListView.setAdapter(new NaviAdapter(items, navContentListener));
    }

    /** The programmes of the tab at navPosition, with the one at playIndex marked as playing. */
    public void setProgramListData(ArrayList<GlobalModel.RouterDetailInfo> items, int navPosition, int playIndex) {
        if (programListAdapter == null) {
            programListAdapter = new ProgramListAdapter(items, itemFocusChangeListener);
            programListAdapter.setNavPosition(navPosition);
            programListAdapter.setCurrentPlayIndex(playIndex);
            programListView.setAdapter(programListAdapter);
        } else {
            programListAdapter.updateData(items);
            programListAdapter.setNavPosition(navPosition);
            programListAdapter.setCurrentPlayIndex(playIndex);
            programListAdapter.notifyDataSetChanged();
        }
        setListLoading(false);
        programListView.setVisibility(VISIBLE);
    }

    /** Marks the tab at position as the selected one and the others as not selected. */
    public void changeNavSelectedStatus(int position) {
        for (int i = 0; i < navListView.getChildCount(); i++) {
            View child = navListView.getChildAt(i);
            if (child instanceof INaviItemView) {
                if (((INaviItemView) child).getPosition() == position) {
                    ((INaviItemView) child).setSelectStatus();
                    navListView.setLastSelectedView(child);
                } else {
                    ((INaviItemView) child).resetStatus();
                }
            }
        }
    }

    /**
     * Moves to the next tab (isDown) or the previous one: the programme list is told the direction,
     * and the new tab is reported as focused, which loads its programmes. pendingFocus puts the
     * focus on the new tab.
     */
    public void switchNavi(boolean pendingFocus, boolean isDown, boolean autoSwitch) {
        if (navItems == null || navItems.isEmpty()) {
            return;
        }
        View selected = navListView.getLastSelectedView();
        int current = selected instanceof INaviItemView ? ((INaviItemView) selected).getPosition() : 0;
        int next = isDown ? current + 1 : current - 1;
        if (next < 0 || next >= navItems.size()) {
            return;
        }
        if (programListRefreshListener != null) {
            programListRefreshListener.onFocusChange(isDown ? PAGE_STATUS.PAGE_DOWN : PAGE_STATUS.PAGE_UP);
        }
        changeNavSelectedStatus(next);
        if (navFocusChangeListener != null) {
            navFocusChangeListener.onFocusChange(true, navItems.get(next).id);
        }
        if (pendingFocus && focusManagerLayout != null) {
            View nextView = navListView.getLayoutManager().findViewByPosition(next);
            if (nextView != null) {
                focusManagerLayout.setFocusedView(nextView, isDown ? View.FOCUS_DOWN : View.FOCUS_UP);
            }
        }
    }
}
