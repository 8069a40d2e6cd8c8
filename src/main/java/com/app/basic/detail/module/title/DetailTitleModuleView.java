/*
 * Shows a module heading as one non-focusable line of text in the detail page's module list. The
 * constructor builds and styles the text view once. After that, setData only swaps its text for
 * the row's description, and the focus memory hooks keep nothing.
 */
package com.app.basic.detail.module.title;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.detail.data.DetailItemData;
import app.detail.data.DetailRowData;
import app.daldadex.factory.RowViewFactory;
import ui.layout.util.DimensionUtil;

public class DetailTitleModuleView extends BaseDetailModuleView<DetailRowData, DetailItemData> {

    public FocusTextView mTitleView;

    public DetailTitleModuleView(Context context) {
        super(context);
        // The module and its text view are both non-focusable, so focus moves past this row.
        setFocusable(false);

        mTitleView = new FocusTextView(context);
        mTitleView.setFocusable(false);
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(42));
        mTitleView.setIncludeFontPadding(false);
        // One line with an end ellipsis, so a long description is cut off instead of wrapping.
        mTitleView.setLines(1);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Left padding sits 2 adapted units inside the module padding; the top and bottom values
        // are raw pixels, not adapted.
        mTitleView.setPadding(DetailDefine.RCMD_MODULE_PADDING - DimensionUtil.designToScreen(2), -5, 0, 16);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mTitleView, layoutParams);
    }

    @Override
    public void setData(DetailRowData data, RowViewFactory<DetailRowData, DetailItemData> factory) {
        // Only the row's description is read; the factory argument goes unused.
        mTitleView.setText(data.description);
    }

    /**
     * No focus state is stored or restored, since this view never takes focus.
     */
    @Override
    public void onFocusStore(Bundle bundle) {

    }

    @Override
    public void onFocusRestore(Bundle bundle) {

    }

    @Override
    public String getFocusMemoryTag() {
        // An empty tag leaves this module out of focus memory.
        return "";
    }
}
