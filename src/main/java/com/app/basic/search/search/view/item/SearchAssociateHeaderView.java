/*
 * Wraps one SearchAssociateItemView, inflated from a layout, as the "all results" row at the top
 * of the associate search list. The header itself is not focusable, so focus, selection and the
 * focus-change listener all pass through to the inner item, whose focus view callers get from
 * getFocusView.
 */
package com.app.basic.search.search.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class SearchAssociateHeaderView extends FocusRelativeLayout {

    /**
     * 全部Item
     */
    public SearchAssociateItemView mQueryAllItemView;

    public SearchAssociateHeaderView(Context context) {
        super(context);
        initView();
    }

    public SearchAssociateHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The container stays unfocusable so key focus lands on the inner item's focus view rather
        // than on the header.
        setClipChildren(false);
        setFocusable(false);
        ResManager.getInstance().inflate(R.layout.search_associate_item_header_view, this, true);
        mQueryAllItemView = (SearchAssociateItemView) findViewById(R.id.search_associate_query_all_item_view);
    }

    public View getFocusView() {
        if (mQueryAllItemView != null) {
            return mQueryAllItemView.getFocusView();
        } else {
            return null;
        }
    }

    public void setAssociateItemFocusChangeListener(SearchDataModel.OnItemAssociateFocusChangeListener onItemAssociateFocusChangeListener) {
        mQueryAllItemView.setAssociateItemFocusChangeListener(onItemAssociateFocusChangeListener);
    }

    /**
     * title must be non-null, since length() is called on it. In associate mode up to 17 chars are
     * kept with no highlight, so a 20-char title shows its first 17. Otherwise up to 12 chars are
     * kept, highlighted, and the "all" string is appended, so 15 chars become the first 12 plus
     * that suffix. Position is always 0.
     */
    public void setData(String title, boolean isAssociateSearch) {
        String text = title;
        String queryAllText;
        // 联想搜索时不高亮，否则高亮截断后的输入文字
        String highLightText = "";
        if (isAssociateSearch) {
            if (text.length() > 17) {
                text = text.substring(0, 17);
            }
            queryAllText = text;
        } else {
            if (text.length() > 12) {
                text = text.substring(0, 12);
            }
            highLightText = text;
            queryAllText = text + ResManager.getInstance().getString(R.string.search_asso_words_all);
        }
        mQueryAllItemView.setData(queryAllText, highLightText, 0, isAssociateSearch);
    }

    public void setSelectStatus(boolean isSelected) {
        mQueryAllItemView.setSelectStatus(isSelected);
    }
}
