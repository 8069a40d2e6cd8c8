/*
 * A row of recommendation tiles that remembers and restores which tile had focus and reports
 * exposure of its items. onFocusStore saves the focus-memory tag of the tile holding focus into a
 * Bundle under KEY_ITEM_FOCUSED_TAG. onFocusRestore then looks among the row's children for a tile
 * with the same tag and marks it focused in DetailDataManager. addView gives wrap-content params
 * to children that have none.
 */
package com.app.basic.detail.module.recommend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.app.basic.detail.utils.IExposure;
import com.lib.util.CollectionUtil;

import app.detail.data.DetailRowData;
import app.detail.data.DetailItemData;
import app.detail.cache.DetailDataManager;
import app.detail.stat.ExposureUtil;
import app.detail.stat.ViewTreeUtils;
import app.daldadex.factory.RowViewFactory;

public class RcmdRowView extends BaseDetailModuleView<DetailRowData, DetailItemData> implements IExposure {
    public final String KEY_ITEM_FOCUSED_TAG = "row_item_focused_tag";
    public String mFocusTag;

    public RcmdRowView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void setData(DetailRowData bean, RowViewFactory<DetailRowData, DetailItemData> factory) {
        super.setData(bean, factory);
        // The row tag is built from the bean's subtitle and title, and getFocusMemoryTag prefixes
        // it with "recommend".
        mFocusTag = String.format("_%s-%s-%s", bean.subtitle, bean.subtitle, bean.title);
    }

    @Override
    public String getModuleTitle() {
        return mItemBean.description;
    }

    @Override
    public String getFocusMemoryTag() {
        return "recommend" + mFocusTag;
    }

    @Override
    public void onFocusStore(Bundle bundle) {
        View focusedView = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
        // The focused view may be an inner child, so the search walks up to the ancestor that
        // carries a memory tag. Nothing is stored if there is none, and the cast below throws if
        // the found view does not implement IFocusMemoryTag.
        View parentFocusedView = ViewTreeUtils.findFocusMemoryTagParent(focusedView);
        if (parentFocusedView != null) {
            DetailDefine.IFocusMemoryTag focusMemoryTagView = (DetailDefine.IFocusMemoryTag) parentFocusedView;
            bundle.putString(KEY_ITEM_FOCUSED_TAG, focusMemoryTagView.getFocusMemoryTag());
        }
    }

    @Override
    public void onFocusRestore(Bundle bundle) {
        // A missing key yields the empty default. Only the first child with an equal tag is used,
        // and a matching child that is neither a FilmItemView nor an ImageItemView ends the search
        // without being refocused.
        String itemTag = bundle.getString(KEY_ITEM_FOCUSED_TAG, "");
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof DetailDefine.IFocusMemoryTag && TextUtils.equals(itemTag, ((DetailDefine.IFocusMemoryTag) v).getFocusMemoryTag())) {
                if (v instanceof FilmItemView) {
                    FilmItemView nv = (FilmItemView) v;
                    nv.requestInnerFocus();
                } else if (v instanceof ImageItemView) {
                    ImageItemView nv = (ImageItemView) v;
                    nv.requestInnerFocus();
                }
                break;
            }
        }
    }

    @Override
    public void onExposed(boolean forUser) {
        // Nothing is exposed before data is set or when the row has no actor items.
        if (null == mItemBean || CollectionUtil.isEmpty(mItemBean.actorItems)) {
            return;
        }

        ExposureUtil.exposeItemsWithTag(this, mItemBean.actorItems, "similarVideo-相似节目");
    }

    @Override
    public void addView(View child) {
        // The cast requires any existing params to be RelativeLayout.LayoutParams; children with
        // none are added at wrap-content size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
        if (null == params) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        super.addView(child, params);
    }
}
