/*
 * A row view that shows a content item's bottom brief as one centered line of text inside a
 * focusable layout filling the row. init builds the views once; setData then fills in the text
 * and, when the item has frame info, sets the layout width from design units converted to screen
 * pixels.
 */
package com.app.basic.rec.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.RowView;

import ui.layout.util.DimensionUtil;
import app.daldadex.factory.RowViewFactory;
import app.context2.ResManager;

public class RecBriefHolder extends RowView<RecommendContentInfo, ElementInfo> {

    public FocusRelativeLayout mFocusRelativeLayout;
    /**
     * Kept as a field so setData can change the width on this same params object.
     */
    public RelativeLayout.LayoutParams mFocusRelativeLayoutParams;
    public FocusTextView mTitleView;

    public RecBriefHolder(Context context) {
        super(context);
    }

    public RecBriefHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecBriefHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();
        mFocusRelativeLayout = new FocusRelativeLayout(getContext());
        mFocusRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mFocusRelativeLayout.setLayoutParams(mFocusRelativeLayoutParams);
        addView(mFocusRelativeLayout);

        mTitleView = new FocusTextView(getContext());
        // 24 design units are scaled to screen pixels, so the size is given in raw pixels.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
        mTitleView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the centering rule on.
        textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mFocusRelativeLayout.addView(mTitleView, textLayoutParams);
    }

    @Override
    public void setData(RecommendContentInfo info, RowViewFactory<RecommendContentInfo, ElementInfo> rowViewFactory) {
        super.setData(info, rowViewFactory);
        // A null or empty brief shows as blank text.
        mTitleView.setText(TextUtils.isEmpty(info.bottomBrief) ? "" : info.bottomBrief);
        FrameInfo frameInfo = info.frameInfo;
        // Without frame info the width keeps its previous value, which starts as MATCH_PARENT;
        // calling setLayoutParams again makes a new width take effect.
        if(frameInfo != null){
            mFocusRelativeLayoutParams.width = DimensionUtil.designToScreen(frameInfo.w);
            mFocusRelativeLayout.setLayoutParams(mFocusRelativeLayoutParams);
        }
    }
}
