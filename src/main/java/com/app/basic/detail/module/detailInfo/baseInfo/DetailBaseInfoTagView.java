/*
 * Row of focusable tag buttons for the detail base info. setData clears the row and adds VIP tags
 * before regular ones, each as a text view that turns bold white on focus. A running width total
 * counts text, paddings and margin for every tag tried, and stops adding tags once it reaches the
 * width limit for low or high config. Focus memory stores a flag built from the focused tag's
 * data. On restore, focus goes to the child whose data gives the same flag.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.basic.detail.DetailDefine;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.detail.data.DetailTipBean;
import app.detail.cache.DetailDataManager;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

import java.util.List;

public class DetailBaseInfoTagView extends FocusLinearLayout implements DetailDefine.IFocusMemory {
    /**
     * Design units scaled to screen pixels. The left and right padding and the left margin are
     * also added into mTextTotalWidth for each tag.
     */
    public static final int LEFT_PADDING = DimensionUtil.designToScreen(24);
    public static final int RIGHT_PADDING = DimensionUtil.designToScreen(24);
    public static final int TEXT_WIDTH = DimensionUtil.designToScreen(62);
    public static final int LEFT_MARGIN = DimensionUtil.designToScreen(16);

    /**
     * Padding of the focus drawable, set separately from the tag's own text padding.
     */
    public static final int FOCUS_LEFT_PADDING = DimensionUtil.designToScreen(16);
    public static final int FOCUS_RIGHT_PADDING = DimensionUtil.designToScreen(16);
    public static final int FOCUS_TOP_PADDING = DimensionUtil.designToScreen(6);
    public static final int FOCUS_BOTTOM_PADDING = DimensionUtil.designToScreen(36);

    //性能配置高
    public static final int HIGH_CONFIG_WIDTH = DimensionUtil.designToScreen(1009);

    //性能配置低
    public static final int LOW_CONFIG_WIDTH = DimensionUtil.designToScreen(851);

    public final String KEY_MEMORY_TAG_ITEM_FLAG = "baseinfo_tag_item_flag";
    public Context mContext;
    public final String TAG = "DetailBaseInfoTagView";

    /**
     * Width of all tags tried since the last setData, including those not added. setData resets it
     * to zero.
     */
    public int mTextTotalWidth = 0;

    @Override
    public String getFocusMemoryTag() {
        return "base_info_tag";
    }

    public DetailBaseInfoTagView(Context context) {
        super(context);
        init(context);
    }

    public DetailBaseInfoTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DetailBaseInfoTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setClipChildren(false);
    }

    private String genItemFlag(DetailTipBean itemData) {
        // Name, index and iconUrl joined by underscores identify a tag across data reloads. For
        // example, name "a", index 2 and iconUrl "b" give "a_2_b".
        return String.format("%s_%s_%s", itemData.name, itemData.index, itemData.iconUrl);
    }

    private FocusTextView creatTagView(String str) {
        FocusParams focusParams = new FocusParams(1.0f, 1.0f, 0.0f, 1f, 0, -10, 12, 200);
        FocusDrawable d = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_item_focused_bg));
        focusParams.setDrawable(d);
        FocusTextView textview = new FocusTextView(mContext);
        Drawable mBgDrawable = ResManager.getInstance().getDrawable(R.drawable.btn_tag_bg);
        textview.setBackgroundDrawable(mBgDrawable);
        textview.setGravity(Gravity.CENTER);
        textview.setIncludeFontPadding(false);
        textview.setPadding(LEFT_PADDING, 0, RIGHT_PADDING, 0);
        textview.setFocusable(true);
        textview.setFocusPadding(FOCUS_LEFT_PADDING, FOCUS_TOP_PADDING, FOCUS_RIGHT_PADDING, FOCUS_BOTTOM_PADDING);
        textview.setFocusParams(focusParams);
        textview.setDrawFocusAboveContent(false);
        textview.setText(str);
        textview.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28.0F);
        textview.setClickable(true);
        return textview;
    }

    private void initTagView(DetailTipBean item, boolean isLowConfig) {
        if (item == null) {
            return;
        }
        // The item's iconUrl value is the visible text. The item itself is stored as the view's
        // tag so focus memory can rebuild its flag.
        TextView tv = creatTagView(item.iconUrl);
        tv.setTag(item);
        // Read before the view is added, so zero means this will be the first tag, which gets no
        // left margin.
        int childCount = getChildCount();
        tv.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                TextView textView = ((TextView) view);
                if (hasFocus) {
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                } else {
                    textView.setTypeface(null, Typeface.NORMAL);
                    textView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                }
            }
        });

        // TEXT_WIDTH is used as the height of each tag.
        LinearLayout.LayoutParams tagParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, TEXT_WIDTH);
        if (childCount == 0) {
            tv.setLayoutParams(tagParam);
        } else {
            tagParam.setMargins(LEFT_MARGIN, 0, 0, 0);
            tv.setLayoutParams(tagParam);
        }

        TextPaint tagPaint = tv.getPaint();
        // The margin is counted even for the first tag. With no scaling, text 100 wide adds 100 +
        // 24 + 24 + 16 = 164. The total only grows, so once one tag pushes it over the limit, no
        // later tag is added, even a short one.
        mTextTotalWidth += (int) (tagPaint.measureText(item.iconUrl) + (LEFT_PADDING) + (RIGHT_PADDING) + (LEFT_MARGIN));
        // Low config allows up to 851 design units and high config up to 1009. A tag is added only
        // while the total stays strictly below the limit.
        if (isLowConfig) {
            if (mTextTotalWidth < LOW_CONFIG_WIDTH) {
                addView(tv);
            }
        } else {
            if (mTextTotalWidth < HIGH_CONFIG_WIDTH) {
                addView(tv);
            }
        }

    }

    @Override
    public void onFocusRestore(Bundle args) {
        // The flag is empty when nothing was stored, and no generated flag equals it, since each
        // one contains underscores.
        String curFlag = args.getString(KEY_MEMORY_TAG_ITEM_FLAG, "");
        final int childCnt = getChildCount();
        for (int idx = 0; idx < childCnt; idx++) {
            View itemView = getChildAt(idx);
            DetailTipBean itemData = (DetailTipBean) itemView.getTag();
            if (itemData != null && TextUtils.equals(curFlag, genItemFlag(itemData))) {
                // The first child whose flag matches receives focus through the shared focus
                // layout; the loop stops there.
                DetailDataManager.getInstance().getFocusLayout().setFocusedView(itemView, 0);
                return;
            }
        }
    }

    @Override
    public void onFocusStore(Bundle args) {
        // Takes the focused view from the shared focus layout and stores its flag only when that
        // view carries item data.
        View view = DetailDataManager.getInstance().getFocusLayout().getFocusedView();
        DetailTipBean itemData = (DetailTipBean) view.getTag();
        if (itemData != null) {
            args.putString(KEY_MEMORY_TAG_ITEM_FLAG, genItemFlag(itemData));
        }
    }

    public void setData(List<DetailTipBean> data, List<DetailTipBean> vipData, boolean isLowConfig) {
        // When both lists are empty, nothing changes: visibility and the existing tags are left as
        // they were.
        if (CollectionUtil.isEmpty(data) && CollectionUtil.isEmpty(vipData)) {
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        // Clearing the children and resetting the width total keep a reload from mixing with
        // earlier tags.
        removeAllViews();
        mTextTotalWidth = 0;
        // VIP tags go first, so they use up the width budget before the regular tags.
        if (!CollectionUtil.isEmpty(vipData)) {
            for (DetailTipBean item : vipData) {
                initTagView(item, isLowConfig);
            }
        }

        if (!CollectionUtil.isEmpty(data)) {
            for (DetailTipBean item : data) {
                initTagView(item, isLowConfig);
            }
        }

    }
}
